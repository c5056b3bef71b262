/*
 * Receives the ad SDK's download and install callbacks through TTAppDownloadListener and writes
 * each one to the debug log, under the same tag the reward ad uses. It keeps no state and forwards
 * nothing to other code. CsjRewardAvd attaches a new instance to each reward video it loads.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public final class CsjDownloadListener implements TTAppDownloadListener {
    @Override
    public final void onIdle() {
        AnyLogUtil.d("JrttNewRewardParallelA", "onIdle: ");
    }

    @Override
    public final void onDownloadActive(long l, long l1, String s, String s1) {
        // The arguments are logged in the order received, separated by commas, with no formatting
        // or checks on any of them.
        AnyLogUtil.d("JrttNewRewardParallelA", "onDownloadActive: " + l + ", " + l1 + ", " + s + ", " + s1);
    }

    @Override
    public final void onDownloadPaused(long l, long l1, String s, String s1) {
        AnyLogUtil.d("JrttNewRewardParallelA", "onDownloadPaused: " + l + ", " + l1 + ", " + s + ", " + s1);
    }

    @Override
    public final void onDownloadFailed(long l, long l1, String s, String s1) {
        AnyLogUtil.d("JrttNewRewardParallelA", "onDownloadFailed: " + l + ", " + l1 + ", " + s + ", " + s1);
    }

    @Override
    public final void onDownloadFinished(long l, String s, String s1) {
        AnyLogUtil.d("JrttNewRewardParallelA", "onDownloadFinished: " + l + ", " + s + ", " + s1);
    }

    @Override
    public final void onInstalled(String s, String s1) {
        AnyLogUtil.d("JrttNewRewardParallelA", "onInstalled: " + s + ", " + s1);
    }
}
