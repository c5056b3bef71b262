/*
 * Builds a self-rendered splash screen from one of three inflated layouts chosen at random, fills
 * its views, and sizes the downloaded media image to the screen before showing it. The static
 * LAYOUT ids must be set before initRenderSplashView runs. That method must run before initShake,
 * renderPrivacyInfo or setSplashMediaImage, since they all read the views it binds. showAd and the
 * image load callback share mRenderSuccess and mNeedShowAd, so the ad appears once the image is
 * ready, whichever of the two happens first. Failures go to onErrorWithFailed, which subclasses
 * override.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.AppInfoView;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.Random;

public abstract class OwnRenderSplash extends SplashAvd {
    /**
     * Layout resource ids are supplied from outside; while one is still 0, a style that picks it
     * fails in initRenderSplashView.
     */
    public static int LAYOUT, LAYOUT_2, LAYOUT_3;

    protected ViewGroup mRenderSplashLayout, renderLayout;
    protected ImageView imageView, adLogo, adIcon;
    protected TextView advTitle, advDescription, advText, mTvSkip, mHotArea;
    protected View mPerformClick;
    protected ImageView mImgShake;

    protected int splashLayout;

    /**
     * Random style from 0 to 6, chosen in initRenderSplashView; it decides the layout, the
     * background color and the image padding.
     */
    public int styleIndex;
    public ViewGroup adContainer;

    public OwnRenderSplash(AvdsFactory avdsFactory) {
        super(avdsFactory);
    }

    public void initRootLayout() {}
    public void initRenderSplashView() {
        // Styles 0 and 3 to 6 reuse LAYOUT with different background colors, while 1 and 2 pick
        // LAYOUT_2 and LAYOUT_3 and leave bgColor at 0.
        styleIndex = new Random().nextInt(7);
        AnyLogUtil.d(TAG, "renderAd: " + styleIndex);
        initRootLayout();
        int bgColor = 0;
        switch (styleIndex) {
            case 0:
                splashLayout = LAYOUT;
                splashLayout = LAYOUT;
                bgColor = Color.parseColor("#b6ce9a");
                break;

            case 1:
                splashLayout = LAYOUT_2;
                break;

            case 2:
                splashLayout = LAYOUT_3;
                break;

            case 3:
                splashLayout = LAYOUT;
                bgColor = Color.parseColor("#b6ce9a");
                break;

            case 4:
                splashLayout = LAYOUT;
                bgColor = Color.parseColor("#b2d8cb");
                break;

            case 5:
                splashLayout = LAYOUT;
                bgColor = Color.parseColor("#d7c7e3");
                break;

            case 6:
                splashLayout = LAYOUT;
                bgColor = Color.parseColor("#f3cf93");
                break;

            default:
                break;
        }

        AppendLogUtil.appendAndLog(new StringBuilder("initRenderSplashView: splashLayout = "), splashLayout, TAG);
        // A non-positive id means the chosen layout was never set, so the error path runs instead
        // of inflating it.
        if (splashLayout <= 0) {
            onErrorWithFailed("init view failed", -1);
            return;
        }
        mRenderSplashLayout = (ViewGroup) LayoutInflater.from(context).inflate(splashLayout, null);
        // The color is applied only for the LAYOUT styles; for LAYOUT_2 and LAYOUT_3, bgColor
        // stays 0 and the inflated background is kept.
        if(bgColor != 0 && splashLayout == LAYOUT)
            mRenderSplashLayout.setBackgroundColor(bgColor);
        renderLayout = (ViewGroup) mRenderSplashLayout.findViewById(AdResourceIds.id.splash_container);

        imageView = (ImageView) mRenderSplashLayout.findViewById(AdResourceIds.id.splash_media);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        advTitle = (TextView) mRenderSplashLayout.findViewById(AdResourceIds.id.title);
        advDescription = (TextView) mRenderSplashLayout.findViewById(AdResourceIds.id.description);
        adIcon = (ImageView) mRenderSplashLayout.findViewById(AdResourceIds.id.logo);
        adLogo = (ImageView) mRenderSplashLayout.findViewById(AdResourceIds.id.logo_img);
        mTvSkip = mRenderSplashLayout.findViewById(AdResourceIds.id.skip);
        advText = (TextView) mRenderSplashLayout.findViewById(AdResourceIds.id.app_btn);

        View tipView= mRenderSplashLayout.findViewById(AdResourceIds.id.tip);
        if(tipView!=null){
            tipView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Needs initRenderSplashView first. With hotAreas null or shorter than 3 entries, for example
     * {10, 20}, both key rows and the guide row are hidden; otherwise they are shown.
     */
    public void initShake(int[] hotAreas) {
       mImgShake=mRenderSplashLayout.findViewById(AdResourceIds.id.img_shake);
       mHotArea=mRenderSplashLayout.findViewById(AdResourceIds.id.hot_area);
       TextView linearKey1=mRenderSplashLayout.findViewById(AdResourceIds.id.linear_key1);
       View textLayout=(View) mRenderSplashLayout.findViewById(AdResourceIds.id.text_area);
       View linearKey2=(View) mRenderSplashLayout.findViewById(AdResourceIds.id.linear_key2);
       mPerformClick=(View) mRenderSplashLayout.findViewById(AdResourceIds.id.perform_click);
       View linearGuide=(View) mRenderSplashLayout.findViewById(AdResourceIds.id.linear_logo);
       if(textLayout!=null){
           textLayout.setVisibility(View.VISIBLE);
       }

       boolean isHotEmpty = hotAreas == null || hotAreas.length < 3 ? true : false;

       linearKey2.setVisibility(isHotEmpty?View.GONE:View.VISIBLE);
       linearKey1.setVisibility(isHotEmpty?View.GONE:View.VISIBLE);
       linearGuide.setVisibility(isHotEmpty?View.GONE:View.VISIBLE);
    }

    /**
     * Does nothing by default. The codes used here are -1 when no layout id is set, and 1001 (the
     * value of TYPE_AD_ERROR) when the image load fails.
     */
    public void onErrorWithFailed(String errMsg, int myAdError) {}

    @Override
    public void showAd(ViewGroup container) {
        super.showAd(container);
        this.adContainer = container;
        // If the image is not ready yet, the request to show is remembered and onResourceReady
        // calls showAd again. That second call sees mRenderSuccess true and clears the flag, so it
        // does not repeat.
        mNeedShowAd = !mRenderSuccess;
    }


    /**
     * 渲染隐私信息到SplashView中
     */
    public void renderPrivacyInfo(PrivacyInfo privacyInfo) {
        AnyLogUtil.d(TAG, "renderPrivacyInfo: " + privacyInfo);
        // The info view exists only in some layouts; when it is absent, the privacy data is
        // dropped without error.
        AppInfoView appInfoView = mRenderSplashLayout.findViewById(AdResourceIds.id.info);
        AnyLogUtil.d(TAG, "renderPrivacyInfo: " + appInfoView);
        if (appInfoView != null) {
            appInfoView.updateData(privacyInfo);
            appInfoView.setVisibility(View.VISIBLE);
            // Both the privacy link and the permission link open their URL with the same web
            // viewer helper.
            appInfoView.setAppInfoListener(new AppInfoView.OnAppInfoClickListener() {
                @Override
                public void onPrivacyClick(String url) {
                    AppInfoView.showContentInWeb(context, url);
                }

                @Override
                public void onPermissionClick(String url) {
                    AppInfoView.showContentInWeb(context, url);
                }
            });
        }
    }

    public void setSplashMediaImage(final String splashMediaImageUrl) {
        AnyLogUtil.d(TAG, "setSplashMediaImage: " + splashMediaImageUrl);

        ImageLoader.with(context.getApplicationContext()).asBitmap().load(splashMediaImageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource) {
                super.onResourceReady(resource);
                AnyLogUtil.d(TAG, "onLoadingComplete: ");
                // Styles 4 to 6 keep the default 60 dp, and style 2 uses the full screen width.
                int padding = 60;
                switch (styleIndex) {
                    case 0:
                        padding = 60;
                        break;
                    case 1:
                        padding = 80;
                        break;
                    case 2:
                        padding = 0;
                        break;
                    case 3:
                        padding = 60;
                        break;
                }
                // On a 1080 px wide screen where 60 dp is 180 px, width is 900 px.
                int width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, padding);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                AppendLogUtil.appendAndLog(new StringBuilder("onLoadingComplete: ").append(resource.getWidth()).append(", ")
                        .append(resource.getHeight()).append(", "), mNeedShowAd, TAG);
                params.width = width;
                // Height keeps the bitmap's aspect ratio, and multiplying before dividing keeps
                // integer precision. Example: width 900 px and a 600 x 400 bitmap give 900 * 400 /
                // 600 = 600 px.
                params.height = width * resource.getHeight() / resource.getWidth();
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(resource);

                // Set before checking mNeedShowAd, so the nested showAd call sees a finished
                // render.
                mRenderSuccess = true;
                if (mNeedShowAd) {
                    showAd(adContainer);
                }

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                AnyLogUtil.e(TAG, "onLoadingFailed: " + splashMediaImageUrl);
                onErrorWithFailed("Glide load failed", 1001);
            }

            @Override
            public void onResourceCleared(Drawable placeholder) {
                super.onResourceCleared(placeholder);
                AnyLogUtil.e(TAG, "onResourceCleared: " + splashMediaImageUrl);
            }
        });
    }

}
