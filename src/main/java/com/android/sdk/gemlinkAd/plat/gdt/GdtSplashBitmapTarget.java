/*
 * Image-load target for a splash ad's picture. When the bitmap arrives, its width and height and
 * the ad data go to the splash ad's renderAd3. A failed load reports an error with code -1 that
 * names the URL, and a clear only logs.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public final class GdtSplashBitmapTarget extends CustomTarget {
    public final NativeUnifiedADData nativeData;
    public final GdtSplashAd splashAd;
    public final String imageUrl;

    public GdtSplashBitmapTarget(GdtSplashAd splashAd, String imageUrl, NativeUnifiedADData nativeData) {
        this.splashAd = splashAd;
        this.imageUrl = imageUrl;
        this.nativeData = nativeData;
    }

    @Override
    public void onResourceReady(Object resource) {
        // The resource is cast to Bitmap without a check, so the loader must deliver bitmaps to
        // this target.
        final Bitmap bitmap = (Bitmap)resource;
        super.onResourceReady(bitmap);
        AnyLogUtil.d(splashAd.logTag, "onResourceReady: " + bitmap + ", " + bitmap.getWidth() + "x" + bitmap.getHeight());
        // Only the bitmap's size is passed on, e.g. a 720x1280 image gives renderAd3(nativeData,
        // 720, 1280).
        splashAd.renderAd3(nativeData, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        AnyLogUtil.e(splashAd.logTag, "onLoadFailed: " + drawable );
        // imageUrl is used only in this error message and in the cleared log.
        splashAd.reportError("image load failed: " + imageUrl, -1);
    }

    @Override
    public void onResourceCleared(Drawable drawable) {
        super.onResourceCleared(drawable);
        AnyLogUtil.e(splashAd.logTag, "onResourceCleared: " + imageUrl );
    }
}
