package com.galtenor.kxqp.ui.widget.video;

import java.util.Map;

/**
 * Media player control exposed interface
 */
public interface VideoPlayerControl {

    /**
     * 开始播放视频
     */
    void start();

    /**
     * 从position位置开始播放视频
     */
    void seekTo(long position);

    /**
     * 设置视频数据源
     *
     * @param url     视频地址
     * @param headers 视频header
     */
    void setDataSource(String url, Map<String, String> headers);

    /**
     * 暂停播放视频
     */
    void pause();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 返回当前播放状态-播放中
     */
    boolean isPlaying();

    /**
     * 返回当前播放状态-已准备(PREPARED)
     */
    boolean isPrepared();
    /**
     * 返回当前播放状态-已完成(COMPLETED)
     */
    boolean isCompleted();

    /**
     * 返回当前播放模式-全屏模式(FULL_SCREEN)
     */
    boolean isFullScreen();

    /**
     * 返回当前播放状态-完全静音
     */
    boolean isMuted();

    /**
     * 返回当前播放状态-循环播放
     */
    boolean isLooping();


    /**
     * 返回当前播放拖动状态-跳播中
     */
    boolean isSeeking();

    /**
     * 返回当前播放模式-已锁定(LOCKED)
     */
    boolean isLocked();

    /**
     * 返回当前播放状态-缓冲中状态
     */
    boolean isBuffering();

    /**
     * 返回当前播放状态-发生错误
     */
    boolean isError();

    /**
     * 返回当前播放状态-播放器暂停
     */
    boolean isPaused();

    /**
     * 返回当前播放状态-播放器已停止生命周期(RELEASED)
     */
    boolean isReleased();

    /**
     * 重置播放器
     */
    void resetPlayer();

    /**
     * 是否是直播
     */
    boolean isLive();

    /**
     * 返回当前播放状态-是否支持播放
     */
    boolean isSupported();


    /**
     * 返回当前缓冲百分比
     */
    int getBufferPercentage();

    /**
     * 返回当前播放进度
     */
    long getCurrentPosition();

    /**
     * 返回当前播放时长
     */
    long getDuration();


    /**
     * 返回最大音量
     */
    int getMaxVolume();

    /**
     * 返回当前音量
     */
    int getVolume();

    /**
     * 设置音量
     */
    void setVolume(int volume);
}
