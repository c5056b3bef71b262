/*
 * A media listener that GdtNativeAd.handleVideoAd passes to bindMediaView. It logs every video
 * event under the owning ad's log tag. Only onVideoStart changes anything: it hides the render
 * view's cover image so the playing video shows.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.view.View;
import android.widget.ImageView;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class GdtVideoListener2 implements NativeADMediaListener {
    /**
     * The owning ad supplies the log tag and the current gdtRenderView, both read when each event
     * arrives.
     */
    public final GdtNativeAd ad;

    public GdtVideoListener2(GdtNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onVideoInit() {
        AnyLogUtil.d(ad.logTag, "onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        AnyLogUtil.d(ad.logTag, "onVideoLoading: ");
    }

    @Override
    public void onVideoReady() {
        AnyLogUtil.d(ad.logTag, "onVideoReady: ");
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        AnyLogUtil.d(ad.logTag, "onVideoLoaded: " + videoDuration);
    }

    @Override
    public void onVideoStart() {
        AnyLogUtil.d(ad.logTag, "onVideoStart: ");

        // gdtRenderView is read at start time, so the view from the latest onLoadSuccess is used;
        // a null view or image is skipped.
        GdtNormalBannerRenderView view = ad.gdtRenderView;
        if (view != null) {
            // 视频开始播放后隐藏封面图
            AnyLogUtil.d("GdtNormalBannerRenderView", "hideImg: ");
            ImageView imageView = view.imageView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onVideoPause() {
        AnyLogUtil.d(ad.logTag, "onVideoPause: ");
    }

    @Override
    public void onVideoResume() {
        AnyLogUtil.d(ad.logTag, "onVideoResume: ");
    }

    @Override
    public void onVideoCompleted() {
        AnyLogUtil.d(ad.logTag, "onVideoCompleted: ");
    }

    @Override
    public void onVideoError(AdError error) {
        AnyLogUtil.d(ad.logTag, "onVideoError: " + error.getErrorMsg());
    }

    @Override
    public void onVideoStop() {
        AnyLogUtil.d(ad.logTag, "onVideoStop: ");
    }

    @Override
    public void onVideoClicked() {
        AnyLogUtil.d(ad.logTag, "onVideoClicked: ");
    }
}
