/*
 * Abstract NativeAvd subtype that adds nothing; the constructor forwards its factory.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

public abstract class CenterThroughAvd extends NativeAvd {

    public CenterThroughAvd(AvdsFactory avdsFactory) {
        super(avdsFactory);
    }
}
