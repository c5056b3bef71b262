/*
 * Checks whether the running app has been repackaged or has hooking libraries loaded.
 * detectIsAttacked ORs four independent probes: the class-loader chain, the declared
 * AppComponentFactory, one manifest meta-data key and the process memory map. Each probe catches
 * its own exceptions and answers false when it fails, so the combined result is true only on a
 * real match.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DetectUtils {

    private static final String TAG = "DetectUtils";

    /**
     * 是否被修改过
     */
    public static boolean detectIsAttacked(Context context) {
        // The || operator short-circuits, so the in-process checks run first and the maps file is
        // read only when all three found nothing.
        return detectByClassLoader(context) || detectByAppComponentFactory(context)
                || detectByMeta(context) || detectByProcMaps();
    }

    public static boolean detectByClassLoader(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // Walks from the app's loader up through every parent. A loader whose toString
            // contains "lspatch" at any level counts as a match.
            while (cl != null) {
                if (cl.toString().contains("lspatch")) {
                    return true;
                } else {
                    cl = cl.getParent();
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean detectByAppComponentFactory(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appComponentFactory = null;
            // appComponentFactory exists only from API 28 (P). Below that the value stays null and
            // this check gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appComponentFactory = pkgInfo.applicationInfo.appComponentFactory;
            }
            // A null factory gives false, as does the androidx default. Any other declared factory
            // gives true.
            if (appComponentFactory != null && !TextUtils.equals(appComponentFactory, "androidx.core.app.CoreComponentFactory")) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean detectByMeta(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest has no meta-data, metaData is null. The resulting
            // NullPointerException is caught and the method gives false.
            String lspatchMeta = pkgInfo.applicationInfo.metaData.getString("lspatch");
            if (!TextUtils.isEmpty(lspatchMeta)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean detectByProcMaps() {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/maps lists the files mapped into this process one per line, so loaded
            // native libraries appear by name.
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                if(line.contains("lspatch") || line.contains("libSignatureKiller.so")
                    || line.contains("libArmEpic.so") || line.contains("libEpic.so")
                    || line.contains("Arm_Epic")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null){
                try{
                    reader.close();
                }catch (Exception e){}
            }
        }
        return false;
    }
}
