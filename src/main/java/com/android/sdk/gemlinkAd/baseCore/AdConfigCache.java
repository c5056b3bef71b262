package com.android.sdk.gemlinkAd.baseCore;

import org.json.JSONObject;

/**
 * Keeps the last result of each ad type and position (platform, id, price, time, tag) in the
 * SDK's preferences.
 */
public final class AdConfigCache {
    public static void save(String adType, String adPosition, JSONObject info, boolean success) {
        try {
            info.put("success", success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceStore.putString("ad_result_" + adType + "_" + adPosition, info.toString());
    }
}
