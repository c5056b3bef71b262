/*
 * Style-2 interstitial render view that wraps its content in a native ad container for the ad SDK.
 * getContainer creates the container, gives it a fixed view id, centres it in this view at full
 * width and wrapped height with 25 dp side margins, adds it and keeps it in adContainer, which
 * getGdtRootView returns later. getGdtVideoView returns null. adjustView clears the side margins
 * of mRenderLayout.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.LBInterstitialRenderViewStyle2;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtInterstitialRenderViewStyle2 extends LBInterstitialRenderViewStyle2
        implements GdtNativeViews {

    public NativeAdContainer adContainer;

    public GdtInterstitialRenderViewStyle2(Context context) {
        super(context);
    }

    @Override
    public final void adjustView() {
        // Nothing to adjust until the render layout exists.
        if (mRenderLayout == null) {
            return;
        }
        // The cast requires margin-type layout params; only horizontal margins are reset, and
        // vertical ones are kept.
        MarginLayoutParams params = (MarginLayoutParams) mRenderLayout.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        mRenderLayout.setLayoutParams(params);
    }

    @Override
    public ViewGroup getContainer() {
        this.adContainer = new NativeAdContainer(getContext());
        this.adContainer.setId(AdResourceIds.ViewIds.nativeAdContainer);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = DensityUtils.dip2px(getContext(), 25.0F);
        params.leftMargin = margin;
        params.rightMargin = margin;
        this.addView(this.adContainer, params);
        return this.adContainer;
    }

    @Override
    public NativeAdContainer getGdtRootView() {
        // Stays null until getContainer has been called.
        return adContainer;
    }

    @Override
    public MediaView getGdtVideoView() {
        return null;
    }
}
