package com.android.sdk.gemlinkAd.baseCore.core.avds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Outline;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AdShakeManager;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;

/**
 * The base of the self-rendered ad views: it holds the views a subclass inflates into its
 * container, renders a RenderBean into them and reports to its RenderViewCallback. The parts a
 * style lacks stay null.
 */
public abstract class BaseRenderView extends RelativeLayout {
    public RenderViewCallback mRenderCallback;
    public Context renderContext;

    public BaseRenderView(Context context) {
        this(context, null);
    }

    public BaseRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderContext = context;
    }

    /** Where the style's layout goes. */
    public ViewGroup getContainer() {
        return this;
    }

    /** The view that shows the ad and takes its clicks. */
    public View getRenderView() {
        return this;
    }

    public void render(RenderBean renderBean) {
    }

    public void renderPrivacyInfo(PrivacyInfo privacyInfo) {
    }

    public void setVideoProvider(VideoViewProvider provider) {
    }

    /** Shows the countdown; false when the style has none. */
    public boolean setCountDown(int countDown) {
        return false;
    }

    public View getAdLogo() {
        return null;
    }

    public View getCloseView() {
        return null;
    }

    public View getHotView() {
        return null;
    }

    public View getHotClickView() {
        return null;
    }

    public void setRenderCallback(RenderViewCallback callback) {
        mRenderCallback = callback;
    }

    /** Clips the view to a rectangle with corners of the given radius in px. */
    public void setRoundView(View view, int radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public void shakeAnimation(View shakeView, int shakeImgHeightDp) {
        AdShakeManager.getInstance(getContext()).shakeAnimation(shakeView, shakeImgHeightDp);
    }
}
