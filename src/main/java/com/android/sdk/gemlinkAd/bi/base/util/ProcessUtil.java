/*
 * Resolves the name of the running process by trying three sources in turn and caches it in public
 * static fields, then decides whether this is the app's main process by comparing that name with
 * the package name.
 */
package com.android.sdk.gemlinkAd.bi.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessUtil {
    /**
     * A null cache means not yet resolved, so a lookup that ends with null is retried on the next
     * call, while any non-null name is kept for the life of the process.
     */
    public static String cachedProcessName = null;
    public static Boolean cachedIsMainProcess = null;

    /**
     * 获取当前进程名，首次获取成功后缓存
     */
    public static String getProcessName() {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                name = Application.getProcessName();
            } catch (Exception ignored) {
            }
        }

        // The reflective ActivityThread lookup runs only when the platform call is unavailable
        // below API 28, threw, or gave an empty name.
        if (TextUtils.isEmpty(name)) {
            try {
                Class<?> ActivityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
                Method method = ActivityThread.getDeclaredMethod("currentProcessName", new Class<?>[0]);
                method.setAccessible(true);
                Object result = method.invoke(null);
                if (result instanceof String) {
                    name = (String) result;
                } else {
                    name = null;
                }
            } catch (Throwable e) {
                AnyLogUtil.d("ProcessUtil", "getProcessName2 failed : " + e.getMessage());
                name = null;
            }

            /**
             * /proc/pid/cmdline 里记录了创建此进程的命令行。通过读取这个文件，也能获取到进程名
             */
            if (TextUtils.isEmpty(name)) {
                String cmdline = null;
                BufferedReader mBufferedReader = null;
                try {
                    File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                    mBufferedReader = new BufferedReader(new FileReader(file));
                    // readLine returns null on an empty file, and the resulting
                    // NullPointerException falls into the catch and leaves cmdline null; trim also
                    // strips trailing NUL bytes, since it removes every character up to U+0020.
                    cmdline = mBufferedReader.readLine().trim();
                } catch (Throwable e) {
                    AnyLogUtil.d("ProcessUtil", "getProcessName3 failed : " + e.getMessage());
                } finally {
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                name = cmdline;
            }
        }

        cachedProcessName = name;
        return name;
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        if (cachedIsMainProcess != null) {
            return cachedIsMainProcess;
        }

        String processName = getProcessName();
        // Returns false without caching when context is null or no name was found, so a later call
        // can still succeed.
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        cachedIsMainProcess = processName.equals(context.getPackageName());
        return cachedIsMainProcess;
    }
}
