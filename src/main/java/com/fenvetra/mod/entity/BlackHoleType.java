/*
 * Enumerates black hole variants, each carrying a numeric id, a lowercase name, per-variant
 * multipliers, a base frequency in Hz and a repulsive flag. byId and byName turn stored numbers or
 * text back into a variant and fall back to GARGANTUA for anything unknown. The name also serves
 * as the serialized form.
 */
package com.fenvetra.mod.entity;

import net.minecraft.util.StringRepresentable;

public enum BlackHoleType implements StringRepresentable {
    GARGANTUA(0, "gargantua", 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 36.0, false),
    QUASAR(1, "quasar", 1.35f, 1.25f, 1.08f, 1.25f, 1.75f, 48.0, false),
    VOID(2, "void", 1.15f, 1.50f, 1.55f, 1.20f, 0.85f, 24.0, false),
    CRIMSON(3, "crimson", 1.25f, 1.25f, 1.15f, 1.70f, 1.30f, 30.0, false),
    CHRONO(4, "chrono", 1.05f, 1.10f, 1.28f, 0.85f, 0.55f, 42.0, false),
    /**
     * WHITE_HOLE is the only repulsive entry, and it has negative gravity and swirl multipliers
     * and a block-tear multiplier of zero.
     */
    WHITE_HOLE(5, "white_hole", 0.90f, -1.65f, 0.95f, 0.0f, -1.40f, 56.0, true);

    public final int id;
    public final String name;
    public final float growthMult;
    public final float gravityMult;
    public final float lensingMult;
    public final float blockTearMult;
    public final float swirlMult;
    public final double baseFreqHz;
    public final boolean repulsive;

    BlackHoleType(int id, String name, float growthMult, float gravityMult, float lensingMult, float blockTearMult, float swirlMult, double baseFreqHz, boolean repulsive) {
        this.id = id;
        this.name = name;
        this.growthMult = growthMult;
        this.gravityMult = gravityMult;
        this.lensingMult = lensingMult;
        this.blockTearMult = blockTearMult;
        this.swirlMult = swirlMult;
        this.baseFreqHz = baseFreqHz;
        this.repulsive = repulsive;
    }

    /**
     * Relies on each id equal to its declaration index, so reordering entries or renumbering ids
     * would break the lookup. Example: byId(7) is out of range and yields GARGANTUA.
     */
    public static BlackHoleType byId(int id) {
        BlackHoleType[] values = values();
        if (id < 0 || id >= values.length) {
            return GARGANTUA;
        }
        return values[id];
    }

    /**
     * Lowercases the input first, so "QUASAR" matches quasar; null or unmatched names give
     * GARGANTUA.
     */
    public static BlackHoleType byName(String name) {
        if (name == null) return GARGANTUA;
        name = name.toLowerCase();
        for (BlackHoleType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return GARGANTUA;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
