/*
 * Hosts a GDT native ad inside the random bitmap splash layout. getContainer adds a
 * NativeAdContainer that fills this view, stores it and returns it, and getGdtRootView hands the
 * same container back; the root is null until getContainer runs. initViewInner removes the side
 * margins of renderLayout. No video view is offered.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.RandomBitmapSplashRenderView;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds.ViewIds;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtRandomBitmapSplashRenderView extends RandomBitmapSplashRenderView implements GdtNativeViews {

    public NativeAdContainer containerView;

    public GdtRandomBitmapSplashRenderView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getContainer() {
        // Every call adds another full-size container and replaces containerView.
        NativeAdContainer containerView = new NativeAdContainer(getContext());
        containerView.setId(ViewIds.native_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(containerView, params);
        this.containerView = containerView;
        return containerView;
    }

    @Override
    public final void initViewInner() {
        if (renderLayout == null) {
            return;
        }
        // Only the left and right margins change; top and bottom keep their layout values.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) renderLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        renderLayout.setLayoutParams(layoutParams);
    }

    @Override
    public NativeAdContainer getGdtRootView() {
        return containerView;
    }

    @Override
    public MediaView getGdtVideoView() {
        // No Video
        return null;
    }

}
