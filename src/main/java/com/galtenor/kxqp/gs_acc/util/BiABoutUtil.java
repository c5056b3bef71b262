package com.galtenor.kxqp.gs_acc.util;

public class BiABoutUtil {
    /**
     * Fixed answers: Dr is always enabled and Kd is always disabled.
     */
    public static boolean isDR_1() {
        return true;
    }

    public static boolean isKdEnabled() {
        return false;
    }
}
