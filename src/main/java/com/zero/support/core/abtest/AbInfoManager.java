package com.zero.support.core.abtest;

import com.google.gson.Gson;
import com.zero.support.core.json.GsonHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The A/B test groups this device is in, by experiment.
 */
public class AbInfoManager {
    private static final AbInfoManager instance = new AbInfoManager();
    private final Map<String, String> abInfo = new ConcurrentHashMap<>();

    public static AbInfoManager getInstance() {
        return instance;
    }

    public static Gson getConverter() {
        return GsonHolder.getGson();
    }

    public Map<String, String> getAbInfo() {
        return abInfo;
    }
}
