/*
 * Load listener for a GdtRewardAdRender. On success it stores the first ad as unifiedAdData,
 * builds the view with initRenderSplashView, records the load time and reports
 * ACTION_REQUEST_AD_SUCCESS to an AvdSplashCallBackImp. An empty result or an SDK error goes to
 * onErrorWithFailed instead.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

public final class GdtSplashAdListener implements NativeADUnifiedListener {
    public final GdtRewardAdRender splashAd;

    public GdtSplashAdListener(GdtRewardAdRender splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (list == null || list.size() == 0) {
            splashAd.onErrorWithFailed("list is null or empty", -1);
            return;
        }

        // Only the first ad is kept; the remaining entries are not stored.
        splashAd.unifiedAdData = list.get(0);

        splashAd.initRenderSplashView();
        splashAd.setLoadSuccessTime();

        if (splashAd.callBack != null && splashAd.callBack instanceof AvdSplashCallBackImp) {
            HashMap<String, Object> extraMapObj = new HashMap<>();
            extraMapObj.put("adId", splashAd.adId);
            GdtAdPlatUtil.putAdPlatId(splashAd.rootFactory, extraMapObj, "adPlat");
            extraMapObj.put("adView", splashAd.adView);
            // ecpm is read only when the callback is an AvdSplashCallBackImp, and "price" is added
            // only when it is positive.
            splashAd.ecpm = splashAd.unifiedAdData.getECPM();
            if (splashAd.ecpm > 0) {
                extraMapObj.put("price", splashAd.ecpm);
            }
            ((AvdSplashCallBackImp) splashAd.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, extraMapObj);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        splashAd.onErrorWithFailed(adError.getErrorMsg(), adError.getErrorCode());
    }
}
