/*
 * Serves a splash ad built from a feed ad of the bytedance openadsdk. applySplashAd reads the ad
 * id and starts loadFeedAd, which waits for SDK init if needed, takes the first ad returned,
 * converts it to a RenderBean and reports success with any bid price. showAd renders the bean into
 * a bitmap or video splash view; if rendering is still pending it sets mNeedShowAd, so
 * SplashRenderCallback repeats the show when rendering finishes. Once shown, countDownHandler
 * ticks down each second and dismisses the ad, while the listener classes report clicks, exposure
 * and close.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.BaseBitmapSplashRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.RandomBitmapSplashRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.splalsh.VBSplashRenderView;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏信息流类
 *
 */
public class RenderSplashAd extends SplashAvd {
    public static final int layoutIdForType2 = AdResourceIds.LayoutIds.splashLayoutType2;
    public static final int layoutIdForType3 = AdResourceIds.LayoutIds.splashLayoutType3;
    public static final int layoutIdForType1 = AdResourceIds.LayoutIds.splashLayoutType1;
    /**
     * Suffixed with the factory's platform id in the constructor, and read by the listener classes
     * for their log lines.
     */
    public String logTag = "JrttNewRenderSplash";
    public TTFeedAd feedAd;
    public String adCodeId = null;
    /**
     * Price from the ad's media extra info; at 0 no price is reported and no win is sent.
     */
    public int bidPrice;
    /**
     * Seconds still to show: reset to 5 on each load and lowered on each tick; -1 means the next
     * tick dismisses the ad.
     */
    public int countDown;
    /**
     * Container from applySplashAd, replaced by the container showAd actually used; it is sent as
     * adView in events.
     */
    public ViewGroup container;
    /**
     * The splash view built in showAd and stored by renderAd2; countDownHandler, releaseShake and
     * getLayoutType all read it.
     */
    public BaseRenderView renderView;
    public RenderBean renderBean;
    public int placeId;
    /**
     * Container of the latest showAd call, kept so SplashRenderCallback can repeat the show after
     * rendering finishes.
     */
    public ViewGroup showContainer;

    public RenderSplashAd(AvdsFactory factory) {
        super(factory);
        isSupportNewCallBack = true;
        supportPreRender = true;
        // A null factory or a platform id of 0 or less keeps the plain tag; platform id 3 gives
        // JrttNewRenderSplash-3.
        if (factory != null && factory.getAdPlatId() > 0) {
            logTag += "-" + factory.getAdPlatId();
        }
    }

    @Override
    public final void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> extraParam) {
        super.applySplashAd(context, callBack, container, extraParam);
        AnyLogUtil.v(logTag, "apply JrttNewSplashAd " + placeId + ", " + extraParam);

        setContext(context);
        setCallBack(callBack);
        // Only the adId entry is used; it may be any object and is turned into text with
        // String.valueOf.
        if (extraParam != null) {
            Object adCodeId = extraParam.get("adId");
            if (adCodeId != null)
                this.adCodeId = String.valueOf(adCodeId);
        }
        AnyLogUtil.d(logTag, "applySplashAd: jrttNewSplashId = " + adCodeId + ", " + winRatio + ", " + Arrays.toString(this.mShakeRange));
        this.container = container;

        // The request is announced before loading starts, so a listener sees it even when the id
        // is missing and a failure follows at once.
        if (this.callBack != null && this.callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("adId", adCodeId);
            AdPlatExtras.putPlatId(rootFactory, extraInfo, "adPlat");
            ((AvdSplashCallBackImp) this.callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, extraInfo);
        }

        // A null or empty id fails with code -1 without any SDK request.
        if (TextUtils.isEmpty(adCodeId))
            onAdFailed(-1, "ads is null");
        else
            loadFeedAd();
    }

    @Override
    public final void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container) {
        applySplashAd(context, callBack, container, null);
    }

    /**
     * Left empty, so the use type has no effect on this ad.
     */
    @Override
    public final void setUseType(int useType) {
    }

    /**
     * Reports failure only to an AvdSplashCallBackImp, as ACTION_REQUEST_AD_FAILD with the message
     * and code joined, so an empty id gives ads is null_-1; other callback types receive nothing.
     */
    public final void onAdFailed(int errorCode, String errMsg) {
        AnyLogUtil.d(logTag, "onErrorWithFailed: " + errMsg + ", " + errorCode);
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("adId", adCodeId);
            extraInfo.put("adPlat", rootFactory.getAdPlatId());
            extraInfo.put("errorMsg", errMsg + "_" + errorCode);
            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, extraInfo);
        }
    }

    public final void loadFeedAd() {
        final TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d(logTag, "toServer: ttAdManager=" + ttAdManager);

        // While the SDK manager is not ready, the request is parked as an init listener: success
        // reruns this method from the start, and failure reports code 1001.
        if (ttAdManager == null) {
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public void onSuccess() {
                    loadFeedAd();
                }

                @Override
                public void onFail() {
                    onAdFailed(1001, "init failed");
                }
            });
            return;
        }
        // Reset before each request, so a reload restarts the countdown at 5 and needs a fresh
        // render before it can show.
        countDown = 5;
        mRenderSuccess = false;
        mNeedShowAd = false;
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        // Requests a single code id, with deep links allowed and images of 300 by 600.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(300, 600)
                .build();
        AnyLogUtil.d(logTag, "toServer: " + mTTAdNative + ", " + adCodeId);
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                onAdFailed(i, s);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Only the first ad of the list is used; a null or empty list fails with 1001.
                if (list != null && !list.isEmpty()) {
                    feedAd = list.get(0);
                    renderBean = TtFeedAdConverter.toRenderBean(feedAd);
                    AnyLogUtil.d(logTag, "renderAd: " + renderBean);
                    // Type 0 is an unknown render type and fails with 1001; the other types pick
                    // the view class in showAd.
                    if (renderBean.getType() == 0) {
                        onAdFailed(1001, "RENDER_TYPE_UNKNOWN");
                    } else {

                        Map<String, Object> mediaExtraInfo = feedAd.getMediaExtraInfo();
                        AnyLogUtil.d(logTag, "onFeedAdLoad: mediaExtraInfo = " + mediaExtraInfo);
                        if (mediaExtraInfo != null) {
                            // The price entry is turned into text and parsed as an int, so 120
                            // gives bidPrice 120; without the entry, bidPrice keeps its last
                            // value.
                            if (mediaExtraInfo.containsKey("price")) {
                                bidPrice = Integer.parseInt(String.valueOf(mediaExtraInfo.get("price")));
                            }
                        }
                        AnyLogUtil.d(logTag, "onFeedAdLoad: biddingPrice = " + bidPrice);
                        // Records the load success time in the base class before success is
                        // reported.
                        setLoadSuccessTime();
                        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                            Map<String, Object> extraInfo = new HashMap<>();
                            extraInfo.put("adId", adCodeId);
                            AdPlatExtras.putPlatId(rootFactory, extraInfo, "adPlat");
                            extraInfo.put("adView", container);
                            // The price key is left out when no positive price was parsed.
                            if (bidPrice > 0)
                                extraInfo.put("price", bidPrice);
                            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, extraInfo);
                        }
                    }
                } else {
                    onAdFailed(1001, "ad list is empty");
                }
            }
        });

    }

    @Override
    public final boolean cacheCanUse() {
        // Usable while an ad is held and the value from cacheDiffTime is under 3,600,000, an hour
        // in milliseconds; after destory, feedAd is null and this returns false.
        long diffTime = (cacheDiffTime());
        boolean flag = feedAd != null && diffTime < 3600000L;
        AnyLogUtil.d(logTag, "cacheCanUse: cacheDiffTime = " + diffTime + ", " + feedAd + ", " + adCodeId + ", canUse = " + flag);
        return flag;
    }

    @Override
    public final void destory() {
        super.destory();
        AnyLogUtil.v(logTag, " destory called " + callBack);
        // Dropping all pending ticks keeps a countdown from dismissing an ad that is already
        // destroyed.
        countDownHandler.removeCallbacksAndMessages(null);
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        releaseShake();
    }

    @Override
    public final void releaseShake() {
        // Unregisters the view that renderAd2 registered for shake.
        if (getAdShakeManager() != null) {
            getAdShakeManager().unRegister(renderView);
        }
    }

    @Override
    public final void showAd(ViewGroup splashViewGroup) {
        AnyLogUtil.d(logTag, "showAd: context=" + context);
        // Builds a view only when no render has succeeded yet and a bean was loaded; types 1 and 3
        // use the random bitmap view, types 2 and 4 the VB view.
        if (!mRenderSuccess && renderBean != null) {
            //需要重新渲染，重新渲染广告view
            BaseBitmapSplashRenderView renderView = null;
            switch (renderBean.getType()) {
                case 1:
                case 3:
                    renderView = new RandomBitmapSplashRenderView(context);
                    break;
                case 2:
                case 4:
                    renderView = new VBSplashRenderView(context);
                    break;
            }
            // renderAd2 stores the new view in the renderView field, which the rest of this method
            // uses.
            renderAd2(feedAd, renderView, renderBean);
        }
        super.showAd(splashViewGroup);
        // If rendering is still pending, the show is deferred:
        // SplashRenderCallback.onRenderSuccess sees this flag and calls showAd again with
        // showContainer. A render that already finished has set mRenderSuccess, so this call shows
        // the ad directly.
        mNeedShowAd = !mRenderSuccess;//是否需要发起渲染
        // A null argument falls back to the container given to applySplashAd.
        ViewGroup realAdContainer = splashViewGroup != null ? splashViewGroup : container;
        this.showContainer = realAdContainer;
        AnyLogUtil.d(logTag, "showAd " + splashViewGroup + ", " + realAdContainer + ", " + renderView);
        // Nothing is attached unless the render has succeeded.
        if (realAdContainer != null && renderView != null && mRenderSuccess) {
            // A win, with the parsed price, is sent only for a priced ad.
            if (feedAd != null && bidPrice > 0) {
                feedAd.setPrice((double) bidPrice);
                feedAd.win(null);
            }

            realAdContainer.removeAllViews();
            // A view that already has a parent can't be added to another one, so it is taken out
            // of any previous container first.
            ViewGroup parent = (ViewGroup) renderView.getParent();
            if (parent != null && parent.getChildCount() > 0) {
                parent.removeView(renderView);
            }
            if (renderView instanceof BaseBitmapSplashRenderView) {
                // Shake is shown when the base flag is on or when mShakeRange holds at least three
                // values.
                boolean shakeFlag = mShakeRange != null && mShakeRange.length >= 3;
                AnyLogUtil.d(logTag, "showAd: mShowHot=" + mShowHot + "，" + mShowShake);
                ((BaseBitmapSplashRenderView) renderView).showHotShake(mShowHot, mShowShake || shakeFlag);
            }
            // Posted to the view, so event 1008 is sent on a later main-loop pass, after addView
            // below has attached the view.
            renderView.post(() -> notifyRenderEvent());
            realAdContainer.addView(renderView);

            // Shows 5 and leaves 4; when setCountDown returns true, the handler takes over with
            // one tick per second.
            if (renderView.setCountDown(countDown--)) {
                countDownHandler.removeMessages(1);
                countDownHandler.sendEmptyMessageDelayed(1, 1000);
            }


            if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                // container now tracks the container in use, so later exposure and render events
                // report it.
                container = realAdContainer;
                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("adId", adCodeId);
                extraInfo.put("adPlat", rootFactory.getAdPlatId());
                extraInfo.put("adView", realAdContainer);
                extraInfo.put("layout", getLayoutType());
                ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, extraInfo);
            }
        }


    }

    @Override
    public final void sendLossNotification(int winBid, int lossReason, String winnerPlatformId) {
        AnyLogUtil.d(logTag, "sendLossNotification: " + winBid + ", " + lossReason + ", " + winnerPlatformId);
        super.sendLossNotification(winBid, lossReason, winnerPlatformId);
        // A bid of 0 or less is passed as a null winner price; the reason code is sent as text.
        Double winnerPrice = winBid > 0 ? Double.valueOf(winBid) : null;
        if (feedAd != null)
            feedAd.loss(winnerPrice, String.valueOf(lossReason), winnerPlatformId);
    }

    @Override
    public final void setSplashViewGone() {
        AnyLogUtil.v(logTag, "setSplashViewGone");
    }

    @Override
    public final void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    /**
     * Ticks on the main looper with message 1. Starting from the 4 that showAd leaves, the ticks
     * show 4, 3, 2, 1 and 0 a second apart; the sixth tick finds -1 and dismisses with reason 2,
     * about six seconds after the ad appeared. A false from setCountDown stops further ticks.
     */
    public final Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (countDown == -1) {
                    if (callBack != null)
                        callBack.onAdDismissed(2);
                    countDownHandler.removeMessages(1);
                } else {
                    BaseRenderView renderView = RenderSplashAd.this.renderView;
                    boolean flag = renderView.setCountDown(countDown);
                    countDown -= 1;
                    if (flag) {
                        countDownHandler.removeMessages(1);
                        countDownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };
    /**
     * Sent once the shown view is attached; 1008 is passed as a raw action code, with the ad id,
     * platform, container and layout type.
     */
    private void notifyRenderEvent() {
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("adId", adCodeId);
            AdPlatExtras.putPlatId(rootFactory, extraInfo, "adPlat");
            extraInfo.put("adView", container);
            extraInfo.put("layout", getLayoutType());
            ((AvdSplashCallBackImp) callBack).onAdHandle(1008, extraInfo);
        }
    }
    /**
     * Maps the current view to 1, 2 or 3 by the layout the random bitmap view uses, to 4 for the
     * VB view, and to 0 when there is no view or the layout id matches none; a random view on
     * splashLayoutType3 gives 3.
     */
    public final int getLayoutType() {
        int layoutType = 0;
        if (renderView instanceof RandomBitmapSplashRenderView) {
            int t = ((RandomBitmapSplashRenderView) renderView).splashLayoutId;
            if (t == layoutIdForType2) {
                layoutType = 2;
            } else if (t == layoutIdForType3) {
                layoutType = 3;
            } else if (t == layoutIdForType1) {
                layoutType = 1;
            }
        }
        if (renderView instanceof VBSplashRenderView) {
            layoutType = 4;
        }
        return layoutType;
    }
    /**
     * Wires a freshly built view in order: layouts, render callback and video provider first, then
     * render(bean), privacy info, and the click and shake bindings.
     */
    public final void renderAd2(TTFeedAd ad, BaseBitmapSplashRenderView renderView, RenderBean bean) {
        this.renderView = renderView;
        // The random bitmap view gets the three layout ids to pick from.
        if (renderView instanceof RandomBitmapSplashRenderView) {
            ((RandomBitmapSplashRenderView) renderView).setLayout(layoutIdForType2, layoutIdForType3, layoutIdForType1);
        }
        renderView.setRenderCallback(new SplashRenderCallback(this));
        renderView.setVideoProvider(new FeedVideoProvider(this, ad));
        renderView.render(bean);
        // Privacy details are rendered only when the ad provides compliance info.
        ComplianceInfo complianceInfo = ad.getComplianceInfo();
        if (complianceInfo != null) {
            PrivacyInfo privacyInfo = new PrivacyInfo();
            privacyInfo.setAppName(complianceInfo.getAppName());
            privacyInfo.setVersion(complianceInfo.getAppVersion());
            privacyInfo.setPrivacy(complianceInfo.getPrivacyUrl());
            privacyInfo.setDeveloper(complianceInfo.getDeveloperName());
            privacyInfo.setPermission(complianceInfo.getPermissionUrl());
            privacyInfo.setFunction(complianceInfo.getFunctionDescUrl());
            renderView.renderPrivacyInfo(privacyInfo);
        }
        View clickView = renderView.getRenderView();
        // In hot mode, the hot click view, not the whole render view, receives clicks and shake.
        if (mShowHot) {
            clickView = renderView.getHotClickView();
        }
        AnyLogUtil.d(logTag, "renderAd: " + clickView);
        boolean shakeFlag = this.mShakeRange != null && this.mShakeRange.length >= 3;
        // Shake needs a click view and at least three shake range values; a shake then performs a
        // click on that view.
        if (clickView != null && shakeFlag) {
            getAdShakeManager().register(this.mShakeRange, this.renderView, clickView::performClick);

        }
        // Clicks and exposure on the click view now go to SplashInteractionListener.
        ad.registerViewForInteraction(renderView, clickView, new SplashInteractionListener(this));
    }

    /**
     * Static helpers that let SplashRenderCallback set and read the render flags kept on the ad.
     */
    public static void markRenderSuccess(RenderSplashAd feed) {
        feed.mRenderSuccess = true;
    }

    public static boolean needShowAd(RenderSplashAd feed) {
        return feed.mNeedShowAd;
    }


}
