/*
 * Wraps a private SharedPreferences file opened by name. A null context leaves prefs null; after
 * that every put does nothing and every get returns its default, so callers need no null checks.
 */
package com.galtenor.user.account.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private SharedPreferences prefs;

    private PrefsHelper(Context context, String name) {
        if (context == null) {
            return;
        }
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsHelper open(Context context, String name) {
        return new PrefsHelper(context, name);
    }

    public PrefsHelper putInt(String key, int value) {
        if (prefs == null) {
            return this;
        }
        // apply writes to disk asynchronously; returning this lets puts be chained.
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public PrefsHelper putBoolean(String key, boolean value) {
        if (prefs == null) {
            return this;
        }
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    /**
     * Returns a boxed Boolean that is never null, because defValue is a primitive.
     */
    public Boolean getBoolean(String key, boolean defValue) {
        if (prefs == null) {
            return defValue;
        }
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        if (prefs == null) {
            return defValue;
        }
        return prefs.getString(key, defValue);
    }
}
