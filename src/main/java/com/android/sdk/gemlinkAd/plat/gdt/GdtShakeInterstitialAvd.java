/*
 * Same interstitial ad as its parent with its own log tag, suffixed with "-" and the platform id
 * when a factory is given.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

/**
 * Shake 使用插屏
 */

public final class GdtShakeInterstitialAvd extends GdtInterstitialAd {

    public GdtShakeInterstitialAvd(AvdsFactory avdsFactory) {
        super(avdsFactory);
        this.logTag = "GdtNewShakeInterstitial";
        if (avdsFactory != null) {
            this.logTag += "-" + avdsFactory.getAdPlatId();
        }
    }
}
