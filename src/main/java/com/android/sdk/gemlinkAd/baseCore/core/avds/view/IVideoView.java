/*
 * Lets a view receive the provider that supplies its video view.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

public interface IVideoView {

    void setVideoProvider(VideoViewProvider provider);
}
