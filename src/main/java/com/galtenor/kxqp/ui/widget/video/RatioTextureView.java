/*
 * Sizes a TextureView so the video keeps its width-to-height ratio inside the space its parent
 * offers. setVideoSize and setRotation request a new layout only when the value actually changes.
 * onMeasure then swaps the two measure specs when the view is turned 90 or 270 degrees, and fits
 * the video ratio to whichever sides those specs fix or bound.
 */
package com.galtenor.kxqp.ui.widget.video;

import android.content.Context;
import android.view.TextureView;

/**
 * Description：一个可以设置视频流宽高比例的TextureView
 */

public class RatioTextureView extends TextureView {

    /**
     * 视频的宽度
     */
    private int videoWidth;

    /**
     * 视频的高度
     */
    private int videoHeight;

    public RatioTextureView(Context context) {
        super(context);
    }

    /**
     * 设置视频流的宽高比例
     */
    public void setVideoSize(int width, int height) {
        // Unchanged sizes skip requestLayout, avoiding a needless measure pass.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    /**
     * 旋转角度
     */
    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            //旋转角度改变时，需要重新布局
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Getting view rotation.
        float viewRotation = getRotation();
        // See if width and height is swapped.
        boolean useSwappedDimensions = false;
        // At 90 or 270 degrees the view's width appears on screen as height, so the specs are
        // swapped before fitting; other angles, such as 45, keep them as given.
        if ((viewRotation == 90f) || (viewRotation == 270)) {
            useSwappedDimensions = true;
        }
        int viewWidth, viewHeight;
        if (useSwappedDimensions) {
            viewWidth = heightMeasureSpec;
            viewHeight = widthMeasureSpec;
        } else {
            viewWidth = widthMeasureSpec;
            viewHeight = heightMeasureSpec;
        }

        // Until both video sizes are above zero, these default sizes are used unchanged.
        int width = getDefaultSize(videoWidth, viewWidth);

        int height = getDefaultSize(videoHeight, viewHeight);
        if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = MeasureSpec.getMode(viewWidth);
            int widthSpecSize = MeasureSpec.getSize(viewWidth);
            int heightSpecMode = MeasureSpec.getMode(viewHeight);
            int heightSpecSize = MeasureSpec.getSize(viewHeight);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // the size is fixed, shrink one side to keep the aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    // Example: a 1600x900 video in an exact 900x900 box gives 1600*900 > 900*900,
                    // so height becomes 900*900/1600 = 506 with integer division and width stays
                    // 900.
                    height = videoHeight * width / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                height = width * videoHeight / videoWidth;
                // The ratio height may exceed an AT_MOST bound; then the height is capped and the
                // width shrinks to match, making the view narrower than the fixed width.
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    height = heightSpecSize;
                    width = videoWidth * height / videoHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    width = widthSpecSize;
                    height = videoHeight * width / videoWidth;
                }
            } else {

                // If view is smaller than video
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                    // Under an AT_MOST height smaller than the video, height is capped and width
                    // scaled to it; otherwise the natural video size is used.
                    height = heightSpecSize;
                    width = videoWidth * height / videoHeight;
                } else {
                    width = videoWidth;
                    height = videoHeight;
                }
                // The width cap is checked afterwards, so when both bounds bind, the width cap
                // wins and the height is rescaled from it.
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    height = videoHeight * widthSpecSize / videoWidth;
                    width = widthSpecSize;
                }
            }

        }
        setMeasuredDimension(width, height);
    }
}
