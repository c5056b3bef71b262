/*
 * Holds one shared HighCache, reached through INSTANCE.highCache: a ParallelAdCache that maps
 * ParallelAdBean to SplashAvd and whose cache tag is "SplashAdHighCache".
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

public final class SplashCacheHolder {
    public static final SplashCacheHolder INSTANCE = new SplashCacheHolder();
    public final HighCache highCache = new HighCache();

    public static final class HighCache extends ParallelAdCache<ParallelAdBean, SplashAvd> {
        @Override
        public final String getCacheTag() {
            return "SplashAdHighCache";
        }
    }
}
