/*
 * Supplies a video view for a GdtInterstitialAd, taking its width and height from the ad's picture
 * dimensions.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.view.View;

import com.android.sdk.gemlinkAd.baseCore.core.avds.view.VideoViewProvider;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public final class GdtVideoViewProvider implements VideoViewProvider {

    public final GdtInterstitialAd ownerAvd;
    public final NativeUnifiedADData adData;

    public GdtVideoViewProvider(GdtInterstitialAd ownerAvd, NativeUnifiedADData adData) {
        this.ownerAvd = ownerAvd;
        this.adData = adData;
    }


    @Override
    public final int getVideoHeight() {
        return adData.getPictureHeight();
    }

    @Override
    public final int getVideoWidth() {
        return adData.getPictureWidth();
    }

    @Override
    public final View provideVideoView() {
        // Each call creates a new MediaView from the owner's context and replaces the owner's
        // mediaView. The owner therefore always holds the most recently returned view.
        ownerAvd.mediaView = new MediaView(ownerAvd.context);
        return ownerAvd.mediaView;
    }
}
