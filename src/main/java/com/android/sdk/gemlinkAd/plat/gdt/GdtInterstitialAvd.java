/*
 * Loads one native ad for an interstitial placement, renders it into a full-screen dialog and
 * reports each stage to the shared callback. applyInterstitialAvd reads the request params and
 * starts the load. renderAd builds the views and the dialog from nativeAdData. showAd2 sends any
 * bidding win notice, shows the dialog and starts the close-delay timer. A video ad is ready as
 * soon as it is bound, but an image ad is ready only after its bitmap loads. For that case,
 * mRenderSuccess and mNeedShowAd let a show request that arrives too early be replayed from the
 * image callback.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ObtainData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.AppInfoView;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

/**
 * 插屏广告的 GDT 交互
 */
public final class GdtInterstitialAvd extends InterstitialAvd {

    /**
     * Full-screen dialog created at the end of renderNativeAd. It stays null if rendering returns
     * early, and then showAd2, closeAd and the close button all do nothing.
     */
    public Dialog dialog;

    public GdtInterstitialAvd(AvdsFactory rootFactory) {
        super(rootFactory);
        supportPreRender = true;
    }

    /**
     * Request params kept from applyInterstitialAvd so that renderNativeAd can pass them to
     * ObtainData.dealCloseClickArea together with the close button.
     */
    public Map<String, Object> extraParams;
    public ViewGroup adContainer;
    /**
     * Placement id taken from the "adId" param. If a later params map lacks that key, the old
     * value is kept. An empty value makes applyInterstitialAvd report an error and stop.
     */
    public String interstitialId;
    /**
     * Posted to the container from showAd2 so it runs mValidAfterTime ms after the dialog is
     * shown. From then on, the close button is allowed to dismiss the ad.
     */
    private void validateClose(){
        isCloseValid = true;
    }

    /**
     * Taps that come before the delay has passed are ignored. After it, the dialog is dismissed
     * and onAdDismissed fires, but only when a dialog was built.
     */
    private void onCloseClick(View view) {
        // 关闭按钮点击事件
        AnyLogUtil.d("GdtNewRenderInsert", "onAdClose: " + isCloseValid);
        if (isCloseValid) {
            if (dialog != null) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onAdDismissed();
                }
            }
        } else {
            // 还未到允许关闭的时间，不执行关闭逻辑
        }
    }

    @Override
    public final void applyInterstitialAvd(Context context, AvdParallelCallBack callBack,
                                     ViewGroup adContainer, Map<String, Object> params) {
        super.applyInterstitialAvd(context, callBack, adContainer, params);
        AnyLogUtil.v("GdtNewRenderInsert", "applyInterstitialAvd " + params);
        setContext(context);
        setCallBack(callBack);

        extraParams = params;
        if (params != null) {
            Object adId = params.get("adId");
            // close_valid_after must be boxed as a Long and win_ratio as an Integer. Any other
            // type throws ClassCastException at the casts below.
            Object closeValidAfter = params.get("close_valid_after");
            if (adId != null) {
                interstitialId = String.valueOf(adId);
            }
            if (closeValidAfter != null) {
                mValidAfterTime = ((Long) closeValidAfter).longValue();
                // A zero delay leaves isCloseValid untouched. A value such as 3000 locks the close
                // button until validateClose runs 3 s after showAd2 shows the dialog.
                if (mValidAfterTime != 0) {// 如果有其它场景设置可关闭时间
                    isCloseValid = false;
                }
            }
            Object winBaseRatio = params.get("win_ratio");
            if (winBaseRatio != null) {
                winRatio = (Integer) winBaseRatio;
            }
        }
        // This also fails when params is null and no id was set by an earlier call. The request
        // stops here, so neither the request report nor the load happens.
        if (TextUtils.isEmpty(interstitialId)) {
            reportError("mInterstitialId is empty", -1);
            return;
        }
        AnyLogUtil.d("GdtNewRenderInsert", "applyInterstitialAvd: mInterstitialId = " + interstitialId +
                ", " + mValidAfterTime );

        // Tells the callback that a request for this placement has started, before the SDK load is
        // issued.
        if (this.callBack != null) {
            // 发送成功标识
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", interstitialId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, map, "adPlat");
            this.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, map);
        }

        // Both flags are cleared so that showAd2 will not show anything until a new render
        // succeeds. This covers an instance whose earlier ad had already rendered.
        mRenderSuccess = false;
        mNeedShowAd = false;
        if (!GdtManager.isContextInvalid(this.context) && !TextUtils.isEmpty(interstitialId)) {
            NativeUnifiedAD adNative = new NativeUnifiedAD(this.context, interstitialId,
                            new GdtInsertLoadListener(this));
            // Requests exactly one ad. The result arrives asynchronously in GdtInsertLoadListener,
            // which is given this instance.
            adNative.loadData(1);
        } else {
            reportError("context is null or mInterstitialId is empty " + (this.context == null), -1);
        }

    }

    /**
     * Must follow a successful load, because renderNativeAd reads nativeAdData directly. The
     * activity stored here is later used both to build the dialog and by a deferred showAd2 from
     * the image callback.
     */
    @Override
    public final void renderAd(Activity activity) {
        super.renderAd(activity);
        AnyLogUtil.d("GdtNewRenderInsert", "renderAd: " + activity + ", " + nativeAdData);
        setContext(activity);
        setActivity(activity);
        renderNativeAd(nativeAdData);
    }

    /**
     * Only the loaded ad's own validity decides the result. The time since loading is logged but
     * has no effect.
     */
    @Override
    public final boolean cacheCanUse() {
        long cacheTime = cacheDiffTime();
        boolean dataValid = nativeAdData != null && nativeAdData.isValid();
        AnyLogUtil.d("GdtNewRenderInsert", "cacheCanUse: " + cacheTime + ", " + dataValid);
        return dataValid;
    }

    /**
     * Passes the winning price, the loss reason and the winning platform to GdtManager, together
     * with the loaded ad data.
     */
    @Override
    public final void sendLossNotification(final int winBasePriceYuan, final int loseReason, final String winnerPlat) {
        AnyLogUtil.d("GdtNewRenderInsert", "sendLossNotification: " + winBasePriceYuan + ",  " + loseReason + ", " + winnerPlat + ", " + interstitialId );
        GdtManager.sendLossNotification(nativeAdData, winBasePriceYuan, loseReason, winnerPlat);
    }

    @Override
    public final void setPlaceId(int placeId) {

    }

    /**
     * Public loaded ad. renderAd, cacheCanUse, sendLossNotification, showAd2 and destroy all read
     * it.
     */
    public NativeUnifiedADData nativeAdData;
    public MediaView mediaView;
    public ImageView imageView;
    /**
     * Bid price of the loaded ad. When it is positive, showAd2 sends a win notification with the
     * price scaled by winRatio.
     */
    public int costPrice;

    /**
     * Called through adContainer.post in showAd2. It therefore runs on the container's message
     * queue after dialog.show() in the same call has returned.
     */
    private void reportAdShown() {
        if (this.callBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", interstitialId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("layout", 11);
            this.callBack.onAdHandle(1008, map);
        }
    }

    /**
     * 渲染广告数据
     *
     * @param ad 广告数据
     */
    public final void renderNativeAd(NativeUnifiedADData ad) {
        String title = ad.getTitle();
        String desc = ad.getDesc();
        title = TextUtils.isEmpty(title) ? null : title;
        String shownDesc = TextUtils.isEmpty(desc) ? null : desc;
        boolean isApp = ad.isAppAd();
        // Inflated without a parent. The layout is attached only when it becomes the dialog's
        // content view further down.
        this.adContainer = (ViewGroup) LayoutInflater.from(context).inflate(AdResourceIds.LayoutIds.interstitial, null);
        NativeAdContainer container = this.adContainer.findViewById(AdResourceIds.ViewIds.nativeAdContainer);

        LinearLayout adsBottomContainer = this.adContainer.findViewById(AdResourceIds.ViewIds.bottomContainer);
        imageView = this.adContainer.findViewById(AdResourceIds.ViewIds.adImage);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 获取相应控件
        TextView adTitle = this.adContainer.findViewById(AdResourceIds.ViewIds.adTitle);
        TextView adDesc = this.adContainer.findViewById(AdResourceIds.ViewIds.adDesc);
        ImageView avdIcon = this.adContainer.findViewById(AdResourceIds.ViewIds.adIcon);
        ImageView logo = this.adContainer.findViewById(AdResourceIds.ViewIds.adLogo);

        View btnClose = this.adContainer.findViewById(AdResourceIds.ViewIds.btnClose);
        mediaView = this.adContainer.findViewById(AdResourceIds.ViewIds.mediaView);

        // Close taps go through onCloseClick, so the close delay from applyInterstitialAvd still
        // applies.
        if (btnClose != null) {// 关闭按钮
            btnClose.setOnClickListener(view -> {
                onCloseClick(view);
            });
            ObtainData.dealCloseClickArea(extraParams, btnClose);
        }
        if (adTitle != null) {
            adTitle.setText(title);
        }
        if (adDesc != null) {
            adDesc.setText(shownDesc);
        }

        // 渲染隐私声明
        NativeUnifiedADAppMiitInfo appMiitInfo = ad.getAppMiitInfo();
        if (appMiitInfo != null) {
            PrivacyInfo privacyInfo = new PrivacyInfo();
            privacyInfo.setAppName(appMiitInfo.getAppName());
            privacyInfo.setVersion(appMiitInfo.getVersionName());
            privacyInfo.setPrivacy(appMiitInfo.getPrivacyAgreement());
            privacyInfo.setDeveloper(appMiitInfo.getAuthorName());
            privacyInfo.setPermission(appMiitInfo.getPermissionsUrl());
            privacyInfo.setFunction(appMiitInfo.getDescriptionUrl());
            AnyLogUtil.d("GdtNewRenderInsert", "renderPrivacyInfo: " + privacyInfo);
            AppInfoView appInfoView = this.adContainer.findViewById(AdResourceIds.ViewIds.appInfoView);
            AnyLogUtil.d("GdtNewRenderInsert", "renderPrivacyInfo: " + appInfoView);
            if (appInfoView != null) {
                appInfoView.updateData(privacyInfo);
                appInfoView.setVisibility(View.VISIBLE);
                appInfoView.setAppInfoListener(new GdtAppInfoClickListener(this));
            }
        }

        if (avdIcon != null) {
            avdIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(context.getApplicationContext()).load(ad.getIconUrl()).into(avdIcon);
        }
        AnyLogUtil.d("GdtNewRenderInsert", "onFeedAdLoad: ad_title = " + title +
                ", desc=" + desc + ",isApp=" + isApp + ", " +
                ad.getIconUrl() + ", " + ad.getImgUrl() + ", " + ad.getImgList());

        // 添加到点击view列表内，可以出发点击事件
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adsBottomContainer);
        // This check happens after the views are filled but before binding. On failure no dialog
        // is created, so a later showAd2 does nothing.
        if (GdtManager.isContextInvalid(context)) {
            reportError("renderAd context is null " + (this.context == null), -1);
            return;
        }
        ad.bindAdToView(context, container, null, clickableViews);

        // Exposure and click events go to callBack with the placement id and platform id. SDK
        // render errors go through reportError.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AnyLogUtil.d("GdtNewRenderInsert", "onADExposed: ");
                if (callBack != null) {
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("adId", interstitialId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, extras, "adPlat");
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, extras);
                }
            }

            @Override
            public void onADClicked() {
                AnyLogUtil.d("GdtNewRenderInsert", "onADClicked: ");
                if (callBack != null) {
                    HashMap<String,Object> extras = new HashMap<>();
                    extras.put("adId", interstitialId);
                    extras.put("adPlat", rootFactory.getAdPlatId());
                    extras.put("layout", 11);
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, extras);
                }
            }

            @Override
            public void onADError(AdError adError) {
                AnyLogUtil.d("GdtNewRenderInsert", "onADError: " + adError.getErrorMsg());
                reportError("render error:" + adError.getErrorMsg(), adError.getErrorCode());
            }

            @Override
            public void onADStatusChanged() {
                // 广告状态发生变化
            }

        });

        // Pattern type 2 takes the video branch. Every other type is treated as an image-and-text
        // ad.
        int adPatternType = ad.getAdPatternType();
        if (adPatternType == 2) {
            // 视频广告
            AnyLogUtil.d("GdtNewRenderInsert", "loadSuccess: 视频类型");
            AnyLogUtil.d("GdtNewRenderInsert", "handleVideoAd: auto = " + "1");
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayMuted(true)
                    .setAutoPlayPolicy(TextUtils.equals("1", "1") ? 1 : 0);
            // Any Throwable thrown while disabling the detail page is printed and ignored, so the
            // video is still bound.
            try {
                builder.setEnableDetailPage(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            VideoOption videoOption = builder.build();

            ad.bindMediaView(mediaView, videoOption, new GdtVideoListener());
            // A video ad counts as rendered as soon as its media view is bound, without waiting
            // for playback.
            mRenderSuccess = true;

            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            // 图文广告
            AnyLogUtil.d("GdtNewRenderInsert", "loadSuccess: 图文类型");
            if (mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }
            // An image ad counts as rendered only when its bitmap arrives. If showAd2 ran before
            // that, mNeedShowAd is set, and this callback then shows the dialog itself.
            ImageLoader.with(context.getApplicationContext()).asBitmap().load(ad.getImgUrl()).into(new CustomTarget() {

                @Override
                public void onResourceReady(Object resource) {
                    Bitmap resource1 = (Bitmap) resource;
                    super.onResourceReady(resource1);
                    AnyLogUtil.d("GdtNewRenderInsert", "onResourceReady: " + resource1 );

                    int screenWidth = DensityUtils.getScreenWidth(context);
                    int paddingSize = DensityUtils.dip2px(context, 50.0F);
                    // Example: a 1080 px screen at density 3 gives 1080 − 150 = 930 px of width
                    // for the image.
                    int imageWidth = screenWidth - paddingSize;

                    ViewGroup.LayoutParams imgParam = imageView.getLayoutParams();
                    int imgHeight = resource1.getHeight();
                    int imgWidth = resource1.getWidth();
                    AnyLogUtil.d("GdtNewRenderInsert", "onResourceReady: " + imgWidth + ", " + imgHeight );
                    imgParam.width = imageWidth;
                    // Keeps the bitmap's aspect ratio using integer arithmetic. For a 600×400
                    // bitmap and a width of 930: 400 * 930 / 600 = 620 px high.
                    imgParam.height = imgHeight * imageWidth / imgWidth;
                    imageView.setLayoutParams(imgParam);
                    imageView.setImageDrawable(new BitmapDrawable(context.getResources(), resource1));
                    GdtInterstitialAvd.markRenderSuccess(GdtInterstitialAvd.this);
                    if (GdtInterstitialAvd.isNeedShowAd(GdtInterstitialAvd.this)) {
                        showAd2(GdtInterstitialAvd.this.activity);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    AnyLogUtil.e("GdtNewRenderInsert", "onLoadFailed: " + ad.getImgUrl());
                    // The error is reported and mRenderSuccess stays false, so showAd2 never shows
                    // this ad.
                    GdtInterstitialAvd.this.reportError("Glide load failed", -1);
                }

                @Override
                public void onResourceCleared(Drawable placeholder) {
                    super.onResourceCleared(placeholder);
                    AnyLogUtil.e("GdtNewRenderInsert", "onResourceCleared: " + ad.getImgUrl());
                }

            });
        }

        // The dialog is built even for an image ad whose bitmap is still loading. It uses
        // this.activity, which renderAd sets before calling here.
        this.dialog = new Dialog(this.activity, AdResourceIds.StyleIds.dialog);
        dialog.setContentView(this.adContainer);

        Window dialogWindow = this.dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(AdResourceIds.DrawableIds.dialogBackground);
            // Makes the window full-screen and centred, on top of the dialog background drawable.
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);
        }
    }

    /**
     * Unlike the close button, this dismisses without checking isCloseValid. It returns false only
     * when no dialog was built.
     */
    @Override
    public final boolean closeAd() {
        if (dialog != null) {
            dialog.dismiss();
            if (callBack != null) {
                callBack.onAdDismissed();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the base cleanup first and then releases the SDK ad data. The dialog is not dismissed
     * here.
     */
    @Override
    public final void destroy() {
        AnyLogUtil.d("GdtNewRenderInsert", "destroy: ");
        super.destroy();
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }

    @Override
    public final void releaseShake() {

    }

    /**
     * Static accessors used by the anonymous image callback in renderNativeAd to set and read the
     * render state.
     */
    public static void markRenderSuccess(GdtInterstitialAvd gdtInterstitialAvd) {
        gdtInterstitialAvd.mRenderSuccess = true;
    }


    public static boolean isNeedShowAd(GdtInterstitialAvd gdtInterstitialAvd) {
        return gdtInterstitialAvd.mNeedShowAd;
    }

    /**
     * Shows the dialog only when the ad is rendered, a dialog exists, the dialog is not already
     * showing and the activity is usable. Showing also sends the win notice, starts the close
     * timer and reports the show to the callback.
     */
    @Override
    public final void showAd2(Activity activity) {
        AnyLogUtil.d("GdtNewRenderInsert", "showAd: mFullVideoAd=" + dialog + ", " + activity + ", " + (activity != null ? activity.isFinishing() : null));
        // Returns before mNeedShowAd is updated. An unusable activity therefore leaves any earlier
        // deferred-show request unchanged.
        if (!ObtainData.activityCanUse(activity)) {
            AnyLogUtil.e("GdtNewRenderInsert", "showAd: activityCanUse");
            return;
        }
        if (mRenderSuccess && dialog != null && !dialog.isShowing()) {
            if (nativeAdData != null && costPrice > 0) {

                HashMap<String, Object> mExtras = new HashMap<>();
                int expectCostPrice = costPrice;// 预期媒体方出价
                // Example: costPrice 500 with winRatio 80 gives round(500 * 80 / 100.0) = 400. A
                // winRatio of 0 or less sends 500 unchanged.
                if (winRatio > 0) {
                    expectCostPrice = Math.round(costPrice * winRatio / 100.0F);
                }
                AnyLogUtil.d("GdtNewRenderInsert", "biddingSuccess: sendWinNotification: real " +
                        costPrice + ", " + expectCostPrice);
                mExtras.put("expectCostPrice", expectCostPrice);
                nativeAdData.sendWinNotification(mExtras);
            }
            adContainer.post(() -> {
                reportAdShown();
            });
            // The close timer starts at show time. With mValidAfterTime 0, the unlock is posted to
            // run right away.
            adContainer.postDelayed(() -> {
                validateClose();
            }, mValidAfterTime);

            // The back key cannot dismiss the dialog. Only the close button or closeAd can.
            dialog.setCancelable(false);
            dialog.show();

            if (callBack != null) {
                HashMap<String,Object> mExtras = new HashMap<>();
                mExtras.put("adId", interstitialId);
                mExtras.put("adPlat", rootFactory.getAdPlatId());
                mExtras.put("layout", 11);
                mExtras.put("adView", adContainer);
                callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, mExtras);
            }
        }

        // If the ad is not yet rendered, the request is remembered so that onResourceReady calls
        // showAd2 once the bitmap arrives. After a successful render, the flag is cleared.
        mNeedShowAd = !mRenderSuccess;
    }

    /**
     * Reports a load, render or image failure under ACTION_REQUEST_AD_FAILD with the id, platform,
     * message and code. Does nothing when there is no callback.
     */
    public final void reportError(String msg, int code) {
        AnyLogUtil.d("GdtNewRenderInsert", "error: " + msg);
        if (callBack != null) {
            HashMap<String,Object> errMap = new HashMap<>();
            errMap.put("adId", interstitialId);// 广告id
            errMap.put("adPlat", rootFactory.getAdPlatId());// 广告渠道平台id
            errMap.put("errorMsg", msg);// 错误信息
            errMap.put("errorCode", code);// 错误码
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, errMap);
        }
    }
}
