package com.zero.support.common;

import android.app.Application;
import android.content.Context;

import com.zero.support.core.AppContextHolder;

/**
 * The application context of the running process, set by each process at its start.
 */
public class AppContext {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
        AppContextHolder.init(application);
        ActivityStack.init(application);
    }

    public static Application get() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }
}
