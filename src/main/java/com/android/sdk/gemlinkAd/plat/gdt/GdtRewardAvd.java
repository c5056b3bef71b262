/*
 * Rewarded-video ad for the parallel ad flow. applyReward reads the ad id and extra info from the
 * request map, reports the request, sets up server-side verification from the device's Android id
 * and custom data, then creates the SDK ad with a listener and loads it. The listener turns SDK
 * events (load with price, exposure, reward, click, completion, close, error) into onAdHandle or
 * onAdDismissed calls on parallelCallBack, each carrying adId and the platform id. showAd and
 * isValid defer to the SDK ad's validity and fall back to the base class when no ad exists.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public final class GdtRewardAvd extends RewardAvd {

    /**
     * Set by applyReward; while it is null, showAd and isValid use the base class.
     */
    public RewardVideoAD rewardVideoAd;
    /**
     * Kept across calls: if a later request carries no adId, the previous value is reused.
     */
    public String adId;

    public GdtRewardAvd(AvdsFactory avdsFactory) {
        super(avdsFactory);
        AnyLogUtil.d("GdtNewRewardParallelAvd", "GdtNewRewardParallelAvd: ");
    }

    @Override
    public final void applyReward(Context context, AvdParallelCallBack callBack, Map<String, Object> info) {
        AnyLogUtil.d("GdtNewRewardParallelAvd", "applyReward: ");
        setContext(context);
        setCallback(callBack);

        // A null info map skips both lookups, leaving adId as it was.
        if (info != null) {
            Object eraInfo = info.get("ad_extra_info");
            if (eraInfo != null) {
                // When present, ad_extra_info is stored as a string map through setExtraInfoMap.
                setExtraInfoMap((Map<String, String>) eraInfo);
            }
            Object adIdObj = info.get("adId");
            if (adIdObj != null) {
                adId = String.valueOf(adIdObj);
            }
        }

        // An empty or null id stops here with a failure report, and no SDK request is made.
        if (TextUtils.isEmpty(adId)) {
            reportError("rewardAdId is empty");
            return;
        }

        // The request is announced before the SDK ad is built, so the callback sees
        // ACTION_REQUEST_AD ahead of any success or failure event.
        if (this.parallelCallBack != null) {
            HashMap<String, Object> adPar = new HashMap<>();
            adPar.put("adId", adId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");
            this.parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, adPar);
        }

        // Verification options carry the Android id as user id and custom data derived for this ad
        // id; they are attached just before loading.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(PhoneInfo.getAndroidId(context))
                .setCustomData(getExtraInfo(adId))
                .build();

        rewardVideoAd = new RewardVideoAD(context, adId, new RewardVideoADListener() {

            @Override
            public final void onADLoad() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onADLoad: ");
                if (parallelCallBack != null) {
                    HashMap<String, Object> adPar = new HashMap<>();
                    adPar.put("adId", adId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");

                    // The price is read from the loaded ad, and only a positive value is sent: 120
                    // adds price 120, while 0 sends no price.
                    int ecpm = rewardVideoAd.getECPM();
                    AnyLogUtil.d("GdtNewRewardParallelAvd", "onADLoad: ecpm = " + ecpm);
                    if (ecpm > 0) {
                        adPar.put("price", ecpm);
                    }

                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, adPar);
                }
            }

            @Override
            public final void onVideoCached() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onVideoCached: ");

            }

            @Override
            public final void onADShow() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onADShow: ");

            }

            @Override
            public final void onADExpose() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onADExpose: ");

                if (parallelCallBack != null) {
                    HashMap<String, Object> adPar = new HashMap<>();
                    adPar.put("adId", adId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");
                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, adPar);
                }
            }

            @Override
            public final void onReward(Map<String, Object> map) {
                // Marks the reward as earned; onVideoComplete later reports this flag, so
                // completion after a reward sends adReward true.
                isAdRewardValid = true;
                String transId = null;
                if (map != null) {
                    transId = (String) map.get("transId");
                }
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onReward: " + map + ", transId = " + transId);

                if (parallelCallBack != null) {
                    HashMap<String, Object> adPar = new HashMap<>();
                    adPar.put("adId", adId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");
                    adPar.put("adReward", true);
                    // If the SDK sends no transId, one is made locally from the ad id so the
                    // reward event still carries one.
                    if (TextUtils.isEmpty(transId)) {
                        transId = getTransId(adId);
                    }
                    adPar.put("transId", transId);

                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_REWARD, adPar);
                }

                if (map != null) {
                    Set<String> keySet = map.keySet();
                    if (keySet != null && keySet.size() > 0) {
                        for (String key : keySet) {
                            AnyLogUtil.d("GdtNewRewardParallelAvd", "onReward: " + "key = " + key
                                    + ", value = " + map.get(key));
                        }
                    }
                }
            }

            @Override
            public final void onADClick() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onADClick: ");

                if (parallelCallBack != null) {
                    HashMap<String, Object> adPar = new HashMap<>();
                    adPar.put("adId", adId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");
                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, adPar);
                }
            }

            @Override
            public final void onVideoComplete() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onVideoComplete: ");

                if (parallelCallBack != null) {
                    HashMap<String, Object> adPar = new HashMap<>();
                    adPar.put("adId", adId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");
                    // Reports whether onReward fired before completion, and false if the video
                    // finished without one.
                    adPar.put("adReward", isAdRewardValid);
                    parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_COMPLETE, adPar);
                }
            }

            @Override
            public final void onADClose() {
                AnyLogUtil.d("GdtNewRewardParallelAvd", "onADClose: ");
                if (parallelCallBack != null) {
                    // Dismissal is reported with the value 0.
                    parallelCallBack.onAdDismissed(0);
                }

                AnyLogUtil.d("GdtNewRewardParallelAvd", "destroy: ");
            }

            @Override
            public final void onError(AdError adError) {
                if (adError != null) {
                    AnyLogUtil.d("GdtNewRewardParallelAvd", "onError: " + "code  = " + adError.getErrorCode()
                            + " msg = " + adError.getErrorMsg());
                }
                // A null error still reports a failure, with an empty message.
                reportError(adError != null ? adError.getErrorMsg() : "");
            }
        });

        AnyLogUtil.d("GdtNewRewardParallelAvd", "applyReward: mRewardVideoAD = " + rewardVideoAd
                + ", parallelCallBack = " + parallelCallBack);
        // Loading starts only when a callback exists; without one the ad is built but never
        // loaded.
        if (rewardVideoAd != null && parallelCallBack != null) {
            rewardVideoAd.setServerSideVerificationOptions(options);
            rewardVideoAd.loadAD();
        }
    }

    /**
     * Sends ACTION_REQUEST_AD_FAILD with adId, platform id and the message; it is used for a
     * missing id, SDK errors and a missing ad object in isValid.
     */
    public final void reportError(String errorMsg) {
        AnyLogUtil.e("GdtNewRewardParallelAvd", "error: " + errorMsg);
        if (this.parallelCallBack != null) {
            HashMap<String, Object> adPar = new HashMap<>();
            adPar.put("adId", this.adId);
            adPar.put("adPlat", this.rootFactory.getAdPlatId());
            adPar.put("errorMsg", errorMsg);
            this.parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, adPar);
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        AnyLogUtil.d("GdtNewRewardParallelAvd", "showAd: " + activity);
        if (rewardVideoAd != null) {
            AnyLogUtil.d("GdtNewRewardParallelAvd", "showAd: isValid = " + rewardVideoAd.isValid());
            if (rewardVideoAd.isValid()) { //判断广告是否有效
                // The show event is reported before showAD so the callback hears of it first; the
                // method returns true even without a callback.
                if (parallelCallBack != null) {
                    HashMap<String, Object> adPar = new HashMap<>();
                    adPar.put("adId", adId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, adPar, "adPlat");
                    this.parallelCallBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, adPar);
                }

                rewardVideoAd.showAD(activity);

                return true;
            }
        }
        // No ad, or an invalid one, falls through to the base class result.
        return super.showAd(activity);
    }

    @Override
    public final boolean isValid() {
        if (this.rewardVideoAd != null) {
            boolean isValid = this.rewardVideoAd.isValid();
            AnyLogUtil.d("GdtNewRewardParallelAvd", "isValid: " + isValid);
            return isValid;
        }
        // With no SDK ad, the check reports a failure before taking the base class answer.
        reportError("ad is expired");
        return super.isValid();
    }
}
