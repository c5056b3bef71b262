/*
 * Receives playback events for a video interstitial bound in GdtInterstitialAvd.renderNativeAd.
 * Each event is only logged under the interstitial's log tag. None of them changes ad state or
 * reaches the callback.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class GdtVideoListener implements NativeADMediaListener {
    @Override
    public final void onVideoInit() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoInit: ");
    }

    @Override
    public final void onVideoLoading() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoLoading: ");
    }

    @Override
    public final void onVideoReady() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoReady: ");
    }

    @Override
    public final void onVideoLoaded(int videoDuration) {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoLoaded: " + videoDuration);
    }

    @Override
    public final void onVideoStart() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoStart: ");
    }

    @Override
    public final void onVideoPause() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoPause: ");

    }

    @Override
    public final void onVideoResume() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoResume: ");
    }

    @Override
    public final void onVideoCompleted() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoCompleted: ");
    }

    @Override
    public final void onVideoClicked() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoClicked: ");
    }

    /**
     * Video errors are only logged. The interstitial already set mRenderSuccess when it bound the
     * media view, so a failing video neither blocks the dialog nor reports an error.
     */
    @Override
    public final void onVideoError(AdError adError) {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoError: " + adError.getErrorMsg());
    }

    @Override
    public final void onVideoStop() {
        AnyLogUtil.d("GdtNewRenderInsert", "onVideoStop: ");
    }
}
