/*
 * Specializes the parallel ad manager for splash ads. applyAd tags the ad with its bean, adds the
 * container height, and starts the splash request with a ParallelSplashCallBack. destroyAd frees
 * an ad only when neither splash cache holds it. notifyCallback passes load states to the
 * statistics reporter.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

import java.util.HashMap;
import java.util.Map;

public final class SplashParallelAd extends ParallelAdManager {

      /** The height of the splash container, passed to the platforms when above 0. */
      public float containerHeight;
      @Override
      public final void applyAd(Context context, AvdParallelCallBack loadCallback, HashMap adMap, Object splashAvd, ParallelAdBean parallelAdBean) {
            // The ad arrives as Object and must be a SplashAvd, or this cast throws
            // ClassCastException.
            SplashAvd avd = ((SplashAvd) splashAvd);
            log("applyAvd: adMap=" + adMap);
            avd.putInfoMap("ad_info_key", parallelAdBean);
            float height = containerHeight;
            // A height of 0 or below, including the unset default 0.0f, leaves the map untouched.
            if (height > 0) {
                  // This changes the caller's map, so the height stays in it after the call.
                  adMap.put("ad_container_height", height);
            }
            avd.applySplashAd(context,
                    new ParallelSplashCallBack(parallelAdBean, loadCallback),
                    null, adMap);
      }

      @Override
      public final void destroyAd(Object splashAvd) {
            SplashAvd avd = (SplashAvd) splashAvd;
            log("destroyAd: " + avd);
            // ads still held by a cache must not be destroyed
            if (avd != null && !AdCacheHolder.INSTANCE.splashMiddleCache.cacheMap.containsValue(avd) && !SplashCacheHolder.INSTANCE.highCache.cacheMap.containsValue(avd)) {
                  avd.destory();
            }
      }

      @Override
      public final void notifyCallback(int state, Map adMap, String adSource) {
            // Without a reporter, load states are dropped.
            if (statisticReporter != null) {
                  statisticReporter.report(state, adMap, adSource);
            }
      }

      @Override
      public final String getAdName() {
            return "<开屏>";
      }

      @Override
      public final int getAdType() {
            return 4;
      }

      public SplashParallelAd() {
            logTag = "SplashAdParallelPlus2";
      }
}
