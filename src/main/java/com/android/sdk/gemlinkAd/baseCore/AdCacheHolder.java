/*
 * Provides a shared instance holding a splash ad cache, which SplashParallelAd and
 * ParallelSplashCallBack reach through INSTANCE.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

public final class AdCacheHolder {
      public final SplashMiddleCache splashMiddleCache = new SplashMiddleCache();

      public static final class SplashMiddleCache extends ParallelAdCache<ParallelAdBean, SplashAvd> {
            @Override
            public final String getCacheTag() {
                  // Fixed tag that tells this cache apart from the high splash cache.
                  return "SplashAdMiddleCache";
            }
      }

      public static final AdCacheHolder INSTANCE = new AdCacheHolder();
}
