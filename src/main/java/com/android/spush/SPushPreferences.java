package com.android.spush;

import android.content.Context;

/**
 * The time of the last pull from the push server.
 */
public class SPushPreferences {
    private static final String NAME = "spush";
    private static final String KEY_TIME_TICK = "push_time_tick";

    public static void setLastPushTimeTick(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_TIME_TICK, System.currentTimeMillis()).apply();
    }

    public static long getSPushTimeTick(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(KEY_TIME_TICK, 0);
    }
}
