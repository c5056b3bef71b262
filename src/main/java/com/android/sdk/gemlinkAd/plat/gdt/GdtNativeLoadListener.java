/*
 * Receives the SDK's native-ad load result for a GdtInterstitialAd owner. Errors and empty lists
 * go to the owner's reportError. Otherwise the first ad is stored on the owner, checked with
 * GdtUtils.buildRenderBean, and its eCPM is kept as costPrice. A usable ad is reported to the
 * owner's callback as a request success, and the owner's load time is then marked.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public final class GdtNativeLoadListener implements NativeADUnifiedListener {
    public final GdtInterstitialAd ownerAvd;

    public GdtNativeLoadListener(GdtInterstitialAd gdtInterstitialAvd) {
        this.ownerAvd = gdtInterstitialAvd;
    }

    @Override
    public final void onNoAD(AdError error) {
        // Passes the SDK's message and code unchanged.
        ownerAvd.reportError(error.getErrorMsg(), error.getErrorCode());
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> list) {
        if (list == null || list.size() == 0) {
            this.ownerAvd.reportError("list is null or empty", -1);
        } else{
            GdtInterstitialAd owner = this.ownerAvd;
            Context context = owner.context;
            boolean checkUseAd = false;
            if (context != null && list.size() != 0) {
                AnyLogUtil.d(owner.logTag, "checkUseAd: list size = " + list.size());
                if (list.isEmpty()) {
                    owner.reportError("list isEmpty", -1);
                } else if (GdtUtils.buildRenderBean(owner.nativeAdData = list.get(0), 0, 0).getType() == 0) {
                    owner.reportError("type is error", -1);
                } else {
                    String ecpmLevel = owner.nativeAdData.getECPMLevel();
                    owner.costPrice = owner.nativeAdData.getECPM();
                    Map<String, Object> extraInfo = owner.nativeAdData.getExtraInfo();
                    AnyLogUtil.d(owner.logTag, "checkUseAd: ecpmLevel = " + ecpmLevel + ", ecpm = "
                            + owner.costPrice + ", size = "
                            + (extraInfo != null ? Integer.valueOf(extraInfo.size()) : null) + ", "
                            + owner.platAdId);
                    // Extra info entries are only logged. They do not affect whether the ad is
                    // used.
                    if (extraInfo != null) {
                        for (String key : extraInfo.keySet()) {
                            AnyLogUtil.d(owner.logTag, "checkUseAd: " + key + ", " + extraInfo.get(key));
                        }
                    }
                    checkUseAd = true;
                }
            } else {
                owner.reportError("context == null || list == null || list.size == 0", -1);
            }
            if (checkUseAd) {
                if (ownerAvd.callBack != null) {
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("adId", ownerAvd.platAdId);
                    GdtAdPlatUtil.putAdPlatId(ownerAvd.rootFactory, params, "adPlat");
                    // The price is attached only when it is positive, so a zero eCPM is reported
                    // without a price key.
                    if (ownerAvd.costPrice > 0) {
                        params.put("price", ownerAvd.costPrice);
                    }
                    ownerAvd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, params);
                }
                // Marked even when the owner has no callback, so the load time is recorded for
                // every usable ad.
                ownerAvd.setLoadSuccessTime();
            }
        }
    }
}
