/*
 * Turns native ad SDK events for one GdtInterstitialAd into caller actions. Exposure and click are
 * sent through the ad's callback with its id and platform, and a click also carries the layout
 * code from getLayoutType. SDK errors go through reportError with the SDK's own error code.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

/**
 * 原生广告事件监听
 * */
public final class NativeAdEventHandler implements NativeADEventListener {

    public final GdtInterstitialAd gdtAd;

    public NativeAdEventHandler(GdtInterstitialAd ad) {
        this.gdtAd = ad;
    }

    /**
     * Nothing is sent when the ad has no callback; the event is then only logged.
     */
    @Override
    public final void onADExposed() {
        AnyLogUtil.d(gdtAd.logTag, "onADExposed: ");
        if (gdtAd.callBack != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("adId", gdtAd.platAdId);
            GdtAdPlatUtil.putAdPlatId(gdtAd.rootFactory, params, "adPlat");
            gdtAd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, params);
        }
    }

    @Override
    public final void onADClicked() {
        AnyLogUtil.d(gdtAd.logTag, "onADClicked: ");
        if (gdtAd.callBack != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("adId", gdtAd.platAdId);
            GdtAdPlatUtil.putAdPlatId(gdtAd.rootFactory, params, "adPlat");
            params.put("layout", gdtAd.getLayoutType());
            gdtAd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, params);
        }
    }

    @Override
    public final void onADError(AdError adError) {
        // The SDK error code is passed on as given, unlike the fixed -1 used for local failures.
        AnyLogUtil.d(gdtAd.logTag, "onADError: " + adError.getErrorMsg());
        gdtAd.reportError("render error:" + adError.getErrorMsg(), adError.getErrorCode());
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public final void onADStatusChanged() {

    }
}
