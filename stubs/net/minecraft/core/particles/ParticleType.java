// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.ParticleType): a kind of particle.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public abstract class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    protected ParticleType(ResourceLocation id) { this.id = id; }

    public String toString() { return id.toString(); }
}
