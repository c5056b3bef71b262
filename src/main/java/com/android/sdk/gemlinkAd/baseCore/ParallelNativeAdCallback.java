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
    public final void onHandle(int i, Map<String, Object> map) {
        super.onHandle(i, map);
        AnyLogUtil.d(this.strategy.logTag, "onHandle: action = " + i + ", map = " + map);
        int i2;
        // Maps per-ad action codes to parallel-callback codes; for example, 102 becomes 1004 and
        // 105 becomes 1002. Unlisted actions map to 0 and are not forwarded, although the
        // superclass has already handled them. BannerParallelStrategy.handleStatistic uses the
        // same table, so keep the two in step.
        switch (i) {
            case 100:
                i2 = 1000;
                break;
            case 101:
                i2 = 1001;
                break;
            case 102:
                i2 = 1004;
                break;
            case 103:
                i2 = 1005;
                break;
            case 105:
                i2 = 1002;
                break;
            case 107:
                i2 = 1006;
                break;
            default:
                i2 = 0;
                break;
        }
        if (i2 != 0) {
            this.callBack.onAdHandle(i2, map);
        }
    }
}
