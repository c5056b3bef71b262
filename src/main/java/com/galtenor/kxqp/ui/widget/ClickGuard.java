package com.galtenor.kxqp.ui.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes too soon after the last accepted click on the same view.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static int lastViewId = View.NO_ID;
    private static long lastClickTime;

    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : System.identityHashCode(view);
        boolean fast = id == lastViewId && now - lastClickTime < MIN_INTERVAL;
        if (!fast) {
            lastViewId = id;
            lastClickTime = now;
        }
        return fast;
    }

    public static boolean isBlocked(View view) {
        return isFastClick(view);
    }
}
