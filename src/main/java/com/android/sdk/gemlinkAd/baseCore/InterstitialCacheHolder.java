/*
 * Holds one shared high-price cache pairing ParallelAdBean entries with InterstitialAvd objects;
 * the nested subclass only fixes its cache tag.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

/**
 * 保存插屏广告的高价缓存
 */
public final class InterstitialCacheHolder {
    public final static InterstitialCacheHolder instance = new InterstitialCacheHolder();

    public static final class InterstitialHighCache extends ParallelAdCache<ParallelAdBean, InterstitialAvd>{
        @Override
        public final String getCacheTag() {
            return "InsertAdHighCache";
        }
    }

    /**
     * Reached through the static instance, so every caller shares this one cache.
     */
    public final InterstitialHighCache highCache = new InterstitialHighCache();
}
