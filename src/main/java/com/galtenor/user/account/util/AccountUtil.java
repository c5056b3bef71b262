package com.galtenor.user.account.util;

import android.content.Context;

public class AccountUtil {

    /** The name (without ".apk") the app's update is downloaded under: the app's label. */
    public static String getApkFileName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
