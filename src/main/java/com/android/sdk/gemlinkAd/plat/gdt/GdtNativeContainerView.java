/*
 * A splash-style render view whose container is the GDT NativeAdContainer that SDK binding needs.
 * getContainer creates that container, adds it to fill and centre in this view, and stores it so
 * getGdtRootView can return it. No MediaView is offered, and initViewInner removes the render
 * layout's side margins.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.VBSplashRenderView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtNativeContainerView extends VBSplashRenderView implements GdtNativeViews {
    public NativeAdContainer adContainer;

    public GdtNativeContainerView(Context context) {
        super(context);
    }

    /**
     * Each call creates and adds a new container and replaces adContainer, so getGdtRootView
     * returns null until this has been called.
     */
    @Override
    public ViewGroup getContainer() {
        RelativeLayout.LayoutParams rootParams;
        NativeAdContainer container = new NativeAdContainer(getContext());
        container.setId(AdResourceIds.ViewIds.native_container);

        rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, rootParams);

        this.adContainer = container;
        return container;
    }

    @Override
    public NativeAdContainer getGdtRootView() {
        return adContainer;
    }

    @Override
    public MediaView getGdtVideoView() {
        return null;
    }

    /**
     * Does nothing when renderLayout is null; otherwise its layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    @Override
    public void initViewInner() {
        if (renderLayout == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) renderLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        renderLayout.setLayoutParams(layoutParams);
    }
}
