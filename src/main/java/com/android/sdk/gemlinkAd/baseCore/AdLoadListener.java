/*
 * Receives a loaded ad, or a failure cause code and message.
 */
package com.android.sdk.gemlinkAd.baseCore;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onAdFailed(int cause, String s);
}
