/*
 * Receives per-ad events from a banner NativeAvd and lets the base AvdCallBackImp handle each one.
 * It then forwards the listed actions to the AvdParallelCallBack under their parallel codes.
 * BannerParallelStrategy.applyAd creates one for each applied ad, and the strategy is used here
 * only for its log tag.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Map;

public final class ParallelNativeAdCallback extends AvdCallBackImp {
    /**
     * Must be non-null, because onHandle calls it without a check whenever an action maps to a
     * nonzero code.
     */
    public final AvdParallelCallBack callBack;
    public final BannerParallelStrategy strategy;

    public ParallelNativeAdCallback(BannerParallelStrategy bannerParallelStrategy, AvdParallelCallBack avdParallelCallBack) {
        this.strategy = bannerParallelStrategy;
        this.callBack = avdParallelCallBack;
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp
    public final void onHandle(int action, Map<String, Object> map) {
        // The base handler runs before the mapping, so the parallel callback hears of an event
        // only after AvdCallBackImp has processed it.
        super.onHandle(action, map);
        AnyLogUtil.d(this.strategy.logTag, "onHandle: action = " + action + ", map = " + map);
        int parallelAction;
        // Maps per-ad action codes to parallel-callback codes; for example, 102 becomes 1004 and
        // 105 becomes 1002. Unlisted actions map to 0 and are not forwarded, although the
        // superclass has already handled them. BannerParallelStrategy.notifyCallback uses the
        // same table, so keep the two in step.
        switch (action) {
            case AvdCallBackImp.ACTION_AD_START_LOAD:
                parallelAction = AvdSplashCallBackImp.ACTION_REQUEST_AD;
                break;
            case AvdCallBackImp.ACTION_AD_LOAD_SUCCESS:
                parallelAction = AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS;
                break;
            case AvdCallBackImp.ACTION_AD_LOADED:
                parallelAction = AvdSplashCallBackImp.ACTION_AD_SHOW;
                break;
            case AvdCallBackImp.ACTION_AD_CLICK:
                parallelAction = AvdSplashCallBackImp.ACTION_AD_CLICK;
                break;
            case AvdCallBackImp.ACTION_AD_ERROR:
                parallelAction = AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD;
                break;
            case AvdCallBackImp.ACTION_AD_PLAT_EXPOSURE:
                parallelAction = AvdSplashCallBackImp.ACTION_AD_EXPOSURE;
                break;
            default:
                parallelAction = 0;
                break;
        }
        if (parallelAction != 0) {
            // The map is passed on as received, so the parallel callback and the base handler see
            // the same object.
            this.callBack.onAdHandle(parallelAction, map);
        }
    }
}
