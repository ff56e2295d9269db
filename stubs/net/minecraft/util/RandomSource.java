// Stand-in for Minecraft 1.20.1 (net.minecraft.util.RandomSource): a random number source (java.util.Random inside).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }

    /** nextDouble */
    double m_188500_();

    /** nextFloat */
    float m_188501_();

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextGaussian */
    double m_188583_();

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextInt */
    int m_188502_();

    record JavaRandom(Random r) implements RandomSource {
        public double m_188500_() { return r.nextDouble(); }

        public float m_188501_() { return r.nextFloat(); }

        public int m_188503_(int bound) { return r.nextInt(bound); }

        public double m_188583_() { return r.nextGaussian(); }

        public long m_188505_() { return r.nextLong(); }

        public boolean m_188499_() { return r.nextBoolean(); }

        public int m_188502_() { return r.nextInt(); }
    }
}
