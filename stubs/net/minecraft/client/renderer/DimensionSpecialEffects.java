// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.DimensionSpecialEffects): per-dimension sky settings.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
    private final float cloudHeight;

    public DimensionSpecialEffects(float cloudHeight) { this.cloudHeight = cloudHeight; }

    /** getCloudHeight */
    public float m_108871_() { return cloudHeight; }
}
