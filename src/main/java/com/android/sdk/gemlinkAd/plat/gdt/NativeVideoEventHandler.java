/*
 * Receives video playback events for a GdtInterstitialAd's media view, registered in
 * handleVideoAd, and only logs each one under the ad's log tag. No event changes the ad's state or
 * reaches its callback. Even onVideoError is logged without calling reportError, so a playback
 * error does not raise a request failure.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * The held ad is only read for its logTag.
 */
public final class NativeVideoEventHandler implements NativeADMediaListener {

    public final GdtInterstitialAd gdtAd;

    public NativeVideoEventHandler(GdtInterstitialAd ad) {
        this.gdtAd = ad;
    }

    @Override
    public final void onVideoInit() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoInit: ");
    }

    @Override
    public final void onVideoLoading() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoLoading: ");
    }

    @Override
    public final void onVideoReady() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoReady: ");
    }

    /**
     * The duration is logged as received; it is not stored.
     */
    @Override
    public final void onVideoLoaded(int videoDuration) {
        AnyLogUtil.d(gdtAd.logTag, "onVideoLoaded: " + videoDuration);
    }

    @Override
    public final void onVideoStart() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoStart: ");
    }

    @Override
    public final void onVideoPause() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoPause: ");
    }

    @Override
    public final void onVideoResume() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoResume: ");
    }

    @Override
    public final void onVideoCompleted() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoCompleted: ");
    }

    @Override
    public final void onVideoClicked() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoClicked: ");
    }

    @Override
    public final void onVideoError(AdError adError) {
        AnyLogUtil.d(gdtAd.logTag, "onVideoError: " + adError.getErrorMsg());
    }

    @Override
    public final void onVideoStop() {
        AnyLogUtil.d(gdtAd.logTag, "onVideoStop: ");
    }
}
