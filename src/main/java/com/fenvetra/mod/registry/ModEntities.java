/*
 * Registers the three entity types the mod spawns, all in the MISC category, through a deferred
 * register in the "singularity" namespace. Each type is created by a supplier that runs only when
 * the register fires.
 */
package com.fenvetra.mod.registry;

import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "singularity");

    /**
     * Each builder sets the hitbox width and height, the client tracking range in chunks, an
     * update interval of 2 ticks and fire immunity. The black hole uses a 1 by 1 box and is
     * tracked to 64 chunks.
     */
    public static final RegistryObject<EntityType<BlackHoleEntity>> BLACK_HOLE =
            ENTITY_TYPES.register("black_hole", () -> EntityType.Builder.<BlackHoleEntity>m_20704_(BlackHoleEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("black_hole"));

    /**
     * Debris has a 0.85 by 0.85 box and half the black hole's tracking range, 32 chunks.
     */
    public static final RegistryObject<EntityType<OrbitingDebrisEntity>> ORBITING_DEBRIS =
            ENTITY_TYPES.register("orbiting_debris", () -> EntityType.Builder.<OrbitingDebrisEntity>m_20704_(OrbitingDebrisEntity::new, MobCategory.MISC)
                    .m_20699_(0.85F, 0.85F)
                    .m_20702_(32)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("orbiting_debris"));

    /**
     * Celestial bodies have the largest box, 2 by 2, and share the black hole's 64-chunk tracking
     * range.
     */
    public static final RegistryObject<EntityType<CelestialBodyEntity>> CELESTIAL_BODY =
            ENTITY_TYPES.register("celestial_body", () -> EntityType.Builder.<CelestialBodyEntity>m_20704_(CelestialBodyEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 2.0F)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("celestial_body"));
}
