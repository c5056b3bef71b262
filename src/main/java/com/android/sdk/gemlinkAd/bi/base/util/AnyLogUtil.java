/*
 * Wraps android.util.Log so that each call writes only while the shared isDebuggable flag is true,
 * and adds helpers that cut long messages into 3072-character debug chunks and log the current
 * thread's stack one frame per line.
 */
package com.android.sdk.gemlinkAd.bi.base.util;

import android.util.Log;

public class AnyLogUtil {
    /**
     * False by default, so nothing is logged until a caller sets it; BiManager.init also passes
     * this flag into its InitConfig.
     */
    public static boolean isDebuggable;

    public static void v(String tag, String msg) {
        if (isDebuggable) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebuggable) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebuggable) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebuggable) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebuggable) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The throwable's message is joined to the text, so tr must be non-null whenever debugging
        // is on.
        if (isDebuggable) Log.e(tag, msg + " -- " + tr.getMessage(), tr);
    }

    public static void splitOut(String tag, String msg) {
        if (isDebuggable) {
            // Example: a 7000-character message logs a begin marker, chunks of 3072 and 3072, the
            // remaining 856, then an end marker; a message of 3072 characters or fewer gets one
            // line and no markers.
            int maxLength = 3 * 1024;
            int originLength = msg.length();
            if (originLength > maxLength) {
                d(tag, "--------log is too long, begin:\n");
            }
            while (msg.length() > maxLength) {
                String logContent = msg.substring(0, maxLength);
                msg = msg.substring(maxLength);
                d(tag, logContent);
            }
            d(tag, msg);
            if (originLength > maxLength) {
                d(tag, "--------log is too long, end");
            }
        }
    }

    public static void printStackTrace(String tag, String content) {
        if (isDebuggable) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements == null) {
                return;
            }
            d(tag, "printStackTrace len : " + elements.length);
            int length = elements.length;
            for (int i = 0; i < length; i++) {
                StackTraceElement element = elements[i];
                d(tag, content + " printStackTrace : " + element.toString());
            }
        }
    }
}
