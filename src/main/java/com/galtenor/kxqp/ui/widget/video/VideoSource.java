package com.galtenor.kxqp.ui.widget.video;

/**
 * 视频资源
 */
public class VideoSource {
    /**
     * 文件路径
     */
    public String url;
}
