/*
 * Handles native ad load results for a splash ad. It takes the first ad item and builds a
 * RenderBean to check for an image URL. Items without one, or with pattern type 2, are rejected
 * with code 1001. Otherwise it records the load-success time and, only for an AvdSplashCallBackImp
 * callback, sends request-success with the ad id, platform id, container view and price. SDK no-ad
 * events pass the SDK's message and code to reportError.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

public final class GdtSplashLoadListener implements NativeADUnifiedListener {
    public final GdtSplashAd splashAd;

    public GdtSplashLoadListener(GdtSplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        AnyLogUtil.d(splashAd.logTag, "onADLoaded: " + splashAd.platAdId);
        if (list == null || list.size() == 0) {
            splashAd.reportError("list is null or empty", -1);
            return;
        }
        // nativeData is stored before validation, so it stays set even when the item is rejected
        // below.
        splashAd.nativeData = list.get(0);
        // Width and height are passed as 0, and the bean is used here only for its image URL.
        RenderBean renderBean = GdtUtils.buildRenderBean(splashAd.nativeData, 0, 0);
        if (TextUtils.isEmpty(renderBean.getImageUrl())) {
            splashAd.reportError("image url is empty", 1001);
            return;
        } else if (splashAd.nativeData.getAdPatternType() == 2) {
            splashAd.reportError("not support rend type", 1001);
            return;
        }
        splashAd.setLoadSuccessTime();
        // A null callback or one of another type gets no success event, though the load time was
        // already recorded.
        if (splashAd.callBack == null || !(splashAd.callBack instanceof AvdSplashCallBackImp)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("adId", splashAd.platAdId);
        GdtAdPlatUtil.putAdPlatId(splashAd.rootFactory, map, "adPlat");
        // The splash container view goes to the receiver in the map under adView.
        map.put("adView", splashAd.splashContainer);
        // platEcpm is read only when a callback can receive it. The price key is left out when platEcpm
        // is 0 or less.
        splashAd.platEcpm = splashAd.nativeData.getECPM();
        AnyLogUtil.d(splashAd.logTag, "onADLoaded: ecpm = " + splashAd.platEcpm + ", " + splashAd.platAdId);
        if (splashAd.platEcpm > 0) {
            map.put("price", Integer.valueOf(splashAd.platEcpm));
        }
        ((AvdSplashCallBackImp) splashAd.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
    }

    @Override
    public void onNoAD(AdError adError) {
        splashAd.reportError(adError.getErrorMsg(), adError.getErrorCode());
    }
}
