/*
 * Loads, renders and shows one native feed ad through the SDK manager kept by TtAdManagerHolder,
 * and reports each stage to the host callback. applyNativeAd stores the Activity, callback and ad
 * id, then loadAd requests feed ads under a timeout. A first ad that passes checkAd is kept;
 * otherwise the request is repeated up to three times. renderAd needs a loaded ad: it inflates the
 * layout, fetches the picture and registers views, and showAd hands the container over once the
 * picture is ready. Failures go through showError, which reports and then calls destroy, clearing
 * context and callback.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.Avds_TongjiData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.CenterThroughAvd;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds.LayoutIds;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds.ViewIds;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JrttNewNativeAvd extends CenterThroughAvd {

    public String tag = "JrttNewCenterNativeAvd";

    /**
     * Passed along to callbacks that are not AvdCallBackImp, through onAdclick and onAdLoaded.
     */
    public final Avds_TongjiData tongjiData = new Avds_TongjiData(1, 31);

    /**
     * Ad code id for the request, taken from the "adId" entry of the map given to applyNativeAd
     * and echoed as "adId" in every report; it stays null when no map or entry is given.
     */
    public String platAdId = null;
    public TTAdNative ttAdNative;
    /**
     * First ad of the last load that passed checkAd; renderAd and cacheCanUse depend on it.
     */
    public TTFeedAd ttFeedAd;
    public AdSlot adSlot;
    public ViewGroup adContainer;
    // ads whose exposure has already been reported
    public final ArrayList shownAds = new ArrayList();

    /**
     * Marks the ad as using the new callback style and as pre-renderable. It falls back to the
     * factory's application context when no context has been inherited.
     */
    public JrttNewNativeAvd(AvdsFactory factory) {
        super(factory);
        AnyLogUtil.d(tag, "JrttNewNativeAd: this = " + this);
        isSupportNewCallBack = true;
        supportPreRender = true;
        if (context == null) {
            context = factory.getApplictionContext();
        }
        AnyLogUtil.d(tag, "context: "+context);
        AnyLogUtil.d(tag, "JrttNewNativeAd: bannerId = " + platAdId + ", " + factory.getAdPlatId());
    }

    @Override
    public void setPlaceId(int adId) {

    }

    @Override
    public void setAwardType(boolean isAward) {
        this.isAward = isAward;
    }

    // reports a request timeout when message 2 is delivered
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2 counts. loadAd posts it after mRequestTimeout, and onError,
            // onFeedAdLoad and destroy remove it, so it fires only when the SDK has not answered
            // in time; the main looper runs showError on the UI thread.
            if (msg.what == 2) {
                showError(-1, "JrttNew request ad out of time!!!");
            }
        }
    };

    /**
     * Turns off parallel loading and delegates with no map, so platAdId keeps its current value,
     * which is null on a fresh object.
     */
    @Override
    public void applyNativeAd(Context context, AvdCallBack callBack) {
        supportParallel = false;
        applyNativeAd(context, callBack, null);
    }

    @Override
    public void applyNativeAd(final Context context, AvdCallBack callBack, Map<String, Object> map) {
        AnyLogUtil.v(tag, "apply JrttNewNativeAd " + callBack);
        // Both early returns happen before anything is stored, so no report is sent for a
        // non-Activity context or a null callback.
        if (!(context instanceof Activity)) {
            return;
        }
        if (callBack == null) {
            return;
        }

        // Stored first because the load listeners, showError and renderAd read these fields rather
        // than the arguments.
        setContext(context);
        setCallback(callBack);

        if (map != null) {
            Object obj = map.get("adId");
            // Any object is accepted and converted with String.valueOf, so an Integer 12345
            // becomes "12345".
            if (obj != null) {
                platAdId = String.valueOf(obj);
            }
        }

        // AvdCallBackImp callbacks get ACTION_AD_START_LOAD with adPlat and adId before the
        // request; other callback kinds get no start notice.
        if (callBack instanceof AvdCallBackImp) {
            AvdCallBackImp newCall = (AvdCallBackImp) callback;
            HashMap<String, Object> hashMap = new HashMap<>();
            AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
            hashMap.put("adId", platAdId);
            newCall.onHandle(AvdCallBackImp.ACTION_AD_START_LOAD, hashMap);
        }

        AnyLogUtil.d(tag,"applyNativeAd: jrttNewNativeId = " + platAdId);

        loadAd();
    }

    /**
     * Requests feed ads for platAdId. It is re-entered from the init listener and from the retry
     * path.
     */
    public void loadAd() {
        TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d(tag, "toServer: ttAdManager=" + ttAdManager);
        // The SDK is not ready yet. Park a listener that reruns loadAd on success or reports 1001
        // on failure, beside any listener set earlier.
        if(ttAdManager == null){
            // retry once the SDK has finished initializing
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public void onSuccess() {
                    loadAd();
                }

                @Override
                public void onFail() {
                    showError(1001, "init failed");
                }
            });
            return;
        }

        // A new native loader and slot are created on every call, retries included, using the
        // context stored by applyNativeAd.
        ttAdNative = ttAdManager.createAdNative(context);

        // Asks for ad code platAdId with deep link support and an accepted image size of 600 by
        // 300.
        adSlot = new AdSlot.Builder()
                .setCodeId(platAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 300)
                .build();
        AnyLogUtil.d(tag, "toServer: " + ttAdNative + ", " + platAdId);
        // Posted before the request. Both listener paths remove it first, so a retry from
        // onFeedAdLoad never leaves two timeouts pending.
        timeoutHandler.sendEmptyMessageDelayed(2, mRequestTimeout);
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                AnyLogUtil.d(tag, "onError: code = " + code + " message = " + message);
                timeoutHandler.removeMessages(2);
                // The SDK's own code is only logged; the host always sees -1 with the SDK message.
                showError(-1, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null context, as left by destroy, drops a late result without reporting.
                if(context == null){
                    return;
                }
                timeoutHandler.removeMessages(2);
                AnyLogUtil.d(tag, "onFeedAdLoad: ");
                // retryCount starts at 0, so failures at counts 0, 1 and 2 reload, and the fourth
                // failed check reports "image is empty". The counter is not reset on success, so
                // an object makes at most four requests.
                if(!checkAd(ads)){
                    if(retryCount < 3){
                        retryCount++;
                        loadAd();
                    }else{
                        showError(-1, "image is empty");
                    }
                    return;
                }
                // Only the first ad is used; its title and description are cached for renderAd and
                // showAd.
                ttFeedAd = ads.get(0);
                ad_title = ttFeedAd.getTitle();
                ad_body = ttFeedAd.getDescription();
                setLoadSuccessTime();
                // AvdCallBackImp callbacks get ACTION_AD_LOAD_SUCCESS and then
                // ACTION_AD_DATA_FOR_USE, each with a fresh map; other callback kinds hear nothing
                // on load.
                if(callback != null && callback instanceof AvdCallBackImp) {
                    AvdCallBackImp newCall = (AvdCallBackImp) callback;
                    HashMap hashMap = new HashMap<>();
                    AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
                    hashMap.put("adId", platAdId);
                    newCall.onHandle(AvdCallBackImp.ACTION_AD_LOAD_SUCCESS, hashMap);
                }

                if(callback != null && callback instanceof AvdCallBackImp) {
                    AvdCallBackImp newCall = (AvdCallBackImp) callback;
                    HashMap hashMap = new HashMap<>();
                    AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
                    hashMap.put("adId", platAdId);
                    newCall.onHandle(AvdCallBackImp.ACTION_AD_DATA_FOR_USE, hashMap);
                }
            }
        });
    }

    /**
     * Counts reloads done after a failed checkAd; onFeedAdLoad caps it at 3.
     */
    public int retryCount = 0;

    /**
     * Accepts a list only when its first ad is non-null, in large image or video mode, and has a
     * non-null, valid first image; later ads are not examined. This check is what lets renderAd
     * read imageList.get(0) without a size check.
     */
    private boolean checkAd(List<TTFeedAd> ads){
        AnyLogUtil.d(tag, "checkAd: ");
        if (ads == null || ads.isEmpty()) {
            AnyLogUtil.d(tag, "ad list is empty");
            return false;
        } else {
            TTFeedAd ttFeedAd = ads.get(0);
            if (ttFeedAd == null) {
                AnyLogUtil.d(tag, "ttFeedAd null");
                return false;
            } else {
                int imageMode = ttFeedAd.getImageMode();
                AnyLogUtil.d(tag, "checkAd: imageMode = " + imageMode);
                if (imageMode != TTAdConstant.IMAGE_MODE_LARGE_IMG && imageMode != TTAdConstant.IMAGE_MODE_VIDEO) {
                    AnyLogUtil.d(tag, "mode error");
                    return false;
                }
                List<TTImage> imageList = ttFeedAd.getImageList();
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
        }
    }

    @Override
    public void whenShow() {

    }

    /**
     * Needs ttFeedAd from a successful load; without it, it reports and destroys. The layout is
     * inflated without a parent, and each optional view is filled only when found. isApp is true
     * when the ad's interaction type is download.
     */
    @Override
    public void renderAd(Activity activity) {
        List<TTImage> imageList;
        AnyLogUtil.d(tag, "renderAd: " + ttFeedAd + ", " + activity);
        if (ttFeedAd == null) {
            showError(-1, "renderAd null");
            return;
        }
        setContext(activity);
        imageList = ttFeedAd.getImageList();
        mAdLogo = ttFeedAd.getAdLogo();
        isApp = ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;

        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.centerNativeAd, null);
        ViewGroup adLogo = adContainer.findViewById(ViewIds.adLogoLayout);
        TextView titleView = adContainer.findViewById(ViewIds.adTitle);
        TextView bodyView = adContainer.findViewById(ViewIds.adBody);
        ImageView logoView = adContainer.findViewById(ViewIds.adLogoImage);
        ImageView image = adContainer.findViewById(ViewIds.adImage);
        if (adLogo != null) {
            adLogo.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setText(ad_title);
        }
        if (bodyView != null) {
            bodyView.setText(ad_body);
        }

        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageBitmap(mAdLogo);
        }
        AnyLogUtil.d(tag, "onFeedAdLoad: ad_title = " + ad_title + ", desc=" + ad_body + ",isApp=" + isApp + ", " + ttFeedAd.getImageMode());

        // Needs no size check because checkAd confirmed a non-empty list for this ad. The
        // ACTION_AD_TYPE report that follows always gives ad_type 1.
        TTImage image1 = imageList.get(0);
        if(callback != null && callback instanceof AvdCallBackImp) {
            AvdCallBackImp newCall = (AvdCallBackImp) callback;
            HashMap hashMap = new HashMap<>();
            AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
            hashMap.put("adId", platAdId);
            hashMap.put("ad_type", 1);

            newCall.onHandle(AvdCallBackImp.ACTION_AD_TYPE, hashMap);
        }

        if(image1 != null){
            // Outline clipping exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.setClipToOutline(true);
            }
            AnyLogUtil.d(tag, "renderAd: " + image1.getImageUrl());

            // The picture is fetched with the application context. When it arrives, mRenderSuccess
            // is set, and if mNeedShowAd is set, showAd is called from here, because an earlier
            // showAd delivered nothing while mRenderSuccess was false. A failed fetch reports and
            // destroys.
            ImageLoader.with(context.getApplicationContext()).load(image1.getImageUrl()).into(new CustomTarget() {

                @Override
                public void onResourceReady(Object resource) {
                    Drawable drawable = (Drawable) resource;
                    super.onResourceReady(drawable);
                    AnyLogUtil.d(tag, "onResourceReady: " + drawable);
                    image.setImageDrawable(drawable);
                    mRenderSuccess = true;
                    if (mNeedShowAd){
                        showAd();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    AnyLogUtil.e(tag, "onLoadFailed: " + image1.getImageUrl());
                    showError(-1, "image load failed");
                }

                @Override
                public void onResourceCleared(Drawable placeholder) {
                    super.onResourceCleared(placeholder);
                    AnyLogUtil.e(tag, "onException: " + image1.getImageUrl());
                }
            });
        }

        // the same list serves as click and creative views
        ArrayList<View> creativeViewList = new ArrayList<>();
        if (adLogo != null) {
            creativeViewList.add(adLogo);
        }
        // The order is logo layout, then any custom creative views, then the whole container, so
        // the container itself is registered too.
        if(!customCreativeViewList.isEmpty()){
            for (View item : customCreativeViewList) {
                creativeViewList.add(item);
            }
        }
        creativeViewList.add(adContainer);
        ttFeedAd.registerViewForInteraction(adContainer, creativeViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdCreativeClick(View view, TTNativeAd mTTNativeAd) {
                AnyLogUtil.d(tag, "onAdCreativeClick: ");
                // AvdCallBackImp callbacks get ACTION_AD_CLICK and other callbacks get onAdclick
                // with tongjiData; nothing happens once destroy has cleared the callback.
                if(callback != null) {
                    if (callback instanceof AvdCallBackImp) {
                        AvdCallBackImp newCall = (AvdCallBackImp) callback;
                        HashMap hashMap = new HashMap<>();
                        AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
                        hashMap.put("adId", platAdId);
                        newCall.onHandle(AvdCallBackImp.ACTION_AD_CLICK, hashMap);
                    } else {
                        callback.onAdclick(tongjiData);
                    }
                }
            }

            @Override
            public void onAdShow(TTNativeAd mTTNativeAd) {
                AnyLogUtil.d(tag, "onAdShow: ");
                // Exposure goes only to AvdCallBackImp callbacks and at most once per TTNativeAd
                // object. If the SDK calls onAdShow twice for the same ad, the second call finds
                // it in shownAds and returns.
                if(callback instanceof AvdCallBackImp) {
                    AnyLogUtil.d(tag, "onADExposure: " + mTTNativeAd);
                    if (shownAds.contains(mTTNativeAd)) {
                        AnyLogUtil.d(tag, "onAdShow: has onAdShow " + mTTNativeAd);
                        return;
                    }
                    shownAds.add(mTTNativeAd);
                    AvdCallBackImp newCall = (AvdCallBackImp) callback;
                    HashMap hashMap = new HashMap<>();
                    AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
                    hashMap.put("adId", platAdId);
                    newCall.onHandle(AvdCallBackImp.ACTION_AD_PLAT_EXPOSURE, hashMap);
                }
            }

            @Override
            public void onAdClicked(View view, TTNativeAd mTTNativeAd) {
                // Only logged; click reporting happens in onAdCreativeClick.
                AnyLogUtil.d(tag, "onAdClicked: ");
            }

        });
    }

    @Override
    public void showAd() {
        // The base class runs first. Delivery here needs a finished picture, a callback and a
        // container; otherwise nothing is sent, and the image callback calls showAd again when
        // mNeedShowAd is set.
        super.showAd();
        AnyLogUtil.d(tag, "showAd: " + mRenderSuccess);
        if (mRenderSuccess && callback != null && adContainer != null) {
            AvdCallBack callBack = callback;
            if (callBack != null) {
                // AvdCallBackImp callbacks get ACTION_AD_LOADED with the view under "ad_view",
                // adPlat, adId and ad_title; others get onAdLoaded with the container and
                // tongjiData.
                if(callBack instanceof AvdCallBackImp){
                    AvdCallBackImp newCall = (AvdCallBackImp) callback;
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("ad_view", adContainer);
                    AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
                    hashMap.put("adId", platAdId);
                    hashMap.put("ad_title", ad_title);
                    newCall.onHandle(AvdCallBackImp.ACTION_AD_LOADED, hashMap);
                } else {
                    callBack.onAdLoaded(adContainer, tongjiData);
                }
            }
        }
    }

    @Override
    public boolean isValidOfNative() {
        return true;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad and every pending handler message, including the timeout. It then
        // clears context and callback, so late listener calls report nothing and onFeedAdLoad
        // drops its result.
        if(ttFeedAd != null){
            ttFeedAd.destroy();
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        this.context = null;
        this.callback = null;

    }

    @Override
    public void releaseShake() {
    }

    @Override
    public void registerForViewInteraction(View interactionView, List<View> clickViews) {

    }

    @Override
    public void unRegisterForViewInteraction(View interactionView, List<View> clickViews) {

    }

    /**
     * Codes used here are -1 for timeouts, SDK errors, failed checks, a missing ad and image
     * failures, and 1001 for a failed SDK init. An empty message becomes "empty error info". Only
     * AvdCallBackImp callbacks get ACTION_AD_ERROR with ERROR_MSG and ERROR_CODE, and destroy
     * always runs afterwards, so context and callback are cleared after any error.
     */
    public void showError(int errorCode, String errorMsg) {
        if(TextUtils.isEmpty(errorMsg)){
            AnyLogUtil.d(tag, "error info is empty");
            errorMsg = "empty error info";
        }
        if (callback != null) {
            if(callback instanceof AvdCallBackImp){
                AvdCallBackImp newCall = (AvdCallBackImp) callback;
                HashMap hashMap = new HashMap<>();
                AdPlatExtras.putPlatId(rootFactory, hashMap, "adPlat");
                hashMap.put("adId", platAdId);
                hashMap.put("ERROR_MSG", errorMsg);
                hashMap.put("ERROR_CODE", errorCode);
                newCall.onHandle(AvdCallBackImp.ACTION_AD_ERROR, hashMap);
            }
        }
        destroy();
    }

    @Override
    public boolean cacheCanUse() {
        // Usable when cacheDiffTime is below 60 × 60 × 1000 = 3,600,000 ms and an ad is held. For
        // example, 59 minutes gives 3,540,000 and true, and 61 minutes gives 3,660,000 and false.
        long durnationTime = cacheDiffTime();
        boolean canUse = durnationTime < 60 * 60 * 1000L && ttFeedAd != null;
        AnyLogUtil.d(tag, "cacheCanUse: cacheDiffTime = " + durnationTime + ", " + ttFeedAd + ", " + platAdId + ", canUse = " + canUse);
        return canUse;
    }
}
