/*
 * Enumerates celestial bodies with an id, a serialized name and a default radius, plus lookups
 * that fall back to PULSAR for unknown input.
 */
package com.fenvetra.mod.entity;

import net.minecraft.util.StringRepresentable;

public enum CelestialBodyType implements StringRepresentable {
    PULSAR(0, "pulsar", 2.4f),
    WORMHOLE(1, "wormhole", 4.5f),
    /**
     * The serialized name "star" differs from the constant name, so byName("hypergiant_star")
     * falls back to PULSAR.
     */
    HYPERGIANT_STAR(2, "star", 7.5f),
    KILONOVA(3, "kilonova", 3.5f);

    public final int id;
    public final String name;
    public final float defaultRadius;

    CelestialBodyType(int id, String name, float defaultRadius) {
        this.id = id;
        this.name = name;
        this.defaultRadius = defaultRadius;
    }

    public static CelestialBodyType byId(int id) {
        CelestialBodyType[] vals = values();
        // Uses the same rule as BlackHoleType.byId that ids equal declaration indices; byId(-1)
        // gives PULSAR.
        return (id >= 0 && id < vals.length) ? vals[id] : PULSAR;
    }

    public static CelestialBodyType byName(String name) {
        if (name == null) return PULSAR;
        name = name.toLowerCase();
        for (CelestialBodyType t : values()) {
            if (t.name.equals(name)) return t;
        }
        return PULSAR;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
