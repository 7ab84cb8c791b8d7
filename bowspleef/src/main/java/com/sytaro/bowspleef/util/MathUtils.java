/*
 * Static helpers that check whether text parses as an int and draw uniform random floats or
 * doubles between two bounds.
 */
package com.sytaro.bowspleef.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Number parsing and random offsets.
 */
public class MathUtils {

    /**
     * False for null or out-of-range text such as "2147483648"; a leading sign is accepted.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * With min 1 and max 3, a draw of 0.5 gives 2.
     */
    public static float randomRangeFloat(float min, float max) {
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    public static double randomDouble(double min, double max) {
        return min + ThreadLocalRandom.current().nextDouble() * (max - min);
    }
}
