// Stand-in for the game's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextDouble();

    static RandomSource create() {
        return new Random()::nextDouble;
    }

    static RandomSource create(long seed) {
        return new Random(seed)::nextDouble;
    }
}
