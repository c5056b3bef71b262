package com.android.sdk.gemlinkAd.plat.gdt;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * GDT NativeViews
 */
public interface GdtNativeViews {

    /**
     * gdt 专属广告容器
     * @return NativeAdContainer
     */
    NativeAdContainer getGdtRootView();

    /**
     * gdt 专属视频视图
     * @return MediaView
     */
    MediaView getGdtVideoView();

}
