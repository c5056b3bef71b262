/*
 * Sets up AppLog once per process from a BIConfig and keeps the device, install and session ids it
 * reports. init needs setAppId to have run first; only in the main process does it register an id
 * observer, push app, device and OS values as common event fields and schedule getAllBiId to fill
 * any ids the observer has not delivered. The other methods forward events and common fields to
 * AppLog or return the cached ids.
 */
package com.android.sdk.gemlinkAd.bi.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.bi.base.BIConfig;
import com.android.sdk.gemlinkAd.bi.base.constant.BIConstant;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.base.util.BiAesUtil;
import com.android.sdk.gemlinkAd.bi.base.util.ProcessUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class BiManager {

    /**
     * Set only after AppLog.init returns, so a second init is rejected, while a call that stopped
     * earlier can be retried.
     */
    public static boolean biHasInit = false;
    /**
     * The three ids are first-write-wins: updateBiId and getAllBiId write one only while it is
     * still empty.
     */
    public static String did;
    public static String iid;
    public static String ssid;
    public static String appId = "";

    /**
     * Bound to the main looper, so the delayed id fetch in init runs on the main thread whichever
     * thread called init.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化BI
     */
    public static void init(Application context, BIConfig biConfig) {
        init(context, biConfig, null);
    }

    /**
     * 初始化BI，launchActivity 不为空时一并传给 AppLog 初始化
     */
    public static void init(Application context, BIConfig biConfig, Activity launchActivity) {
        AnyLogUtil.d("BiManager-bi-any", "init: " + context + ", " + biConfig + ", " + ProcessUtil.getProcessName() + ",biHasInit = " + biHasInit);
        if (biConfig == null) {
            AnyLogUtil.e("BiManager-bi-any", "init: bad params");
            return;
        }

        if (biHasInit) {
            AnyLogUtil.e("BiManager-bi-any", "init: already init, return");
            return;
        }

        AnyLogUtil.d("BiManager-bi-any", "init: 3 = " + launchActivity + ", log = " + AnyLogUtil.isDebuggable);
        // This reads the static appId, which starts as an empty string, so init stops here unless
        // setAppId ran before it.
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            AnyLogUtil.e("BiManager-bi-any", "init: BI appId is empty, please check pkg: " + context.getPackageName());
            return;
        }
        // Only the main process registers the observer and pushes the common fields below; other
        // processes still initialize AppLog.
        boolean isMainProcess = ProcessUtil.isMainProcess(context);
        if (isMainProcess) {
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onIdLoaded(String did, String iid, String ssid) {
                    AnyLogUtil.d("BiManager-bi-any", "addDataObserver onIdLoaded: did=" + did + ", iid=" + iid + ", ssid=" + ssid);
                    updateBiId(ssid, did, iid);
                }

                @Override
                public void onRemoteIdGet(boolean changed, String deviceId, String newDeviceId, String installId, String newInstallId, String ssid, String newSsid) {
                    AnyLogUtil.d("BiManager-bi-any", "addDataObserver onRemoteIdGet: changed=" + changed + ", oldDid=" + deviceId + ", newDid=" + newDeviceId + ", oldIid=" + installId + ", newIid=" + newInstallId + ", oldSsid=" + ssid + ", newSsid=" + newSsid);
                    // The new values are passed, but updateBiId keeps any id already stored, so a
                    // changed id reported here does not replace an earlier one.
                    updateBiId(newSsid, newDeviceId, newInstallId);
                }

                @Override
                public void onRemoteConfigGet(boolean isNewUser, JSONObject extraInfo) {
                    AnyLogUtil.d("BiManager-bi-any", "addDataObserver onRemoteConfigGet: changed=" + isNewUser + ", config=" + extraInfo);
                }

                @Override
                public void onRemoteAbConfigGet(boolean isNewUser, JSONObject abConfig) {
                    AnyLogUtil.d("BiManager-bi-any", "addDataObserver onRemoteAbConfigGet: changed=" + isNewUser + ", abConfig=" + abConfig);
                }

                @Override
                public void onAbVidsChange(String vids, String extVids) {
                    AnyLogUtil.d("BiManager-bi-any", "addDataObserveronAbVidsChange: vids=" + vids + ", extVids=" + extVids);
                }
            });
        }
        // The channel joins the two ids with an underscore; for example main 10 and sub 3 give
        // 10_3.
        InitConfig config = new InitConfig(appId, biConfig.getMainChId() + "_" + biConfig.getSubChId());
        config.c(false);
        config.setUriConfig(UriConfig.a("https://drsdk.galtenor.cn", null));
        config.e(AnyLogUtil.isDebuggable);
        // The callback forwards the byte array and int it receives to BiAesUtil.encrypt and hands
        // that result back to AppLog.
        config.a((byte[] bs, int i) -> BiAesUtil.encrypt(bs, i));
        AppLog.a(true);
        config.a(true);
        config.f(true);
        config.b(false);

        // The three-argument AppLog.init is used only when a launch activity was supplied.
        if (launchActivity != null) {
            AppLog.init(context, config, launchActivity);
        } else {
            AppLog.init(context, config);
        }
        biHasInit = true;
        if (isMainProcess) {
            // Null values are skipped here and the report methods also skip empty ones; a version
            // code of 0 counts as unset and is not sent.
            if (biConfig.getAndroidId() != null) reportAndroidId(biConfig.getAndroidId());
            if (biConfig.getOaid() != null) repoprtOaid(biConfig.getOaid());
            AnyLogUtil.d("BiManager-bi-any", "init: currentApkVer = " + biConfig.getCurrentApkVer() + ", currentApkVerN = " + biConfig.getCurrentApkVerN());
            if (biConfig.getCurrentApkVer() != 0) setEventCommonField(BIConstant.KEY_VERSION_CODE, biConfig.getCurrentApkVer());
            if (biConfig.getCurrentApkVerN() != null) setEventCommonField(BIConstant.KEY_VERSION_NAME, biConfig.getCurrentApkVerN());
            if (biConfig.getAppName() != null) setEventCommonField(BIConstant.KEY_APP_NAME, biConfig.getAppName());
            String packageName = context.getPackageName();
            AnyLogUtil.d("BiManager-bi-any", "reportClientPkg: " + packageName);
            if (!TextUtils.isEmpty(packageName)) setEventCommonField(BIConstant.KEY_CLIENT_PKG, packageName);
            setEventCommonField(BIConstant.KEY_OS_API, Build.VERSION.SDK_INT);
            setEventCommonField(BIConstant.KEY_OS_VER, Build.VERSION.RELEASE);
            // After 3000 ms any id still empty is read directly from AppLog, covering the case
            // where the observer has not delivered it yet.
            mainHandler.postDelayed(() -> getAllBiId(), 3000);
        }
    }

    /**
     * 只在本地尚未记录时保存 ssid / did / iid
     */
    public static void updateBiId(String ssid, String did, String iid) {
        AnyLogUtil.d("BiManager-bi-any", "updateBiId: ssid=" + ssid + ", did=" + did + ", iid=" + iid);
        // Example: with did already A, a call carrying did B leaves A; an empty or null incoming
        // value never clears a stored one.
        if (TextUtils.isEmpty(BiManager.ssid) && !TextUtils.isEmpty(ssid)) {
            BiManager.ssid = ssid;
        }
        if (TextUtils.isEmpty(BiManager.did) && !TextUtils.isEmpty(did)) {
            BiManager.did = did;
        }
        if (TextUtils.isEmpty(BiManager.iid) && !TextUtils.isEmpty(iid)) {
            BiManager.iid = iid;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssid", ssid);
            jsonObject.put("did", did);
            jsonObject.put("iid", iid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAppId(String appId) {
        BiManager.appId = appId;
        AnyLogUtil.d("BiManager-bi-any", "setAppId: " + appId);
    }

    public static String getAppId() {
        AnyLogUtil.d("BiManager-bi-any", "getAppId: " + appId);
        return appId;
    }

    public static String getSSID() {
        // Reads from AppLog on every call, unlike getSsid, which returns the cached field and may
        // still be null before the ids arrive.
        return AppLog.e();
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getDevicesId() {
        // Likewise queries AppLog each time, whereas getDid returns the cached value.
        return AppLog.c();
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static void getAllBiId() {
        // Each id is copied only if the cached one is empty, so values already set by the observer
        // are kept.
        if (TextUtils.isEmpty(ssid)) ssid = AppLog.e();
        if (TextUtils.isEmpty(did)) did = AppLog.c();
        if (TextUtils.isEmpty(iid)) iid = AppLog.d();
        AnyLogUtil.d("BiManager-bi-any", "ssid: " + ssid + ", did: " + did + ", iid:\t" + iid);
    }

    public static JSONObject getAllHeader() {
        Map<String, Object> header = AppLog.g();
        // A null header map gives null rather than an empty JSON object, so callers must check the
        // result.
        return header != null ? new JSONObject(header) : null;
    }

    public static void onAppLogEventV3(String key, JSONObject data) {
        AppLog.a(key, data);
    }

    public static void setEventCommonField(String key, Object value) {
        AnyLogUtil.d("BiManager-bi-any", "setEventCommonField: " + key + " : " + value + ", biHasInit=" + biHasInit);
        // Each call sends a one-entry map, so setting several keys this way makes one AppLog call
        // per key, while the map overload sends them together.
        HashMap<String, Object> customHeader = new HashMap<>();
        customHeader.put(key, value);
        AppLog.a(customHeader);
        if (AnyLogUtil.isDebuggable) {
            // In debug mode only the two version keys trigger logging the whole header from
            // getAllHeader.
            if (TextUtils.equals(key, BIConstant.KEY_VERSION_CODE) || TextUtils.equals(key, BIConstant.KEY_VERSION_NAME)) {
                JSONObject jsonObject = getAllHeader();
                AnyLogUtil.d("BiManager-bi-any", "setEventCommonField: getHeader = " + (jsonObject != null ? jsonObject.toString() : null));
            }
        }
    }

    public static void setEventCommonField(HashMap<String, Object> params) {
        AnyLogUtil.d("BiManager-bi-any", "setEventCommonField: map = " + params + ", biHasInit=" + biHasInit);
        // params must be non-null because isEmpty is called on it directly; an empty map is not
        // forwarded.
        if (!params.isEmpty()) AppLog.a(params);
    }

    public static void setUserCommonField(String key, Object value) {
    }

    public static void repoprtOaid(String oaid) {
        AnyLogUtil.d("BiManager-bi-any", "repoprtOaid: " + oaid);
        // Null and empty ids are dropped, so no common field is written for them.
        if (TextUtils.isEmpty(oaid)) return;
        setEventCommonField(BIConstant.KEY_OAID, oaid);
    }


    public static void reportAndroidId(String aid) {
        AnyLogUtil.d("BiManager-bi-any", "reportAid: " + aid);
        if (TextUtils.isEmpty(aid)) return;
        setEventCommonField(BIConstant.KEY_ANDROID_ID, aid);
    }

}
