// Stand-in for Minecraft 1.20.1 (net.minecraft.core.particles.ParticleOptions): a particle with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
