package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.VVInterstitialRenderViewStyle1;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The vertical video interstitial (render type 4), inside a NativeAdContainer for the GDT binding.
 */
public final class GdtRenderViewType4 extends VVInterstitialRenderViewStyle1 implements GdtNativeViews {
    public NativeAdContainer rootContainer;

    public GdtRenderViewType4(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getContainer() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        NativeAdContainer container = new NativeAdContainer(getContext());
        container.setId(AdResourceIds.ViewIds.adContainer);
        lp.leftMargin = lp.rightMargin = DensityUtils.dip2px(getContext(), 25.0F);
        addView(container, lp);
        rootContainer = container;
        return container;
    }

    @Override
    public NativeAdContainer getGdtRootView() {
        return rootContainer;
    }

    @Override
    public MediaView getGdtVideoView() {
        return mVideoView instanceof MediaView ? (MediaView) mVideoView : null;
    }
}
