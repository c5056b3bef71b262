/*
 * Process-wide singleton holding one CountDownLatch per package name, so separate parts of the
 * launch flow can share a latch for a package.
 */
package com.galtenor.kxqp.gs_acc.launch;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 特殊节点代理切换
 */
public class SpecialProxyManager {
    private volatile static SpecialProxyManager sInstance;
    /**
     * Concurrent map, so latches can be put and read from different threads; a later put for the
     * same package replaces the earlier latch.
     */
    private Map<String,CountDownLatch> mProxyLatchMap = new ConcurrentHashMap<String,CountDownLatch>();
    private final Context mContext;

    private SpecialProxyManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on a volatile field creates the instance once; it keeps the
     * application context, not the caller's.
     */
    public static SpecialProxyManager getInstance(Context context){
        if (sInstance == null) {
            synchronized (SpecialProxyManager.class) {
                if (sInstance == null) {
                    sInstance = new SpecialProxyManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public CountDownLatch getLatch(String pkg){
        // Returns null when no latch was stored for the package.
        return mProxyLatchMap.get(pkg);
    }

    public void putLatch(String pkg,CountDownLatch latch){
        mProxyLatchMap.put(pkg,latch);
    }
}
