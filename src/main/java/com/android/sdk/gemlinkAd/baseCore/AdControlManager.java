/*
 * Keeps static, process-wide ad bookkeeping in separate maps keyed by a caller-chosen string: load
 * start times, load status beans, tag and type pairs, and splash click state. A caller records a
 * start with setAdStartLoadTime and later reads the elapsed time with getAdDiffLoadTime, so both
 * calls must use the same key. When debug logging is on, the setters dump their whole map after
 * each change.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.HashMap;
import java.util.Map;

public final class AdControlManager {
    public static final HashMap<String, AdTagBean> adTagBeans = new HashMap<>();
    public static final HashMap<String, Long> startLoadTimes = new HashMap<>();
    public static final HashMap<String, AdStatusBean> loadStatusMap = new HashMap<>();
    public static final HashMap adExtraMap = new HashMap();
    public static final HashMap<String, String> splashClickTypeMap = new HashMap<>();
    public static final HashMap<String, Long> splashClickTimeMap = new HashMap<>();

    /**
     * Overwrites any earlier start time for key, so the elapsed time is measured from the latest
     * call.
     */
    public static void setAdStartLoadTime(String key) {
        startLoadTimes.put(key, Long.valueOf(System.currentTimeMillis()));
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.d("AdControlManager", "setAdStartLoadTime: >>>>>>>start");
            for (Map.Entry<String, Long> entry : startLoadTimes.entrySet()) {
                AnyLogUtil.d("AdControlManager", "setAdStartLoadTime key = " + entry.getKey() + ", value = " + entry.getValue());
            }
            AnyLogUtil.d("AdControlManager", "setAdStartLoadTime: >>>>>>>end");
        }
    }

    /**
     * Stores "无" as the click type and 0 as the click time for adType, and logs the type that was
     * stored before.
     */
    public static void resetSplashClickType(String adType) {
        String lastClickType = splashClickTypeMap.get(adType);
        if (lastClickType == null) {
            lastClickType = "无";
        }
        AnyLogUtil.d("AdControlManager", "setSplasClickTypehMap: adType=" + adType + ", clickType=无, lastClickType=" + lastClickType);
        if (!TextUtils.equals("无", "无") && !TextUtils.equals(lastClickType, "无")) {
            return;
        }
        splashClickTypeMap.put(adType, "无");
        splashClickTimeMap.put(adType, 0L);
        AnyLogUtil.d("AdControlManager", "setSplasClickTypehMap: adType=" + adType + ", clickType=无, time=" + splashClickTimeMap.get(adType));
    }

    /**
     * Synchronized so that concurrent calls to this method cannot both create a bean for the same
     * new key. An existing bean is updated in place, so anyone holding it sees the new tag and ty.
     */
    public static synchronized void setAdTagBean(String key, String tag, String ty) {
        if (adTagBeans.containsKey(key)) {
            AdTagBean adTagBean = adTagBeans.get(key);
            adTagBean.tag = tag;
            adTagBean.ty = ty;
        } else {
            AdTagBean adTagBean = new AdTagBean();
            adTagBean.tag = tag;
            adTagBean.ty = ty;
            adTagBeans.put(key, adTagBean);
        }
        AppendLogUtil.appendAndLog(new StringBuilder("setAdTagBean: ").append(key).append(", ").append(tag).append(", "), ty, "AdControlManager");
        if (AnyLogUtil.isDebuggable) {
            for (Map.Entry<String, AdTagBean> entry : adTagBeans.entrySet()) {
                AnyLogUtil.d("AdControlManager", "setAdTagBean key = " + entry.getKey() + ", value = " + entry.getValue());
            }
        }
    }

    public static String getAdTypeName(int adType) {
        // The nested conditional maps 1 to "信息流", 2 to "插屏", 4 to "开屏", 9 to "激励视频", and any other
        // value to "other". For example, 4 fails the first two tests and matches the third.
        return adType != 1 ? adType != 2 ? adType != 4 ? adType != 9 ? "other" : "激励视频" : "开屏" : "插屏" : "信息流";
    }

    public static void setAdLoadStatus(String key) {
        // Each call replaces the entry with a fresh AdStatusBean, which discards any status
        // already kept for key.
        loadStatusMap.put(key, new AdStatusBean());
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.d("AdControlManager", "setAdLoadStatus: " + key + ", " + loadStatusMap.get(key));
        }
    }

    public static AdStatusBean getAdLoadStatus(String key) {
        return loadStatusMap.get(key);
    }

    public static long getAdDiffLoadTime(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        Long startTime = startLoadTimes.get(key);
        // If no start time was recorded, 0 is used, so the result is the current epoch time in
        // milliseconds. Otherwise a start at 1000 and a current time of 4500 give 3500.
        long abs = Math.abs(currentTimeMillis - (startTime != null ? startTime.longValue() : 0L));
        AnyLogUtil.d("AdControlManager", "getAdDiffLoadTime: " + key + ", " + abs);
        return abs;
    }
}
