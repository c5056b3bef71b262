package com.galtenor.kxqp.action;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.util.CommonUtil;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstallAction {
    private final String packageName;
    private final String apkPath;

    public ApkInstallAction(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }

    /** Returns false when there is no APK at the path. */
    public boolean execute(Context context) {
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            return false;
        }
        CommonUtil.startInstallApp(context, apkPath, null, packageName);
        return true;
    }

    /** The name the game buttons use for execute. */
    public boolean install(Context context) {
        return execute(context);
    }

    public String getPackageName() {
        return packageName;
    }
}
