package com.zero.support.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app may read the list of installed apps: on systems that define the vendor
 * permission for it, only once that permission is granted.
 */
public class AppListPermissionUtil {
    public static final String PERMISSION = "com.android.permission.GET_INSTALLED_APPS";

    public static boolean canReadAppList(Context context) {
        try {
            context.getPackageManager().getPermissionInfo(PERMISSION, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }
}
