/*
 * Renders a GDT native ad as a banner row, with an image or media area on the left and an optional
 * title and description column on the right. render checks that the bean wraps a
 * NativeUnifiedADData and inflates the banner layout into getContainer(). It then looks up the
 * child views, applies the bean's weights, gravity, visibility and text sizes, and loads the image
 * asynchronously through GdtBannerImageTarget. The views it finds back getGdtRootView,
 * getGdtVideoView and getRenderView, which return null until render has run. Failures go to
 * mRenderCallback as onAdError.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ImageLoaderUtil;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds.LayoutIds;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds.ViewIds;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class GdtNormalBannerRenderView extends BaseRenderView implements GdtNativeViews {

    public NativeAdContainer rootView;
    public View renderView;

    public ImageView imageView;
    public MediaView videoView;

    public LinearLayout rightLayout;
    public TextView rightTitleView;
    public TextView rightDescView;

    public GdtNormalBannerRenderView(Context context) {
        super(context);
    }

    @Override
    public void render(RenderBean renderBean) {
        Object data = renderBean.getOriginData();
        // Any other origin data, null included, stops rendering before anything is inflated.
        if (!(data instanceof NativeUnifiedADData)) {
            reportError("data error");
            return;
        }

        // The lookups below search whatever inflate returns: the container when getContainer() is
        // non-null, otherwise the inflated layout itself.
        View viewGroup = LayoutInflater.from(getContext()).inflate(LayoutIds.gdt_normal_banner, getContainer());
        if (viewGroup != null) {
            Context context = getContext();
            rootView = viewGroup.findViewById(ViewIds.native_ad_container);
            renderView = viewGroup.findViewById(ViewIds.render_view);
            imageView = viewGroup.findViewById(ViewIds.image_view);
            videoView = viewGroup.findViewById(ViewIds.media_view);

            rightLayout = viewGroup.findViewById(ViewIds.right_layout);
            rightTitleView = viewGroup.findViewById(ViewIds.right_title);
            rightDescView = viewGroup.findViewById(ViewIds.right_desc);

            if (rightLayout != null) {
                rightLayout.setVisibility(renderBean.isHiddenRightViewGroup() ? View.GONE : View.VISIBLE);
            }

            // The left and right weights split the row's spare width: leftWeight 2 and rightWeight
            // 1 give the render view two thirds of it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) renderView.getLayoutParams();
            layoutParams.weight = renderBean.getLeftWeight();
            renderView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
            rightLayoutParams.weight = renderBean.getRightWeight();
            AnyLogUtil.d("GdtNormalBannerRenderView", "initData: rightLayoutParams.gravity=" + rightLayoutParams.gravity);
            rightLayout.setLayoutParams(rightLayoutParams);
            rightLayout.setGravity(renderBean.getRightViewGravity());

            if (rightTitleView != null) {
                // Each text view is shown only when the bean does not hide it and its text is
                // non-empty; the text is set even when the view is hidden.
                rightTitleView.setVisibility(!renderBean.isHiddenRightTitleText() && !TextUtils.isEmpty(renderBean.getTitle())
                        ? View.VISIBLE : View.GONE);
                rightTitleView.setText(renderBean.getTitle());
                // A size of 0 or less keeps the size from the layout.
                if (renderBean.getRightTitleTextSize() > 0) {
                    rightTitleView.setTextSize(renderBean.getRightTitleTextSize());
                }
            }
            if (rightDescView != null) {
                rightDescView.setVisibility(!renderBean.isHiddenRightDescText() && !TextUtils.isEmpty(renderBean.getDescription())
                        ? View.VISIBLE : View.GONE);
                rightDescView.setText(renderBean.getDescription());
                if (renderBean.getRightDescTextSize() > 0) {
                    rightDescView.setTextSize(renderBean.getRightDescTextSize());
                }
            }

            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            // An empty URL is reported as an error, but the text and layout set above stay in
            // place.
            if (TextUtils.isEmpty(renderBean.getImageUrl())) {
                reportError("url is empty");
            } else {
                // In GdtUtils, type 2 marks a non-video picture taller than wide; such an image
                // gets a blurred copy as background and is fitted whole, while other types are
                // stretched to fill.
                if (renderBean.getType() == 2) {
                    ImageLoaderUtil.loadAsBlurBackground(context, renderBean.getImageUrl(), imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // Loading uses the application context, and the image lands in a
                // GdtBannerImageTarget holding this view and the bean.
                ImageLoader.with(getContext().getApplicationContext())
                        .load(renderBean.getImageUrl())
                        .into(new GdtBannerImageTarget(this, renderBean));
            }
        } else {
            reportError("viewGroup == null");
        }
    }

    /**
     * Errors are dropped when no render callback is set.
     */
    public final void reportError(String errorInfo) {
        RenderViewCallback callback = mRenderCallback;
        if (callback != null) {
            callback.onAdError(errorInfo);
        }
    }

    @Override
    public NativeAdContainer getGdtRootView() {
        AnyLogUtil.d("GdtNormalBannerRenderView", "getGdtRootView: " + rootView);
        return rootView;
    }

    @Override
    public MediaView getGdtVideoView() {
        AnyLogUtil.d("GdtNormalBannerRenderView", "getGdtVideoView: " + videoView);
        return videoView;
    }

    @Override
    public View getRenderView() {
        AnyLogUtil.d("GdtNormalBannerRenderView", "getRenderView: " + renderView);
        return renderView;
    }

}
