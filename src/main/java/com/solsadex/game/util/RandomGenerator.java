package com.solsadex.game.util;

import java.util.Random;

/**
 * The game's one source of random numbers.
 */
public class RandomGenerator {
    private static final Random random = new Random();

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }
}
