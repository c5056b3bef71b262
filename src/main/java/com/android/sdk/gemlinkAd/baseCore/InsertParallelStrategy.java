/*
 * Interstitial strategy (type 2) for ParallelAdManager. applyAd attaches the bean to the ad and
 * starts its load. notifyCallback forwards events to the statistic reporter when one is set.
 * destroyAd frees an ad only when neither the middle nor the high interstitial cache still holds
 * it.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏广告并行策略实现类。
 * <p>
 * 负责插屏广告的加载、统计上报，以及不在缓存中的广告的销毁。
 */
public final class InsertParallelStrategy extends ParallelAdManager {
    {
        logTag = "InsertParallelStrategyPlus2";
    }

    @Override
    public final void applyAd(Context context, AvdParallelCallBack callback, HashMap adParams, Object avd,
                 ParallelAdBean bean) {
        InterstitialAvd interstitialAvd = (InterstitialAvd) avd;
        // The bean is stored under ad_info_key before the load starts, so the ad carries its bean
        // through loading.
        interstitialAvd.putInfoMap("ad_info_key", bean);
        interstitialAvd.applyInterstitialAvd(context, callback, null, adParams);
    }

    @Override
    public final void destroyAd(Object avd) {
        InterstitialAvd interstitialAvd = (InterstitialAvd) avd;
        // An ad still held by either interstitial cache is kept so it stays usable for a later
        // display; a null ad is ignored.
        if (interstitialAvd != null && (!InsertAdCacheHolder.instance.insertCache.cacheMap.containsValue(interstitialAvd) && !InterstitialCacheHolder.instance.highCache.cacheMap.containsValue(interstitialAvd))) {
            interstitialAvd.destroy();
        }
    }

    @Override
    public final void notifyCallback(int flag, Map param, String position) {
        // Without a reporter the event is not recorded at all.
        if (statisticReporter != null) {
            statisticReporter.report(flag, param, position);
        }
    }

    @Override
    public final int getAdType() {
        return 2;
    }

    @Override
    public final String getAdName() {
        return "<插屏>";
    }
}
