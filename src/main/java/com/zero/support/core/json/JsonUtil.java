package com.zero.support.core.json;

import com.google.gson.Gson;

public class JsonUtil {
    public static Gson getInstance() {
        return GsonHolder.getGson();
    }
}
