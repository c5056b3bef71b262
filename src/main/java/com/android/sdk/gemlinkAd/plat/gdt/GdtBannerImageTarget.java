/*
 * Image-load target for a banner render view. When the drawable arrives, it is put into the
 * banner's image view, and the banner's render callback, if one is set, is told of success. A
 * failed load is passed to the banner as an error report, and a cleared resource is only logged.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.graphics.drawable.Drawable;

import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class GdtBannerImageTarget extends CustomTarget<Drawable> {

    public final GdtNormalBannerRenderView banner;
    public final RenderBean renderBean;

    public GdtBannerImageTarget(GdtNormalBannerRenderView banner, RenderBean renderBean) {
        this.banner = banner;
        this.renderBean = renderBean;
    }

    @Override
    public final void onResourceReady(Drawable resource) {
        super.onResourceReady(resource);
        AnyLogUtil.d("GdtNormalBannerRenderView", "onLoadingComplete: " + resource);
        banner.imageView.setImageDrawable(resource);

        // The callback may be unset, so success is reported only when one exists; the image is
        // shown either way.
        if (banner.mRenderCallback != null) {
            banner.mRenderCallback.onRenderSuccess();
        }
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        AnyLogUtil.e("GdtNormalBannerRenderView", "onException: " + renderBean.getImageUrl());
        banner.reportError("image loading failed");
    }

    @Override
    public final void onResourceCleared(Drawable placeholder) {
        super.onResourceCleared(placeholder);
        AnyLogUtil.e("GdtNormalBannerRenderView", "onResourceCleared: " + renderBean.getImageUrl());
    }
}
