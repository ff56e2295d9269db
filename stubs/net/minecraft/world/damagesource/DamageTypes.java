// Stand-in for Minecraft 1.20.1 (net.minecraft.world.damagesource.DamageTypes): keys of the vanilla damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> GENERIC = key("generic");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }

    /** Fills a registry with the vanilla types above. */
    public static void bootstrap(Registry.Mapped<DamageType> r) {
        // Only three types exist, each with just a message id, while the game's types also carry
        // scaling and exhaustion.
        r.register(IN_FIRE.m_135782_(), new DamageType("inFire"));
        r.register(LIGHTNING_BOLT.m_135782_(), new DamageType("lightningBolt"));
        r.register(GENERIC.m_135782_(), new DamageType("generic"));
    }
}
