package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TtAdInitCallback implements TTAdSdk.Callback {
    @Override
    public void success() {
        AnyLogUtil.d(TtAdManagerHolder.TAG, "doInit success: ");

        // The holder has one listener slot, and whichever was set last is notified.
        if(null != TtAdManagerHolder.initListener){
            TtAdManagerHolder.initListener.onSuccess();
        }
    }

    @Override
    public void fail(int i, String s) {
        // Only failure clears the flag, so a later init() call can start the SDK again.
        TtAdManagerHolder.isInitializing = false;
        AnyLogUtil.d(TtAdManagerHolder.TAG, "doInit fail: s="+s+", "+i);
        if(null != TtAdManagerHolder.initListener){
            TtAdManagerHolder.initListener.onFail();
        }
    }
}
