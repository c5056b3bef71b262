package com.galtenor.kxqp.gs_acc.util;

public class NumberFormatUtil {

    /**
     * 0 for null or text that is no integer.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
