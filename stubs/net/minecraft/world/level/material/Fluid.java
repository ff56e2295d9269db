// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.material.Fluid): a fluid type with its tags.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final ResourceLocation id;
    /**
     * Fixed when the fluid is constructed, whereas vanilla fluids get their tags bound from loaded
     * tag data.
     */
    private final Set<TagKey<Fluid>> tags;
    private final boolean empty;
    private final FluidState defaultState;

    public Fluid(ResourceLocation id, boolean empty, Set<TagKey<Fluid>> tags) {
        this.id = id;
        this.empty = empty;
        this.tags = Set.copyOf(tags);
        this.defaultState = new FluidState(this);
    }

    public boolean isEmpty() { return empty; }

    /** is(tag) */
    public boolean m_205067_(TagKey<Fluid> tag) { return tags.contains(tag); }

    /** defaultFluidState */
    public FluidState m_76145_() { return defaultState; }

    public String toString() { return id.toString(); }
}
