package com.android.sdk.gemlinkAd.baseCore.api.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;

/**
 * The close button of an interstitial: it counts COUNTDOWN_TIME seconds down in the top right
 * corner of the activity and closes the ad when tapped or when the count ends.
 */
public class InsertCountDown {
    public interface ILisentenr {
        void click();

        void countDown();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdownTime = 5;
    private int remaining;
    private ILisentenr listener;
    private TextView button;

    public void setCOUNTDOWN_TIME(int seconds) {
        countdownTime = seconds;
    }

    public void addCountDownListener(ILisentenr listener) {
        this.listener = listener;
    }

    public void addCountdownButton(Activity activity) {
        removeCountdownButton();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        button = new TextView(activity);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int padding = DensityUtils.dip2px(activity, 6);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setOnClickListener(v -> {
            removeCountdownButton();
            if (listener != null) {
                listener.click();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = params.rightMargin = DensityUtils.dip2px(activity, 16);
        content.addView(button, params);
        remaining = countdownTime;
        tick();
    }

    private void tick() {
        if (button == null) {
            return;
        }
        if (remaining <= 0) {
            removeCountdownButton();
            if (listener != null) {
                listener.countDown();
            }
            return;
        }
        button.setText("关闭 " + remaining);
        remaining--;
        handler.postDelayed(this::tick, 1000L);
    }

    public void removeCountdownButton() {
        handler.removeCallbacksAndMessages(null);
        if (button != null && button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }
}
