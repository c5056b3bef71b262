package com.android.staticslio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Logging, the debug proxy of the upload (prefs "staticslio_debug": proxy_enabled, proxy_type
 * 1 none / 2 system / else proxy_host and proxy_port) and the device values of a record.
 */
public class DebugUtils {
    public static boolean logEnabled = false;

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void logDebug(String tag, String msg) {
        if (logEnabled) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logException(Exception e) {
        if (logEnabled) Log.e("staticslio", "exception", e);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("staticslio_debug", Context.MODE_PRIVATE);
    }

    public static boolean isProxyEnabled(Context context) {
        return prefs(context).getBoolean("proxy_enabled", false);
    }

    public static int getProxyType(Context context) {
        return prefs(context).getInt("proxy_type", 1);
    }

    public static String getProxyHost(Context context) {
        return prefs(context).getString("proxy_host", "");
    }

    public static int getProxyPort(Context context) {
        return prefs(context).getInt("proxy_port", 0);
    }

    /** The application's meta-data value of key as text, "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getMcc() {
        Configuration config = Resources.getSystem().getConfiguration();
        return String.valueOf(config.mcc);
    }

    public static String getMnc() {
        Configuration config = Resources.getSystem().getConfiguration();
        return String.valueOf(config.mnc);
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The id without its two flag bits. */
    public static String formatId(int id) {
        return String.valueOf(id & 0x3FFFFFFF);
    }

    /** A field value worth merging: not null, and a number for numeric fields. */
    public static boolean isValidValue(String value, Class<?> type) {
        if (value == null || "null".equals(value)) return false;
        try {
            if (type == Integer.TYPE) Integer.parseInt(value);
            else if (type == Long.TYPE) Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
