package com.galtenor.kxqp.util;

import android.content.Context;

import com.galtenor.kxqp.helper.AppContextHelper;

/**
 * Whether an install step may show its window on a context.
 */
public class AppInstallChecker {

    /** True when the install must stop here: the context can't show a dialog. */
    public static boolean check(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isContextInvalid(Context context) {
        return !AppContextHelper.checkContext(context);
    }
}
