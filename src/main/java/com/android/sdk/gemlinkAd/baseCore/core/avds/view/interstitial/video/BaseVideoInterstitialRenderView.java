/*
 * Abstract base for video interstitial ad views. render inflates the subclass's layout into the
 * container and binds the RenderBean's title, description, ad logo or text label, and icon. It
 * then asks the VideoViewProvider for a video view and sizes the container to the video's aspect
 * ratio. setVideoProvider must run before render, or render reports an error through the callback.
 * Results reach mRenderCallback as onAdError, onAdClose and onRenderSuccess. Subclasses supply
 * getLayoutId and may override adjustView.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ScreenChangeHelper;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.IVideoView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.VideoViewProvider;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

/**
 * 文案
 * 素材
 * 角标
 * 关闭按钮
 */
public abstract class BaseVideoInterstitialRenderView extends BaseRenderView implements IVideoView {

    private static final String TAG = "BVInterstitialRView";

    // views
    protected View mRenderLayout;
    /**
     * Found in render. It stays null before render runs, or when the layout has no such id; render
     * then reports an error instead of showing video.
     */
    public ViewGroup videoContainer;
    protected View mVideoView;

    public ImageView adLogo; // 角标
    public View hotView;
    public View closeView;
    public ImageView shakeView;
    public TextView shakeText;


    /**
     * Set through setVideoProvider. Each render call reads from it the video view and that view's
     * pixel width and height.
     */
    public VideoViewProvider videoViewProvider;

    public BaseVideoInterstitialRenderView(Context context) {
        super(context);
    }

    public BaseVideoInterstitialRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoInterstitialRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns 0 until render has found the container; after that it delegates to the View
     * overload.
     */
    public int getContainerWidth() {
        if (videoContainer == null) return 0;
        return getContainerWidth(videoContainer);
    }

    public abstract int getLayoutId();

    @Override
    public void render(RenderBean bean) {
        final Context context = getContext();
        ViewGroup container = getContainer();

        // Inflated children go straight into getContainer(), so the findViewById calls below
        // search that layout. Any lookup may return null when the layout lacks that id, hence the
        // null checks.
        LayoutInflater.from(context).inflate(getLayoutId(), container);
        AnyLogUtil.d(TAG, "render: layoutName:" + getLayoutId());

        mRenderLayout = findViewById(AdResourceIds.ViewIds.interstitialRenderLayout);
        setGravity(Gravity.CENTER);

        videoContainer = findViewById(AdResourceIds.ViewIds.videoContainer);

        TextView adTitle = findViewById(AdResourceIds.ViewIds.interstitialTitle);
        TextView adDescription = findViewById(AdResourceIds.ViewIds.interstitialDescription);
        ImageView adIcon = findViewById(AdResourceIds.ViewIds.interstitialIcon);
        adLogo = findViewById(AdResourceIds.ViewIds.adLogo);
        TextView adText = findViewById(AdResourceIds.ViewIds.adLabelText);
        closeView = findViewById(AdResourceIds.ViewIds.closeView);
        shakeView = findViewById(AdResourceIds.ViewIds.shakeImage);
        shakeText = findViewById(AdResourceIds.ViewIds.shakeText);
        hotView = findViewById(AdResourceIds.ViewIds.hotView);

        // The shake image starts hidden; showShakeView reveals it and starts its animation.
        if (shakeView != null) {
            shakeView.setVisibility(View.GONE);
        }

        // The close click is wired only when the bean asks for it; otherwise no listener is set
        // here.
        if(bean.isDealCloseView()){
             if (closeView != null) {
                 closeView.setOnClickListener(this::onCloseClick);
             }
        }

        if (adTitle != null) {
            adTitle.setText(bean.getTitle());
        }

        if (adDescription != null) {
            adDescription.setText(bean.getDescription());
            // A null or empty description hides the view rather than leaving a blank line.
            if (TextUtils.isEmpty(bean.getDescription())) {
                adDescription.setVisibility(View.GONE);
            }
        }

        // A logo bitmap takes the place of the text label; without a bitmap the text label is made
        // visible.
        if (bean.getAdLogoBitmap() != null) {
            if (adLogo != null) {
                adLogo.setImageBitmap(bean.getAdLogoBitmap());
                adText.setVisibility(View.GONE);
            }
        } else if (adText != null) {
            adText.setVisibility(View.VISIBLE);
        }

        if (adIcon != null) {
            adIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context.getApplicationContext()).load(bean.getAdIconUrl()).into(adIcon);
        }

        // Subclass hook that runs after the text and images are bound and before the container
        // width is computed. Margin changes made here therefore affect the video height.
        adjustView();

        // 处理视频部分
        String errorMsg = null;
        if (videoContainer == null) {  // 视频容器不存在
            errorMsg = "no video view cotnainer";
        } else if (videoViewProvider == null) { // 视频视图接口不存在
            errorMsg = "view provider is null";
        } else {
            View videoView = videoViewProvider.provideVideoView();

            if (videoView == null) { // 视频视图不存在
                errorMsg = "no video view, has provider:" + (videoViewProvider != null);
            } else {
                mVideoView = videoView;
                final int containerWidth = getContainerWidth(videoContainer);//减去左右两边的间隙
                final int videoWidth = videoViewProvider.getVideoWidth();
                final int videoHeight = videoViewProvider.getVideoHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();

                // Worked example: a container 1000 px wide and a 1920x1080 video give
                // 1000*1080/1920 = 562.5, truncated to a height of 562. A zero width or height is
                // reported as an error instead.
                if (videoWidth != 0 && videoHeight != 0) {
                    lp.height = (int) (containerWidth * 1.0f * videoHeight / videoWidth);
                    videoContainer.setLayoutParams(lp);

                    AnyLogUtil.d(TAG, "width:" + containerWidth + "  height:" + lp.height + "  videoWidth:" + videoWidth + "  videoHeight:" + videoHeight);
                    // The video view is added only when it has no parent. removeAllViews first
                    // clears anything left from an earlier render.
                    if (videoView.getParent() == null) {
                        videoContainer.removeAllViews();//避免videoview重复添加
                        videoContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // 圆角
                    if (lp.rightMargin > 0 && lp.leftMargin > 0) {
                        // Reached only when the container has positive left and right margins.
                        applyRoundView();
                    }
                } else {
                    errorMsg = "video width or height is zero";
                }
            }
        }
        if (errorMsg != null) {
            onError(errorMsg);
        }
        // This runs even when onError was called just above, so one render can report both an
        // error and success.
        if (mRenderCallback != null) {
            mRenderCallback.onRenderSuccess();
        }
    }

    /**
     * The corner radius is 4 dp converted to pixels for the current display.
     */
    public void applyRoundView() {
        setRoundView(mVideoView, DensityUtils.dip2px(getContext(), 4.0f));
    }

    public void adjustView() {
    }

    @Override
    public View getRenderView() {
        return mRenderLayout;
    }

    public ViewGroup getVideoContainer() {
        return videoContainer;
    }

    @Override
    public void setVideoProvider(VideoViewProvider provider) {
        this.videoViewProvider = provider;
    }

    @Override
    public View getAdLogo() {
        return adLogo;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }

    @Override
    public View getHotView() {
        return hotView;
    }

    /**
     * Posting defers the animation until after the view becomes visible and is laid out. The text
     * is set even when the shake image is absent.
     */
    public void showShakeView(){
        if(shakeView != null) {
            shakeView.setVisibility(View.VISIBLE);
            shakeView.post(new Runnable() {
                @Override
                public void run() {
                    shakeAnimation(shakeView, 20);
                }
            });
        }

        if(shakeText != null){
            shakeText.setText(AdResourceIds.StringIds.shakeViewText);
        }
    }

    // 容器宽度
    public int getContainerWidth(View view) {
        // A laid-out view returns its real width. Before layout the width is 0, so it is estimated
        // from the screen width instead.
        int containerWidth = view.getWidth();
        if (containerWidth > 0) {
            return containerWidth;
        }
        containerWidth = ScreenChangeHelper.getRealScreenWidth(getContext());//减去左右两边的间隙
        // Subtracts the left and right margins of the view and of each ancestor up to, but not
        // including, this view. Example: a 1080 px screen, container margins 16 and 16, and parent
        // margins 0 give 1048. Each view on that path must have MarginLayoutParams for the cast.
        while (view != null && view != this) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            containerWidth -= (lp.leftMargin + lp.rightMargin);
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return containerWidth;
    }

    /**
     * Forwards a failure to the render callback; nothing happens when no callback is set.
     */
    public void onError(String log) {
        if(mRenderCallback != null) {
            mRenderCallback.onAdError(log);
        }
    }

    /**
     * Bound in render only when the bean's isDealCloseView is true.
     */
    private void onCloseClick(View view) {
        if(mRenderCallback != null) {
            mRenderCallback.onAdClose();
        }
    }
}
