/*
 * Image-load target for GdtNewNativeAd. When the ad image arrives, it puts the drawable into the
 * ad's imageView, marks the ad as rendered, and calls showAd if the ad is already waiting to be
 * shown. Load failures and clears are only logged.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.graphics.drawable.Drawable;

import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public final class GdtImageTarget extends CustomTarget {

    private static final String TAG = "GdtNewNativeAd2";

    public final GdtNewNativeAd nativeAd;
    public final String imageUrl;

    public GdtImageTarget(GdtNewNativeAd nativeAd, String imageUrl) {
        this.nativeAd = nativeAd;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
        super.onResourceReady(drawable);
        AnyLogUtil.d(TAG, "onLoadingComplete: " + drawable);
        nativeAd.imageView.setImageDrawable(drawable);
        GdtNewNativeAd.markRenderSuccess(nativeAd);
        // This is the only place an image ad becomes showable; without the mark, showAd would
        // return early at its mRenderSuccess check.
        if (GdtNewNativeAd.isNeedShowAd(nativeAd)) nativeAd.showAd();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        AnyLogUtil.e(TAG, "onLoadFailed: " + imageUrl);
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {
        super.onResourceCleared(placeholder);
        AnyLogUtil.e(TAG, "onResourceCleared: " + imageUrl);
    }

}
