package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Map;

public final class ParallelNativeAdCallback extends AvdCallBackImp {
    public final AvdParallelCallBack callBack;
    public final BannerParallelStrategy strategy;

    public ParallelNativeAdCallback(BannerParallelStrategy bannerParallelStrategy, AvdParallelCallBack avdParallelCallBack) {
        this.strategy = bannerParallelStrategy;
        this.callBack = avdParallelCallBack;
    }

    @Override // com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp
    public final void onHandle(int action, Map<String, Object> map) {
        super.onHandle(action, map);
        AnyLogUtil.d(this.strategy.logTag, "onHandle: action = " + action + ", map = " + map);
        int parallelAction;
        // Maps per-ad action codes to parallel-callback codes; for example, 102 becomes 1004 and
        // 105 becomes 1002. Unlisted actions map to 0 and are not forwarded, although the
        // superclass has already handled them. BannerParallelStrategy.handleStatistic uses the
        // same table, so keep the two in step.
        switch (action) {
            case 100:
                parallelAction = 1000;
                break;
            case 101:
                parallelAction = 1001;
                break;
            case 102:
                parallelAction = 1004;
                break;
            case 103:
                parallelAction = 1005;
                break;
            case 105:
                parallelAction = 1002;
                break;
            case 107:
                parallelAction = 1006;
                break;
            default:
                parallelAction = 0;
                break;
        }
        if (parallelAction != 0) {
            this.callBack.onAdHandle(parallelAction, map);
        }
    }
}
