/*
 * Converts a millisecond count to whole seconds, dropping any remainder toward zero.
 */
package com.cyreno.bytedancebi;

public class TimeUtil {

    public static long toSeconds(long ms) {
        return ms / 1000;
    }
}
