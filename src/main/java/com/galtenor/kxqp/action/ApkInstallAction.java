package com.galtenor.kxqp.action;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.AppHelper;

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
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(AppHelper.getUriForFile(context, apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, context.getPackageName());
        context.startActivity(intent);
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
