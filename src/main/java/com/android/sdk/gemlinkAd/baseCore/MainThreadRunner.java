package com.android.sdk.gemlinkAd.baseCore;

public final class MainThreadRunner {
    public static void post(Runnable runnable) {
        ExecutorHolder.handler.post(runnable);
    }
}
