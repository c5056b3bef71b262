/*
 * Finds the current process name through three sources tried in turn and keeps the first non-empty
 * result in a static field. It tries Application.getProcessName on Android 9 and later, then
 * ActivityThread.currentProcessName by reflection, then the first line of /proc/<pid>/cmdline.
 * Each source catches its own errors and yields null instead, so getProcessName does not throw
 * from them.
 */
package com.galtenor.kxqp.platform;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessNameResolver {

    /**
     * Stays null until a name is found; when all three sources fail, null is stored, so the next
     * call tries again.
     */
    private static String cachedName;

    /**
     * 获取当前进程名，结果会被缓存
     */
    public static String getProcessName() {
        if (cachedName != null) {
            return cachedName;
        }
        String name = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // 使用Application静态接口获取
            try{
                name = Application.getProcessName();
            }catch (Exception e){
            }
        }
        if(TextUtils.isEmpty(name)){
            // 使用Hide Api获取
            name = getProcessNameFromActivityThread();
            if(TextUtils.isEmpty(name)){
                // 从系统文件中获取进程名
                name = getProcessNameFromProc();
            }
        }
        cachedName = name;
        return name;
    }

    private static String getProcessNameFromActivityThread() {
        String name = null;
        try {
            // The class is looked up without being initialised, and any Throwable during lookup or
            // invoke is logged and gives null.
            Class ActivityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = ActivityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String) {
                name = (String) result;
            }
        } catch (Throwable e) {
            Log.d("GlobalUtil", "getProcessName2 failed : " + e.getMessage());
        }

        return name;
    }

    private static String getProcessNameFromProc() {
        String name = null;

        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline holds the name followed by NUL bytes, which trim strips because it removes
            // every char up to U+0020. An empty file makes readLine return null, and the resulting
            // NullPointerException is caught.
            name = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Throwable e) {
            Log.d("GlobalUtil", "getProcessName3 failed : " + e.getMessage());
        }

        return name;
    }
}
