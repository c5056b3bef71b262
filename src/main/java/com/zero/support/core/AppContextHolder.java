package com.zero.support.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for code that has no Context at hand. Filled by AppContext.init at the start.
 */
public class AppContextHolder {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application get() {
        return sApplication;
    }

    public static Application application() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
