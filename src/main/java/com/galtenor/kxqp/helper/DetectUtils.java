/*
 * Checks the running app for signs of repackaging or hooking with four separate probes: the class
 * loader chain, the declared AppComponentFactory, the application meta-data and the process memory
 * map. Each probe catches its own exceptions and answers false on failure, and isInjected ORs the
 * four results.
 */
package com.galtenor.kxqp.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 注入检测工具类
 *
 * 用于检测 APP 信息特征
 *
 */
public class DetectUtils {

    private static final String TAG = "DetectUtils";

    /**
     * 是否被注入
     */
    public static boolean isInjected(Context context) {
        // This is a short-circuit OR, so the probes run in this order and stop at the first true;
        // the maps file is read only when all three Context-based checks return false.
        return hasLspatchClassLoader(context) ||
                hasCustomComponentFactory(context) ||
                hasLspatchMetaData(context) ||
                hasHookLibraryInMaps();
    }

    /**
     * 类加载器链里有lspatch
     */
    public static boolean hasLspatchClassLoader(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Walks from the app's loader up through each parent until the bootstrap loader, which
            // is null, and matches case-sensitively on each loader's toString text.
            while (classLoader != null) {
                if (classLoader.toString().contains("lspatch")) return true;
                classLoader = classLoader.getParent();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 自定义AppComponentFactory存在是判断的一个依据
     */
    public static boolean hasCustomComponentFactory(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appComponentFactory = null;
            // appComponentFactory exists only from API 28, so on older devices the value stays
            // null and the method returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appComponentFactory = pkgInfo.applicationInfo.appComponentFactory;
            }
            if (appComponentFactory != null) {
                // Any declared factory whose class name differs from the androidx
                // CoreComponentFactory counts as a hit, and declaring no factory gives false.
                return !TextUtils.equals(appComponentFactory, "androidx.core.app.CoreComponentFactory");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 里面的 metadata 有 lspatch 就是被注入的。
     */
    public static boolean hasLspatchMetaData(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = pkgInfo.applicationInfo.metaData;
            // When the app has no meta-data, metaData is null and this call throws, and the catch
            // below turns that into false.
            if (!TextUtils.isEmpty(metaData.getString("lspatch"))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 尝试解析 /proc/<pid>/maps 文件查找注入痕迹
     *
     * 除 lspatch 外，还检测一些 hook 相关的 so 名称
     */
    public static boolean hasHookLibraryInMaps() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/maps"));
            String line;
            // Each line of the maps file is one memory mapping with its backing file path, so a
            // loaded library appears by name, and any one of the five substrings is enough.
            while ((line = reader.readLine()) != null) {
                if (line.contains("lspatch") ||
                        line.contains("libSignatureKiller.so") ||
                        line.contains("libArmEpic.so") ||
                        line.contains("libEpic.so") ||
                        line.contains("Arm_Epic")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }
}
