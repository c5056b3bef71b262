package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.BaseBitmapSplashRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.RandomBitmapSplashRenderView;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash ad that loads one native ad, downloads its image, renders it into a splash view and runs
 * a countdown. Callback codes sent from here: 1000 apply, 1002 error, 1004 shown, 1005 click, 1006
 * exposure, 1008 render ready.
 */
public class GdtSplashAd extends SplashAvd {
    public String platAdId ;
    public String logTag = "GdtnewRenderSplash3";
    public NativeUnifiedADData nativeData;
    public int countDown;
    public BaseBitmapSplashRenderView renderView;
    public ViewGroup containerView;
    public int platEcpm;
    public ViewGroup splashContainer;
    public int placeId;


    /**
     * Posts to the main looper. Message what 1 is the only countdown tick.
     */
    public final Handler countDownHandler;

    private void reportRenderReady() {
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, map, "adPlat");
            map.put("adView", splashContainer);
            map.put("layout", getLayoutType());
            ((AvdSplashCallBackImp) callBack).onAdHandle(1008, map);
        }
    }

    public GdtSplashAd(AvdsFactory factory) {
        super(factory);
        platAdId = null;
        // Each tick shows countDown and then decrements it. Starting from 5, showAd shows 5 and
        // the ticks show 4, 3, 2, 1 and 0. The tick after that finds -1 and dismisses with code 2,
        // about 6 s after show. If setCountDown returns false, ticking stops and no dismissal is
        // sent.
        countDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (countDown == -1) {
                        if (callBack != null) {
                            callBack.onAdDismissed(2);
                        }
                        countDownHandler.removeMessages(1);
                        return;
                    }
                    if (renderView.setCountDown(countDown--)) {
                        // Removing first keeps at most one pending tick.
                        countDownHandler.removeMessages(1);
                        countDownHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                }
            }
        };
        super.isSupportNewCallBack = true;
        super.supportPreRender = true;
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> map) {
        super.applySplashAd(context, callBack, container, map);
        AnyLogUtil.v(logTag, "apply GdtnewSplashAd " + placeId + ", " + (rootFactory != null ? rootFactory.getAdPlatId() : "") + ", map = " + map);
        setContext(context);
        setCallBack(callBack);
        if (map != null) {
            Object adIdObj = map.get("adId");
            if (adIdObj != null) {
                platAdId = String.valueOf(adIdObj);
            }
        }
        AnyLogUtil.d(logTag, "gdtSplashId = " + platAdId + ", " + Arrays.toString(mShakeRange) + ", " + mOnlyShake + ", " + mShowHot);
        splashContainer = container;
        if (this.callBack != null && this.callBack instanceof AvdSplashCallBackImp) {
            HashMap<String, Object> callbackMap = new HashMap<>();
            callbackMap.put("adId", platAdId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, callbackMap, "adPlat");
            ((AvdSplashCallBackImp) this.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, callbackMap);
        }
        // The first value shown; see the tick example in the constructor.
        countDown = 5;
        mRenderSuccess = false;
        mNeedShowAd = false;
        try {
            AnyLogUtil.v(logTag, "toServer:" + this.context + ", " + platAdId);
            if (GdtManager.isContextInvalid(this.context) || TextUtils.isEmpty(platAdId)) {
                reportError("context is null or gdtRenderSplashId is empty " + (this.context == null), -1);
            } else if (this.callBack != null && this.context != null) {
                // Requests a single ad, and the listener keeps a reference to this instance.
                NativeUnifiedAD unifiedAD = new NativeUnifiedAD(this.context, platAdId, new GdtSplashLoadListener(this));
                AnyLogUtil.d(logTag, "loadData");
                unifiedAD.loadData(1);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AnyLogUtil.e(logTag, "toServer: has exception = " +throwable.getMessage());
        }
    }

    /**
     * Reports code 1002. This reads rootFactory directly, so rootFactory must not be null when a
     * callback is set.
     */
    public void reportError(String msg, int code) {
        AnyLogUtil.d(logTag, "onErrorWithFailed: " + msg + ", " + platAdId);
        if (callBack != null  && callBack instanceof AvdSplashCallBackImp) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("errorMsg", msg);
            map.put("errorCode", code);
            ((AvdSplashCallBackImp) this.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, map);
        }
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container) {
        applySplashAd(context, callBack, container, null);
    }

    @Override
    public boolean cacheCanUse() {
        // The cache age is only logged. Usability depends on nativeData alone.
        long timeDiff = cacheDiffTime();
        boolean valid = nativeData != null && nativeData.isValid();
        AnyLogUtil.d(logTag, "cacheCanUse: " + timeDiff + ", " + nativeData + ", " + platAdId + ", " + valid);
        return valid;
    }

    @Override
    public void destory() {
        super.destory();
        AnyLogUtil.v(logTag, " destory called " + callBack + ", ecpm = " + platEcpm + ", " + platAdId);
        // Clears pending ticks first, so no dismissal fires after destruction.
        countDownHandler.removeCallbacksAndMessages(null);
        if (nativeData != null) {
            nativeData.destroy();
        }
        releaseShake();
    }

    @Override
    public void releaseShake() {
        if (getAdShakeManager() != null) {
            getAdShakeManager().unRegister(renderView);
        }
    }

    /**
     * Runs in two passes. Before render succeeds, it starts the image load and sets mNeedShowAd,
     * so onRenderSuccess calls back in with containerView. nativeData must already be loaded when
     * render has not succeeded.
     */
    @Override
    public void showAd(ViewGroup container) {
        if (!mRenderSuccess) {
            String url = nativeData.getImgUrl();
            if (TextUtils.isEmpty(url) && nativeData.getImgList() != null && nativeData.getImgList().size() > 0) {
                url = nativeData.getImgList().get(0);
            }
            if (TextUtils.isEmpty(url)) {
                reportError("image url is empty", 1001);
            } else {
                ImageLoader.with(context).asBitmap().load(url).into(new GdtSplashBitmapTarget(this, url, nativeData));
            }
        }
        super.showAd(container);
        mNeedShowAd = !mRenderSuccess;
        if (container == null) {
            // Falls back to the container given to applySplashAd.
            container = splashContainer;
        }
        containerView = container;
        AnyLogUtil.d(logTag, "showAd: " + renderView + ", " + container + ", mRenderSuccess = " + mRenderSuccess);
        if (renderView != null && container != null && mRenderSuccess){
            // Sends the win price scaled by winRatio percent. For example, 800 at 90 gives 720,
            // and 333 at 50 gives round(166.5) = 167. A winRatio of 0 or less sends platEcpm
            // unchanged.
            if(nativeData != null && platEcpm > 0){
                HashMap<String, Object> revenueMap = new HashMap<>();
                int sendLossEcpm = platEcpm;
                if(winRatio > 0){
                    sendLossEcpm = Math.round(sendLossEcpm * winRatio / 100f);
                }
                AnyLogUtil.d(logTag, "biddingSuccess: sendWinNotification: real " + platEcpm + ", " + sendLossEcpm + ", " + platAdId);
                revenueMap.put("expectCostPrice", sendLossEcpm);
                nativeData.sendWinNotification(revenueMap);
            }
            container.removeAllViews();
            // A view can have only one parent, and addView throws if renderView is still attached
            // elsewhere.
            ViewGroup viewGroup = (ViewGroup) renderView.getParent();
            if(viewGroup != null && viewGroup.getChildCount() > 0){
                viewGroup.removeView(renderView);
            }
            if (renderView instanceof BaseBitmapSplashRenderView){
                int[] range = mShakeRange;
                // The shake hint shows if mShowShake is set or a shake range with at least 3
                // entries exists.
                boolean hasShakeRange = range != null && range.length >= 3;
                AnyLogUtil.d(logTag, "showAd: mShowHot=" + mShowHot +"，" + mShowShake);
                renderView.showHotShake(mShowHot, mShowShake || hasShakeRange);
            }
            // Queued on the view, so 1008 is reported after renderView has been added.
            renderView.post(() -> reportRenderReady());
            container.addView(renderView);
            // The first value appears at once, and the next tick comes 1 s later.
            if (renderView.setCountDown(countDown--)) {
                countDownHandler.removeMessages(1);
                countDownHandler.sendEmptyMessageDelayed(1, 1000L);
            }
            if (callBack != null && callBack  instanceof AvdSplashCallBackImp) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("adId", platAdId);
                map.put("adPlat", rootFactory.getAdPlatId());
                map.put("adView", container);
                map.put("layout", getLayoutType());
                ((AvdSplashCallBackImp) this.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, map);
            }
        }
    }

    /**
     * Layout code used as "layout" in callbacks. layoutIdFirst maps to 2, layoutIdSecond to 3,
     * layoutIdThird to 1, the native container to 4, and anything else to 0.
     */
    public int getLayoutType(){
        if (renderView instanceof RandomBitmapSplashRenderView){
            RandomBitmapSplashRenderView randomView = (RandomBitmapSplashRenderView) renderView;
            int renderLayoutId = randomView.splashLayoutId;
            if (renderLayoutId == GdtResourceIds.layoutIdFirst) {
                return 2;
            }else if (renderLayoutId == GdtResourceIds.layoutIdSecond) {
                return 3;
            }else if (renderLayoutId == GdtResourceIds.layoutIdThird) {
                return 1;
            }
        }
        if (renderView  instanceof GdtNativeContainerView){
            return 4;
        }
        return 0;
    }

    /**
     * Builds the splash view for the downloaded image size. Render type 1 gives the random layout
     * view and type 2 the native container. Any other type reports error 1001.
     */
    public void renderAd3(NativeUnifiedADData nativeAdData, int videoW, int videoH) {
        RenderBean renderBean = GdtUtils.buildRenderBean(nativeAdData, videoW, videoH);
        AnyLogUtil.d(logTag, "renderAd:" + renderBean + ", " + platAdId + ", " + videoW + "x" + videoH);
        AnyLogUtil.d("RenderViewFactory", "createSplashView: renderType = " + renderBean.getType());
        int renderType = renderBean.getType();
        final BaseBitmapSplashRenderView splashView;
        final GdtNativeViews nativeViews;
        // type 1: bitmap splash with a random layout, type 2: native container view
        if (renderType == 1) {
            GdtRandomBitmapSplashRenderView randomSplashView = new GdtRandomBitmapSplashRenderView(context);
            splashView = randomSplashView;
            nativeViews = randomSplashView;
            randomSplashView.setLayout(GdtResourceIds.layoutIdFirst, GdtResourceIds.layoutIdSecond, GdtResourceIds.layoutIdThird);
        } else if (renderType == 2) {
            GdtNativeContainerView nativeContainerView = new GdtNativeContainerView(context);
            splashView = nativeContainerView;
            nativeViews = nativeContainerView;
        } else {
            splashView = null;
            nativeViews = null;
        }
        // Also catches null, so unknown types stop here.
        if (!(splashView instanceof GdtNativeViews)) {
            reportError("not support rend type", 1001);
            return;
        }
        renderView = splashView;
        renderView.setRenderCallback(new RenderViewCallback() {
            @Override
            public void onAdClick(boolean isClick) {
            }

            @Override
            public void onAdError(String msg) {
                reportError(msg, -1);
            }

            @Override
            public void onRenderSuccess() {
                AnyLogUtil.d(logTag, "onRenderSuccess: " +  isNeedShowAd(GdtSplashAd.this) + ", " + platAdId);
                // Marked before showAd, so the second showAd takes the rendered branch instead of
                // loading the image again.
                markRenderSuccess(GdtSplashAd.this);
                if (shouldShowAd(GdtSplashAd.this)) {
                    showAd(containerView);
                }
            }

            @Override
            public void onAdClose() {
                AnyLogUtil.d(logTag, "onClick: mTvSkip, " + platAdId);
                countDownHandler.removeMessages(1);
                if ( callBack != null) {
                    // Dismissal code 1 is used for close, and the countdown end uses 2.
                    callBack.onAdDismissed(1);
                }
                destory();
            }
        });
        renderView.render(renderBean);
        NativeUnifiedADAppMiitInfo appMiitInfo = nativeAdData.getAppMiitInfo();
        if (appMiitInfo != null) {
            PrivacyInfo privacyInfo = new PrivacyInfo();
            privacyInfo.setAppName(appMiitInfo.getAppName());
            privacyInfo.setVersion(appMiitInfo.getVersionName());
            privacyInfo.setPrivacy(appMiitInfo.getPrivacyAgreement());
            privacyInfo.setDeveloper(appMiitInfo.getAuthorName());
            privacyInfo.setPermission(appMiitInfo.getPermissionsUrl());
            privacyInfo.setFunction(appMiitInfo.getDescriptionUrl());
            renderView.renderPrivacyInfo(privacyInfo);
        }
        View view = renderView.getRenderView();
        List<View> clickableViews = new ArrayList<>();
        View clickView = view;
        // With mShowHot, only the hot area is registered as clickable.
        if (mShowHot) {
            clickView = renderView.getHotClickView();
        }
        AnyLogUtil.d(logTag, "renderAd: clickView=" + clickView + ", " + platAdId);
        boolean hasShakeRange = mShakeRange != null && mShakeRange.length >= 3;
        if (getAdShakeManager() != null){
            // A shake needs both a click view and a range of at least 3 entries. It clicks the
            // same view the ad data counts clicks on.
            if (clickView != null && hasShakeRange) {
                View finalClickView = clickView;
                getAdShakeManager().register(mShakeRange, renderView, () -> finalClickView.performClick());
            }

        }
        clickableViews.add(clickView);

        // Checked again because the context may have become invalid while the image was loading,
        // and bindAdToView needs it.
        if (GdtManager.isContextInvalid(context)) {
            reportError("renderAd context is null " + (context == null), -1);
            return;
        }
        nativeAdData.bindAdToView(context, nativeViews.getGdtRootView(), null, clickableViews);

        nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AnyLogUtil.d(logTag, "onADExposed: 曝光 , " + platAdId);
                if (callBack != null && callBack  instanceof AvdSplashCallBackImp) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("adId", platAdId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, map, "adPlat");
                    map.put("adView", splashContainer);
                    ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, map);
                }
            }

            @Override
            public void onADStatusChanged() {
                AnyLogUtil.d(logTag, "onADStatusChanged: 广告状态变化");
            }

            @Override
            public void onADError(AdError adError) {
                AnyLogUtil.d(logTag, "onADError: adError " + adError.getErrorMsg() + ": " + adError.getErrorCode());
                reportError("render error:" + adError.getErrorMsg(), adError.getErrorCode());
            }

            @Override
            public void onADClicked() {
                AnyLogUtil.d(logTag, "onADClicked: 点击 , " + platAdId);
                if (callBack != null && callBack  instanceof AvdSplashCallBackImp) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("adId", platAdId);
                    GdtAdPlatUtil.putAdPlatId(rootFactory, map, "adPlat");
                    map.put("layout", getLayoutType());
                    ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, map);
                }
            }
        });
    }

    @Override
    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    @Override
    public void sendLossNotification(int winnerEcpm, int secEcpm, String winnerAdnId) {
        AnyLogUtil.d(logTag, "sendLossNotification: " + winnerEcpm + ",  " + secEcpm + ", " + winnerAdnId + ", " + platAdId + ", " + platEcpm);
        GdtManager.sendLossNotification(nativeData, winnerEcpm, secEcpm, winnerAdnId);
    }

    public static boolean isNeedShowAd(GdtSplashAd gdtNewSplashAdImp) {
        return gdtNewSplashAdImp.mNeedShowAd;
    }

    public static void markRenderSuccess(GdtSplashAd gdtNewSplashAdImp) {
        gdtNewSplashAdImp.mRenderSuccess = true;
    }

    /**
     * Returns the same flag as isNeedShowAd.
     */
    public static boolean shouldShowAd(GdtSplashAd gdtNewSplashAdImp) {
        return gdtNewSplashAdImp.mNeedShowAd;
    }

}
