package com.android.sdk.gemlinkAd.baseCore;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Static per-key state in plain HashMaps. Only setAdTagBean is synchronized, so the other methods
 * rely on callers not running concurrently.
 */
public final class AdControlManager {
    public static final HashMap<String, AdTagBean> adTagBeans = new HashMap<>();
    public static final HashMap<String, Long> startLoadTimes = new HashMap<>();
    public static final HashMap<String, AdStatusBean> loadStatusMap = new HashMap<>();
    public static final HashMap adExtraMap = new HashMap();
    public static final HashMap<String, String> splashClickTypeMap = new HashMap<>();
    public static final HashMap<String, Long> splashClickTimeMap = new HashMap<>();

    public static void setAdStartLoadTime(String str) {
        startLoadTimes.put(str, Long.valueOf(System.currentTimeMillis()));
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.d("AdControlManager", "setAdStartLoadTime: >>>>>>>start");
            HashMap<String, Long> hashMap = startLoadTimes;
            for (Map.Entry<String, Long> entry : hashMap.entrySet()) {
                AnyLogUtil.d("AdControlManager", "setAdStartLoadTime key = " + ((Object) entry.getKey()) + ", value = " + ((Object) entry.getValue()));
            }
            AnyLogUtil.d("AdControlManager", "setAdStartLoadTime: >>>>>>>end");
        }
    }

    public static void resetSplashClickType(String str) {
        String str2 = splashClickTypeMap.get(str);
        if (str2 == null) {
            str2 = "无";
        }
        AnyLogUtil.d("AdControlManager", "setSplasClickTypehMap: adType=" + str + ", clickType=无, lastClickType=" + str2);
        if (!TextUtils.equals("无", "无") && !TextUtils.equals(str2, "无")) {
            return;
        }
        splashClickTypeMap.put(str, "无");
        splashClickTimeMap.put(str, 0L);
        AnyLogUtil.d("AdControlManager", "setSplasClickTypehMap: adType=" + str + ", clickType=无, time=" + splashClickTimeMap.get(str));
    }

    /**
     * An existing bean is updated in place, so anyone holding the reference sees the new tag and
     * ty.
     */
    public static synchronized void setAdTagBean(String str, String str2, String str3) {
        if (adTagBeans.containsKey(str)) {
            AdTagBean adTagBean = adTagBeans.get(str);
            adTagBean.tag = str2;
            adTagBean.ty = str3;
        } else {
            AdTagBean adTagBean2 = new AdTagBean();
            adTagBean2.tag = str2;
            adTagBean2.ty = str3;
            adTagBeans.put(str, adTagBean2);
        }
        AppendLogUtil.appendAndLog(new StringBuilder("setAdTagBean: ").append(str).append(", ").append(str2).append(", "), str3, "AdControlManager");
        if (AnyLogUtil.isDebuggable) {
            HashMap<String, AdTagBean> hashMap = adTagBeans;
            for (Map.Entry<String, AdTagBean> entry : hashMap.entrySet()) {
                AnyLogUtil.d("AdControlManager", "setAdTagBean key = " + ((Object) entry.getKey()) + ", value = " + ((Object) entry.getValue()));
            }
        }
    }

    /**
     * Codes 1, 2, 4 and 9 each map to a fixed label. Any other code returns "other".
     */
    public static String getAdTypeName(int i) {
        return i != 1 ? i != 2 ? i != 4 ? i != 9 ? "other" : "激励视频" : "开屏" : "插屏" : "信息流";
    }

    public static void setAdLoadStatus(String str) {
        // Each call replaces the status with a fresh bean, discarding earlier state for that key.
        loadStatusMap.put(str, new AdStatusBean());
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.d("AdControlManager", "setAdLoadStatus: " + str + ", " + loadStatusMap.get(str));
        }
    }

    public static AdStatusBean getAdLoadStatus(String str) {
        return loadStatusMap.get(str);
    }

    /**
     * With no recorded start time, the difference is measured from 0, so the result is the current
     * epoch time in milliseconds.
     */
    public static long getAdDiffLoadTime(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        Long l = startLoadTimes.get(str);
        long abs = Math.abs(currentTimeMillis - (l != null ? l.longValue() : 0L));
        AnyLogUtil.d("AdControlManager", "getAdDiffLoadTime: " + str + ", " + abs);
        return abs;
    }
}
