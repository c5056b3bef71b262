/*
 * Wraps a full-screen video ad from the TT open ad SDK as an interstitial for the mediation layer.
 * applyInterstitialAvd takes the ad id and win ratio from extras, reports a request event, then
 * calls loadAd. If the SDK manager is not ready yet, loadAd queues a retry for when it finishes
 * initialising. A loaded ad has its price read, is reported as a success and is handed to
 * bindFullVideoAd, which attaches listeners and marks it rendered. showAd2 either shows the ad at
 * once or sets mNeedShowAd so that bindFullVideoAd shows it when loading ends; every failure goes
 * through reportError.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.HashMap;
import java.util.Map;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

/**
 * 字节新插屏广告平台
 */
public final class CsjInterstitialAvd extends InterstitialAvd {

    /**
     * The constructor appends "-" and the platform id, so log lines from different platform
     * instances can be told apart.
     */
    public String logTag = "JrttNewInterstitialAvd";
    public String platAdId;
    /**
     * Set only when the loaded ad's media extras carry "price". A value of 0 or less keeps price
     * out of the success event and skips win/setPrice when showing.
     */
    public int biddingPrice;
    public TTFullScreenVideoAd fullVideoAd;
    /**
     * Turns true on the first active-download callback and back to false on idle.
     */
    public boolean downloading = false;

    public CsjInterstitialAvd(AvdsFactory config) {
        super(config);
        this.supportPreRender = true;
        if (config != null) {
            logTag = logTag + "-" + config.getAdPlatId();
        }
    }

    /**
     * Left empty so a placement id from the base class never replaces platAdId, which is taken
     * only from the "adId" extra.
     */
    @Override
    public final void setPlaceId(int placeId) {
        // 不修改adId
    }

    @Override
    public final void applyInterstitialAvd(Context activity, AvdParallelCallBack avdCallBack, ViewGroup container, Map<String, Object> extras) {
        super.applyInterstitialAvd(activity, avdCallBack, container, extras);
        AnyLogUtil.v(logTag, "applyInterstitialAvd " + extras);
        setContext(activity);
        setCallBack(avdCallBack);
        if (extras != null) {
            Object adIdObj = extras.get("adId");
            // platAdId is only overwritten when the key is present, so a repeat call without "adId"
            // reuses the earlier id.
            if (adIdObj != null) platAdId = String.valueOf(adIdObj);
            Object winRatioObj = extras.get("win_ratio");
            // The cast unboxes through Integer, so a win_ratio stored as any other type throws
            // ClassCastException here.
            if (winRatioObj != null) winRatio = (int) winRatioObj;
        }
        // TextUtils.isEmpty covers both null and "", so a missing id is reported as c00002 and no
        // request is made.
        if (TextUtils.isEmpty(platAdId)) {
            reportError("c00002", "广告位ID为空");
            return;
        }
        AnyLogUtil.d(logTag, "applyInterstitialAvd: jrttNewInteractionId = " + platAdId + ", " + winRatio);
        // The request event is sent before loading starts, so tracking sees the attempt even when
        // the load then fails.
        if (callBack != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", platAdId);
            AdPlatExtras.putPlatId(rootFactory, params, "adPlat");
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, params);
        }
        loadAd();
    }

    /**
     * Both flags are cleared so a pending show or a finished render from an earlier ad cannot
     * trigger a show of the new one. fullVideoAd itself stays as it is until the new ad binds.
     */
    public final void loadAd() {
        mRenderSuccess = false;
        mNeedShowAd = false;
        TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d(logTag, "toServer: ttAdManager=" + ttAdManager);
        // The queued listener calls loadAd again after a successful init, and that call checks the
        // manager once more.
        if (ttAdManager == null) {
            //TTAdManager 尚未初始化，等初始化结束后再请求
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public final void onSuccess() {
                    loadAd();
                }

                @Override
                public final void onFail() {
                    reportError(String.valueOf(1001), "init failed");
                }
            });
            return;
        }
        // Requests exactly one ad for platAdId with deep links enabled and a 100x100 express size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(platAdId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(100, 100)
                .build();
        TTAdNative ttAdNative = ttAdManager.createAdNative(context);
        //请求广告
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AnyLogUtil.d(logTag, "onError: " + code + ", message = " + message);
                reportError(String.valueOf(code), message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AnyLogUtil.d(logTag, "onFullScreenVideoAdLoad:  广告类型：" + getFullVideoAdType(ad));
                Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
                AnyLogUtil.d(logTag, "onFullScreenVideoAdLoad: mediaExtraInfo = " + mediaExtraInfo);
                // The value is parsed from its string form. For example, 350 becomes "350" and
                // then 350, while a decimal such as "12.5" would throw NumberFormatException.
                if (mediaExtraInfo != null && mediaExtraInfo.containsKey("price")) {
                    biddingPrice = Integer.parseInt(String.valueOf(mediaExtraInfo.get("price")));
                }
                AnyLogUtil.d(logTag, "onFullScreenVideoAdLoad: biddingPrice = " + biddingPrice);
                setLoadSuccessTime();
                if (callBack != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adId", platAdId);
                    AdPlatExtras.putPlatId(rootFactory, params, "adPlat");
                    if (biddingPrice > 0) {
                        params.put("price", biddingPrice);
                    }
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, params);
                }
                // Binding comes after the success event, because binding may show the ad at once
                // if a show is already pending.
                bindFullVideoAd(ad);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AnyLogUtil.d(logTag, "onFullScreenVideoCached: ttFullScreenVideoAd=" + ad);
            }

            @Override
            public void onFullScreenVideoCached() {
                AnyLogUtil.d(logTag, "onFullScreenVideoCached: ");
            }
        });
    }

    @Override
    public final boolean cacheCanUse() {
        long diffTime = cacheDiffTime();
        // One hour is 3,600,000 ms. A diff of 3,599,999 ms with a loaded ad is usable, but
        // 3,600,000 ms is not.
        boolean canUse = fullVideoAd != null && diffTime < 60 * 60 * 1000;
        AnyLogUtil.d(logTag, "cacheCanUse: cacheDiffTime = " + diffTime + ", " + fullVideoAd + ", " + platAdId + ", canUse = " + canUse);
        return canUse;
    }

    @Override
    public final void showAd2(Activity activity) {
        setActivity(activity);
        // The log line calls cacheCanUse, which writes its own log entry as a side effect.
        AnyLogUtil.d(logTag, "showAd: mFullVideoAd=" + fullVideoAd + ", mRenderSuccess=" + mRenderSuccess
                + ", cacheCanUse=" + cacheCanUse() + ", " + activity + ", " + (activity != null ? activity.isFinishing() : null));
        // Shows only after bindFullVideoAd has run. Before that, the request is only recorded
        // through mNeedShowAd below.
        if (mRenderSuccess) {
            if (fullVideoAd != null) {
                //展示广告
                if (biddingPrice > 0) {
                    // With a known price, the ad is marked as won and given that price before it
                    // is shown.
                    fullVideoAd.win(null);
                    fullVideoAd.setPrice((double) biddingPrice);
                }
                fullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                if (callBack != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adId", platAdId);
                    AdPlatExtras.putPlatId(rootFactory, params, "adPlat");
                    // ACTION_AD_SHOW fires right after the show call. The SDK's own display
                    // callback is reported separately as ACTION_AD_EXPOSURE.
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, params);
                }
            }
        }
        // For example, showAd2 called before the load finishes sets this flag to true.
        // bindFullVideoAd then sets mRenderSuccess and calls showAd2 with the stored activity,
        // which shows the ad and resets the flag to false.
        mNeedShowAd = !mRenderSuccess;
    }

    /**
     * Turns SDK types 0 to 3 into labels for the load log only. Any other value falls through to
     * the unknown-type label.
     */
    private String getFullVideoAdType(TTFullScreenVideoAd ttFullVideoAd) {
        int fullVideoAdType = ttFullVideoAd.getFullVideoAdType();
        switch (fullVideoAdType) {
            case 0:
                return "普通全屏视频，type=" + fullVideoAdType;
            case 1:
                return "Playable全屏视频，type=" + fullVideoAdType;
            case 2:
                return "纯Playable，type=" + fullVideoAdType;
            case 3:
                return "直播流，type=" + fullVideoAdType;
            default:
                return "未知类型+type=" + fullVideoAdType;
        }
    }

    /**
     * Sends the failure as ACTION_REQUEST_AD_FAILD with the code as a string. The platform id is
     * read straight from rootFactory here instead of through AdPlatExtras.
     */
    public final void reportError(String code, String message) {
        AnyLogUtil.e(logTag, "error: errorCode = " + code + ", errorMsg = " + message
                + ", adId = " + platAdId);
        if (callBack != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", platAdId);
            params.put("adPlat", rootFactory.getAdPlatId());
            params.put("errorCode", code);
            params.put("errorMsg", message);
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, params);
        }
    }

    /**
     * The interaction listener is detached before the reference is dropped, so later show, click
     * or close events from the SDK no longer reach callBack.
     */
    @Override
    public final void destroy() {
        AnyLogUtil.d(logTag, "destroy: " + platAdId);
        super.destroy();
        if (fullVideoAd != null) {
            fullVideoAd.setFullScreenVideoAdInteractionListener(null);
        }
        fullVideoAd = null;
    }

    /**
     * Listeners are attached before mRenderSuccess is set, so an ad shown from the pending-show
     * path already reports its exposure, clicks and close.
     */
    public final void bindFullVideoAd(TTFullScreenVideoAd fullVideoAd) {
        this.fullVideoAd = fullVideoAd;
        //设置广告互动监听回调
        fullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                AnyLogUtil.d(logTag, "Callback --> FullVideoAd show");
                if (callBack != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adId", platAdId);
                    AdPlatExtras.putPlatId(rootFactory, params, "adPlat");
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, params);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AnyLogUtil.d(logTag, "Callback --> FullVideoAd bar click");
                if (callBack != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adId", platAdId);
                    AdPlatExtras.putPlatId(rootFactory, params, "adPlat");
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, params);
                }
            }

            // Closing is reported through onAdDismissed rather than through onAdHandle like the
            // other events.
            @Override
            public void onAdClose() {
                AnyLogUtil.d(logTag, "Callback --> FullVideoAd close");
                if (callBack != null) {
                    callBack.onAdDismissed();
                }
            }

            @Override
            public void onVideoComplete() {
                AnyLogUtil.d(logTag, "Callback --> FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                AnyLogUtil.d(logTag, "Callback --> FullVideoAd skipped");
            }

        });
        // Only onIdle and onDownloadActive change state. The other download callbacks just log.
        fullVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                downloading = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                AnyLogUtil.d(logTag, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                if (!downloading) {
                    downloading = true;
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AnyLogUtil.d(logTag, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AnyLogUtil.d(logTag, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AnyLogUtil.d(logTag, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AnyLogUtil.d(logTag, "onInstalled fileName=" + fileName + ",appName=" + appName);
            }
        });


        // Setting this last marks the ad ready for showAd2, and the pending-show check below acts
        // on any show requested while loading.
        mRenderSuccess = true;
        if (mNeedShowAd) {
            showAd2(activity);
        }
    }

    /**
     * A winnerPrice of 0 or less is sent as a null price, while 500 is sent as 500.0. The reason
     * code is sent as a string, and nothing is sent when no ad is loaded.
     */
    @Override
    public final void sendLossNotification(int winnerPrice, int loseReason, String adnId) {
        super.sendLossNotification(winnerPrice, loseReason, adnId);
        AnyLogUtil.d(logTag, "sendLossNotification: " + fullVideoAd + ", " + winnerPrice + ", " + loseReason + ", " + adnId);
        Double winPrice = null;
        if (winnerPrice > 0) {
            winPrice = (double) winnerPrice;
        }
        if (fullVideoAd != null) {
            fullVideoAd.loss(winPrice, String.valueOf(loseReason), adnId);
        }
    }
}
