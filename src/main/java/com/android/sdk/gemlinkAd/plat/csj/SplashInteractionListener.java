/*
 * Receives click and exposure events from the feed ad registered in RenderSplashAd.renderAd2. It
 * forwards them to the owner's callback as ACTION_AD_CLICK and ACTION_AD_EXPOSURE, each with the
 * ad id and platform id, plus the layout type or the container. Nothing is sent unless the
 * callback is an AvdSplashCallBackImp.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.view.View;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件回调
 *
 */
public final class SplashInteractionListener implements TTNativeAd.AdInteractionListener {
    public final RenderSplashAd owner;

    public SplashInteractionListener(RenderSplashAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // Only logged; the report to the callback comes from onAdCreativeClick.
        AnyLogUtil.d(owner.logTag, "onAdClicked: ");
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        AnyLogUtil.d(owner.logTag, "onAdCreativeClick: ");
        if (owner.callBack != null && owner.callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("adId", owner.adCodeId);
            AdPlatExtras.putPlatId(owner.rootFactory, extraInfo, "adPlat");
            // Layout type 1 to 4, or 0 when no known render view is set; see getLayoutType.
            extraInfo.put("layout", owner.getLayoutType());
            ((AvdSplashCallBackImp) owner.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, extraInfo);
        }

    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        AnyLogUtil.d(owner.logTag, "onAdShow: ");
        if (owner.callBack != null && owner.callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("adId", owner.adCodeId);
            AdPlatExtras.putPlatId(owner.rootFactory, extraInfo, "adPlat");
            // Once the ad has been shown, this is the container showAd actually used; before that,
            // it is the one passed to applySplashAd.
            extraInfo.put("adView", owner.container);
            ((AvdSplashCallBackImp) owner.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, extraInfo);
        }

    }
}
