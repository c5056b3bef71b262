// Stand-in for the shadowsocks core's preferences wrapper (obfuscated e.h): a named SharedPreferences file with string get and put.
package com.github.shadowsocks.e;

import android.content.Context;
import android.content.SharedPreferences;

public class h {
    private final SharedPreferences sp;

    private h(SharedPreferences sp) {
        this.sp = sp;
    }

    public static h a(Context context, String name) {
        return new h(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void a(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String b(String key, String def) {
        return sp.getString(key, def);
    }
}
