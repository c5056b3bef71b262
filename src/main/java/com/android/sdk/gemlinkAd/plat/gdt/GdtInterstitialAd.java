/*
 * Loads one native ad from the ad SDK, renders it into one of several interstitial view styles and
 * shows it in a full-screen dialog. applyInterstitialAvd reads the ad id from params, reports a
 * request action and starts a load of one ad through a GdtNativeLoadListener. renderAd then
 * renders the held nativeAdData through renderNativeAd, which picks a view by the RenderBean type,
 * wires clicks, shake, video and image, and builds the dialog. showAd2 only works once that dialog
 * exists: it sends the win notification, shows the dialog and schedules the show event and the
 * delayed close permission. InsertRenderCallback, NativeAdEventHandler and NativeVideoEventHandler
 * hold this object and use its public fields, with static accessors for the flags mRenderSuccess,
 * mNeedShowAd and isCloseValid.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ObtainData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.IVideoView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.BaseBitmapInterstitialRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.LBInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.LBInterstitialRenderViewStyle2;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.VBInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.BaseVideoInterstitialRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.LVInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.LVInterstitialRenderViewStyle2;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.VVInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.NativeADUnifiedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

/**
 * 综合处理各种类型的插屏广告，广告具体视图
 */
public class GdtInterstitialAd extends InterstitialAvd {

    /**
     * Log tag shared with the listener classes, which log under gdtAd.logTag.
     */
    public String logTag = "GdtNewRenderInsert3";

    /**
     * Ad unit id used for the load request and put into every reported event map; set from the
     * "adId" param in applyInterstitialAvd.
     */
    public String platAdId;
    /**
     * Built at the end of renderNativeAd; while it is null, showAd2 returns without showing and
     * closeAd returns false.
     */
    public Dialog dialog;
    /**
     * Bid price used for the win notification in showAd2; nothing is sent unless it is above zero.
     */
    public int costPrice;

    /**
     * View chosen in renderNativeAd; it stays null for an unknown render type, and then no dialog
     * is built.
     */
    public BaseRenderView renderView;
    public NativeUnifiedADData nativeAdData;

    /**
     * Params from the last applyInterstitialAvd call that had params; renderNativeAd passes them
     * to ObtainData.dealCloseClickArea along with the close view.
     */
    public Map<String, Object> adParams;
    /**
     * Video is bound in handleVideoAd only when this is non-null at render time.
     */
    public MediaView mediaView;

    /**
     * The cache age from cacheDiffTime is only logged; the answer depends solely on nativeAdData
     * being present and reporting isValid().
     */
    @Override
    public final boolean cacheCanUse() {
        long diff = cacheDiffTime();
        boolean ok = nativeAdData != null && nativeAdData.isValid();
        AnyLogUtil.d(logTag, "cacheCanUse: " + diff + ", " + nativeAdData
                + ", " + platAdId + ", " + ok);
        return ok;
    }

    /**
     * Dismisses a showing dialog before the base teardown, then releases the SDK ad data and
     * unregisters renderView from the shake manager, each only when it exists.
     */
    @Override
    public final void destroy() {
        AnyLogUtil.d(logTag, "destroy: " + platAdId);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.destroy();
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
        if (getAdShakeManager() != null) {
            getAdShakeManager().unRegister(renderView);
        }
    }

    /**
     * Left empty; the ad id comes from the "adId" entry of the params in applyInterstitialAvd.
     */
    @Override
    public final void setPlaceId(int placeId) {

    }

    /**
     * Stores the activity as both context and activity before rendering, because renderNativeAd
     * builds the dialog on the activity field and binds the ad with context.
     */
    @Override
    public final void renderAd(Activity activity) {
        super.renderAd(activity);
        AnyLogUtil.d(logTag, "renderAd: " + activity + ", "
                + nativeAdData + ", " + platAdId);
        setContext(activity);
        setActivity(activity);
        renderNativeAd(nativeAdData);
    }

    @Override
    public final void releaseShake() {

    }

    /**
     * Passes the winning price, loss reason and winner id straight to GdtManager together with the
     * loaded ad data.
     */
    @Override
    public final void sendLossNotification(int winPrice, int lossType, String winAdnId) {
        AnyLogUtil.d(logTag, "sendLossNotification: "
                + winPrice + ",  " + lossType + ", " + winAdnId + ", " + platAdId);
        GdtManager.sendLossNotification(nativeAdData, winPrice, lossType, winAdnId);
    }

    /**
     * The callback is set before any reportError, so an empty ad id is still reported to the
     * caller.
     */
    @Override
    public final void applyInterstitialAvd(Context context, AvdParallelCallBack callback, ViewGroup container, Map<String, Object> params) {
        super.applyInterstitialAvd(context, callback, container, params);
        AnyLogUtil.v(logTag, "applyInterstitialAvd " + params);
        setContext(context);
        setCallBack(callback);
        if (params != null) {
            adParams = params;
            // Without params or an "adId" entry, platAdId keeps any earlier value.
            Object objId = params.get("adId");
            if (objId != null) {
                platAdId = String.valueOf(objId);
            }
        }
        // An empty id stops here after a failure report; no request action is sent and no load
        // starts.
        if (TextUtils.isEmpty(platAdId)) {
            reportError("mInterstitialId is empty", -1);
            return;
        }

        AnyLogUtil.d(logTag, "applyInterstitialAvd: mInterstitialId = " + platAdId
                + ", " + mValidAfterTime
                + ", " + Arrays.toString(mShakeRange));

        // Tells the caller a request is starting, before the SDK load begins.
        if (callBack != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("adId", platAdId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, param);
        }
        // Both flags start false for every request; InsertRenderCallback shows the ad on render
        // success only if mNeedShowAd has been set true by then.
        mRenderSuccess = false;
        mNeedShowAd = false;
        // When GdtManager.isContextInvalid rejects the context, the request is reported as failed
        // instead of being loaded.
        if (!GdtManager.isContextInvalid(this.context)
                && !TextUtils.isEmpty(platAdId)) {
            NativeADUnifiedListener adListener = new GdtNativeLoadListener(this);
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(this.context, platAdId, adListener);
            // Requests exactly one ad; the result arrives through GdtNativeLoadListener, which
            // holds this object.
            nativeUnifiedAD.loadData(1);
        } else {
            reportError("context is null or mInterstitialId is empty "
                    + (this.context == null), -1);
        }
    }

    /**
     * Called directly or from InsertRenderCallback.onRenderSuccess; every step below needs
     * renderNativeAd to have finished, because dialog and renderView are only set there.
     */
    @Override
    public final void showAd2(Activity currentActivity) {
        AnyLogUtil.d(logTag, "showAd: mFullVideoAd=" + dialog + ", " + mShowShake
                + ", " + mRenderSuccess + ", "
                + currentActivity + ", " + ((currentActivity != null) ? currentActivity.isFinishing() : null));
        if (!ObtainData.activityCanUse(currentActivity)) {
            AnyLogUtil.e(logTag, "showAd: activityCanUse");
            return;
        }
        // A missing dialog means rendering has not finished or has failed; an already showing
        // dialog turns a second call into a no-op.
        boolean isLegal = (dialog != null
                && !dialog.isShowing());

        if (!isLegal) {
            return;
        }
        if (nativeAdData != null && costPrice > 0) {
            Map<String, Object> map = new HashMap<>();
            // Example: costPrice 999 with winRatio 85 gives Math.round(849.15) = 849; a winRatio
            // of zero or less sends the full 999.
            int sendPrice = costPrice;
            if (winRatio > 0) {
                //按winRatio百分比折算价格
                sendPrice = Math.round(costPrice * winRatio / 100.0F);
            }
            AnyLogUtil.d(logTag, "biddingSuccess: sendWinNotification: real "
                    + costPrice + ", " + sendPrice);
            map.put("expectCostPrice", sendPrice);
            nativeAdData.sendWinNotification(map);
        }

        // A shake range counts only with at least three values, the same test renderNativeAd uses
        // before registering with the shake manager.
        boolean needShake = mShakeRange != null && mShakeRange.length >= 3;
        boolean customShake = mShowShake || needShake;
        // Only the bitmap and video interstitial base views have showShakeView; other view types
        // skip it.
        if (customShake) {
            if (renderView instanceof BaseBitmapInterstitialRenderView) {
                ((BaseBitmapInterstitialRenderView) renderView).showShakeView();
            }
            if (renderView instanceof BaseVideoInterstitialRenderView) {
                ((BaseVideoInterstitialRenderView) renderView).showShakeView();
            }
        }
        // Posting runs the show report from the view's message queue, after this call has shown
        // the dialog and returned.
        renderView.post(this::reportAdEvent);
        // isCloseValid becomes true only after mValidAfterTime milliseconds; until then
        // InsertRenderCallback.onAdClose ignores close taps.
        renderView.postDelayed(this::markCloseValid, mValidAfterTime);

        // Back presses cannot cancel the dialog, so closing goes through onAdClose or closeAd.
        dialog.setCancelable(false);
        dialog.show();
        // The show action carries the chosen view and its layout code from getLayoutType.
        if (callBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("layout", getLayoutType());
            map.put("adView", renderView);
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, map);
        }
    }

    private void markCloseValid() {
        isCloseValid = true;
    }

    public GdtInterstitialAd(AvdsFactory gemFactory) {
        super(gemFactory);
        supportPreRender = true;
    }

    /**
     * These static accessors let InsertRenderCallback read and set the inherited flags
     * mRenderSuccess, mNeedShowAd and isCloseValid.
     */
    public static void markRenderSuccess(GdtInterstitialAd ad) {
        ad.mRenderSuccess = true;
    }

    public static boolean isNeedShowAd(GdtInterstitialAd ad) {
        return ad.mNeedShowAd;
    }

    /**
     * Sends the numeric action 1008 with id, platform and layout; it runs only through the post in
     * showAd2.
     */
    private void reportAdEvent() {
        if (callBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("layout", getLayoutType());
            callBack.onAdHandle(1008, map);
        }
    }

    /**
     * Both close checks return the same isCloseValid flag; InsertRenderCallback logs one and gates
     * the close on the other.
     */
    public static boolean isCloseEnabled(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.isCloseValid;
    }

    public static boolean isCloseAllowed(GdtInterstitialAd gdtInterstitialAd) {
        return gdtInterstitialAd.isCloseValid;
    }

    /**
     * The first matching class wins, so a view that extends one of these styles takes that style's
     * code; GdtRenderViewStyle2 extends LVInterstitialRenderViewStyle2 and yields 15. Any other
     * view, or null, gives 0.
     */
    public final int getLayoutType() {
        if (renderView instanceof LBInterstitialRenderViewStyle1) {
            return 11;
        }

        if (renderView instanceof LBInterstitialRenderViewStyle2) {
            return 12;
        }

        if (renderView instanceof VBInterstitialRenderViewStyle1) {
            return 13;
        }

        if (renderView instanceof LVInterstitialRenderViewStyle1) {
            return 14;
        }

        if (renderView instanceof LVInterstitialRenderViewStyle2) {
            return 15;
        }

        if (renderView instanceof VVInterstitialRenderViewStyle1) {
            return 16;
        }

        return 0;
    }

    /**
     * Unlike InsertRenderCallback.onAdClose, this ignores isCloseValid; it returns true whenever a
     * dialog has been built, even one that is not showing.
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
     * Load, render and SDK failures all go out as the request-failed action with message and code;
     * without a callback the failure is only logged.
     */
    public final void reportError(String msg, int code) {
        AnyLogUtil.d(logTag, "error: " + msg + ", " + code);
        if (callBack != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("adId", platAdId);
            param.put("adPlat", rootFactory.getAdPlatId());
            param.put("errorMsg", msg);
            param.put("errorCode", code);
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, param);
        }
    }

    /**
     * Clickable views passed to bindAdToView; cleared on each render so it holds only the current
     * hot view.
     */
    public final ArrayList renderViews = new ArrayList();
    /**
     * Builds the render bean from nativeAdData, picks and fills a view, binds the SDK ad to it and
     * wraps it in a dialog; each failure is reported and returns before the dialog is assigned, so
     * showAd2 has nothing new to show.
     */
    public final void renderNativeAd(NativeUnifiedADData item) {
        final RenderBean renderBean = GdtUtils.buildRenderBean(nativeAdData, 0, 0);

        // Type 0 means no usable render type, so nothing is built.
        if (renderBean.getType() == 0) {
            reportError("type is error", -1);
            return;
        }

        final Context context2 = this.context;
        int idLayout = GdtResourceIds.layoutIdFirst;
        int renderType = renderBean.getType();
        AnyLogUtil.d("RenderViewFactory", "createIntersView: renderType = " + renderType);
        //按渲染类型创建视图，部分类型随机选择样式
        switch (renderType) {
            // nextInt(2) returns 0 or 1, so each of the two styles is picked about half the time.
            case 1:
                renderView = new Random().nextInt(2) == 0
                        ? new GdtInterstitialRenderViewStyle1(context2) : new GdtInterstitialRenderViewStyle2(context2);
                break;
            case 2:
                renderView = new GdtInterstitialRenderView(context2);
                break;
            case 3:
                renderView = new Random().nextInt(2) == 0
                        ? new GdtInterstitialVideoView(context2) : new GdtRenderViewStyle2(context2);
                break;
            case 4:
                renderView = new GdtRenderViewType4(context2);
                break;
            // Any other type leaves renderView null, and the instanceof check below then reports
            // "create view fail".
            default:
                renderView = null;
                break;
        }

        AnyLogUtil.d(logTag, "renderAd view:" + renderView);
        // Only views implementing GdtNativeViews can be bound, because binding needs their
        // getGdtRootView container.
        if (renderView instanceof GdtNativeViews) {
            //视频类广告
            if (renderView instanceof IVideoView) {
                ((IVideoView) renderView).setVideoProvider(new GdtVideoViewProvider(this, item));
            }
            // Render success, errors and close taps from the view go to InsertRenderCallback.
            renderView.setRenderCallback(new InsertRenderCallback(this));
            //不在此处渲染图片
            renderBean.setRenderImg(false);
            renderView.render(renderBean);
            ObtainData.dealCloseClickArea(adParams, renderView.getCloseView());

            //添加备案信息
            NativeUnifiedADAppMiitInfo miitInfo = item.getAppMiitInfo();
            // Registration details are added only when the SDK supplies them.
            if (miitInfo != null) {
                PrivacyInfo privacyInfo = new PrivacyInfo();
                privacyInfo.setAppName(miitInfo.getAppName());
                privacyInfo.setVersion(miitInfo.getVersionName());
                privacyInfo.setPrivacy(miitInfo.getPrivacyAgreement());
                privacyInfo.setDeveloper(miitInfo.getAuthorName());
                privacyInfo.setPermission(miitInfo.getPermissionsUrl());
                privacyInfo.setFunction(miitInfo.getDescriptionUrl());
                renderView.renderPrivacyInfo(privacyInfo);
            }

            AnyLogUtil.d(logTag, "onFeedAdLoad: ad_title = " + renderBean.getTitle() + ", "
                    + "desc" + "=" + renderBean.getDescription() + ","
                    + "isApp" + "=" + renderBean.isApp()
                    + ", " + renderBean.getAdIconUrl() + ", " + renderBean.getImageUrl()
                    + ", " + item.getImgList()
                    + ", type:" + item.getAdPatternType());

            //热区按钮
            View hotView = mShowHot ? renderView.getHotView() : renderView.getRenderView();
            renderViews.clear();
            renderViews.add(hotView);

            // Checked after the view is rendered but before binding; on failure nothing is bound
            // and no dialog is created.
            boolean contextInvalid = GdtManager.isContextInvalid(this.context);
            if (contextInvalid) {
                reportError("renderAd context is null " + (this.context == null), -1);
                return;
            }
            //摇一摇
            boolean needShake = mShakeRange != null && mShakeRange.length >= 3;
            // The shake manager triggers a click on the hot view, so a shake counts as the same
            // click that bindAdToView registers for that view.
            if (getAdShakeManager() != null && hotView != null
                    && needShake) {
                getAdShakeManager().register(mShakeRange, renderView,
                        //点击事件，hot
                        hotView::performClick);
            }
            //绑定数据
            GdtNativeViews nativeViews = (GdtNativeViews) renderView;
            // Binds the ad into the view's root container, with renderViews as the clickable
            // views.
            item.bindAdToView(this.context,
                    nativeViews.getGdtRootView(), null, renderViews);

            //渲染视频
            if (mediaView != null) {
                handleVideoAd(nativeAdData);
            }
            //渲染图片
            ImageView imageView = renderView.findViewById(AdResourceIds.ViewIds.adImageView);
            if (imageView != null
                    && renderView instanceof BaseBitmapInterstitialRenderView) {
                // Example: a 1280x720 picture in an image view 900 px wide gets height 900 * 720 /
                // 1280 = 506 after integer division; a zero or negative picture size leaves the
                // layout unchanged.
                int height = item.getPictureHeight();
                int width = item.getPictureWidth();
                //宽度取图片控件宽度，按图片宽高比计算高度
                int maxPicWidth = ((BaseBitmapInterstitialRenderView) renderView).getImageViewWidth(imageView);

                if (width > 0 && height > 0) {
                    ViewGroup.LayoutParams lpi = imageView.getLayoutParams();
                    AnyLogUtil.d(logTag, "renderAd: width=" + width
                            + ", " + height + ", " + maxPicWidth);
                    lpi.width = maxPicWidth;
                    lpi.height = maxPicWidth * height / width;
                    imageView.setLayoutParams(lpi);
                }
                List<ImageView> clickableViews = new ArrayList<>();
                clickableViews.add(imageView);

                // The picture is not drawn by render(); the image view is handed to the SDK
                // through bindImageViews instead.
                item.bindImageViews(clickableViews, 0);
            }

            //事件回调
            item.setNativeAdEventListener(new NativeAdEventHandler(this));

            //显示
            dialog = new Dialog(activity, AdResourceIds.DialogIds.themeStyle);
            dialog.setContentView(renderView);
            // Transparent, full-screen and centred, so the render view's own layout decides what
            // is visible.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(AdResourceIds.DrawableIds.transparentBackground);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(lp);
            }
        } else {
            reportError("create view fail", -1);
        }
    }

    /**
     * Binds mediaView to the ad with a video option: playback starts muted, the fixed "1" string
     * always selects autoplay policy 1, and user controls are on only with mShowHot.
     */
    private void handleVideoAd(NativeUnifiedADData item) {
        NativeUnifiedADData ad = item;
        String auto = "1";
        AnyLogUtil.d(logTag, "handleVideoAd: auto = " + auto);

        VideoOption.Builder builder = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(TextUtils.equals("1", auto) ? 1 : 0);

        if (mShowHot) {
            builder.setEnableUserControl(true);
        }
        // Any Throwable from setEnableDetailPage is printed and ignored, so the media view is
        // still bound.
        try {
            builder.setEnableDetailPage(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        VideoOption option = builder.build();
        NativeVideoEventHandler listener = new NativeVideoEventHandler(this);
        ad.bindMediaView(mediaView, option, listener);
    }
}
