/*
 * Renders a splash ad with one fixed layout and places the bitmap into the image view without
 * resizing it here. renderPrivacyInfo raises the static AppInfoView.isShowAppName flag only around
 * the base rendering call. getImageViewWidth estimates a width for an image view and prefers its
 * measured width when it has one.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.AppInfoView;

public class VBSplashRenderView extends BaseBitmapSplashRenderView {
    public VBSplashRenderView(Context context) {
        super(context);
    }

    public VBSplashRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VBSplashRenderView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void adjustImageView(Context context, Bitmap bitmap) {
        this.imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    // Falls back to the screen width minus the horizontal margins of the view and its parents.
    public int getImageViewWidth(ImageView imageView) {
        // getWidth returns 0 until the view has been laid out, and that is when the estimate below
        // is used.
        int width = imageView.getWidth();
        if (width > 0) {
            return width;
        }
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        View view = imageView;
        // Walks from the image view up through its parents, subtracting each one's left and right
        // margins. It stops at this view, which is excluded, or at a parent that is not a View.
        // Each layout params object is cast to MarginLayoutParams, so any other type throws
        // ClassCastException.
        while (view != null && view != this) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            screenWidth -= marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                imageView = null;
                view = null;
            }
        }
        return screenWidth;
    }

    @Override
    public int getLayoutId() {
        return AdResourceIds.LayoutIds.vbSplash;
    }

    @Override
    public void renderPrivacyInfo(PrivacyInfo privacyInfo) {
        // The flag is static and is reset after super returns, so other views see it true only
        // during this call; if super throws, it stays true.
        AppInfoView.isShowAppName = true;
        super.renderPrivacyInfo(privacyInfo);
        AppInfoView.isShowAppName = false;
    }
}
