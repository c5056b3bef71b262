/*
 * Wraps a splash ad's callbacks and forwards dismiss and ad-action events to the parallel load
 * callback, but only for ads not served from a cache. For cached ads the events are only logged,
 * under the tag of cache type 1 or 2.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Map;

public final class ParallelSplashCallBack extends AvdSplashCallBackImp {

      /**
       * Supplies the cache flag and cache type that decide whether each event is forwarded.
       */
      public final ParallelAdBean adBean;
      /**
       * May be null, in which case events of non-cached ads are dropped.
       */
      public final AvdParallelCallBack parallelCallBack;

      public ParallelSplashCallBack(ParallelAdBean adBean,
                             AvdParallelCallBack parallelCallBack) {
            this.adBean = adBean;
            this.parallelCallBack = parallelCallBack;
      }

      @Override
      public final void onAdDismissed(int dismissSource) {
            // The base implementation runs first for every dismiss, cached or not.
            super.onAdDismissed(dismissSource);
            // A cached ad whose cache type is neither 1 nor 2 is neither forwarded nor logged.
            if (adBean.getFromCache()) {
                  // cached ads have no callback to forward to
                  if (adBean.getCacheType() == 1) {
                        AnyLogUtil.d(SplashCacheHolder.INSTANCE.highCache.tagName, "getCallBackForAdAction: null");
                  } else if (adBean.getCacheType() == 2) {
                        AnyLogUtil.d(AdCacheHolder.INSTANCE.splashMiddleCache.tagName, "getCallBackForAdAction: null");
                  }

            } else if (parallelCallBack != null)
                  parallelCallBack.onAdDismissed(dismissSource);
      }

      @Override
      public final void onAdDismissed() {
            // The no-argument form is treated as dismiss source 0.
            onAdDismissed(0);
      }

      @Override
      public final void onAdHandle(int adAction, Map<String, Object> resultMap) {
            // Unlike onAdDismissed, no base method is called here, so the event is only forwarded
            // or logged.
            if (adBean.getFromCache()) {
                  // cached ads have no callback to forward to
                  if (adBean.getCacheType() == 1) {
                        AnyLogUtil.d(SplashCacheHolder.INSTANCE.highCache.tagName, "getCallBackForAdAction: null");
                  } else if (adBean.getCacheType() == 2) {
                        AnyLogUtil.d(AdCacheHolder.INSTANCE.splashMiddleCache.tagName, "getCallBackForAdAction: null");
                  }

            } else if (parallelCallBack != null)
                  parallelCallBack.onAdHandle(adAction, resultMap);
      }
}
