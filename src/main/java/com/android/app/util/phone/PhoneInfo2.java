package com.android.app.util.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts: build values, system properties, ids (through UserInfoUtil) and network state.
 */
public class PhoneInfo2 {
    public static boolean LOG_STATUS = false;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAbi() {
        return Build.CPU_ABI;
    }

    public static String getAbi2() {
        return Build.CPU_ABI2;
    }

    public static String getAndroidId(Context context) {
        return UserInfoUtil.getAndroidId(context);
    }

    public static String getIMEI(Context context) {
        return UserInfoUtil.getImei(context, context.getPackageName());
    }

    /** A system property (android.os.SystemProperties), "" when it can't be read. */
    public static String getStringOfProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
