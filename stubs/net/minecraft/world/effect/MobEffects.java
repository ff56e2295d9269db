// Stand-in for Minecraft 1.20.1 (net.minecraft.world.effect.MobEffects): the vanilla effects the mod uses.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private MobEffects() {}

    /** SLOW_FALLING */
    public static final MobEffect f_19591_ = e("slow_falling");
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = e("slowness");
    /** REGENERATION */
    public static final MobEffect f_19605_ = e("regeneration");
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = e("resistance");
    /** WITHER */
    public static final MobEffect f_19615_ = e("wither");
    /** DARKNESS */
    public static final MobEffect f_216964_ = e("darkness");

    private static MobEffect e(String name) { return new MobEffect(new ResourceLocation("minecraft", name)); }
}
