/*
 * Receives the downloaded bitmap for an image-type ad and hands rendering back to its
 * CsjInterstitialAd. On success it corrects the bean's type from the bitmap's shape, then calls
 * owner.renderFeedAd with the owner's current feed ad. On failure the owner reports an error and
 * nothing is rendered.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class RenderImageTarget extends CustomTarget<Bitmap> {
    public final RenderBean renderBean;
    public final CsjInterstitialAd owner;
    public RenderImageTarget(CsjInterstitialAd owner, RenderBean renderBean) {
        this.owner = owner;
        this.renderBean = renderBean;
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        super.onResourceReady(resource);
        AnyLogUtil.d(owner.logTag, "onResourceReady: ");
        onResourceReadySelf(owner, renderBean, resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        AnyLogUtil.e(owner.logTag, "onLoadFailed: " + renderBean.getImageUrl());
        owner.reportError("", "");
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {
        // Clearing is only logged and does not undo a render already started.
        super.onResourceCleared(placeholder);
        AnyLogUtil.e(owner.logTag, "onResourceCleared: " + renderBean.getImageUrl());
    }

    private void onResourceReadySelf(CsjInterstitialAd owner, RenderBean renderBean, Bitmap resource) {
        AnyLogUtil.d(owner.logTag, "onResourceReadySelf: " + renderBean);
        // Correct the image orientation type to match the actual bitmap
        switch (renderBean.getType()) {
            // A 600x900 bitmap turns type 1 into 2, a 900x600 bitmap turns type 2 into 1, and a
            // square bitmap keeps its type.
            case 1:
                if (resource.getHeight() > resource.getWidth()) {
                    renderBean.setType(2);
                }
                break;
            case 2:
                if (resource.getHeight() < resource.getWidth()) {
                    renderBean.setType(1);
                }
                break;
            default:
                break;
        }
        // Reads owner.feedAd when the bitmap arrives, not when the request was made.
        owner.renderFeedAd(owner.feedAd, renderBean);
    }

}
