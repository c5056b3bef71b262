package com.android.sdk.gemlinkAd.baseCore;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "gemlink-ad-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
