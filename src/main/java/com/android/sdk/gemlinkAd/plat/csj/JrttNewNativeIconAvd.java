/*
 * Loads one feed ad from the ad SDK for an icon-style native slot, fills a small inflated layout
 * with its title, icon and logo, and hands that view to the caller. applyNativeAd stores the
 * context, callback and ad id and reports the start of loading. requestAd then waits for the SDK
 * manager if needed, arms a main-thread timeout and loads feed ads. A usable first ad is kept in
 * feedAd and, when parallel mode is off, renderAd and showAd run straight away. Progress goes to
 * an AvdCallBackImp as action codes with a map holding the platform id and ad id, or to the older
 * onAdLoaded/onAdclick methods. Every error path ends in reportError, whose destroy call clears
 * context and callback so that late SDK callbacks find nulls.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlink.glide.imageloader.request.CustomTarget;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.Avds_TongjiData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.GourdAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JrttNewNativeIconAvd extends GourdAvd {
    public final String tag = "JrttNewNativeIconAvd";

    /**
     * Fixed statistics payload handed to the callbacks that are not AvdCallBackImp, on click and
     * on load.
     */
    public final Avds_TongjiData tongjiData = new Avds_TongjiData(1, 31);

    /**
     * Filled from the "adId" entry of params; it stays null when no params are given, and is then
     * used as the code id in the AdSlot.
     */
    public String jrttNewNativeId = null;

    public TTFeedAd feedAd;

    public ViewGroup adContainer;

    public TTAdNative adNative;
    public AdSlot adSlot;

    /**
     * Ad objects whose exposure was already reported, so that repeated onAdShow calls send
     * ACTION_AD_PLAT_EXPOSURE once per ad object.
     */
    public final ArrayList<TTNativeAd> exposedAds = new ArrayList<>();

    public JrttNewNativeIconAvd(AvdsFactory rootFactory) {
        super(rootFactory);
        AnyLogUtil.d(tag, "JrttNewNativeAd: this = " + this);
        isSupportNewCallBack = true;
        // Falls back to the factory's application context when the base constructor left context
        // null; applyNativeAd later replaces it with the Activity.
        if (context == null) {
            this.context = rootFactory.getApplictionContext();
        }
        AnyLogUtil.d(tag, "context: " + this.context);
    }

    @Override
    public final void setAwardType(boolean bool) {
        this.isAward = bool;
    }

    @Override
    public final void whenShow() {
    }

    @Override
    public final void applyNativeAd(Context context, AvdCallBack callback) {
        // The two-argument overload turns parallel mode off before delegating, so onFeedAdLoad
        // renders and shows at once; the three-argument overload keeps whatever supportParallel
        // already holds.
        this.supportParallel = false;  // 不支持并行
        applyNativeAd(context, callback, null);
    }

    @Override
    public final void applyNativeAd(Context context, AvdCallBack callback, Map<String, Object> params) {
        AnyLogUtil.v(tag, "apply JrttNewNativeAd " + callback);
        // A non-Activity context or a null callback makes the call return with no event at all, so
        // the caller gets neither a start nor an error notice.
        if (!(context instanceof Activity) || callback == null) {
            return;
        }
        // Context and callback are stored first because the start event below and every later SDK
        // callback read these fields.
        setContext(context);
        setCallback(callback);
        // 设置广告id
        if (params != null) {
            Object obj = params.get("adId");
            if (obj != null) jrttNewNativeId = String.valueOf(obj);
        }
        if (callback instanceof AvdCallBackImp) {
            HashMap<String, Object> map = new HashMap<>();
            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
            map.put("adId", jrttNewNativeId);
            ((AvdCallBackImp) this.callback).onHandle(AvdCallBackImp.ACTION_AD_START_LOAD, map); // 广告开始请求
        }

        AnyLogUtil.d(tag, "applyNativeAd: jrttNewNativeId = " + jrttNewNativeId);
        requestAd();
    }

    @Override
    public final void setPlaceId(int idType) {

    }

    @Override
    public final boolean isValidOfNative() {
        return true;
    }

    /**
     * Counts reloads caused by checkAd rejecting a result; with the limit of 3 a request chain
     * makes at most four loads.
     */
    public int retryCount = 0;

    public final void requestAd() {
        TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d(tag, "toServer: ttAdManager=" + ttAdManager);
        // Without a manager nothing is loaded now; the SDK's own initialisation outcome decides
        // whether requestAd runs again or an error with code 1001 is sent.
        if (ttAdManager == null) {
            // The manager is not ready yet. The holder keeps this listener, which re-enters
            // requestAd on success, beside those of other waiting ads.
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFail() {
                    reportError(1001, "init failed");
                }
            });
            return;
        }
        // The slot asks for the configured code id, allows deep links and accepts images of 600 by
        // 300.
        adNative = ttAdManager.createAdNative(context);
        adSlot = new AdSlot.Builder().setCodeId(jrttNewNativeId).setSupportDeepLink(true).setImageAcceptedSize(600, 300).build();
        AnyLogUtil.d(tag, "toServer: " + adNative + ", " + jrttNewNativeId);
        // Arms the timeout: unless onError or onFeedAdLoad removes MESSAGE_REQUEST_WATCH within
        // mRequestTimeout, the handler reports a timeout error and destroys the ad.
        timeoutHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_WATCH, mRequestTimeout);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                AnyLogUtil.d(tag, "onError: code = " + code + " message = " + message);
                timeoutHandler.removeMessages(MESSAGE_REQUEST_WATCH);
                reportError(-1, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Context is null once destroy has run, for example after the timeout fired, so a
                // late result is dropped.
                if (context == null) {
                    return;
                }
                timeoutHandler.removeMessages(MESSAGE_REQUEST_WATCH);
                AnyLogUtil.d(tag, "onFeedAdLoad: ");
                // Trace: the first rejected load sets retryCount to 1 and reloads; the fourth
                // rejected load finds retryCount at 3 and reports "image is empty" instead.
                if (!checkAd(list)) {
                    if (retryCount < 3) { // 失败时只重试三次
                        retryCount++;
                        requestAd();
                    } else {
                        reportError(-1, "image is empty");
                    }
                    return;
                }
                if (callback != null && (callback instanceof AvdCallBackImp)) { // 广告请求成功
                    HashMap<String, Object> map = new HashMap<>();
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    map.put("adId", jrttNewNativeId);
                    ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_LOAD_SUCCESS, map);
                }

                // Only the first ad of the list is used, the one checkAd inspected; any further
                // ads are ignored.
                feedAd = list.get(0);
                if (callback != null && (callback instanceof AvdCallBackImp)) { // 广告渲染回调
                    HashMap<String, Object> map = new HashMap<>();
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    map.put("adId", jrttNewNativeId);
                    ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_DATA_FOR_USE, map);
                }
                // In parallel mode the caller is left to call renderAd and showAd itself after
                // ACTION_AD_DATA_FOR_USE.
                if (!supportParallel) {
                    renderAd();
                    showAd();
                }
            }
        });
    }

    /**
     * 检查首条广告是否带有可用图片
     */
    private boolean checkAd(List<TTFeedAd> list) {
        // Each check returns false at once, and only the first ad and its first image are
        // inspected; a false result leads to a retry or an error in onFeedAdLoad.
        AnyLogUtil.d(tag, "checkAd: ");
        if (list == null || list.isEmpty()) {
            AnyLogUtil.d(tag, "ad list is empty");
            return false;
        }
        TTFeedAd ad = list.get(0);
        if (ad == null) {
            AnyLogUtil.d(tag, "ttFeedAd null");
            return false;
        }
        int imageMode = ad.getImageMode();
        AnyLogUtil.d(tag, "checkAd: imageMode = " + imageMode);
        // Any image mode other than 3 or 5 is rejected here, even if images are present.
        if (imageMode != 3 && imageMode != 5) {
            AnyLogUtil.d(tag, "mode error");
            return false;
        }
        List<TTImage> imageList = ad.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            AnyLogUtil.d(tag, "image list is empty");
            return false;
        }
        TTImage image = imageList.get(0);
        if (image == null || !image.isValid()) {
            AnyLogUtil.d(tag, "image is null or invalid");
            return false;
        }
        return true;
    }

    @Override
    public final void renderAd() {
        AnyLogUtil.d(tag, "renderAd: " + feedAd);
        // Without a loaded ad, as when renderAd is called in parallel mode before loading
        // finished, an error is reported and the ad destroyed.
        if (feedAd == null) {
            reportError(-1, "renderAd null");
            return;
        }

        final String adTitle = feedAd.getTitle();
        final int interactionType = feedAd.getInteractionType();

        // ad_title keeps its earlier value when the title is empty, while the TextView below still
        // gets the raw title.
        if (!TextUtils.isEmpty(adTitle)) ad_title = adTitle;
        isApp = interactionType == 4;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so whoever receives adContainer through "ad_view" or
        // onAdLoaded has to attach it.
        adContainer = (ViewGroup) inflater.inflate(AdResourceIds.LayoutIds.nativeIconLayout, null);
        final TextView titleText = adContainer.findViewById(AdResourceIds.ViewIds.titleView);
        final ImageView imageView = adContainer.findViewById(AdResourceIds.ViewIds.iconView);

        // Unlike the title and icon views, the logo view is used without a null check, so the
        // layout must contain logoView.
        TextView advertisementText = adContainer.findViewById(AdResourceIds.ViewIds.logoView); // logo
        advertisementText.setVisibility(View.VISIBLE);

        if (titleText != null) {
            titleText.setText(adTitle);
        }
        AnyLogUtil.d(tag, "onFeedAdLoad: ad_title = " + ad_title + ", mAdLogo=" + mAdLogo + ",isApp=" + isApp);

        if (feedAd.getIcon() != null) {
            String imageUrl = feedAd.getIcon().getImageUrl();
            AnyLogUtil.d(tag, "renderAd: imageUrl=" + imageUrl);
            // The icon loads asynchronously; onResourceReady sets the drawable and calls showAd
            // again if a show is pending in mNeedShowAd.
            ImageLoader.with(context.getApplicationContext())
                    .load(feedAd.getIcon().getImageUrl())
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            super.onResourceReady(drawable);
                            AnyLogUtil.d(tag, "onResourceReady: " + drawable);
                            imageView.setImageDrawable(drawable);
                            mRenderSuccess = true;
                            if (mNeedShowAd) showAd();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            AnyLogUtil.e(tag, "onLoadFailed: " + feedAd.getIcon().getImageUrl());
                        }

                        @Override
                        public void onResourceCleared(Drawable placeholder) {
                            super.onResourceCleared(placeholder);
                            AnyLogUtil.e(tag, "onResourceCleared: " + feedAd.getIcon().getImageUrl());
                        }
                    });
        }

        // Set before the icon arrives, so a showAd call right after renderAd delivers the
        // container, possibly still without its icon.
        mRenderSuccess = true;

        // The same three views serve as both click views and creative views, so a tap on any of
        // them goes to onAdCreativeClick.
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(titleText);
        clickViews.add(imageView);
        clickViews.add(advertisementText);

        // The SDK watches adContainer for exposure and clicks and reports through this listener.
        feedAd.registerViewForInteraction(adContainer, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                AnyLogUtil.d(tag, "onAdShow: ");
                if (callback instanceof AvdCallBackImp) {
                    AnyLogUtil.d(tag, "onADExposure: " + ttNativeAd);
                    if (exposedAds.contains(ttNativeAd)) {
                        AnyLogUtil.d(tag, "onAdShow: has onAdShow " + ttNativeAd);
                        return;
                    }
                    exposedAds.add(ttNativeAd);
                    HashMap<String, Object> map = new HashMap<>();
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    map.put("adId", jrttNewNativeId);
                    ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_PLAT_EXPOSURE, map); // 广告展示回调
                }
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                AnyLogUtil.d(tag, "onAdClicked: ");
            }

            // Only creative clicks are forwarded to the callback; onAdClicked above just logs.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                AnyLogUtil.d(tag, "onAdCreativeClick: ");
                if (callback != null) {
                    if (callback instanceof AvdCallBackImp) {
                        HashMap<String, Object> map = new HashMap<>();
                        AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                        map.put("adId", jrttNewNativeId);
                        ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_CLICK, map); // 广告点击回调
                    } else callback.onAdclick(tongjiData);
                }
            }
        });
    }

    /**
     * 广告展示
     */
    @Override
    public final void showAd() {
        super.showAd();
        AnyLogUtil.d(tag, "showAd: " + mRenderSuccess);
        // The view is delivered only after rendering; a null adContainer or a callback cleared by
        // destroy makes this a no-op.
        if (mRenderSuccess && callback != null && adContainer != null) {
            if (callback instanceof AvdCallBackImp) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_view", adContainer);
                AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                map.put("adId", jrttNewNativeId);
                map.put("ad_title", ad_title);
                ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_LOADED, map);
            } else callback.onAdLoaded(adContainer, tongjiData);
        }
    }

    public final void reportError(int errorCode, String errorMessage) {
        // Empty messages are replaced so the error map never carries an empty ERROR_MSG; codes
        // used are -1 for load, render and timeout failures and 1001 for a failed SDK
        // initialisation.
        if (TextUtils.isEmpty(errorMessage)) {
            AnyLogUtil.d(tag, "error info is empty");
            errorMessage = "empty error info";
        }
        // Only AvdCallBackImp callbacks get the error; other callbacks are simply dropped by
        // destroy.
        if (callback != null && callback instanceof AvdCallBackImp) {
            HashMap<String, Object> map = new HashMap<>();
            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
            map.put("adId", jrttNewNativeId);
            map.put("ERROR_MSG", errorMessage);
            map.put("ERROR_CODE", errorCode);
            ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_ERROR, map);
        }
        // After any error the instance releases its ad and forgets context and callback, so later
        // SDK callbacks cannot deliver further events.
        destroy();
    }

    @Override
    public final void unRegisterForViewInteraction(View paramView, List<View> paramList) {
    }

    @Override
    public final void registerForViewInteraction(View paramView, List<View> paramList) {
    }

    @Override
    public final void destroy() {
        // Cancelling all handler messages here stops a pending timeout from reporting a second
        // error after destroy.
        if (feedAd != null) feedAd.destroy();
        timeoutHandler.removeCallbacksAndMessages(null);
        context = null;
        callback = null;
    }

    /**
     * Message id that arms and cancels the request timeout.
     */
    private static final int MESSAGE_REQUEST_WATCH = 2;

    /**
     * Bound to the main looper, so the timeout's reportError and the callback it triggers run on
     * the main thread.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REQUEST_WATCH: {
                    reportError(-1, "JrttNew request ad out of time!!!");
                    break;
                }
            }
        }
    };
}
