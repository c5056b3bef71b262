package com.galtenor.kxqp.gs_acc.compat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

public class AndroidSdkCompat {

    /**
     * -1 means not yet read. Any positive result is cached for the process. A value of 0 or less
     * is looked up again on the next call.
     */
    private static int mTargetSdkVersion = -1;

    /**
     * 获得目标sdk版本。
     *
     * @param context 上下文
     * @return 目标sdk版本。
     */
    public static int getTargetSdkVersion(Context context) {
        if (mTargetSdkVersion > 0) {
            return mTargetSdkVersion;
        }

        // A failed lookup is only logged, and the method then returns -1.
        try {
            mTargetSdkVersion = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTargetSdkVersion;
    }

    /**
     * 目标sdk版本是否 >= 给定版本。
     *
     * @param context      上下文
     * @param targetSdkInt 最小版本值
     * @return true 大于或等于
     */
    public static boolean isTargetSdkVersionOrAbove(Context context, int targetSdkInt) {
        // When the lookup failed, the target version is -1, so this is false for any targetSdkInt
        // of 0 or more.
        return getTargetSdkVersion(context) >= targetSdkInt;
    }

    /**
     * 目标sdk版本是否 == 给定版本。
     *
     * @param context      上下文
     * @param targetSdkInt 目标sdk版本
     * @return true is equal，false 不等于。
     */
    public static boolean isTargetSdkVersion(Context context, int targetSdkInt) {
        return getTargetSdkVersion(context) == targetSdkInt;
    }

    /**
     * 系统版本是否 >= 给定版本，且目标sdk版本是否 >= 给定版本。
     *
     * @param context   上下文。
     * @param sdkVersion 给定版本
     * @return true 两者都满足
     */
    public static boolean needCompatibleWithTargetSdk(Context context, int sdkVersion) {
        // Device and app must both be at sdkVersion or higher. For example, a device on 30 with
        // targetSdk 29 gives false for 30.
        if (Build.VERSION.SDK_INT >= sdkVersion
            && getTargetSdkVersion(context) >= sdkVersion) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要请求外部存储管理权限
     *
     * @param context 上下文
     * @return true 需要请求
     */
    public static boolean needRequestManageExternalStoragePermission(Context context) {
        // Environment.isExternalStorageManager only exists from API 30. SDK_INT is tested first so
        // the call is never reached on older systems.
        if (Build.VERSION.SDK_INT >= 30 && isTargetSdkVersionOrAbove(context, 30)
            && !Environment.isExternalStorageManager()) {
            return true;
        }
        return false;
    }


    /**
     * 请求外部存储管理权限，不传包名。
     *
     * @param context 上下文
     * @return 已经请求。
     */
    public static boolean requestManageExternalStoragePermission(Context context) {
        boolean requested = false;
        // Below API 30 no activity is started and false is returned.
        if (Build.VERSION.SDK_INT >= 30) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            String packageName = context.getPackageName();
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
            requested = true;
        }
        return requested;
    }

    /**
     * 请求外部存储管理权限，传包名
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 已经请求。
     */
    public static boolean requestManageExternalStoragePermission(Context context, String packageName) {
        boolean requested = false;
        if (Build.VERSION.SDK_INT >= 30) {
            // A null or empty package name falls back to this app's own package.
            if (packageName == null || packageName.length() <= 0) {
                packageName = context.getPackageName();
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
            requested = true;
        }
        return requested;
    }
}
