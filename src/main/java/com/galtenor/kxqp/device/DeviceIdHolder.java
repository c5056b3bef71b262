package com.galtenor.kxqp.device;

import org.json.JSONObject;

/**
 * The device ids the statistics SDK handed out last (did, ssid, ...).
 */
public class DeviceIdHolder {
    private static volatile JSONObject ids = new JSONObject();

    public static void update(JSONObject newIds) {
        if (newIds != null) {
            ids = newIds;
        }
    }

    public static String get(String key) {
        return ids.optString(key);
    }
}
