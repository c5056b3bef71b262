/*
 * Reads the device maker from the system property ro.product.manufacturer through reflection, then
 * normalizes and caches it. getRealManufacturer does the raw lookup on every call. getManufacturer
 * lower-cases that result, turns spaces into underscores and keeps it in a static field.
 * shouldShowVerifyCodeProtect compares the cached value against three of the maker constants.
 */
package com.galtenor.kxqp.gs_acc.compat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 机型，用于适配
 */
public class Phone_Manufacturer {
    private static final String TAG = "Phone_Manufacturer";
    public static final String MANUFACTURER = "ro.product.manufacturer";
    public static final String HUAWEI = "huawei";
    public static final String LENOVO = "lenovo";
    public static final String SAMSUNG = "samsung";
    public static final String ONEPLUS = "oneplus";
    /**
     * Set on the first getManufacturer call and never cleared. An empty lookup result is cached
     * too, so a failed lookup is not retried.
     */
    private static String Manufacturer = null;
    public static final String XIAOMI = "xiaomi";
    public static final String VIVO = "vivo";
    public static final String OPPO = "oppo";
    public static final String MEIZU = "meizu";
    public static final String QIKU360 = "360";
    public static final String GIONEE = "gionee";
    public static final String SONY = "sony";
    public static final String NUBIA = "nubia";

    public static String getRealManufacturer(Context context) {
        String manufacturer = "";
        try {
            Class<?> systemPropertiesClass = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class});
            // SystemProperties.get is static, so the class object passed as the receiver is
            // ignored. The second argument, an empty string, is what comes back when the property
            // is unset.
            manufacturer = (String) getMethod.invoke(systemPropertiesClass, new Object[]{new String(MANUFACTURER), new String("")});
        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is re-thrown. Any other failure, such as the hidden
            // class or method not being found, leaves the empty string as the result.
            throw ex;
        } catch (Exception e) {
            //ignore
        }
        Log.v(TAG, "Manufacturer:" + manufacturer);
        return manufacturer;
    }

    public static String getManufacturer(Context context) {
        if (Manufacturer == null) {
            // For example, a raw value "Acme Mobile" becomes "acme_mobile". Matching afterwards is
            // exact, so that value equals none of the single-word constants.
            Manufacturer = getRealManufacturer(context).toLowerCase().replace(" ", "_");
        }
        return Manufacturer;
    }

    public static boolean shouldShowVerifyCodeProtect(Context context) {
        String manufacturer = getManufacturer(context);
        // True only when the normalized value equals one of the three constants compared here. Any
        // other maker, and an empty lookup result, give false.
        return TextUtils.equals(manufacturer, HUAWEI) || TextUtils.equals(manufacturer, VIVO) || TextUtils.equals(manufacturer, OPPO);
    }
}
