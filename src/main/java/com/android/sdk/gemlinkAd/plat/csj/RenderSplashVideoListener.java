/*
 * Logs the video playback events of the splash ad's feed video under the owner's log tag, one
 * debug line per event, with the error and extra codes when playback fails. Progress updates are
 * ignored, and the listener changes no ad state.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * 开屏视频播放监听
 *
 */
public final class RenderSplashVideoListener implements TTFeedAd.VideoAdListener {
    /**
     * Supplies only the log tag; the listener reads nothing else from it.
     */
    public final RenderSplashAd owner;

    public RenderSplashVideoListener(RenderSplashAd owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoLoad(TTFeedAd ad) {
        AnyLogUtil.d(owner.logTag, "onVideoLoad: ");
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        AnyLogUtil.d(owner.logTag, "onVideoError: errorCode:" + errorCode + " extraCode:" + extraCode);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ad) {
        AnyLogUtil.d(owner.logTag, "onVideoAdStartPlay: ");
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ad) {
        AnyLogUtil.d(owner.logTag, "onVideoAdPaused: ");
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ad) {
        AnyLogUtil.d(owner.logTag, "onVideoAdContinuePlay: ");
    }

    /**
     * Left empty, so progress ticks produce no log lines.
     */
    @Override
    public void onProgressUpdate(long l, long l1) {

    }

    @Override
    public void onVideoAdComplete(TTFeedAd ad) {
        AnyLogUtil.d(owner.logTag, "onVideoAdComplete: ");
    }
}
