/*
 * Collects key-value pairs for one analytics event in a per-instance JSON object and sends it to
 * AppLog under an event name when apply is called. builder returns a fresh instance, putKey calls
 * chain on it, and the click, exposure and dialog helpers fill standard keys before calling apply.
 * For ad show and click events, apply first adds missing fields using the shared static callbacks
 * and a cached platform-name map.
 */
package com.android.sdk.gemlinkAd.bi.core;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.bean.AdPlatNameBean;
import com.android.sdk.gemlinkAd.bi.core.callback.AdConfigCallBack;
import com.android.sdk.gemlinkAd.bi.core.callback.UICallBack;
import com.bytedance.applog.AppLog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiReport {

    /**
     * Static and shared by every instance; apply reads uiCallBack and adConfigCallBack at send
     * time, so they apply to events sent after they are set.
     */
    public static UICallBack uiCallBack;
    /**
     * Boxed Boolean that stays null until setAgreePrivcy is called.
     */
    public static Boolean agreePrivacy;
    public static AdConfigCallBack adConfigCallBack;
    /**
     * Filled lazily from adConfigCallBack the first time apply needs it while it is null or empty;
     * once non-empty it is reused for the rest of the process.
     */
    public static Map<Integer, AdPlatNameBean> adPlatNameMap;

    static {
        new ArrayList<>();
    }

    /**
     * Each instance owns one object, so reusing an instance after apply would send the earlier
     * keys again.
     */
    public final JSONObject jsonObject = new JSONObject();

    public static BiReport builder() {
        return new BiReport();
    }


    public static void setUICallBack(UICallBack uiCallBac) {
        AnyLogUtil.d("BiReport-any", "setUICallBack: ");
        BiReport.uiCallBack = uiCallBac;
    }

    public static void setAdConfigCallBack(AdConfigCallBack adConfigCallBack) {
        AnyLogUtil.d("BiReport-any", "setAdConfigCallBack: ");
        BiReport.adConfigCallBack = adConfigCallBack;
    }

    public static void setFromPush(boolean fromPush) {
    }

    public static void setAgreePrivcy(boolean isUser) {
        BiReport.agreePrivacy = isUser;
        AnyLogUtil.d("BiReport-any", "setAgreePrivcy: " + BiReport.agreePrivacy);
    }


    public BiReport putKey(String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BiReport putKey(String key, JSONArray value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BiReport putKey(String key, String value) {
        try {
            // org.json removes the key when the value is null, so a null string leaves the field
            // out instead of sending a JSON null.
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BiReport putKey(String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BiReport putKey(String key, float value) {
        // org.json rejects a NaN or infinite value with a JSONException, which is caught here, so
        // the key is skipped.
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BiReport putKey(String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void apply(String eventName) {
        // Enrichment runs only for the ad show and click event names; every other event is sent
        // with exactly the keys that were put.
        if (TextUtils.equals(eventName, "da_ad_event_show")
                || TextUtils.equals(eventName, "da_ad_event_click")) {
            // 插屏 + 切换应用 的广告事件带上主UI是否在前台
            if (jsonObject.has("da_ad_type_new")
                    && TextUtils.equals(jsonObject.optString("da_ad_type_new"), "\u63d2\u5c4f")
                    && jsonObject.has("da_ad_position_new")
                    && TextUtils.equals(jsonObject.optString("da_ad_position_new"), "\u5207\u6362\u5e94\u7528")
                    && !jsonObject.has("da_ad_main_is_foreground")
            ) {
                // The foreground flag is added only when the ad type and position match the two
                // fixed literals, the flag is absent, and a UI callback is set.
                if (uiCallBack != null) {
                    try {
                        jsonObject.put("da_ad_main_is_foreground", uiCallBack.isMainUIForeground());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 按广告平台编号补充平台名称
            if (jsonObject.has("da_ad_plat") && !jsonObject.has("da_ad_plat_name")) {
                if (adConfigCallBack != null) {
                    // A null or empty map triggers a fresh fetch on each qualifying event, so a
                    // callback that returns no names is asked again next time.
                    if (adPlatNameMap == null || adPlatNameMap.isEmpty())
                        adPlatNameMap = adConfigCallBack.getAdPlatNames();
                    if (adPlatNameMap != null) {
                        // optInt turns the platform value into the int key, so the number 5 and
                        // the string 5 both look up entry 5, and a non-numeric value gives 0.
                        AdPlatNameBean adPlatNameBean = adPlatNameMap.get(jsonObject.optInt("da_ad_plat"));
                        if (adPlatNameBean != null) {
                            try {
                                jsonObject.put("da_ad_plat_name", adPlatNameBean.getAdPlatName());
                                jsonObject.put("da_ad_plat_on", adPlatNameBean.getInnerName());
                                jsonObject.put("da_ad_plat_en", adPlatNameBean.getOuterName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        AnyLogUtil.d("BiReport-any", "apply: key: " + eventName + " : " + jsonObject + ", biHasInit = " + BiManager.biHasInit);
        // An object with no keys is sent through AppLog.b with the name only; otherwise AppLog.a
        // receives the name and the object.
        if (jsonObject.length() == 0) {
            AnyLogUtil.d("BiReport-any", "apply: jsonObject is empty");
            AppLog.b(eventName);
        } else {
            AppLog.a(eventName, jsonObject);
        }
    }

    public void clickView(String activity_name, String name) {
        clickView(activity_name, name, null);
    }

    public void clickView(String activity_name, String name, String uiPosition) {
        AnyLogUtil.d("BiReport-any", "clickView: " + activity_name + ", " + name + ", " + uiPosition);
        clickView(activity_name, name, uiPosition, null);
    }

    public void clickView(String activity_name, String name, String uiPosition, String uid) {
        AnyLogUtil.d("BiReport-any", "clickView: " + activity_name + ", " + name + ", " + uiPosition + ", " + uid);
        // A null uiPosition or uid is dropped by putKey, so the two-argument clickView sends only
        // da_activity and da_view.
        putKey("da_activity", activity_name)
                .putKey("da_view", name)
                .putKey("da_ui-position", uiPosition)
                .putKey("da_uid", uid)
                .apply("da_click");
    }

    public void clickDialogBtn(String activity_name, String dialogName, String name) {
        putKey("da_activity", activity_name)
                .putKey("da_dialog", dialogName)
                .putKey("da_view", name)
                .apply("da_click");
    }

    public void exposureView(String activity_name, String name) {
        exposureView(activity_name, name, null);
    }

    public void exposureView(String activity_name, String name, String uiPosition) {
        // The three-argument form passes uiPosition as the fourth parameter and null as the
        // non-standard title.
        exposureView(activity_name, name, null, uiPosition);
    }

    public void exposureView(String activity_name, String name, String nonStandardTitle, String uiPosition) {
        AnyLogUtil.d("BiReport-any", "exposureView: " + activity_name + ", " + name);
        putKey("da_activity", activity_name)
                .putKey("da_view", name)
                .putKey("da_non_standard_title", nonStandardTitle)
                .putKey("da_ui-position", uiPosition)
                .apply("da_view_exposure");
    }


    public void exposureDialog(String activity_name, String dialogName) {
        putKey("da_activity", activity_name)
                .putKey("da_dialog", dialogName).apply("da_dialog_exposure");
    }
}
