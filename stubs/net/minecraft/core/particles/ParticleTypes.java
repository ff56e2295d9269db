// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.ParticleTypes): the vanilla particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * These types are built directly and never registered, whereas Minecraft registers each one in its
 * particle registry.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    /** FLAME */
    public static final SimpleParticleType f_123744_ = p("flame");
    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = p("soul_fire_flame");
    /** FLASH */
    public static final SimpleParticleType f_123747_ = p("flash");
    /** LAVA */
    public static final SimpleParticleType f_123756_ = p("lava");
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = p("portal");
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = p("smoke");
    /** REVERSE_PORTAL */
    public static final SimpleParticleType f_123789_ = p("reverse_portal");
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = p("end_rod");
    /** SNOWFLAKE */
    public static final SimpleParticleType f_175821_ = p("snowflake");
    /** ELECTRIC_SPARK */
    public static final SimpleParticleType f_175830_ = p("electric_spark");

    private static SimpleParticleType p(String name) { return new SimpleParticleType(new ResourceLocation("minecraft", name)); }
}
