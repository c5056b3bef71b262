/*
 * Style-1 interstitial render view that adds a native ad container for the ad SDK to the base
 * layout. getContainer builds the container, tags it with a fixed view id, centres it at full
 * width and wrapped height with 25 dp side margins, adds it to this view and stores it in
 * adContainer, which getGdtRootView then returns. getGdtVideoView returns null. adjustView removes
 * the side margins of mRenderLayout.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.LBInterstitialRenderViewStyle1;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtInterstitialRenderViewStyle1 extends LBInterstitialRenderViewStyle1
        implements GdtNativeViews {

    public NativeAdContainer adContainer;

    public GdtInterstitialRenderViewStyle1(Context context) {
        super(context);
    }

    @Override
    public final void adjustView() {
        // Skipped while the render layout has not been created.
        if (mRenderLayout == null) {
            return;
        }
        // The cast requires margin-type layout params; only left and right margins are zeroed,
        // while top and bottom stay.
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
        // Null until getContainer has run.
        return adContainer;
    }

    @Override
    public MediaView getGdtVideoView() {
        return null;
    }
}
