// Stand-in for Minecraft 1.20.1 (not the real class): small maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** sin(radians) */
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    /** cos(radians) */
    public static float m_14089_(float a) { return (float) Math.cos(a); }

    /** clamp(v, lo, hi) */
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    /** lerp(t, a, b) */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** lerp(t, a, b) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** atan2(y, x) */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
}
