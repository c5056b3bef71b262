package com.zero.support.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The vendor permission to read the installed apps: whether this system defines it, and whether a
 * permission is granted.
 */
public class AppListPermission {
    public static boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPermissionInfo(AppListPermissionUtil.PERMISSION, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
