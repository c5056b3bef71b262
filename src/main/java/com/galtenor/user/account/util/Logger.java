/*
 * Thin wrappers over android.util.Log that print only while enabled is true, and it starts false.
 * A null message is logged as the text null.
 */
package com.galtenor.user.account.util;

import android.util.Log;

public class Logger {

    public static boolean enabled;

    public static void info(String tag, String message) {
        if (!enabled) return;
        Log.i(tag, (message == null) ? "null" : message);
    }

    public static void debug(String tag, String message) {
        if (!enabled) return;
        Log.d(tag, (message == null) ? "null" : message);
    }

    public static void warn(String tag, String message) {
        if (!enabled) return;
        Log.w(tag, (message == null) ? "null" : message);
    }
}
