// Stand-in for the AppLog SDK's app logger: writes to android.util.Log.
package com.bytedance.applog.log;

import android.util.Log;

public class AppLogger implements Logger {
    @Override
    public void log(int level, String format, Object[] args) {
        String message = format;
        for (Object arg : args) {
            message = message.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        Log.println(level, "AppLog", message);
    }
}
