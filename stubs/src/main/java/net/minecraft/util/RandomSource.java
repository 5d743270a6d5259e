// Stand-in for Minecraft 1.20.1 (not the real class): a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextInt(n): 0 to n - 1. */
    int m_188503_(int n);

    /** nextFloat(): 0 to 1. */
    float m_188501_();

    /** nextDouble(): 0 to 1. */
    double m_188500_();

    /** Host: a source with a fresh seed. */
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    /** Host: a source with the given seed. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int n) { return r.nextInt(n); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
        };
    }
}
