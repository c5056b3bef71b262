package com.zero.support.core.json;

import com.google.gson.Gson;

/**
 * The one Gson of the app.
 */
public class GsonHolder {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
