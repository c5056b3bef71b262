/*
 * Thin wrapper over one SharedPreferences file that turns a null context into a store that does
 * nothing.
 */
package com.android.feedback.impl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences sharedPreferences;

    private PreferenceStore(Context context, String name) {
        // With a null context, sharedPreferences stays null. putString then does nothing and
        // getString returns the default.
        if (context == null){
            return;
        }
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static PreferenceStore open(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public PreferenceStore putString(String key, String value) {
        if (sharedPreferences == null){
            return this;
        }
        // apply writes asynchronously. A read right after sees the new value in memory, but the
        // file may not be written yet.
        sharedPreferences.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String def) {
        if (sharedPreferences == null){
            return def;
        }
        return sharedPreferences.getString(key, def);
    }
}
