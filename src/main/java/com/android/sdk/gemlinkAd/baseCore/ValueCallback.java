/*
 * Single-method callback that receives one value of type T.
 */
package com.android.sdk.gemlinkAd.baseCore;

public interface ValueCallback<T> {
    void notifyStatus(T value);
}
