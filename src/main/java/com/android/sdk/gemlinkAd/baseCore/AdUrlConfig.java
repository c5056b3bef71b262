/*
 * Builds the ad service endpoint URLs and sends the adPubCnt request. The static initializer reads
 * the SDK and statistics domains from AdSdkImpl once, when the class is first loaded. Those
 * domains must therefore be configured before AdUrlConfig is first used, and later changes do not
 * alter the URLs. pullAdPubCnt throttles itself through lastPullTime, builds a JSON body, and
 * sends it with headers from buildHeaders. The device-user header holds the Base64 of
 * buildDeviceInfo.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdUrlConfig {
    public static final String autoPubCntUrl;
    public static final String adPubCntUrl;
    public static final String adStaticCntUrl;
    public static final String statisUrl;
    /**
     * Wall-clock time in milliseconds of the last pull that passed the throttle. It starts at 0,
     * so the first call passes the throttle.
     */
    public static long lastPullTime;

    public interface OnFinishCallback {
        void onFinish();
    }

    static {
        String sdkDomain = AdSdkImpl.getInstance().getGemLinkAdConfig().getSdkDomain();
        String statisDomain = AdSdkImpl.getInstance().getGemLinkAdConfig().getStatisDomain();
        autoPubCntUrl = baseUrl(sdkDomain, "sdk.adhost.example") + "/adSdkService/adSdk/autoPubCnt";
        adPubCntUrl = baseUrl(sdkDomain, "sdk.adhost.example") + "/adSdkService/adSdk/adPubCnt/v1";
        adStaticCntUrl = baseUrl(sdkDomain, "sdk.adhost.example") + "/adSdkService/adSdk/adStaticCnt/v1";
        // Uses the separate statistics domain, which has its own fallback host.
        statisUrl = baseUrl(statisDomain, "statis.adhost.example") + "/adStatisService/adSdkInfo";
        lastPullTime = 0L;
    }

    /**
     * https://domain, or the domain as it is when it carries its own scheme (a server on this
     * machine, http://127.0.0.1:port).
     */
    public static String baseUrl(String domain, String fallback) {
        if (TextUtils.isEmpty(domain)) {
            return "https://" + fallback;
        }
        return domain.contains("://") ? domain : "https://" + domain;
    }

    public static void pullAdPubCnt(Context context, boolean force) {
        // Math.abs keeps the throttle working if the clock moves backwards. Example: a pull 10
        // minutes ago gives 600000 ms, which is under 1800000 ms (30 minutes), so the call returns
        // unless force is set.
        long abs = Math.abs(System.currentTimeMillis() - lastPullTime);
        AnyLogUtil.d("AdConfigPull", "pullAdPubCnt: diffTime = " + abs);
        if (!force && abs < 1800000) {
            AnyLogUtil.d("AdConfigPull", "pullAdPubCnt: not time to pull again");
            return;
        }
        // The time is stamped before the request is sent, so a request that later fails still
        // holds off unforced pulls for 30 minutes.
        lastPullTime = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        // A failed put is only printed; the body is still sent with whatever keys were added
        // before the failure.
        try {
            jSONObject.put("pkg", context.getPackageName());
            jSONObject.put("chid_s", String.valueOf(AdSdkImpl.getInstance().getMainChannel()));
            jSONObject.put("subchid_s", String.valueOf(AdSdkImpl.getInstance().getSubChannel()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The application context is passed instead of the caller's, and the response goes to a
        // new AdResponseListener.
        NetRequestHelper.getInstance().getAsync(context.getApplicationContext(), adPubCntUrl, jSONObject.toString(), buildHeaders(context), new AdResponseListener());
    }

    /**
     * On any exception the map is returned holding only Content-Type, without the device-user
     * header.
     */
    public static HashMap buildHeaders(Context context) {
        HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/json");
        try {
            // Base64.DEFAULT inserts line breaks into long output. The regex strips whitespace so
            // the header value stays on one line.
            hashMap.put("device-user", Base64.encodeToString(buildDeviceInfo(context).getBytes("UTF-8"), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", ""));
            return hashMap;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return hashMap;
        }
    }

    public static String buildDeviceInfo(Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The chained puts stop at the first exception, so the JSON string keeps only the keys
            // put before the failing one; os is put last.
            jSONObject.put("pkg", context.getPackageName()).put("chid_s", String.valueOf(AdSdkImpl.getInstance().getMainChannel())).put("subchid_s", String.valueOf(AdSdkImpl.getInstance().getSubChannel())).put("vc", PhoneInfo.getApkVersion(context)).put("vn", PhoneInfo.getApkVersionName(context)).put("aid", PhoneInfo.getAndroidId(context)).put("brand", PhoneInfo.getBrand()).put("manufacturer", PhoneInfo.getManufacturer()).put("model", PhoneInfo.getModel()).put("api", PhoneInfo.getApilevel()).put("apiFlag", AdSdkImpl.getInstance().getSdkVersion()).put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }
}
