// Stand-in for Minecraft 1.20.1 (net.minecraft.util.Mth): small math helpers.
package net.minecraft.util;

/**
 * sin and cos call Math directly, while the game reads a lookup table, so results can differ
 * slightly.
 */
public final class Mth {
    private Mth() {}

    /** clamp */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** lerp */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** floor */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** ceil */
    public static int m_14165_(double v) { return (int) Math.ceil(v); }

    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }

    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }
}
