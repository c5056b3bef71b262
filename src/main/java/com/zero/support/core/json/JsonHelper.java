package com.zero.support.core.json;

import com.google.gson.Gson;

public class JsonHelper {
    public static Gson getInstance() {
        return GsonHolder.getGson();
    }

    public static Gson gson() {
        return GsonHolder.getGson();
    }
}
