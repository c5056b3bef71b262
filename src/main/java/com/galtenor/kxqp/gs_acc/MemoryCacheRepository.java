package com.galtenor.kxqp.gs_acc;

import android.content.Context;

/**
 * Values kept in memory for the running process only.
 */
public class MemoryCacheRepository {
    private static volatile MemoryCacheRepository sInstance;
    /** The game to launch once the Google services it waits for are ready. */
    private volatile String prepareGMSLaunchApp;

    public static MemoryCacheRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MemoryCacheRepository.class) {
                if (sInstance == null) {
                    sInstance = new MemoryCacheRepository();
                }
            }
        }
        return sInstance;
    }

    public void setPrepareGMSLaunchApp(String pkg) {
        prepareGMSLaunchApp = pkg;
    }
}
