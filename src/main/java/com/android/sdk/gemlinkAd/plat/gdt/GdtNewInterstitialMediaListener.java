/*
 * Logs each video lifecycle event of a GDT unified interstitial under the GdtNewInterstitialAvd
 * tag and does nothing else; GdtNewInterstitialAvd registers it as the media listener on each ad
 * it creates. It keeps no state and needs no call order.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public final class GdtNewInterstitialMediaListener implements UnifiedInterstitialMediaListener {
    @Override
    public void onVideoInit() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoLoading: ");
    }

    @Override
    public void onVideoReady(long l) {
        // The duration passed in is not logged.
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoReady: ");
    }

    @Override
    public void onVideoStart() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoStart: ");
    }

    @Override
    public void onVideoPause() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoPause: ");
    }

    @Override
    public void onVideoComplete() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoComplete: ");
    }

    @Override
    public void onVideoError(AdError adError) {
        // The error's code and message are not logged, so video failures show only the event name.
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoError: ");
    }

    @Override
    public void onVideoPageOpen() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoPageOpen: ");
    }

    @Override
    public void onVideoPageClose() {
        AnyLogUtil.d("GdtNewInterstitialAvd", "onVideoPageClose: ");
    }
}
