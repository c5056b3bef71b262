// Stand-in for the AppLog SDK's event logger.
package com.bytedance.applog.log;

import android.util.Log;

public final class EventLoggerImpl {
    private static final EventLoggerImpl INSTANCE = new EventLoggerImpl();

    public static EventLoggerImpl getInstance() {
        return INSTANCE;
    }

    public void error(String message, Throwable throwable) {
        Log.e("AppLog", message, throwable);
    }
}
