/*
 * Tracks whether an ad click woke the target app and reports the result. Static fields hold the
 * click key and the awake and pause timings. A main-looper handler ends the measurement on message
 * 1 (not awake, report) or 2 (pause time from pauseStart, report), or unregisters a lifecycle
 * listener on message 3. reportAwake builds a JSON object from those fields plus device model,
 * Android id and whether a fixed package is installed. It then logs it, sets awakeReported and
 * resets the key and timing fields.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class JDAwakeStatistic {
    public static long lastAwakeTime;
    public static String keyId;
    public static boolean isAwake;
    public static long awakeTime;
    /**
     * pauseStart must be set before message 2 arrives; left at 0, pauseTime becomes the whole
     * current epoch time in milliseconds.
     */
    public static long pauseStart;
    public static long pauseTime;
    /** Whether the awake of the last click has been reported. */
    public static boolean awakeReported;

    /** The clicked ad's app is not installed, so nothing can wake: reported at once. */
    public static void onAppNotInstalled() {
        isAwake = false;
        reportAwake();
    }

    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            AppendLogUtil.appendAndLog(new StringBuilder("handleMessage: msg.what="), msg.what, "JDAdAwakeStatisticUtil");
            switch (msg.what) {
                case 1:
                    // removeMessages drops any other pending messages with the same code, so
                    // several delayed posts still end in a single report.
                    removeMessages(1);
                    isAwake = false;
                    JDAwakeStatistic.reportAwake();
                    break;
                case 3:
                    removeMessages(3);
                    // msg.obj is used as the key of the listener removed from
                    // LifeCycleUtil.listenerMap.
                    LifeCycleUtil.listenerMap.remove(msg.obj);
                    break;
                case 2:
                    removeMessages(2);
                    pauseTime = System.currentTimeMillis() - pauseStart;
                    JDAwakeStatistic.reportAwake();
                    break;
                default:
                    break;
            }
        }
    };

    public static void reportAwake() {
        Context context = AdSdkImpl.getInstance().getApplicationContext();
        // Without an application context nothing is built or reset, and awakeReported keeps its
        // value.
        if (context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        int isJdInstall = InstalledPackageCache.findPackageInfo("com.jingdong.app.mall") != null ? 1 : 0;
        // Each field gets its own try block, so one failing getter or put leaves the other fields
        // in the JSON.
        try {
            json.put("key_id", keyId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("key_model", PhoneInfo.getModel());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("key_aid", PhoneInfo.getAndroidId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("key_jd_install", isJdInstall);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("key_is_awake", isAwake ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("key_awake_time", awakeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("key_pause_time", pauseTime);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnyLogUtil.d("JDAdAwakeStatisticUtil", "getClickJsonInfo: " + json.toString());
        json.toString();
        AnyLogUtil.d("JDAdAwakeStatisticUtil", "statisticForAwakeJd: ");
        // isAwake is not cleared here, so it keeps its last value until something sets it again.
        awakeReported = true;
        // 重置所有数据
        keyId = null;
        awakeTime = 0;
        lastAwakeTime = 0;
        pauseTime = 0;
        pauseStart = 0;
    }
}
