package com.android.staticslio.util;

import android.content.Context;
import android.provider.Settings;

/** The device id a statistics record carries. */
public class DeviceUtils {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
