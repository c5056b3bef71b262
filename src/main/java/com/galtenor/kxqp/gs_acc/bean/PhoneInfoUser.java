package com.galtenor.kxqp.gs_acc.bean;

import android.content.Context;
import android.os.Build;

import com.android.app.util.phone.PhoneInfo2;
import com.android.staticslio.util.DebugUtils;

/**
 * The phone's facts as the accelerator reports them (all as text).
 */
public class PhoneInfoUser {

    public static String getAndroidId(Context context) {
        return PhoneInfo2.getAndroidId(context);
    }

    public static String getIMEI(Context context) {
        return PhoneInfo2.getIMEI(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return PhoneInfo2.isNetworkConnected(context);
    }

    public static String getBrand() {
        return PhoneInfo2.getBrand();
    }

    public static String getModel() {
        return PhoneInfo2.getModel();
    }

    public static String getSDKVersion() {
        return String.valueOf(PhoneInfo2.getSDKVersion());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getNetType(Context context) {
        return DebugUtils.getNetType(context);
    }
}
