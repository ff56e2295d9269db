/*
 * Holds the resource key for the spaghettification damage type and builds damage sources from it.
 * Each call looks the type up in the given level's registry access and passes the black hole
 * entity as the source's entity.
 */
package com.fenvetra.mod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ModDamageTypes {
    public static final ResourceKey<DamageType> SPAGHETTIFICATION =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("singularity", "spaghettification"));

    public static DamageSource spaghettification(Level level, Entity blackHole) {
        return new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(SPAGHETTIFICATION),
                blackHole
        );
    }
}
