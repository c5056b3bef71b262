/*
 * Reward-video form of ParallelAdManager. It reports ad type 9, which initManager maps to the
 * "video" load-status key. applyAd attaches the chosen bean to the RewardAvd, adds the Android ID
 * and optional extra info to the request map, and calls applyReward. Statistics go to the
 * inherited statisticReporter, and destroyAd only logs the ad.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import android.content.Context;
import android.util.Log;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends the raw type, so ads arrive as Object and are cast to RewardAvd; any other ad type
 * throws ClassCastException.
 */
public final class RewardParallelStrategy extends ParallelAdManager {

    public Map<String, String> extraInfo;

    public RewardParallelStrategy() {
        logTag = "RewardAdParallelStrategyPlus2";
    }

    @Override
    public final int getAdType() {
        return 9;
    }

    @Override
    public final String getAdName() {
        return "<激励视频>";
    }

    @Override
    public final void notifyCallback(int status, Map extra, String key) {
        Log.d(logTag, "handleParallelAdStatistic: action = " + status
            + ", splashPosition = " + key
        );
        // Reports with adPosition; the key argument is only logged.
        if (statisticReporter != null)
            statisticReporter.report(status, extra, adPosition);
    }

    @Override
    public final void applyAd(Context context, AvdParallelCallBack callback, HashMap map, Object tAd, ParallelAdBean parallelAdBean) {
        RewardAvd rewardAd = (RewardAvd) tAd;
        // Stores the bean on the ad under "ad_info_key", so the ad carries its auction entry.
        rewardAd.putInfoMap("ad_info_key", parallelAdBean);
        String androidId = PhoneInfo.getAndroidId(context);
        map.put("aid", androidId);
        // A null or empty extraInfo leaves the "ad_extra_info" key out of the map.
        if (extraInfo != null && extraInfo.size() > 0) {
            map.put("ad_extra_info", extraInfo);
        }
        rewardAd.applyReward(context, callback, map);
    }

    @Override
    public final void destroyAd(Object ad) {
        RewardAvd rewardAvd = (RewardAvd) ad;
        Log.d(logTag, "destroyAd: " + rewardAvd);
    }

}
