/*
 * Receives native ad load results for an interstitial ad and writes them into GdtInterstitialAvd.
 * A null or empty list, or an SDK no-ad event, ends in reportError with the SDK's message and
 * code, or with -1. On success it keeps the first ad item, stores its eCPM as costPrice and logs
 * the eCPM level and extra info. It then records the load-success time and, if a callback is set,
 * sends a request-success action with the ad id, platform id and a positive price.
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
import java.util.Set;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public final class GdtInsertLoadListener implements NativeADUnifiedListener {
    /**
     * The interstitial whose nativeAdData and costPrice this listener writes and whose callback it
     * calls.
     */
    public final GdtInterstitialAvd insertAvd;
    public GdtInsertLoadListener(GdtInterstitialAvd insertAvd) {
        this.insertAvd = insertAvd;
    }

    @Override
    public void onNoAD(AdError error) {
        insertAvd.reportError(error.getErrorMsg(), error.getErrorCode());
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list ends the load with code -1 and no success callback.
        if (list == null || list.size() == 0) {
            insertAvd.reportError("list is null or empty", -1);
            return;
        }
        Context context = insertAvd.context;
        boolean canUse = false;
        if (context != null && list.size() != 0) {
            AnyLogUtil.d("GdtNewRenderInsert", "checkUseAd: list size = " + list.size());
            if (list.isEmpty()) {
                insertAvd.reportError("list isEmpty", -1);
            } else {
                // Only the first ad of the list is used and any further ads are ignored.
                insertAvd.nativeAdData = list.get(0);
                String ecpmLevel = insertAvd.nativeAdData.getECPMLevel();
                // costPrice set here later decides whether the price key is sent.
                insertAvd.costPrice = insertAvd.nativeAdData.getECPM();
                Map extraInfo = insertAvd.nativeAdData.getExtraInfo();
                AnyLogUtil.d("GdtNewRenderInsert", "checkUseAd: ecpmLevel = " + ecpmLevel + ", ecpm = "
                        + insertAvd.costPrice + ", size = "
                        + (extraInfo != null ? Integer.valueOf(extraInfo.size()) : null));
                if (extraInfo != null) {
                    // The raw Map's keys are cast to String, and its entries are only logged.
                    for (String key : (Set<String>) extraInfo.keySet()) {
                        AnyLogUtil.d("GdtNewRenderInsert", "checkUseAd: " + key + ", " + extraInfo.get(key));
                    }
                }
                canUse = true;
            }
        } else {
            // Reached only when context is null, since the list was already checked above.
            insertAvd.reportError("context == null || list == null || list.size == 0", -1);
        }
        if (canUse) {
            // The load-success time is recorded before the callback check, so it is set even when
            // no callback exists.
            insertAvd.setLoadSuccessTime();
            if (insertAvd.callBack == null){
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", insertAvd.interstitialId);
            GdtAdPlatUtil.putAdPlatId(insertAvd.rootFactory, map, "adPlat");
            // Only a positive eCPM adds a price, e.g. an eCPM of 0 or -1 leaves no price key in
            // the map.
            if (insertAvd.costPrice > 0) {
                map.put("price", Integer.valueOf(insertAvd.costPrice));
            }
            insertAvd.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
        }
    }
}
