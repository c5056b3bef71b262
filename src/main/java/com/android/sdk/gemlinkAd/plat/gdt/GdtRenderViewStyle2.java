/*
 * Video interstitial view in the LVInterstitialRenderViewStyle2 layout, adapted for binding by the
 * native ad SDK. getContainer builds a NativeAdContainer, adds it centred with 25 dp side margins
 * and keeps it as rootContainer, which getGdtRootView hands to the ad binding in
 * GdtInterstitialAd. getGdtVideoView exposes the base video view only when it is a MediaView.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.LVInterstitialRenderViewStyle2;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * view风格2
 * */
public final class GdtRenderViewStyle2 extends LVInterstitialRenderViewStyle2 implements GdtNativeViews {
    public GdtRenderViewStyle2(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getContainer() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        NativeAdContainer container = new NativeAdContainer(getContext());
        container.setId(AdResourceIds.ViewIds.adContainer);
        int dip25 = DensityUtils.dip2px(getContext(), 25.0F);
        lp.leftMargin = lp.rightMargin = dip25;
        addView(container, lp);
        rootContainer = container;
        return container;
    }

    /**
     * Drops the render layout's side margins, leaving the container's 25 dp margins as the only
     * horizontal inset; the step is skipped when there is no render layout.
     */
    @Override
    public final void adjustView() {
        if (mRenderLayout == null) {
            return;
        }

        MarginLayoutParams params = (MarginLayoutParams) mRenderLayout.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        mRenderLayout.setLayoutParams(params);
    }

    /**
     * Stays null until getContainer runs.
     */
    public NativeAdContainer rootContainer;

    @Override
    public NativeAdContainer getGdtRootView() {
        return rootContainer;
    }

    @Override
    public MediaView getGdtVideoView() {
        if (mVideoView instanceof MediaView) {
            return ((MediaView) mVideoView);
        }
        return null;
    }

}
