/*
 * Splash ad subclass with its own log tag; when a factory is given, "-" and its platform id are
 * appended.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

public final class GdtShakeSplashAvd extends GdtSplashAd {

    public GdtShakeSplashAvd(AvdsFactory avdsFactory) {
        super(avdsFactory);
        this.logTag = "GdtNewShakeSplash";
        if (avdsFactory != null) {
            this.logTag += "-" + avdsFactory.getAdPlatId();
        }
    }
}
