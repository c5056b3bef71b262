package com.galtenor.kxqp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.zero.support.core.AppContextHolder;

/**
 * Context checks: the application context, and whether an activity can still show a window.
 */
public class AppContextHelper {

    public static Context getAppContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return AppContextHolder.getContext();
    }

    /** The given context, or the application's when there is none. */
    public static Context resolveContext(Context context) {
        return context != null ? context : AppContextHolder.getContext();
    }

    /** False for a null context and for a finishing or destroyed activity behind it. */
    public static boolean checkContext(Context context) {
        if (context == null) {
            return false;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        return !(context instanceof Activity) || !isActivityDestroyed((Activity) context);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
