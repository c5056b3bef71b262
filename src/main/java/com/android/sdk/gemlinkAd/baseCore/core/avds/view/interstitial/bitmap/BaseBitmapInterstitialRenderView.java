/*
 * Renders a bitmap interstitial ad into a container. render inflates the subclass layout, fills
 * the title, description, ad mark and icon from a RenderBean, and can add a configured extra
 * button. It then loads the main image asynchronously and reports success or failure through
 * mRenderCallback. Subclasses choose the layout through getLayoutId and may change corner rounding
 * with applyRoundView or the layout with adjustView; both run after the text views are filled and
 * before the image request. The view fields are null until render runs, so the getters and
 * showShakeView only have effect afterwards.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ObtainData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ScreenChangeHelper;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

public abstract class BaseBitmapInterstitialRenderView extends BaseRenderView {

    /**
     * Root and image wrapper of the inflated layout, found by fixed ids; subclasses round their
     * corners.
     */
    protected View mRenderLayout;
    protected View mImageContent;

    public ImageView adLogoView;
    public View closeView;
    public View hotView;

    /**
     * Shake image and hint: render hides the image, and showShakeView reveals and animates it.
     */
    public ImageView shakeView;
    public TextView shakeHintView;

    public BaseBitmapInterstitialRenderView(Context context) {
        super(context);
    }

    public BaseBitmapInterstitialRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBitmapInterstitialRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Default rounding is 4dp on the render layout only; LBInterstitialRenderViewStyle2 overrides
     * it.
     */
    public void applyRoundView() {
        setRoundView(mRenderLayout, DensityUtils.dip2px(getContext(), 4));
    }

    public abstract int getLayoutId();

    @Override
    public void render(final RenderBean renderBean) {
        final Context context = getContext();
        final ViewGroup container = getContainer();
        // Each call appends another copy of the layout to the container.
        LayoutInflater.from(context).inflate(getLayoutId(), container);
        mRenderLayout = findViewById(AdResourceIds.ViewIds.renderLayout);
        mImageContent = findViewById(AdResourceIds.ViewIds.imageContent);
        // The extra button is placed relative to this id: the container's own id when it has one,
        // otherwise the render layout id.
        int anchorId = AdResourceIds.ViewIds.renderLayout;
        if (container.getId() != View.NO_ID) {
            anchorId = container.getId();
        }
        int noAdStyle = ObtainData.getNoAdStyle();
        AnyLogUtil.d("BaseBitmapIntersRView", "render: " + AdResourceIds.ViewIds.renderLayout + ", " + noAdStyle + ", isRenderImg=" + renderBean.isRenderImg());
        // Only style 1 leads here; dealNoAdBtnStyle then decides from the insert position whether
        // the button is actually added.
        if (noAdStyle == 1) {
            dealNoAdBtnStyle(context, anchorId);
        }

        // common view
        setGravity(Gravity.CENTER);
        // The main image is stretched to fill its bounds; the sizing in onResourceReady keeps its
        // aspect ratio.
        ImageView imageView = findViewById(AdResourceIds.ViewIds.adImage);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView titleTV = findViewById(AdResourceIds.ViewIds.adTitle);
        TextView descTV = findViewById(AdResourceIds.ViewIds.adDescription);
        ImageView iconIV = findViewById(AdResourceIds.ViewIds.adIcon);
        adLogoView = findViewById(AdResourceIds.ViewIds.adLogo);
        View mTvAdLogo = findViewById(AdResourceIds.ViewIds.adLogoText);
        shakeView = findViewById(AdResourceIds.ViewIds.shakeImage);
        shakeHintView = findViewById(AdResourceIds.ViewIds.shakeHint);
        hotView = findViewById(AdResourceIds.ViewIds.hotArea);

        if (shakeView != null) {
            shakeView.setVisibility(GONE);
        }
        closeView = findViewById(AdResourceIds.ViewIds.closeButton);
        // When the bean does not ask for close handling, no listener is set here and taps do not
        // reach onAdClose.
        if (renderBean.isDealCloseView() && closeView != null) {
            closeView.setOnClickListener(this::onCloseClicked);
        }

        if (titleTV != null) {
            titleTV.setText(renderBean.getTitle());
        }
        if (descTV != null) {
            descTV.setText(renderBean.getDescription());
            // An empty description hides the row; nothing here shows it again.
            if (TextUtils.isEmpty(renderBean.getDescription())) {
                descTV.setVisibility(View.GONE);
            }
        }

        // 广告标识
        if (renderBean.getAdLogoBitmap() != null) {
            // A logo bitmap goes into adLogoView and hides the text mark; without a bitmap, the
            // text mark is shown instead.
            if (adLogoView != null) {
                adLogoView.setImageBitmap(renderBean.getAdLogoBitmap());
                mTvAdLogo.setVisibility(GONE);
            }
        } else if (mTvAdLogo != null){
            mTvAdLogo.setVisibility(VISIBLE);
        }

        if (iconIV != null) {
            // A non-null icon URL wins over an icon bitmap and is loaded asynchronously; with
            // neither, the icon is hidden.
            if (renderBean.getAdIconUrl() != null) {
                iconIV.setVisibility(View.VISIBLE);
                ImageLoader.with(context.getApplicationContext())
                        .load(renderBean.getAdIconUrl())
                        .into(iconIV);
            } else {
                if (renderBean.getAdIconBitmap() != null) {
                    iconIV.setVisibility(View.VISIBLE);
                    iconIV.setImageBitmap(renderBean.getAdIconBitmap());
                } else {
                    iconIV.setVisibility(View.GONE);
                }
            }

        }
        // Rounding and the subclass hook run before the image loads, so adjustView sees the layout
        // without the final image size.
        applyRoundView();
        adjustView();
        // When the bean says no image is rendered, this method reports neither success nor error.
        if (renderBean.isRenderImg()) {

            AnyLogUtil.d("BaseBitmapIntersRView", "renderAd: getImageUrl()=" + renderBean.getImageUrl()+"  imageView:"+imageView);
            ImageLoader.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(renderBean.getImageUrl())
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            AnyLogUtil.e("BaseBitmapIntersRView", "onLoadFailed: " + renderBean.getImageUrl());
                            // Failure is reported as an ad error with a fixed message, and no
                            // retry is attempted.
                            if (mRenderCallback != null) {
                                mRenderCallback.onAdError("image loading failed");
                            }
                        }

                        @Override
                        public void onResourceCleared(Drawable placeholder) {
                            super.onResourceCleared(placeholder);
                            AnyLogUtil.e("BaseBitmapIntersRView", "onResourceCleared: " + renderBean.getImageUrl());
                        }

                        @Override
                        public void onResourceReady(Bitmap resource) {
                            super.onResourceReady(resource);
                            AnyLogUtil.d("BaseBitmapIntersRView", "onResourceReady: " + resource);
                            imageView.setImageBitmap(resource);
                            // Uses the laid-out width when known, otherwise an estimate from the
                            // screen width minus margins.
                            int width = getImageViewWidth(imageView);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            AnyLogUtil.d("BaseBitmapIntersRView", "onLoadingComplete: " + resource.getWidth() + ", " + resource.getHeight() + ", " + width);
                            layoutParams.width = width;
                            // Height keeps the bitmap's aspect ratio, multiplying before dividing
                            // to limit integer truncation: a 600x400 bitmap in a 900px slot gets
                            // 400*900/600 = 600px.
                            layoutParams.height = resource.getHeight() * width / resource.getWidth();
                            imageView.setLayoutParams(layoutParams);
                            Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                            imageView.setImageDrawable(drawable);
                            // Success is reported only after the image is applied, so listeners
                            // see the final size.
                            if (mRenderCallback!=null) {
                                mRenderCallback.onRenderSuccess();
                            }
                        }
                    });

        }

    }


    public void showShakeView() {
        if (shakeView != null) {
            shakeView.setVisibility(View.VISIBLE);
            // post defers the animation until the view's message queue runs, after the visibility
            // change has been processed.
            shakeView.post(this::shakeAdView);
        }
        if (shakeHintView != null) {
            shakeHintView.setText(AdResourceIds.StringIds.shakeHintText);
        }
    }

    private void shakeAdView() {
        shakeAnimation(shakeView, 20);
    }


    /**
     * 供子类调整布局
     */
    public void adjustView(){

    }

    /**
     * Forwards close taps to the render callback when one is set.
     */
    private void onCloseClicked(View view) {
        if (mRenderCallback != null) {
            mRenderCallback.onAdClose();
        }
    }

    /**
     * 按配置的位置添加去广告按钮
     */
    public void dealNoAdBtnStyle(Context context, int anchorId) {
        // Types 3 to 5 place the button below-right, above-centered or above-right of the anchor
        // with 10dp margins; types 1, 2 and unknown types add nothing.
        int noAdBtnInsertPosType = ObtainData.getNoAdBtnInsertPosType();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        AnyLogUtil.d("BaseBitmapIntersRView", "initView: noAdBtnInsertPosType=" + noAdBtnInsertPosType);
        boolean isNeedAddNoAdBtn = true;
        int marginDp = DensityUtils.dip2px(context, 10);
        switch (noAdBtnInsertPosType) {
            case 3://锚点下方右侧
                layoutParams.addRule(RelativeLayout.BELOW, anchorId);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = marginDp;
                layoutParams.rightMargin = marginDp;
                break;
            case 4://锚点上方居中
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ABOVE, anchorId);
                layoutParams.bottomMargin = marginDp;
                break;
            case 5://锚点上方右侧
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ABOVE, anchorId);
                layoutParams.bottomMargin = marginDp;
                layoutParams.rightMargin = marginDp;
                break;
            case 1:
            case 2:
                isNeedAddNoAdBtn = false;
                break;

            default:
                isNeedAddNoAdBtn = false;
                break;
        }
        // The button gets a fixed id, 12dp by 6dp padding and text size 15, and is appended as the
        // last child of this view.
        if (isNeedAddNoAdBtn) {
            TextView noAdButton = new TextView(context);
            noAdButton.setLayoutParams(layoutParams);
            noAdButton.setGravity(Gravity.CENTER);
            noAdButton.setId(AdResourceIds.ViewIds.noAdButton);
            int paddingWidth = DensityUtils.dip2px(context, 12);
            int paddingHeight = DensityUtils.dip2px(context, 6);
            noAdButton.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
            noAdButton.setTextSize(15);
            addView(noAdButton);
        }
    }

    /**
     * Returns the measured width when the view is laid out. Otherwise it starts from the real
     * screen width and subtracts the left and right margins of the image view and of each ancestor
     * up to, but not including, this view, stopping early at a non-View parent. Example: screen
     * 1080, image margins 20+20 and wrapper margins 30+30 give 1080-40-60 = 980.
     */
    public int getImageViewWidth(ImageView imageView) {
        int width = imageView.getWidth(); // 获取imageview的宽
        if (width > 0) {
            return width;
        }
        View parentView = imageView;
        int imageViewWidth = ScreenChangeHelper.getRealScreenWidth(getContext());
        do {
            if (parentView == this) {
                break;
            }
            // Every view on the path must use MarginLayoutParams, since the cast is unchecked.
            ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
            imageViewWidth -= (imageLayoutParams.leftMargin + imageLayoutParams.rightMargin);
            if (parentView.getParent() instanceof View) {
                parentView = (View) parentView.getParent();
            } else {
                parentView = null;
                imageView = null;
            }
        } while (parentView != null);
        return imageViewWidth;
    }

    /**
     * Returns null before render, as do the other view getters below.
     */
    @Override
    public View getRenderView() {
        return mRenderLayout;
    }

    @Override
    public View getAdLogo() {
        return adLogoView;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }

    @Override
    public View getHotView() {
        return hotView;
    }


}
