/*
 * Wraps the callback of one ad load for a ParallelAdManager. Each event's parameter map gets
 * bean-derived keys: price, tag, loop index, win price and cache display source. The event is then
 * recorded through the manager's notifyCallback under the bean's show position, or the manager's
 * own, and forwarded. Fresh ads go to the manager's adActionCallback; cached interstitials go to
 * the callback that the middle or high interstitial cache keeps pending for the manager's best
 * bean. Cached splash and banner ads only log that no callback exists.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.CallBackForAdAction;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Map;

/**
 * SplashAvd事件回调包装类。
 * <p>
 * 继承自AvdParallelCallBack，补充上报参数，并将事件转发给策略的回调或缓存中登记的回调。
 */
public final class SplashParallelCallBack extends AvdParallelCallBack {

    public final ParallelAdManager parallelAd;
    public final Object avd;
    public final ParallelAdBean bean;
    public final Context context;
    public final String adPosition;

    public SplashParallelCallBack(SplashParallelAd parallelAd,
                           SplashAvd baseAvd,
                           ParallelAdBean bean,
                           Context context,
                           String adPosition) {
        this.parallelAd = parallelAd;
        this.avd = baseAvd;
        this.bean = bean;
        this.context = context;
        this.adPosition = adPosition;
    }

    @Override
    public final void onAdDismissed() {
        super.onAdDismissed();
        // The parent sees both the plain and the coded dismissal, and the manager is notified
        // once, with action 0.
        onAdDismissed(0);
    }

    @Override
    public final void onAdDismissed(int action) {
        super.onAdDismissed(action);
        parallelAd.onAdDismissed(action, avd, bean);
    }

    @Override
    public final void onAdHandle(int action, Map<String, Object> param) {
        super.onAdHandle(action, param);
        parallelAd.log("onAdHandle: "
                + ", action = " + action
                + ", " + adPosition
                + ", adBean = " + bean);
        // On show (1004), a competed ad with a known price (not -1) reports that price as
        // win_price, which the statistic reporter prefers over price.
        if ((1004 == action) && bean.isCompeteAd() && bean.getPrice() != -1) {
            param.put("win_price", bean.getPrice());
        }
        // On show, exposure or click of a cached ad, the display source is the source name for the
        // bean's position with "-cache" appended.
        if ((1004 == action || 1006 == action || 1005 == action) && bean.getFromCache()) {
            param.put("da_ad_display_source", AdQuery.getSourceNameByType(bean.getBeanPosition()).concat("-cache"));
        }
        // price_param is always set, giving the reporter a fallback when price is missing; param
        // must be non-null and writable here.
        param.put("price_param", bean.getPrice());
        param.put("tag", bean.getTag());
        param.put("da_loop_index", bean.getLoopIndex());
        bean.getAdPlat();
        if ((1004 == action || 1006 == action || 1005 == action) && bean.getFromCache()) {
            param.put("da_ad_display_source", AdQuery.getSourceNameByType(bean.getBeanPosition()).concat("-cache"));
        }
        String adPos = parallelAd.adPosition;
        // A non-empty show position on the bean overrides the manager's position for reporting.
        if (!TextUtils.isEmpty( bean.getShowPosition())){
            adPos = bean.getShowPosition();
        }
        context.getApplicationContext();
        bean.getIs_now();
        parallelAd.notifyCallback(action, param,adPos);
        parallelAd.log("onAdHandle: mCallBackForAdAction = " + parallelAd.adActionCallback + ", fromCache = " + bean.getFromCache() + ", " + action);
        if (bean.getFromCache()) {
            // The cache type selects the cache, 2 for the interstitial middle cache and 1 for the
            // high cache; both look up the manager's bestParallelAdBean, not this bean.
            if (parallelAd.getAdType() == 2) {
                if (bean.getCacheType() == 2) {
                    CallBackForAdAction callBackForAdAction = InsertAdCacheHolder.instance.insertCache.pendingMap.get(parallelAd.bestParallelAdBean);
                    if (callBackForAdAction != null) {
                        CallBackForAdAction callBackForAdAction2 = InsertAdCacheHolder.instance.insertCache.pendingMap.get(parallelAd.bestParallelAdBean);
                        callBackForAdAction2.onHandle(action, param);
                    }
                }
                if (bean.getCacheType() == 1) {
                    CallBackForAdAction callBackForAdAction = InterstitialCacheHolder.instance.highCache.pendingMap.get(parallelAd.bestParallelAdBean);
                    if (callBackForAdAction != null) {
                        CallBackForAdAction callBackForAdAction2 = InterstitialCacheHolder.instance.highCache.pendingMap.get(parallelAd.bestParallelAdBean);
                        callBackForAdAction2.onHandle(action, param);
                    }
                }
            }else if (parallelAd.getAdType() == 4) {
                if (bean.getCacheType() == 2) {
                    AnyLogUtil.d(AdCacheHolder.INSTANCE.splashMiddleCache.tagName, "getCallBackForAdAction: null");
                } else if (bean.getCacheType() == 1) {
                    AnyLogUtil.d(SplashCacheHolder.INSTANCE.highCache.tagName, "getCallBackForAdAction: null");
                }
            }else if (parallelAd.getAdType() == 1 && bean.getCacheType() == 2) {
                AnyLogUtil.d(BannerCacheHolder.instance.middleCache.tagName, "getCallBackForAdAction: null");
            }
        } else if (parallelAd.adActionCallback != null) {
            parallelAd.adActionCallback.onHandle(action, param);
        }
    }
}
