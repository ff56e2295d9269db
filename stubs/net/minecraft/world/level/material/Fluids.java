// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material.Fluids): the vanilla fluids.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

/**
 * Unlike vanilla, no lava or flowing fluids here.
 */
public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = new Fluid(new ResourceLocation("minecraft", "empty"), true, Set.of());
    public static final Fluid WATER = new Fluid(new ResourceLocation("minecraft", "water"), false, Set.of(FluidTags.f_13131_));
}
