// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: called members only; it serves a simulated ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** A simulated splash: a coloured view that reports its show when attached and its click when tapped. */
public class CSJSplashAd {
    private final Context context;
    private SplashAdListener listener;
    private View splashView;

    public CSJSplashAd(Context context) { this.context = context; }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void hideSkipButton() { }

    public void setSplashAdListener(SplashAdListener listener) { this.listener = listener; }

    public Map<String, Object> getMediaExtraInfo() { return new HashMap<>(); }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new FrameLayout(context);
            splashView.setBackgroundColor(Color.rgb(230, 120, 40));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) { if (listener != null) listener.onSplashAdShow(CSJSplashAd.this); }

                @Override
                public void onViewDetachedFromWindow(View v) { }
            });
            splashView.setOnClickListener(v -> { if (listener != null) listener.onSplashAdClick(this); });
        }
        return splashView;
    }

    public void setPrice(Double price) { }

    public void win(Double price) { }

    public void loss(Double price, String reason, String winner) { }
}
