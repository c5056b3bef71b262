/*
 * Loads and shows a rewarded video through the ad SDK and turns its callbacks into onAdHandle
 * events for the callback that applyReward stores. Calls run in order: applyReward stores the
 * context and callback, resolves the ad id and announces the request; loadAd waits for SDK init if
 * needed, builds the slot and requests the video; once the video arrives, showAd plays it if
 * isValid passes. The loaded ad, the ad id, the price and the inherited reward flag live in fields
 * that later callbacks read, so a second applyReward on the same instance changes what earlier ads
 * report. A missing id, failed init, load error, playback error and a show with no usable ad all
 * go through reportError.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public final class CsjRewardAvd extends RewardAvd {

    /**
     * Set only by onRewardVideoAdLoad and null until then; while it is null, showAd and isValid
     * fall back to the superclass.
     */
    public TTRewardVideoAd rewardVideoAd;
    public String platAdId;
    /**
     * Bidding price parsed from the ad's media extra info; it is never reset, so a later load
     * whose info has no price keeps the earlier value.
     */
    public int price;

    public CsjRewardAvd(AvdsFactory rootFactory) {
        super(rootFactory);
        AnyLogUtil.d("JrttNewRewardParallelA", "JrttNewRewardParallelAvd: ");
    }

    /**
     * Stores the context and callback, then reads ad_extra_info and adId from extraInfo. platAdId is
     * a field, so when extraInfo has no adId the value from an earlier call is used.
     */
    @Override
    public final void applyReward(Context context, AvdParallelCallBack parallelCallBack, Map<String, Object> extraInfo) {
        this.setContext(context);
        this.setCallback(parallelCallBack);
        AnyLogUtil.d("JrttNewRewardParallelA", "applyReward: " + parallelCallBack + ", " + this.parallelCallBack);
        if (extraInfo != null) {
            Object tiffAd = extraInfo.get("ad_extra_info");
            if (tiffAd != null) {
                this.setExtraInfoMap((Map) tiffAd);
            }
            tiffAd = extraInfo.get("adId");
            if (tiffAd != null) {
                platAdId = String.valueOf(tiffAd);
            }
        }
        // An empty id here means neither this call nor an earlier one supplied adId; the request
        // is reported as failed and nothing is loaded.
        if (TextUtils.isEmpty(platAdId)) {
            reportError("rewardAdId is empty");
            return;
        }

        // Checks the argument, not the stored field; the request event carries the ad id plus
        // whatever AdPlatExtras.putPlatId adds under adPlat.
        if (parallelCallBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
            parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, map);
        }

        loadAd();
    }

    /**
     * Precondition: applyReward has already set context, because it is dereferenced below; the
     * method returns at once and results arrive only through the listener callbacks.
     */
    public final void loadAd() {
        AnyLogUtil.d("JrttNewRewardParallelA", "toServer: " + platAdId);
        TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d("JrttNewRewardParallelA", "toServer: ttAdManager=" + ttAdManager);
        // Each waiting load adds its own listener, so every one is retried once init reports back.
        if (ttAdManager == null) {
            // retry once the SDK has finished initialising
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public final void onSuccess() {
                    loadAd();
                }

                @Override
                public final void onFail() {
                    reportError("init failed");
                }
            });
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(context.getApplicationContext());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float expressViewWidth = dm.widthPixels;//单位是px
        // Height is the width times about 16/9, giving a portrait size: 1080 px wide gives 1080 ×
        // 1.7777778 ≈ 1920.00002, which the int cast below turns into 1920.
        float expressViewHeight = expressViewWidth * 1.7777778f;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(platAdId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize((int) expressViewWidth, (int) expressViewHeight)
                .setUserID(PhoneInfo.getAndroidId(context))
                .setOrientation(1)
                .setMediaExtra(getExtraInfo(platAdId))
                .build();

        // The listener runs later; loadAd does not wait for any of its callbacks.
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's error code is only logged; reportError passes on just the message.
                AnyLogUtil.e("JrttNewRewardParallelA", "onError: i = " + i + ", s = " + s);
                reportError(s);
            }

            @Override
            public void onRewardVideoCached() {
                AnyLogUtil.d("JrttNewRewardParallelA", "onRewardVideoCached: ");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                AnyLogUtil.d("JrttNewRewardParallelA", "onRewardVideoCached: " + ad);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                AnyLogUtil.d("JrttNewRewardParallelA", "onRewardVideoAdLoad: " + parallelCallBack);
                // The ad is stored before the success event, so a receiver that calls showAd or
                // isValid from that event already sees it.
                CsjRewardAvd.this.rewardVideoAd = rewardVideoAd;
                if (parallelCallBack != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("adId", platAdId);
                    // Puts getAdPlatId() in directly, like reportError, instead of going through
                    // AdPlatExtras.putPlatId as the other events do.
                    map.put("adPlat", rootFactory.getAdPlatId());
                    Map<String, Object> mediaExtraInfo = rewardVideoAd.getMediaExtraInfo();
                    AnyLogUtil.d("JrttNewRewardParallelA", "onFullScreenVideoAdLoad: mediaExtraInfo = " + mediaExtraInfo);
                    // The value must print as a whole number, for example 300 from an Integer or
                    // from the string "300"; a value such as "12.5" makes parseInt throw
                    // NumberFormatException out of this callback.
                    if (mediaExtraInfo != null && mediaExtraInfo.containsKey("price")) {
                        Object obj = mediaExtraInfo.get("price");
                        price = Integer.parseInt(String.valueOf(obj));
                    }
                    AnyLogUtil.d("JrttNewRewardParallelA", "onRewardVideoAdLoad: biddingPrice = " + price);
                    // While price is still 0, or negative, the key is left out of the success map.
                    if (price > 0) {
                        map.put("price", price);
                    }
                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
                }

                // These callbacks read parallelCallBack, platAdId and isAdRewardValid when they
                // fire, not when the listener is attached, so they follow any later applyReward.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onAdShow: ");
                        if (parallelCallBack != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("adId", platAdId);
                            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                            parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, map);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onAdVideoBarClick: ");
                        if (parallelCallBack != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("adId", platAdId);
                            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                            // A video-bar click is the only interaction reported as
                            // ACTION_AD_CLICK.
                            parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, map);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onAdClose: ");
                        if (parallelCallBack != null) {
                            // Close reports only onAdDismissed(0), with no id map; rewardVideoAd
                            // stays set, so isValid keeps checking its expiry.
                            parallelCallBack.onAdDismissed(0);
                        }
                        AnyLogUtil.d("JrttNewRewardParallelA", "destroy: ");
                    }

                    @Override
                    public void onVideoComplete() {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onVideoComplete: ");
                        if (parallelCallBack != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("adId", platAdId);
                            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                            // adReward is whatever the last onRewardArrived stored; if completion
                            // fires first, it is the field's earlier value.
                            map.put("adReward", isAdRewardValid);
                            parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_COMPLETE, map);
                        }
                    }

                    @Override
                    public void onVideoError() {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onVideoError: ");
                        // Playback errors reuse reportError, so the receiver gets
                        // ACTION_REQUEST_AD_FAILD even though the load had succeeded.
                        reportError("onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        // Only logged; rewards are reported from onRewardArrived instead.
                        AnyLogUtil.d("JrttNewRewardParallelA", "onRewardVerify: " + rewardVerify + ", " + rewardAmount + ", " + rewardName + ", " + code + ", " + msg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onSkippedVideo: " + isAdRewardValid);

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        AnyLogUtil.d("JrttNewRewardParallelA", "onRewardArrived: isRewardValid = " + isRewardValid + ", rewardType = " + rewardType + ", extraInfo = " + extraInfo + ", " + parallelCallBack);
                        // The result is stored first so that onVideoComplete and onSkippedVideo,
                        // which read the field, see it.
                        isAdRewardValid = isRewardValid;
                        if (parallelCallBack != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("adId", platAdId);
                            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                            map.put("adReward", isRewardValid);
                            map.put("transId", getTransId(platAdId));
                            parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_REWARD, map);
                        }
                        // Bundle entries are only logged, one line per key; a null or empty bundle
                        // logs nothing.
                        if (extraInfo != null) {
                            Set<String> keySet = extraInfo.keySet();
                            if (keySet != null && !keySet.isEmpty()) {
                                for (String key : keySet) {
                                    Object value = extraInfo.get(key);
                                    AnyLogUtil.d("JrttNewRewardParallelA", "onRewardArrived: key = " + key + ", value = " + value);
                                }
                            }
                        }
                    }
                });
                // Each loaded ad gets its own listener, which only logs download progress.
                rewardVideoAd.setDownloadListener(new CsjDownloadListener());
            }

        });
    }

    @Override
    public final boolean showAd(Activity activity) {
        AnyLogUtil.d("JrttNewRewardParallelA", "showAd: " + activity);
        // Plays only when an ad is loaded and not past its expiry; ACTION_AD_SHOW fires before the
        // SDK call, and true returns without waiting for playback.
        if (rewardVideoAd != null) {
            boolean valid = isValid();
            AnyLogUtil.d("JrttNewRewardParallelA", "showAd: isValid = " + valid);
            if (valid) {
                if (parallelCallBack != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("adId", platAdId);
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, map);
                }
                rewardVideoAd.showRewardVideoAd(activity);
                return true;
            }
        }
        // Reached both with no ad and with an expired one; both cases report "ad is expired" and
        // return whatever the superclass's showAd returns.
        reportError("ad is expired");
        return super.showAd(activity);
    }

    @Override
    public final boolean isValid() {
        AnyLogUtil.d("JrttNewRewardParallelA", "isValid: " + rewardVideoAd);
        if (rewardVideoAd != null) {
            long expirationTimestamp = rewardVideoAd.getExpirationTimestamp();
            // Expiry is compared with the wall clock in milliseconds: an expiry 5000 ms after now
            // gives true, and one already passed gives false.
            boolean isValid = System.currentTimeMillis() < expirationTimestamp;
            AnyLogUtil.d("JrttNewRewardParallelA", "isValid: isValid = " + isValid);
            return isValid;
        }
        return super.isValid();
    }

    /**
     * Shared failure path; with no callback set it only logs, and otherwise it sends the id,
     * platform id and message as a failed request.
     */
    public final void reportError(String errorMsg) {
        AnyLogUtil.e("JrttNewRewardParallelA", "error: " + errorMsg);
        if (parallelCallBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("errorMsg", errorMsg);
            parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, map);
        }
    }
}
