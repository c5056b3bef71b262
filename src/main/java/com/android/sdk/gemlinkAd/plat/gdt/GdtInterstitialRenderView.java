/*
 * Lays out a GDT native interstitial inside a NativeAdContainer. getContainer builds the
 * container, centres it at full width and content height with 25 dp side margins, adds it to this
 * view and keeps it in adContainer, which getGdtRootView then returns; before that call the root
 * view is null. adjustView zeroes the side margins of mRenderLayout and leaves its top and bottom
 * margins as they were. This view offers no video view.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.VBInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds.ViewIds;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtInterstitialRenderView extends VBInterstitialRenderViewStyle1 implements GdtNativeViews {

    public NativeAdContainer adContainer;

    public GdtInterstitialRenderView(Context context) {
        super(context);
    }

    @Override
    public final void adjustView() {
        if (mRenderLayout == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRenderLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        mRenderLayout.setLayoutParams(layoutParams);
    }

    @Override
    public ViewGroup getContainer() {
        // Each call adds a fresh container and replaces adContainer, so calling it twice leaves
        // two containers attached.
        NativeAdContainer adContainer = new NativeAdContainer(getContext());
        adContainer.setId(ViewIds.native_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.leftMargin = params.rightMargin = DensityUtils.dip2px(getContext(), 25);
        addView(adContainer, params);
        this.adContainer = adContainer;
        return adContainer;
    }

    @Override
    public NativeAdContainer getGdtRootView() {
        return adContainer;
    }

    @Override
    public MediaView getGdtVideoView() {
        return null;
    }
}
