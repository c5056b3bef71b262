/*
 * Holds one shared banner cache, a ParallelAdCache keyed by ParallelAdBean with NativeAvd values.
 * BannerParallelStrategy.destroyAd checks its cacheMap so that cached ads are not destroyed.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.NativeAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

public final class BannerCacheHolder {
    public static final BannerCacheHolder instance = new BannerCacheHolder();
    public final BannerAdMiddleCache middleCache = new BannerAdMiddleCache();

    public static final class BannerAdMiddleCache extends ParallelAdCache<ParallelAdBean, NativeAvd> {
        @Override // com.android.sdk.gemlinkAd.baseCore.ParallelAdCache
        public final String getCacheTag() {
            return "BannerAdMiddleCache";
        }
    }
}
