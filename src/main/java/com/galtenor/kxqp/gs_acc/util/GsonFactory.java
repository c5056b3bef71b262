/*
 * Holds one Gson instance, built when the class loads and shared by all callers.
 */
package com.galtenor.kxqp.gs_acc.util;

import com.google.gson.Gson;

public class GsonFactory {
    private static Gson sGson;

    static {
        sGson = new Gson();
    }

    public static Gson getGson() {
        return sGson;
    }
}
