package com.galtenor.kxqp.ui.widget.video;

/**
 * Pauses, resumes and releases the page's video player as the page leaves and comes back.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public void suspendPlayer(NiceVideoPlayer player) {
        player.pause();
    }

    public void resumePlayer(NiceVideoPlayer player) {
        player.start();
    }

    public void releasePlayer(NiceVideoPlayer player) {
        player.release();
    }
}
