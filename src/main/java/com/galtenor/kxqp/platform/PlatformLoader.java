package com.galtenor.kxqp.platform;

import android.app.Application;
import android.content.Context;

import com.galtenor.kxqp.thread.ThreadPools;

import java.io.File;

/**
 * Prepares the space's platform in each process: its process name and its cache directory. The
 * platform engine itself is linked into the app (PluginManagerWrapperBase).
 */
public class PlatformLoader {

    public static String getProcessName() {
        return ProcessNameResolver.getProcessName();
    }

    /**
     * Makes sure the platform cache <dataDir>/platformcache exists; force recreates it when it is
     * not a directory. Returns whether it is there.
     */
    public static boolean loadPlatform(Context context, int type, boolean force) {
        File dir = new File(context.getApplicationInfo().dataDir, "platformcache");
        if (force && dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** No performance-monitoring SDK is built in; nothing to start. */
    public static void initApm(Application application) {
    }

    /** Loads the platform off the main thread. */
    public static void initProcessAsync(Context context) {
        ThreadPools.runIo(() -> loadPlatform(context, 1, false));
    }
}
