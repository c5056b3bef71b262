/*
 * Holds one process-wide interstitial middle cache: the static instance owns a single
 * InsertAdCache, a ParallelAdCache of InterstitialAvd values keyed by ParallelAdBean and tagged
 * InsertAdMiddleCache.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

/**
 * 插屏广告缓存持有者。
 * <p>
 * 持有插屏中间缓存实例，用于管理插屏广告的缓存存储和读取。
 */
public final class InsertAdCacheHolder {
    public static final InsertAdCacheHolder instance = new InsertAdCacheHolder();
    public final InsertAdCache insertCache = new InsertAdCache();

    public static final class InsertAdCache extends ParallelAdCache<ParallelAdBean, InterstitialAvd> {
        @Override
        public final String getCacheTag() {
            return "InsertAdMiddleCache";
        }
    }
}
