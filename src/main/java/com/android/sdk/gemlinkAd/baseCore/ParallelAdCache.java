/*
 * Base for parallel-load ad caches. cacheMap holds loaded ads and pendingMap holds per-ad
 * callbacks; both are ConcurrentHashMaps keyed by the ad's ParallelAdBean.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.CallBackForAdAction;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ParallelAdCache<T extends ParallelAdBean, V> {
    public final ConcurrentHashMap<T, V> cacheMap;
    public final ConcurrentHashMap<T, CallBackForAdAction> pendingMap;
    public final String tagName;

    public abstract String getCacheTag();

    public ParallelAdCache() {
        // getCacheTag is called in this constructor, before subclass fields are set, so overrides
        // must not read them.
        this.tagName = getCacheTag();
        Collections.synchronizedList(new ArrayList());
        this.cacheMap = new ConcurrentHashMap<>();
        this.pendingMap = new ConcurrentHashMap<>();
    }
}
