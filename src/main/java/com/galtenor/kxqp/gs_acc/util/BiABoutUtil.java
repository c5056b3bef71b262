/*
 * Fixed feature switches: isDrEnabled always returns true, isKdEnabled always false.
 */
package com.galtenor.kxqp.gs_acc.util;

public class BiABoutUtil {
    public static boolean isDrEnabled() {
        return true;
    }

    public static boolean isKdEnabled() {
        return false;
    }
}
