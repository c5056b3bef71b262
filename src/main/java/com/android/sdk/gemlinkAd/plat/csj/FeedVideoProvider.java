/*
 * Adapts a loaded feed ad to the render view's video slot. It hands out the ad's own view and
 * size, and attaches a logging video listener when that view is requested.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.view.View;

import com.android.sdk.gemlinkAd.baseCore.core.avds.view.VideoViewProvider;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * 视频布局
 *
 */
public final class FeedVideoProvider implements VideoViewProvider {
    public final RenderSplashAd owner;
    public final TTFeedAd feedAd;

    public FeedVideoProvider(RenderSplashAd owner, TTFeedAd feedAd) {
        this.owner = owner;
        this.feedAd = feedAd;
    }

    @Override
    public View provideVideoView() {
        // The listener is set on each request, just before the ad view is handed out.
        feedAd.setVideoAdListener(new RenderSplashVideoListener(owner));
        return feedAd.getAdView();
    }

    @Override
    public int getVideoWidth() {
        return feedAd.getAdViewWidth();
    }

    @Override
    public int getVideoHeight() {
        return feedAd.getAdViewHeight();
    }
}
