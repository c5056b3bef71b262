/*
 * Receives TTAdSdk start results and drains TtAdManagerHolder.initListeners, removing each
 * listener before calling it. Removing inside the loop works because CopyOnWriteArrayList
 * iterators walk a snapshot. In this class only fail clears isInitializing.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TtAdInitCallback implements TTAdSdk.Callback {
    @Override
    public void success() {
        AnyLogUtil.d(TtAdManagerHolder.TAG, "doInit success: ");

        // Every load that waited for init is notified once.
        for (TtAdManagerHolder.TtInitListener listener : TtAdManagerHolder.initListeners) {
            TtAdManagerHolder.initListeners.remove(listener);
            listener.onSuccess();
        }
    }

    @Override
    public void fail(int i, String s) {
        TtAdManagerHolder.isInitializing = false;
        AnyLogUtil.d(TtAdManagerHolder.TAG, "doInit fail: s="+s+", "+i);
        for (TtAdManagerHolder.TtInitListener listener : TtAdManagerHolder.initListeners) {
            TtAdManagerHolder.initListeners.remove(listener);
            listener.onFail();
        }
    }
}
