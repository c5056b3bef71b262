package com.galtenor.kxqp.ui.widget.video;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The controls over a NiceVideoPlayer: a play/pause button in the middle and a full-screen
 * button in a corner.
 */
public class VideoController extends FrameLayout {
    private final TextView playButton;
    private NiceVideoPlayer player;
    private String source;

    public VideoController(Context context) {
        super(context);
        playButton = button(context, "▶", Gravity.CENTER);
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
        TextView fullScreenButton = button(context, "⛶", Gravity.END | Gravity.BOTTOM);
        fullScreenButton.setOnClickListener(v -> {
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        });
    }

    private TextView button(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(24);
        button.setTextColor(0xFFFFFFFF);
        button.setPadding(24, 12, 24, 12);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
        if (source != null) {
            player.setUrl(source);
        }
    }

    public void setVideoSource(String url) {
        source = url;
        if (player != null) {
            player.setUrl(url);
        }
    }

    void onPlayStateChanged(boolean playing) {
        playButton.setText(playing ? "❚❚" : "▶");
    }
}
