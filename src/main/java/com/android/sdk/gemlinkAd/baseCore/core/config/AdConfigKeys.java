package com.android.sdk.gemlinkAd.baseCore.core.config;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.AdUrlConfig;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdPubBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.NewShakeBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ShakeBean;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the ad server's configs stored in the SDK's preferences: the publishing config
 * ("ad_pub_cnt"), the automatic one ("auto_pub_cnt") and the fixed one ("ad_static_config").
 */
public final class AdConfigKeys {
    public static final String appKey = "ad_pub_cnt";
    public static final String configName = "ad_pub_cnt";
    public static final List<PackageInfo> defaultPackageInfoList = new ArrayList<>();

    private static JSONObject stored(String key) {
        try {
            String json = PreferenceStore.getString(key, "");
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static String getBiAppId() {
        return stored("auto_pub_cnt").optString("bi_app_id");
    }

    public static String getCustomerAndAppIds() {
        return stored("ad_static_config").optString("customer_app_ids");
    }

    /** The publishing config, or null when none is stored or it does not parse. */
    public static AdPubBean getAdConfig() {
        try {
            return new Gson().fromJson(PreferenceStore.getString(configName, ""), AdPubBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static AdPubBean getCurrentConfig() {
        return getAdConfig();
    }

    /** How long a splash shows, in ms: countdown.splash_time of the publishing config, 5000 by default. */
    public static int getSplashShowDuration() {
        JSONObject countdown = stored(configName).optJSONObject("countdown");
        int duration = countdown == null ? 0 : countdown.optInt("splash_time", 0);
        return duration > 0 ? duration : 5000;
    }

    /** Refreshes the publishing config before an ad shows, at most once in 30 minutes. */
    public static void prepareShow() {
        if (AdSdkImpl.getApplicationContext() != null) {
            AdUrlConfig.pullAdPubCnt(AdSdkImpl.getApplicationContext(), false);
        }
    }

    /** The shake settings of each ad platform, keyed by the platform id as text. */
    public static HashMap<String, Object> getShakeBeanMap() {
        HashMap<String, Object> map = new HashMap<>();
        AdPubBean config = getAdConfig();
        if (config == null || config.getShake() == null) {
            return map;
        }
        for (NewShakeBean shake : config.getShake()) {
            if (shake.getCon() == null || shake.getInfo() == null || shake.getInfo().isEmpty()) {
                continue;
            }
            for (Integer plat : shake.getCon()) {
                map.put(String.valueOf(plat), shake.getInfo().get(0));
            }
        }
        return map;
    }

    /**
     * Puts the shake settings for this ad into params when its platform has them and they cover
     * its position and id: show_shake (1 on), hot (the tap count) and shake_range (x, y, z).
     */
    public static void putShakeParams(ParallelAdBean bean, String adPos, HashMap shakeBeanMap, HashMap params) {
        Object value = shakeBeanMap == null || bean == null ? null : shakeBeanMap.get(String.valueOf(bean.getAdPlat()));
        if (!(value instanceof ShakeBean)) {
            return;
        }
        ShakeBean shake = (ShakeBean) value;
        if (!shake.checkShakeId(bean.getAdId())
                || (shake.getPos() != null && !shake.getPos().isEmpty() && !shake.getPos().contains(adPos))) {
            return;
        }
        params.put("show_shake", shake.getCon() > 0 ? 1 : 0);
        params.put("hot", shake.getHot());
        if (shake.getSk() != null) {
            params.put("shake_range", shake.getSk());
        }
    }

    /** The extra settings of an ad from the config, merged into into (or a new map). Never null. */
    public static Map getExtraConfig(ParallelAdBean bean, String adPos, AdPubBean config, HashMap into) {
        HashMap map = into != null ? into : new HashMap();
        if (config != null) {
            putShakeParams(bean, adPos, getShakeBeanMap(), map);
        }
        return map;
    }
}
