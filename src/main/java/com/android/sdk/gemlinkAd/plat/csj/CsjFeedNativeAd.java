/*
 * Native variant whose only change is its log tag, which appends the platform id, so the factory
 * must be non-null here.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;

public final class CsjFeedNativeAd extends JrttNewNativeAvd {

    public CsjFeedNativeAd(AvdsFactory factory) {
        super(factory);
        tag = "JrttnewFeedNative";

        tag += "-"+factory.getAdPlatId();
    }
}
