/*
 * Finds the name of the current process and checks whether it is the app's main process.
 * getProcessName tries three sources in turn and keeps the first non-empty answer in a static
 * field for later calls.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class GlobalUtil {

    private static final String TAG = "GlobalUtil";
    private static String sProcessName;

    /**
     * On API 28 and above, Application.getProcessName is asked first; if it throws or gives an
     * empty name, ActivityThread reflection and then /proc/<pid>/cmdline are tried. When every
     * source fails, sProcessName stays null, so the next call tries again.
     */
    public static String getProcessName() {
        if (sProcessName != null) {
            return sProcessName;
        }

        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                processName = Application.getProcessName();
            } catch (Exception e) {
            }
        }

        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameFromActivityThread();
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameFromProc();
            }
        }
        sProcessName = processName;
        return processName;
    }

    /**
     * The main process is the one named the same as the package, ignoring case; a null process
     * name gives false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName();
        return context.getPackageName().equalsIgnoreCase(processName);
    }

    /**
     * Return the name of current process.
     */
    private static String getProcessNameFromActivityThread() {
        String processName = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread",
                    false, Application.class.getClassLoader());
            // Calls the static currentProcessName method by reflection. Any failure, including the
            // class or method being absent, is logged and gives null.
            Method method = activityThread.getDeclaredMethod("currentProcessName",
                    (Class<?>[]) new Class[0]);
            method.setAccessible(true);
            Object ret = method.invoke(null, new Object[0]);
            if (ret instanceof String) {
                processName = (String) ret;
            }
        } catch (Throwable e) {
            Log.d(TAG, "getProcessName2 failed : " + e.getMessage());
        }
        return processName;
    }

    private static String getProcessNameFromProc() {
        String processName = null;
        try {
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid()
                    + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(
                    cmdlineFile));
            // cmdline holds the arguments separated by NUL characters; trim() removes trailing
            // NULs along with whitespace, because they sort below U+0020. An empty file makes
            // readLine return null, and the resulting exception is logged, leaving null.
            processName = reader.readLine().trim();
            reader.close();
        } catch (Throwable e) {
            Log.d(TAG, "getProcessName3 failed : " + e.getMessage());
        }
        return processName;
    }
}
