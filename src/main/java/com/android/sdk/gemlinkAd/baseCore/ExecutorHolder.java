package com.android.sdk.gemlinkAd.baseCore;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's threads: a pool for background work, the statistics executor and the main handler.
 */
public final class ExecutorHolder {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new SdkThreadFactory());
    public static ThreadPoolExecutor statisticExecutor;
    public static final HashMap<String, WeakReference<ThreadPoolExecutor>> executorRefs = new HashMap<>();

    static {
        executor.allowCoreThreadTimeOut(true);
        executorRefs.put("work", new WeakReference<>(executor));
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
