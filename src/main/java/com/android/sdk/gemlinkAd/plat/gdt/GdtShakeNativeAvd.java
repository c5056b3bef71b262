/*
 * Native ad subclass that only changes the log tag, appending "-" and the factory's platform id.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

/**
 * Shake 使用Native
 */

public final class GdtShakeNativeAvd extends GdtNativeAd {

    public GdtShakeNativeAvd(AvdsFactory avdsFactory) {
        super(avdsFactory);
        this.logTag = "GdtNewShakeNative";
        this.logTag += "-" + avdsFactory.getAdPlatId();
    }
}
