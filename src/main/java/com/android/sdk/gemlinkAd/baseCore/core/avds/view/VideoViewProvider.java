/*
 * Supplies a video view along with the video's width and height.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

import android.view.View;

public interface VideoViewProvider {
    View provideVideoView();

    /**
     * 获取视频宽
     */
    int getVideoWidth();

    /**
     * 获取视频高
     */
    int getVideoHeight();
}
