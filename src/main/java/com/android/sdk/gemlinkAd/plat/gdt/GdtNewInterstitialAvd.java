/*
 * Wraps a GDT UnifiedInterstitialAD as an InterstitialAvd. applyInterstitialAvd reads the ad id
 * and win ratio from the config map, creates the SDK ad with GdtInterstitialListener and
 * GdtNewInterstitialMediaListener, starts loading and reports the request. renderAd then records
 * the showing Activity, showAd2 shows the loaded ad, and destroy releases it. Events reach the
 * parallel callback as maps carrying adId and adPlat. The SDK ad exists only after apply has run
 * with an Activity context, which is why closeAd, cacheCanUse and showAd2 check for a null
 * interstitialAD.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;
import java.util.Map;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public final class GdtNewInterstitialAvd extends InterstitialAvd {

    /**
     * Kept across calls: if a later config map has no adId, the previous id is reused.
     */
    public String platAdId;
    public UnifiedInterstitialAD interstitialAD;

    /**
     * Reset to false on each apply; showAd2 shows the ad only while it is true.
     */
    public boolean isBidding;
    public int platEcpm;
    /**
     * Set by showAd2 when it is called while isBidding is false, and cleared on apply.
     */
    public boolean isPendingShow;

    public GdtNewInterstitialAvd(AvdsFactory rootFactory) {
        super(rootFactory);
        supportPreRender = true;
    }

    @Override
    public void applyInterstitialAvd(Context context, AvdParallelCallBack callBack, ViewGroup viewGroup, Map<String, Object> avdBean) {
        super.applyInterstitialAvd(context, callBack, viewGroup, avdBean);
        AnyLogUtil.v("GdtNewInterstitialAvd", "apply adMap " + avdBean);
        setContext(context);
        setCallBack(callBack);

        if (avdBean != null) {
            Object obj = avdBean.get("adId");
            if (obj != null) {
                platAdId = String.valueOf(obj);
            }
            obj = avdBean.get("win_ratio");
            if (obj != null) {
                // The value must unbox as an Integer; when the key is absent, winRatio keeps its
                // previous value.
                winRatio = (int) obj;
            }
        }

        // Without an id no SDK ad is created, and unlike the non-Activity failure below, no
        // request event is sent.
        if (TextUtils.isEmpty(platAdId)) {
            reportError("gdtNewInteractionId is empty");
            return;
        }

        AnyLogUtil.d("GdtNewInterstitialAvd", "apply: gdtNewInteractionId = " + platAdId);
        isBidding = false;
        isPendingShow = false;
        // UnifiedInterstitialAD is built from an Activity, so any other context ends in a failure
        // report instead of a load.
        if (this.context instanceof Activity) {
            interstitialAD = new UnifiedInterstitialAD((Activity) this.context, platAdId, new GdtInterstitialListener(this));
            interstitialAD.setMediaListener(new GdtNewInterstitialMediaListener());
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(1)
                    .build();
            interstitialAD.setVideoOption(videoOption);
            interstitialAD.loadAD();

        } else {
            reportError("context is not Activity");
        }

        // Reached both after a started load and after the non-Activity failure, so that failure is
        // reported as failed and also as requested.
        if (this.callBack != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("adId", platAdId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, hashMap, "adPlat");
            this.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, hashMap);
        }
    }

    @Override
    public boolean cacheCanUse() {
        // The cache age is only logged; usability depends solely on the SDK ad being present and
        // valid.
        long time = cacheDiffTime();
        boolean flag = interstitialAD != null && interstitialAD.isValid();
        AnyLogUtil.d("GdtNewInterstitialAvd", "cacheCanUse: " + time + ", " + interstitialAD + ", " + platAdId + ", " + flag);
        return flag;
    }

    @Override
    public boolean closeAd() {
        // Returns true whenever an SDK ad object exists, whether or not it is on screen.
        if (interstitialAD != null) {
            interstitialAD.close();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        AnyLogUtil.d("GdtNewInterstitialAvd", "destory: ecpm = " + platEcpm + ", " + platAdId);
        // The field is not cleared, so later calls still reach this SDK object.
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        setContext(null);
        setActivity(null);
    }

    @Override
    public void releaseShake() {

    }

    @Override
    public void renderAd(Activity activity) {
        super.renderAd(activity);
        AnyLogUtil.d("GdtNewInterstitialAvd", "renderAd: " + activity + ", " + interstitialAD + ", " + platAdId + ", " + this);
        // The same Activity is stored as both context and activity for the show that follows.
        setContext(activity);
        setActivity(activity);
    }

    @Override
    public void setPlaceId(int placeId) {
    }

    @Override
    public void showAd2(Activity activity) {
        // A missing or no longer valid ad is reported as a request failure with "ad invalid"
        // instead of being shown.
        boolean valid = interstitialAD != null && interstitialAD.isValid();
        AnyLogUtil.d("GdtNewInterstitialAvd", "showAd: mInterstitialAD=" + interstitialAD + ", " + valid
                + ", " + isBidding + ", " + activity
                + ", " + (activity != null ? activity.isFinishing() : null));
        if (valid) {
            if (isBidding) {
                // A win notice is sent only for a positive platEcpm; the show goes ahead without one.
                if (platEcpm > 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    int price = platEcpm;
                    // winRatio is a percentage: platEcpm 500 and winRatio 90 gives round(450.0) =
                    // 450. A winRatio of 0 or less reports the full platEcpm.
                    if (winRatio > 0) {
                        price = Math.round(price * winRatio / 100f);
                    }
                    AnyLogUtil.d("GdtNewInterstitialAvd", "biddingSuccess: sendWinNotification: real " + platEcpm + ", " + price + ", " + platAdId);
                    hashMap.put("expectCostPrice", price);
                    interstitialAD.sendWinNotification(hashMap);
                }
                // The show event is sent right after show is called, without waiting for any SDK
                // show callback.
                interstitialAD.show(activity);
                if (callBack != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("adId", platAdId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, hashMap, "adPlat");
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, hashMap);
                }
            }
            // After a bidding show this is false; without bidding nothing is shown and the show is
            // recorded as pending.
            isPendingShow = !isBidding;

        } else {
            reportError("ad invalid");
        }
    }

    @Override
    public void sendLossNotification(int winnerPrice, int lossReason, String adnId) {
        AnyLogUtil.d("GdtNewInterstitialAvd", "sendLossNotification:" + winnerPrice + ", " + lossReason + ", " + adnId + ", " + platAdId + ", " + platEcpm);
        // Loss reporting goes to GdtManager with the winner's price, the reason and the winning
        // network id.
        GdtManager.sendLossNotification(interstitialAD, winnerPrice, lossReason, adnId);
    }

    /**
     * Sends ACTION_REQUEST_AD_FAILD with the id, platform and message; when there is no callback,
     * the error is dropped.
     */
    public final void reportError(String errorMsg) {
        if (callBack != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("adId", platAdId);
            hashMap.put("adPlat", rootFactory.getAdPlatId());
            hashMap.put("errorMsg", errorMsg);
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, hashMap);
            AnyLogUtil.d("GdtNewInterstitialAvd", "onErrorWithFailed: setCallback null " + callBack);
        }
    }
}
