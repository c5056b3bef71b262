/*
 * Implements the SDK's native video media callbacks purely as logging. Each of the eleven events
 * writes one debug line under the tag GdtNewNativeAd2 and returns without touching ad state or
 * forwarding to any callback. No field ties this listener to an ad object, so one instance carries
 * no per-ad data.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class GdtNativeMediaListener implements NativeADMediaListener {

    @Override
    public void onVideoInit() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoLoading: ");
    }

    @Override
    public void onVideoReady() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoReady: ");
    }

    @Override
    public void onVideoLoaded(int i) {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoLoaded: " + i);
    }

    @Override
    public void onVideoStart() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoStart: ");
    }

    @Override
    public void onVideoPause() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoPause: ");
    }

    @Override
    public void onVideoResume() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoResume: ");
    }

    @Override
    public void onVideoCompleted() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoCompleted: ");
    }

    @Override
    public void onVideoError(AdError error) {
        // Only the error message is logged and the error code is dropped.
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoError: " + error.getErrorMsg());
    }

    @Override
    public void onVideoStop() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoStop: ");
    }

    @Override
    public void onVideoClicked() {
        AnyLogUtil.d("GdtNewNativeAd2", "onVideoClicked: ");
    }
}
