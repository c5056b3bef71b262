/*
 * Extends the shared LogUtil2 with a switch that turns off debug output and a helper that splits
 * long messages into several log lines.
 */
package com.galtenor.app.util;

import android.util.Log;

import com.android.app.network.log.NetLog;

public class LogUtil2 extends com.android.app.util.log.LogUtil2 {

    private static boolean initialized = false;

    public static void init() {
        // Runs on the first call, and again whenever isDebug has been turned back on, forcing both
        // this logger and NetLog out of debug mode.
        if (!initialized || isDebug) {
            initialized = true;
            Log.d("LogUtil", "init log: false");
            isDebug = false;
            NetLog.isDebug = false;
        }
    }

    public static void logLong(String tag, String msg) {
        if (isDebug) {
            String seperator = System.getProperty("line.separator");
            int length = msg.length();
            // Example for 2500 characters: count is 2, so the first 1100 are logged, then
            // 1100..2200, then the remaining 2200..2500. Each later piece is prefixed with a space
            // and the line separator.
            int count = length / 1100;
            //按每段1100个字符分段输出
            if (count > 0) {
                int start = 1100;
                d(tag, msg.substring(0, 1100));
                for (int i = 1; i < count; i++) {
                    int end = start + 1100;
                    d(tag, " " + seperator + msg.substring(start, end));
                    start = end;
                }
                //输出剩余的字符串
                if (start != length) {
                    d(tag, " " + seperator + msg.substring(start, length));
                }
            } else {
                //长度不足一段则直接输出
                d(tag, msg);
            }
        }
    }
}
