/*
 * Supplies the banner-specific parts of ParallelAdManager: the name "<Banner>", ad type 1, how a
 * loaded ad is applied and destroyed, and how events are reported. applyAd tags each NativeAvd
 * with its ParallelAdBean and gives it a ParallelNativeAdCallback, which converts per-ad actions
 * for the parallel callback. notifyCallback converts the same codes before handing them to the
 * statistic reporter. destroyAd leaves alone any ad the shared banner cache still holds.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.NativeAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.HashMap;
import java.util.Map;

public final class BannerParallelStrategy extends ParallelAdManager {
    @Override // com.android.sdk.gemlinkAd.baseCore.ParallelAdManager
    public final String getAdName() {
        return "<Banner>";
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.ParallelAdManager
    public final int getAdType() {
        // 1 is the value that AdControlManager.getAdTypeName maps to "信息流".
        return 1;
    }

    public BannerParallelStrategy() {
        this.logTag = "BannerStrategyPlus2";
        AnyLogUtil.d(this.logTag, "int BannerParallelStrategyPlus2: " + AdConfigKeys.getAdConfig());
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.ParallelAdManager
    public final void applyAd(Context context, AvdParallelCallBack adLoadCallback, HashMap hashMap, Object ad, ParallelAdBean parallelAdBean) {
        // The cast requires ad to be a NativeAvd. The ParallelAdBean is stored under "ad_info_key"
        // before the ad is applied.
        NativeAvd nativeAvd = (NativeAvd) ad;
        nativeAvd.putInfoMap("ad_info_key", parallelAdBean);
        nativeAvd.applyNativeAd(context, new ParallelNativeAdCallback(this, adLoadCallback), hashMap);
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.ParallelAdManager
    public final void destroyAd(Object ad) {
        NativeAvd nativeAvd = (NativeAvd) ad;
        // containsValue scans every cached ad, so an ad that BannerCacheHolder still holds is
        // skipped rather than destroyed.
        if (nativeAvd == null || BannerCacheHolder.instance.middleCache.cacheMap.containsValue(nativeAvd)) {
            return;
        }
        nativeAvd.destroy();
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.ParallelAdManager
    public final void notifyCallback(int action, Map map, String adPosition) {
        if (map == null) {
            AnyLogUtil.e(this.logTag, "handleParallelAdStatistic: map is null, action = " + action + ", adPosition = " + adPosition);
            return;
        }
        AnyLogUtil.d(this.logTag, "handleParallelAdStatistic: action = " + action + ", map = " + map);
        // 0 marks an action with no entry in the table below. Unlike in ParallelNativeAdCallback,
        // such an action is still reported here, under its original code.
        int parallelAction = 0;
        switch (action) {
            case AvdCallBackImp.ACTION_AD_START_LOAD:
                parallelAction = AvdSplashCallBackImp.ACTION_REQUEST_AD;
                break;
            case AvdCallBackImp.ACTION_AD_LOAD_SUCCESS:
                parallelAction = AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS;
                break;
            case AvdCallBackImp.ACTION_AD_LOADED:
                parallelAction = AvdSplashCallBackImp.ACTION_AD_SHOW;
                break;
            case AvdCallBackImp.ACTION_AD_CLICK:
                parallelAction = AvdSplashCallBackImp.ACTION_AD_CLICK;
                break;
            case AvdCallBackImp.ACTION_AD_ERROR:
                parallelAction = AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD;
                break;
            case AvdCallBackImp.ACTION_AD_PLAT_EXPOSURE:
                parallelAction = AvdSplashCallBackImp.ACTION_AD_EXPOSURE;
                break;
            default:
                break;
        }
        if (parallelAction != 0) {
            action = parallelAction;
        }
        AdStatisticReporter adStatisticReporter = this.statisticReporter;
        // With no reporter set, the event is dropped after logging.
        if (adStatisticReporter != null) {
            adStatisticReporter.report(action, map, adPosition);
        }
    }
}
