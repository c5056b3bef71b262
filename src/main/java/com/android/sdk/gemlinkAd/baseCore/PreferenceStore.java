package com.android.sdk.gemlinkAd.baseCore;

import android.content.SharedPreferences;

public final class PreferenceStore {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    /** Writes an integer value to preferences. */
    public static void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    /** Writes a string value to preferences. */
    public static void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    /** Writes a boolean value to preferences. */
    public static void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    /** Reads a string value from preferences, returning defValue if not present. */
    public static String getString(String key, String defValue) {
        return prefs != null ? prefs.getString(key, defValue) : defValue;
    }

    /** Reads a boolean value from preferences, returning defValue if not present. */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs != null ? prefs.getBoolean(key, defValue) : defValue;
    }
}
