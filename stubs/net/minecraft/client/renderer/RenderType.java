// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.RenderType): a named render type.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout"), TRANSLUCENT = new RenderType("translucent");
    private final String name;

    /**
     * Name only; the game's constructor also takes vertex format.
     */
    public RenderType(String name) { this.name = name; }

    /** cutout */
    public static RenderType m_110463_() { return CUTOUT; }

    /** translucent */
    public static RenderType m_110466_() { return TRANSLUCENT; }

    @Override
    public String toString() { return name; }
}
