package com.android.sdk.gemlinkAd.baseCore;

public interface ValueCallback<T> {
    void onResult(T value);
}
