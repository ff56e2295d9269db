// Stand-in for Minecraft 1.20.1 (net.minecraft.util.RandomSource): a random number source (java.util.Random inside).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }

    /** nextDouble */
    double m_188500_();

    /** nextFloat */
    float m_188501_();

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextGaussian */
    double m_188583_();

    record JavaRandom(Random r) implements RandomSource {
        public double m_188500_() { return r.nextDouble(); }

        public float m_188501_() { return r.nextFloat(); }

        public int m_188503_(int bound) { return r.nextInt(bound); }

        public double m_188583_() { return r.nextGaussian(); }
    }
}
