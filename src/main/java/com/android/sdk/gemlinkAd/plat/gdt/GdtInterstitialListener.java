/*
 * Receives interstitial ad events from the ad SDK and forwards them to the owning interstitial
 * object, writing its shared fields (ecpm, isBidding) and reporting to its callback. Load,
 * exposure and click each build a parameter map with the ad id and platform id before calling
 * onAdHandle; load also records the load time and may add the price. No-ad and render failures go
 * through the owner's reportError. After render succeeds, a show that was requested earlier is
 * carried out, and closing reports dismissal and then destroys the owner.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public final class GdtInterstitialListener implements UnifiedInterstitialADListener {
    public final GdtNewInterstitialAvd avd;

    public GdtInterstitialListener(GdtNewInterstitialAvd avd) {
        this.avd = avd;
    }

    @Override
    public final void onADReceive() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADReceive: ");
        String ECPMLevel = avd.interstitialAD.getECPMLevel();

        //getECPM：获取ecpm值
        avd.ecpm = avd.interstitialAD.getECPM();

        //获取拓展信息
        Map extra = avd.interstitialAD.getExtraInfo();
        Integer mapSize;
        // Extra info may be null; then the size logs as null and the per-key dump below is
        // skipped.
        if (extra != null) {
            mapSize = extra.size();
        } else {
            mapSize = null;
        }
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADReceive: ecpmLevel = " + ECPMLevel
                + ", ecpm = " + avd.ecpm + ", size = " + mapSize);
        if (extra != null) {
            Set<String> keySet = extra.keySet();
            for (String key : keySet) {
                AnyLogUtil.d("GdtNewInterstitialAvd", "onADLoaded: " + key +
                        ", " + extra.get(key));
            }
        }

        avd.setLoadSuccessTime();

        if (avd.callBack != null) {
            HashMap<String, Object> adPar = new HashMap<>();
            adPar.put("adId", avd.adId);
            GdtAdPlatUtil.putAdPlatId(avd.rootFactory, adPar, "adPlat");
            // Price is added only when positive; for example an ecpm of 0 or -1 leaves the map
            // with just adId and adPlat.
            if (avd.ecpm > 0) {
                adPar.put("price", avd.ecpm);
            }
            avd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, adPar);
        }
    }

    @Override
    public final void onVideoCached() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoCached: ");
    }

    @Override
    public final void onADExposure() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADExposure: ");
        if (avd.callBack != null) {
            HashMap<String, Object> adPar = new HashMap<>();
            adPar.put("adId", avd.adId);
            GdtAdPlatUtil.putAdPlatId(avd.rootFactory, adPar, "adPlat");
            avd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, adPar);
        }
    }

    @Override
    public final void onADClicked() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADClicked: ");
        if (avd.callBack != null) {
            HashMap<String, Object> adPar = new HashMap<>();
            adPar.put("adId", avd.adId);
            GdtAdPlatUtil.putAdPlatId(avd.rootFactory, adPar, "adPlat");
            avd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, adPar);
        }
    }

    @Override
    public final void onADClosed() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADClosed: ");
        if (avd.callBack != null) {
            // The callback hears of the dismissal first; destroy runs even when no callback is
            // set.
            avd.callBack.onAdDismissed();
        }

        avd.destroy();
    }

    @Override
    public final void onADLeftApplication() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADLeftApplication: ");
    }

    @Override
    public final void onADOpened() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onADOpened: ");
    }

    @Override
    public final void onNoAD(AdError adError) {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onNoAD: " + adError.getErrorMsg()
                + ", " + adError.getErrorCode());
        // The error text joins code and message with an underscore, e.g. code 5004 with message
        // "no fill" gives "5004_no fill".
        avd.reportError(adError.getErrorCode() + "_" + adError.getErrorMsg());
    }

    @Override
    public final void onRenderSuccess() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onRenderSuccess: ");
        // Render success sets isBidding and, if showing was requested before rendering finished,
        // shows the ad now on the stored activity.
        avd.isBidding = true;
        if (avd.isPendingShow) {
            avd.showAd2(avd.activity);
        }
    }

    @Override
    public final void onRenderFail() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onRenderFail: ");
        avd.reportError("onRenderFail");
    }
}
