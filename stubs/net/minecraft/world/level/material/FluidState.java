// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material.FluidState): the fluid in a block (source form only).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    /** isEmpty */
    public boolean m_76178_() { return fluid.isEmpty(); }

    /** is(fluid tag) */
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.m_205067_(tag); }

    public String toString() { return "FluidState{" + fluid + "}"; }
}
