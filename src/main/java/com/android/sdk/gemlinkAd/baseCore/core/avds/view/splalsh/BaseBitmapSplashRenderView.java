/*
 * Abstract base for splash ad views that show an image and, for bean types 3 and 4, can show a
 * video. render inflates the subclass's layout and looks up optional child views. updateView then
 * binds the texts, logo, icon and skip button and starts an asynchronous image load, whose success
 * reports onRenderSuccess. For video, the VideoViewProvider from setVideoProvider supplies a view
 * that replaces the image, and its container is sized to the video's aspect ratio. setCountDown
 * and showHotShake update the skip label and the hot-click and shake hints after rendering.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ScreenChangeHelper;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.IVideoView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.VideoViewProvider;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

/**
 * 素材
 * 跳过按钮
 */
public abstract class BaseBitmapSplashRenderView extends BaseRenderView implements IVideoView {
    private static final String TAG = "BaseBitmapSplashRV";

    // 根布局
    protected ViewGroup renderLayout;
    protected TextView advTitle; // 标题 ，开屏
    protected ImageView adIcon;  // 徽标，开屏
    protected ImageView adLogo;  // ad - logo 标
    protected TextView advDescription; // 描述，开屏
    public ViewGroup videoContainer;
    public View videoView;
    protected TextView advText;
    public TextView hotClickTextView;
    /**
     * Found in render. Clicking it reports onAdClose, and setCountDown writes the countdown into
     * it.
     */
    protected TextView mTvSkip; // 跳过按钮

    public ImageView shakeImageView;

    /**
     * render sets FIT_XY, so the bitmap is stretched to the view's bounds. It is hidden once a
     * video view is attached.
     */
    protected ImageView imageView; //图片

    public VideoViewProvider videoViewProvider;

    /**
     * Holds the id returned by getLayoutId; it is 0 until render runs.
     */
    public int splashLayoutId = 0;

    public BaseBitmapSplashRenderView(Context context) {
        super(context);
    }

    public BaseBitmapSplashRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBitmapSplashRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When the view is laid out, returns its width. Otherwise returns the screen width minus the
     * left and right margins of the view and each ancestor below this view: for example, 1080
     * minus margins 24 and 24 gives 1032.
     */
    public int getContainerWidth(View view) {
        int containerWidth = view.getWidth();
        if (containerWidth > 0) {
            return containerWidth;
        }
        containerWidth = ScreenChangeHelper.getRealScreenWidth(getContext());//减去左右两边的间隙
        while (view != null && view != this) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            containerWidth -= (lp.leftMargin + lp.rightMargin);
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return containerWidth;
    }

    public abstract int getLayoutId();

    @Override
    public void render(RenderBean bean) {
        final Context context = getContext();
        splashLayoutId = getLayoutId();
        AppendLogUtil.appendAndLog(new StringBuilder("initView: "), splashLayoutId, TAG);
        // With a non-positive id, nothing is inflated and an error is reported. updateView still
        // runs below; with the view fields unset, each null-guarded binding is skipped.
        if (splashLayoutId <= 0) {
            if (mRenderCallback != null) {
                mRenderCallback.onAdError("init view failed");
            }
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(splashLayoutId, getContainer());
            renderLayout = findViewById(AdResourceIds.ViewIds.splashRenderLayout);
            imageView = findViewById(AdResourceIds.ViewIds.splashImage);
            videoContainer = findViewById(AdResourceIds.ViewIds.videoContainer);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            advTitle = findViewById(AdResourceIds.ViewIds.splashTitle);
            advDescription = findViewById(AdResourceIds.ViewIds.splashDescription);
            adIcon = findViewById(AdResourceIds.ViewIds.splashIcon);
            adLogo = findViewById(AdResourceIds.ViewIds.adLogo);
            mTvSkip = findViewById(AdResourceIds.ViewIds.skipButton);
            this.advText = findViewById(AdResourceIds.ViewIds.actionText);
            shakeImageView = findViewById(AdResourceIds.ViewIds.shakeImage);

            this.hotClickTextView = findViewById(AdResourceIds.ViewIds.hotClickText);

            // A view with this id is forced visible after inflation, whatever its visibility in
            // the layout.
            View view = findViewById(AdResourceIds.ViewIds.splashInitVisibleView);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            // The hot-click text starts hidden; showHotShake controls it later.
            if (hotClickTextView != null) {
                hotClickTextView.setVisibility(View.GONE);
            }

            // Subclass hook, run only after a layout was inflated and before updateView binds the
            // data.
            initViewInner();
        }

        // Runs for every bean type, so video ads also start the image load; the image is hidden
        // when the video view is attached.
        updateView(bean);

        final int type = bean.getType();
        // 处理视频部分
        String errorMsg = null;
        // Only types 3 and 4 get video handling. Any other type ends here, after the image load
        // has started.
        if (3 == type || 4 == type) {
            // A missing provider is not treated as an error; the splash keeps showing the image.
            if (videoViewProvider == null) { // 视频视图接口不存在
                // 不处理
            } else if (videoContainer == null) {  // 视频容器不存在
                errorMsg = "no video view cotnainer";
            } else {
                View videoView = videoViewProvider.provideVideoView();
                if (videoView == null) { // 视频视图不存在
                    errorMsg = "no video view, has provider:" + (videoViewProvider != null);
                } else {
                    //处理视频view
                    this.videoView = videoView;
                    final int containerWidth = getContainerWidth(videoContainer);//减去左右两边的间隙
                    final int videoWidth = videoViewProvider.getVideoWidth();
                    final int videoHeight = videoViewProvider.getVideoHeight();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();

                    // Worked example: a container 1080 px wide and a 720x1280 video give
                    // 1080*1280/720 = 1920 px of height.
                    if (videoWidth != 0 && videoHeight != 0) {
                        lp.height = (int) (containerWidth * 1.0f * videoHeight / videoWidth);
                        videoContainer.setLayoutParams(lp);

                        AnyLogUtil.d(TAG, "width:" + containerWidth + "  height:" + lp.height + "  videoWidth:" + videoWidth + "  videoHeight:" + videoHeight);
                        // The image is hidden only when the video view is newly attached; a video
                        // view that already has a parent leaves the image showing.
                        if (videoView.getParent() == null) {
                            videoContainer.removeAllViews();//避免videoview重复添加
                            videoContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            imageView.setVisibility(View.GONE);
                        }
                        // 圆角
                        if (lp.rightMargin > 0 && lp.leftMargin > 0) {
                            applyRoundView();
                        }
                        // Returns before the error check, since this path sets no error.
                        return;
                    } else {
                        errorMsg = "video width or height is zero";
                    }
                }
            }
        }

        if (errorMsg != null) {
            onError(errorMsg);
        }

    }

    /**
     * Applies a 4 dp radius, converted to pixels, to the current video view.
     */
    public void applyRoundView() {
        setRoundView(videoView, DensityUtils.dip2px(getContext(), 4.0f));
    }

    public void initViewInner() {
    }

    @Override
    public View getRenderView() {
        return renderLayout;
    }

    @Override
    public void setVideoProvider(VideoViewProvider provider) {
        this.videoViewProvider = provider;
    }

    private void onSkipClick(View view) {
        AnyLogUtil.d(TAG, "onClick: mTvSkip");
        if (mRenderCallback != null) {
            mRenderCallback.onAdClose();
        }
    }

    /**
     * As a side effect this hides the action text, so the hot-click view appears in its place.
     */
    public View getHotClickView() {
        if (advText != null) {
            advText.setVisibility(View.GONE);
        }
        return hotClickTextView;
    }

    public void onError(String log) {
        if (mRenderCallback != null) {
            mRenderCallback.onAdError(log);
        }
    }

    /**
     * Writes the localized prefix followed by the number, so a count of 5 shows the prefix then 5.
     * Returns false when the layout has no skip button.
     */
    @Override
    public boolean setCountDown(int countDown) {
        if (mTvSkip != null) {
            String skipStr = getContext().getResources().getString(AdResourceIds.StringIds.skipCountdownPrefix);
            mTvSkip.setText(skipStr + countDown);
        }
        return mTvSkip != null;
    }

    /**
     * Each binding is skipped when its view is absent. The method ends by starting the image load,
     * so an override that skips super never loads the image.
     */
    public void updateView(RenderBean bean) {
        final Context context = getContext();
        if (mTvSkip != null) {
            mTvSkip.setOnClickListener(this::onSkipClick);
        }

        if (advTitle != null) {
            advTitle.setText(bean.getTitle());
        }
        if (advDescription != null) {
            advDescription.setText(bean.getDescription());
        }

        // A null logo bitmap clears the logo image.
        if (adLogo != null) {
            adLogo.setImageBitmap(bean.getAdLogoBitmap());
        }

        if (advText != null) {
            // The action text is chosen by the bean's isApp flag.
            advText.setText(bean.isApp() ? AdResourceIds.StringIds.appActionText : AdResourceIds.StringIds.defaultActionText);
        }

        if (adIcon != null) {
            adIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context.getApplicationContext()).load(bean.getAdIconUrl()).into(adIcon);
        }

        AnyLogUtil.d(TAG, "onFeedAdLoad: ad_title = " + bean + ", " + imageView);

        //显示图片
        prepareResources(bean);
    }

    /**
     * Loads bean.getImageUrl() asynchronously as a bitmap. Without an image view nothing loads,
     * and this path never reports render success.
     */
    public void prepareResources(RenderBean bean) {
        if (imageView == null) {
            return;
        }
        AnyLogUtil.d(TAG, "prepareResources: " + bean);
        ImageLoader.with(getContext().getApplicationContext()).asBitmap()
                .load(bean.getImageUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                AnyLogUtil.e(TAG, "onLoadFailed: " + errorDrawable);
                // The check and the call read the same mRenderCallback field through two helpers,
                // so the null check guards the call.
                if (getCallbackOnLoadFailed(BaseBitmapSplashRenderView.this) != null) {
                    getCallbackOnError(BaseBitmapSplashRenderView.this).onAdError("image onLoadFailed.");
                }
            }

            @Override
            public void onResourceCleared(Drawable placeholder) {
                super.onResourceCleared(placeholder);
                AnyLogUtil.e(TAG, "onResourceCleared: " + bean.getImageUrl());
            }

            @Override
            public void onResourceReady(Bitmap resource) {
                super.onResourceReady(resource);
                AnyLogUtil.d(TAG, "onResourceReady: " + resource + ", " + resource.getWidth() + "x" + resource.getHeight());
                // The subclass sees the bitmap before it is set on imageView. Success is reported
                // only after the bitmap is in place.
                adjustImageView(BaseBitmapSplashRenderView.this.getContext(), resource);
                imageView.setImageBitmap(resource);
                if (getCallbackOnResourceReady(BaseBitmapSplashRenderView.this) != null) {
                    getCallbackOnRenderSuccess(BaseBitmapSplashRenderView.this).onRenderSuccess();
                }
            }
        });
    }

    /**
     * Called for each loaded image, with the view's context and the bitmap, just before the bitmap
     * is set on imageView.
     */
    public abstract void adjustImageView(Context context, Bitmap bitmap);

    private void shakeAnimate(View view) {
        shakeAnimation(view, 60);
    }

    /**
     * Posting defers the animation until after the current layout pass; a null view is ignored.
     */
    public void shakeAnim(View view) {
        if (view != null) {
            view.post(() -> shakeAnimate(view));
        }
    }

    /**
     * Each flag controls its own views independently. The shake views are looked up on every call
     * and any missing one is skipped. The animation starts only when showShake is true.
     */
    public void showHotShake(boolean showHot, boolean showShake) {
        AnyLogUtil.d(TAG, "showHotShake: " + showHot + ", " + showShake);

        if (hotClickTextView != null) {
            hotClickTextView.setVisibility(showHot ? View.VISIBLE : View.GONE);
        }

        // 显示摇一摇的动画效果【包括图片和文字】
        View shakeHeaderView = findViewById(AdResourceIds.ViewIds.shakeHeader);
        View shakeCircleView = findViewById(AdResourceIds.ViewIds.shakeCircle);
        TextView shakeTipView = findViewById(AdResourceIds.ViewIds.shakeTip);

        if (shakeHeaderView != null) {
            shakeHeaderView.setVisibility(showShake ? View.VISIBLE : View.GONE);
        }

        if (shakeCircleView != null) {
            shakeCircleView.setVisibility(showShake ? View.VISIBLE : View.GONE);
        }

        if (shakeTipView != null) {
            shakeTipView.setVisibility(showShake ? View.VISIBLE : View.GONE);
        }

        if (showShake) {
            shakeAnim(shakeImageView);
        }
    }

    /**
     * All four static accessors return the same mRenderCallback; the anonymous image target in
     * prepareResources uses each of them.
     */
    public static RenderViewCallback getCallbackOnRenderSuccess(BaseBitmapSplashRenderView view) {
        return view.mRenderCallback;
    }

    public static RenderViewCallback getCallbackOnError(BaseBitmapSplashRenderView view) {
        return view.mRenderCallback;
    }

    public static RenderViewCallback getCallbackOnResourceReady(BaseBitmapSplashRenderView view) {
        return view.mRenderCallback;
    }

    public static RenderViewCallback getCallbackOnLoadFailed(BaseBitmapSplashRenderView view) {
        return view.mRenderCallback;
    }
}
