// Stand-in for Minecraft 1.20.1 (net.minecraft.world.damagesource.DamageSources): factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { this.types = access.m_175515_(Registries.f_268580_); }

    /**
     * Each call builds a new source, while the game keeps one shared source for each common type.
     */
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(types.m_246971_(key)); }

    /** inFire */
    public DamageSource m_269387_() { return source(DamageTypes.IN_FIRE); }

    /** lightningBolt */
    public DamageSource m_269548_() { return source(DamageTypes.LIGHTNING_BOLT); }

    /** generic */
    public DamageSource m_269264_() { return source(DamageTypes.GENERIC); }
}
