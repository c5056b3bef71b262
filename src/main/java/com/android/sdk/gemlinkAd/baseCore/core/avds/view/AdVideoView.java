/*
 * A VideoView that can size itself from the parent's measure specs and fit a width-to-height ratio
 * inside them. It also remembers the playback position across onPause and onResume, so playback
 * continues where it stopped.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class AdVideoView extends VideoView {

    /**
     * 是否自定义宽高，默认为 true
     */
    public boolean customSize = true;

    /**
     * Set only by onPause when it paused active playback. onResume reads and clears it, and
     * onDestroy treats it the same as playing.
     */
    public boolean pausedByPlayer = false;

    public int currentPosition;
    /**
     * 宽高比，大于 0 时生效
     */
    public float layoutRatio= 0;

    public AdVideoView(Context context) {
        this(context, null);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        if (pausedByPlayer || isPlaying()) {
            stopPlayback();
            setVisibility(GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!customSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // getDefaultSize with 0 takes the spec size for EXACTLY and AT_MOST and yields 0 for
            // UNSPECIFIED, ignoring the video's own size.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Fits the largest box of this ratio inside the measured size: with 1080x1920 and ratio
        // 1.6, 1080/1.6 = 675 is below 1920, so height becomes 675 and width stays 1080.
        if (w > 0 && h > 0 && layoutRatio > 0) {
            float ratioW = w / layoutRatio;
            if (ratioW < h) {
                h = (int) ratioW;
            } else {
                w = (int) (h * layoutRatio);
            }
            setMeasuredDimension(w, h);
        }
    }

    public void onPause() {
        if (this.isPlaying()) {
            pause();
            pausedByPlayer = true;
            currentPosition = getCurrentPosition();
        }
    }

    public void onResume() {
        if (pausedByPlayer) {
            pausedByPlayer = false;
            if (!this.isPlaying()) {
                seekTo(currentPosition);
                start();
            }
        }
    }

    public void setCustomSize(boolean customSize) {
        this.customSize = customSize;
    }

    public void setLayoutRatio(float layoutRatio) {
        this.layoutRatio = layoutRatio;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
