/*
 * Requests native ads for platAdId, then binds the current one to an inflated layout and reports
 * each stage to the callback. applyNativeAd sets platAdId and the callback and starts
 * loadNativeAd. The load listener fills adDataList, adData and platEcpm. renderAd later reads them
 * through renderAdView, which binds the ad and either binds video at once or starts an image load
 * handled by GdtImageTarget. showAd sends the win notification and hands viewGroup to the
 * callback. The callback field is shared state: reportError clears it, which silences the object
 * until applyNativeAd sets a new one.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.cyreno.rapid.R;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdImageFilterManager;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.Avds_TongjiData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.NativeAvdChild;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ad that loads one unified native ad for platAdId and inflates the single-image layout. It
 * binds the ad to that layout and reports each stage through AvdCallBackImp.onHandle, with a
 * numeric code and an extra map holding "adPlat" and "adId".
 */
public final class GdtNewNativeAd extends NativeAvdChild {

    private static final String TAG = "GdtNewNativeAd2";

    public NativeAdContainer adContainer;
    public NativeUnifiedADData adData;
    /**
     * All ads from the latest load. renderAdView falls back through it when the current adData is
     * rejected.
     */
    public List<NativeUnifiedADData> adDataList;
    public View leftView;
    public LinearLayout rightViewGroup;
    public TextView rightTitleText;
    public TextView rightDescText;
    public ImageView imageView;
    public MediaView mediaView;
    public String platAdId = null;

    /**
     * Root of the inflated layout. showAd passes it on as "ad_view" and returns early while it is
     * null.
     */
    public ViewGroup viewGroup;

    /**
     * Counts reloads caused by an ad with empty title and description. Once it reaches 3,
     * renderAdView stops reloading and moves to the next ad in the list instead.
     */
    public int retryCount;
    /**
     * Requested ad count for loadData. It stays 0 until setAdLoadCount gets a non-zero value, and
     * 0 means one ad is requested.
     */
    public int adLoadCount = 0;
    /**
     * eCPM of adData from the last load. Positive values are sent as "price" on load success and
     * drive the win notification in showAd.
     */
    public int platEcpm;

    /**
     * Passed to onAdclick only when the callback is not an AvdCallBackImp.
     */
    public final Avds_TongjiData tongjiData = new Avds_TongjiData(1, 36);

    public GdtNewNativeAd(AvdsFactory rootFactory) {
        super(rootFactory);
        new ArrayList<>();
        isSupportNewCallBack = true;
        supportPreRender = true;
        // Falls back to the application context when the superclass left context null, so a
        // context exists before setContext is called.
        if (context == null) {
            context = rootFactory.getApplictionContext();
        }
        AnyLogUtil.d(TAG, "context: " + context);
    }

    @Override
    public void applyNativeAd(Context activity, AvdCallBack callBack, Map<String, Object> bidParams) {
        // bidParams is optional. Without an "adId" entry, platAdId keeps its earlier value (null on a
        // new instance), and loadNativeAd reports an error instead of loading.
        if (bidParams != null) {
            Object adIdValue = bidParams.get("adId");
            if (adIdValue != null) {
                platAdId = String.valueOf(adIdValue);
                supportParallel = true;
            }
            // win_ratio must be a boxed Integer for the cast below. It sets the percentage showAd
            // applies to platEcpm.
            Object win_ratio = bidParams.get("win_ratio");
            if (win_ratio != null) {
                winRatio = (int) win_ratio;
            }
        }
        AnyLogUtil.v(TAG, "apply GdtnewNativeAd " + platAdId);
        setContext(activity);
        setCallback(callBack);
        // Both start events are sent before loadNativeAd runs, so the callback receives them ahead
        // of any load success or error from this call.
        if (callBack != null && callBack instanceof AvdCallBackImp) {
            HashMap<String, Object> extra = new HashMap<>();
            GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
            extra.put("adId", platAdId);
            ((AvdCallBackImp) callBack).onHandle(AvdCallBackImp.ACTION_AD_START_LOAD, extra);
        }
        if (callBack != null && callBack instanceof AvdCallBackImp) {
            HashMap<String, Object> extra = new HashMap<>();
            GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
            extra.put("adId", platAdId);
            ((AvdCallBackImp) callBack).onHandle(AvdCallBackImp.ACTION_AD_START_LOAD_FROM_PLAT, extra);
        }
        loadNativeAd();
    }

    @Override
    public void applyNativeAd(Context activity, AvdCallBack callBack) {
        // Parallel mode is switched off here. Passing null bidParams keeps it off, because only an
        // "adId" entry turns it on.
        supportParallel = false;
        applyNativeAd(activity, callBack, null);
    }

    @Override
    public void registerForViewInteraction(View rootView, List<View> clickViews) {

    }

    @Override
    public void unRegisterForViewInteraction(View rootView, List<View> clickViews) {

    }

    @Override
    public boolean isValidOfNative() {
        return true;
    }

    @Override
    public boolean cacheCanUse() {
        // timeDiff is only logged; whether the cache can be used depends only on adData being
        // present and valid.
        long timeDiff = cacheDiffTime();
        boolean dataIsValid = adData != null && adData.isValid();
        AnyLogUtil.d(TAG, "cacheCanUse: " + timeDiff + ", " + adData + ", " + platAdId + ", " + dataIsValid);
        return dataIsValid;
    }

    @Override
    public void onResume() {
        if (adData != null) {
            adData.resume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
        AnyLogUtil.d(TAG, "destroy: ecpm = " + platEcpm);
        // Clearing adData makes cacheCanUse return false, and makes renderAdView return at once
        // afterwards.
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }

    @Override
    public void whenShow() {
        AnyLogUtil.d(TAG, "whenShow: ");
    }

    @Override
    public void showAd() {
        super.showAd();
        AnyLogUtil.d(TAG, "showAd: " + mRenderSuccess + ", " + platEcpm + ", mViewGroup = " + viewGroup);
        // For an image ad, mRenderSuccess is set only by GdtImageTarget once the picture is in
        // place. An earlier showAd returns here, and GdtImageTarget calls it again when
        // isNeedShowAd is true.
        if (!mRenderSuccess || callback == null) return;
        if (viewGroup == null) return;//渲染失败
        // A win notification is sent only for a positive eCPM. winRatio is a percentage of it:
        // platEcpm 1000 with winRatio 85 gives round(1000 * 85 / 100.0f) = 850. A winRatio of zero or
        // less sends the full eCPM.
        if (adData != null && platEcpm > 0) {
            HashMap<String, Object> newBidParams = new HashMap<>();
            int expectCostPrice = platEcpm;
            if (winRatio > 0) {
                expectCostPrice = Math.round(expectCostPrice * winRatio / 100.0f);
            }
            AnyLogUtil.d(TAG, "biddingSuccess: sendWinNotification: real " + platEcpm + ", " + expectCostPrice + ", " + platAdId);
            newBidParams.put("expectCostPrice", expectCostPrice);
            adData.sendWinNotification(newBidParams);
        }
        // The loaded event carries the view to display under "ad_view", together with "adPlat" and
        // "adId".
        if (callback instanceof AvdCallBackImp) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("ad_view", viewGroup);
            GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
            extra.put("adId", platAdId);
            ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_LOADED, extra);
        }
    }

    @Override
    public void renderAd(Activity activity) {
        AnyLogUtil.d(TAG, "renderAd: " + adDataList + ", " + activity);
        // The activity becomes the context used below to inflate the layout and to bind the ad.
        setContext(activity);
        renderAdView(adDataList);
    }

    @Override
    public void releaseShake() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setAwardType(boolean isAward) {
        this.isAward = isAward;
    }

    @Override
    public void setPlaceId(int placeId) {

    }

    @Override
    public void sendLossNotification(int winPrice, int loseReason, String adnId) {
        AnyLogUtil.d(TAG, "sendLossNotification:  " + winPrice + ",  " + loseReason + ", " + adnId + ", " + platAdId + ", " + platEcpm);
        // Delegated to GdtManager with the current adData; platEcpm is only logged.
        GdtManager.sendLossNotification(adData, winPrice, loseReason, adnId);
    }

    /**
     * Renders adData. After a text check fails, the next ad in stMedias is rendered instead.
     * Returns without any callback when adData is null.
     */
    public void renderAdView(List<NativeUnifiedADData> stMedias) {
        if (adData == null) return;

        // A fresh layout is inflated on each call, including each fallback call, so the view
        // fields are reassigned every time.
        viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.native_single_img, null);
        if (viewGroup == null) {
            reportError("viewGroup == null", -1);
        } else {
            adContainer = viewGroup.findViewById(R.id.native_ad_container);
            leftView = viewGroup.findViewById(R.id.left_view);
            imageView = viewGroup.findViewById(R.id.image_view);
            mediaView = viewGroup.findViewById(R.id.media_view);
            rightViewGroup = viewGroup.findViewById(R.id.right_view_group);
            rightTitleText = viewGroup.findViewById(R.id.right_title);
            rightDescText = viewGroup.findViewById(R.id.right_desc);
            // The left and right parts are sized by layout weights taken from the getters, and the
            // right group's gravity comes from getRightViewGravity.
            LinearLayout.LayoutParams leftViewParam = (LinearLayout.LayoutParams) leftView.getLayoutParams();
            leftViewParam.weight = getLeftWeight();
            leftView.setLayoutParams(leftViewParam);
            LinearLayout.LayoutParams rightGroupViewParams = (LinearLayout.LayoutParams) rightViewGroup.getLayoutParams();
            rightGroupViewParams.weight = getRightWeight();
            rightViewGroup.setLayoutParams(rightGroupViewParams);
            rightViewGroup.setGravity(getRightViewGravity());
        }

        String imgUrl = adData.getImgUrl();
        int type = adData.getAdPatternType();//广告类型, 0--图文   !=2--图文  2--视频
        String title = adData.getTitle();
        String desc = adData.getDesc();
        String iconUrl = adData.getIconUrl();
        List<String> imageUrls = adData.getImgList();
        // isApp is stored on the object; below it decides whether privacy details are rendered.
        isApp = adData.isAppAd();
        int appStatus = adData.getAppStatus();
        int progress = adData.getProgress();
        long downCount = adData.getDownloadCount();
        int appScore = adData.getAppScore();
        double appPrice = adData.getAppPrice();

        AnyLogUtil.d(TAG, "onADLoaded: imgUrl = " + imgUrl +
                        ",\n iconUrl = " + iconUrl +
                        ",\n title = " + title +
                        ",\n desc = " + desc +
                        ",\n imgList = " + imageUrls +
                        ",\n type = " + type +
                        ",\n isApp = " + isApp +
                        ",\n appStatus = " + appStatus +
                        ",\n progress = " + progress +
                        ",\n downCount = " + downCount +
                        ",\n appScore = " + appScore +
                        ",\n appPrice = " + appPrice
        );

        // An ad with neither title nor description is not shown. The first three times, a new load
        // is requested; that reload only replaces adData and reports load success, and does not
        // render. After that, the next ad in the list is tried.
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(title)) {
            AnyLogUtil.d(TAG, "desc is empty " + retryCount);
            if (retryCount < 3) {
                retryCount++;
                loadNativeAd();//重试三次
            } else {
                // The assignment inside the condition replaces stMedias with the shortened list
                // before recursing. Example: with [A, B, C] and adData A, rendering continues with
                // [B, C] and adData B.
                if (stMedias != null && (stMedias = nextMedias(stMedias)).size() != 0) {
                    renderAdView(stMedias);
                } else reportError("imgUrl is empty", -1);
            }
        } else
        {
            // The right-hand texts use the inherited ad_title and ad_body fields. Each text is
            // hidden when its getter asks for it or when the field is empty.
            if (rightViewGroup != null)
                rightViewGroup.setVisibility(isHiddenRightViewGroup() ? View.GONE : View.VISIBLE);
            if (rightTitleText != null) {
                boolean rightTitleTextHide = isHiddenRightTitleText() || TextUtils.isEmpty(ad_title);
                rightTitleText.setVisibility(rightTitleTextHide ? View.GONE : View.VISIBLE);
                // A size of zero or less keeps the text size from the layout.
                if (getRightTitleTextSize() > 0)
                    rightTitleText.setTextSize(getRightTitleTextSize());
                rightTitleText.setText(ad_title);
            }
            if (rightDescText != null) {
                boolean hasRightDescText = isHiddenRightDescText() || TextUtils.isEmpty(ad_body);
                rightDescText.setVisibility(hasRightDescText ? View.GONE : View.VISIBLE);
                if (getRightDescTextSize() > 0)
                    rightDescText.setTextSize(getRightDescTextSize());
                rightDescText.setText(ad_body);
            }
            // For app ads, the info from getAppMiitInfo is copied into a PrivacyInfo and drawn
            // into viewGroup; a null info skips this step.
            if (isApp) {
                NativeUnifiedADAppMiitInfo appMiitInfo = adData.getAppMiitInfo();
                if (appMiitInfo != null) {
                    PrivacyInfo p = new PrivacyInfo();
                    p.setAppName(appMiitInfo.getAppName());
                    p.setVersion(appMiitInfo.getVersionName());
                    p.setPrivacy(appMiitInfo.getPrivacyAgreement());
                    p.setDeveloper(appMiitInfo.getAuthorName());
                    p.setPermission(appMiitInfo.getPermissionsUrl());
                    p.setFunction(appMiitInfo.getDescriptionUrl());
                    renderPrivacyInfo(viewGroup, p);
                }
            }
            if ((!TextUtils.isEmpty(ad_title) || !TextUtils.isEmpty(ad_body))) {
                // filtered ad text is not shown
                if (AvdImageFilterManager.getInstance().containForBanner(ad_title + ad_body)) {
                    AnyLogUtil.d(TAG, "loadSuccess: contains desc");
                    // Same fallback as for empty text: the matching ad is dropped and the next one
                    // rendered, or an error is reported when none is left.
                    if (stMedias != null && (stMedias = nextMedias(stMedias)).size() > 0)
                        renderAdView(stMedias);
                    else reportError("has repeat desc", -1);
                    // Returning here keeps the rejected ad from being bound or reported as ready.
                    return;
                }
            }
            // Only leftView and the right group are registered with the SDK as click targets.
            // Extra creative views forward their clicks to leftView through performAdClick.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(leftView);
            if (rightViewGroup != null) clickableViews.add(rightViewGroup);
            if (!customCreativeViewList.isEmpty()) {
                for (View view : customCreativeViewList) {
                    view.setOnClickListener(this::performAdClick);
                }
            }
            // Checked before binding, because bindAdToView and the dp conversion below both need a
            // usable context.
            if (GdtManager.isContextInvalid(context)) {
                reportError("renderAd context is null " + (context == null), -1);
                return;
            }
            // These layout params, passed along with the container, describe a 40 by 20 dp area at
            // the top end corner.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 20));
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            adData.bindAdToView(context, adContainer, layoutParams, clickableViews);
            // Every listener event goes through callback, so once reportError has cleared it,
            // exposure and click reports are dropped.
            adData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    AnyLogUtil.d(TAG, "onADExposed: 曝光 ");
                    if (callback != null && callback instanceof AvdCallBackImp) {
                        AnyLogUtil.d(TAG, "onADExposure: ");
                        HashMap<String, Object> extra = new HashMap<>();
                        GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
                        extra.put("adId", platAdId);
                        ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_PLAT_EXPOSURE, extra);
                    }
                }

                @Override
                public void onADClicked() {
                    AnyLogUtil.d(TAG, "onADClicked: 点击 ");
                    if (callback != null) {
                        if (callback instanceof AvdCallBackImp) {
                            HashMap<String, Object> extra = new HashMap<>();
                            GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
                            extra.put("adId", platAdId);
                            ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_CLICK, extra);
                        } else callback.onAdclick(tongjiData);
                    }
                }

                @Override
                public void onADError(AdError adError) {
                    AnyLogUtil.d(TAG, "onADError: adError " + adError.getErrorMsg() + ": " + adError.getErrorCode());
                    // An SDK error at this stage also clears callback through reportError.
                    reportError("render error:" + adError.getErrorMsg(), adError.getErrorCode());
                }

                @Override
                public void onADStatusChanged() {
                    AnyLogUtil.d(TAG, "onADStatusChanged: 广告状态变化");
                }
            });

            // Reported once binding is done, before the video or image is set up.
            if (callback != null && callback instanceof AvdCallBackImp) {
                HashMap<String, Object> extra = new HashMap<>();
                GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
                extra.put("adId", platAdId);
                ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_DATA_FOR_USE, extra);
            }

            // Pattern type 2 is handled as video and reported with ad_type 2. Any other type takes
            // the image path and is reported with ad_type 1.
            if (type == 2) {
                AnyLogUtil.d(TAG, "loadSuccess: 视频类型");
                if (callback != null && callback instanceof AvdCallBackImp) {
                    HashMap<String, Object> extra = new HashMap<>();
                    GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
                    extra.put("adId", platAdId);
                    extra.put("ad_type", 2);
                    ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_TYPE, extra);
                }
                AnyLogUtil.d(TAG, "handleVideoAd: auto = 1");
                VideoOption.Builder builder = new VideoOption.Builder();
                // Videos autoplay muted. The policy argument evaluates to 1, because both compared
                // strings are equal.
                builder.setAutoPlayMuted(true).setAutoPlayPolicy(TextUtils.equals("1", "1") ? 1 : 0);
                // Wrapped so that a Throwable from this call is only printed and the options are
                // still built.
                try {
                    builder.setEnableDetailPage(false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                VideoOption videoOption = builder.build();
                adData.bindMediaView(mediaView, videoOption, new GdtNativeMediaListener());
                if (imageView != null) imageView.setVisibility(View.GONE);
                // Video ads count as rendered right away, without waiting for any image.
                mRenderSuccess = true;
            } else {
                AnyLogUtil.d(TAG, "loadSuccess: 图文类型");
                if (callback != null && callback instanceof AvdCallBackImp) {
                    HashMap<String, Object> extra = new HashMap<>();
                    GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
                    extra.put("adId", platAdId);
                    extra.put("ad_type", 1);
                    ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_TYPE, extra);
                }
                // When the main image URL is empty, the first entry of the image list is used
                // instead.
                if (TextUtils.isEmpty(imgUrl) && imageUrls != null && imageUrls.size() > 0) {
                    imgUrl = imageUrls.get(0);
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The image loads asynchronously. GdtImageTarget finishes rendering on arrival
                    // and may call showAd then.
                    ImageLoader.with(context.getApplicationContext())
                            .load(imgUrl)
                            .into(new GdtImageTarget(this, imgUrl));
                } else {
                    reportError("imgUrl is empty", -1);
                }
            }
        }
    }

    /**
     * Returns a copy of stMedias without the current adData and moves adData to the next entry.
     */
    private List<NativeUnifiedADData> nextMedias(List<NativeUnifiedADData> stMedias) {
        // rest is a new list, so stMedias and adDataList stay unchanged. remove drops only the
        // first entry equal to adData; since adData then becomes the head of rest, each further
        // call shortens the list by one.
        List<NativeUnifiedADData> rest = new ArrayList<>(stMedias);
        rest.remove(adData);
        if (!rest.isEmpty()) adData = rest.get(0);
        return rest;
    }

    /**
     * Forwards a click on a custom creative view to leftView, which was passed to bindAdToView as
     * a clickable view.
     */
    private void performAdClick(View v) {
        leftView.performClick();
    }

    /**
     * These static helpers let GdtImageTarget read mNeedShowAd and set mRenderSuccess on the ad it
     * loads for.
     */
    public static boolean isNeedShowAd(GdtNewNativeAd nativeAd) {
        return nativeAd.mNeedShowAd;
    }

    public static void markRenderSuccess(GdtNewNativeAd nativeAd) {
        nativeAd.mRenderSuccess = true;
    }

    /**
     * Builds a new request on every call. Reports an error when the context is unusable or platAdId
     * is empty. Returns silently when the callback is gone. Exceptions are only logged, never
     * reported.
     */
    public void loadNativeAd() {
        try {
            AnyLogUtil.d(TAG, callback + ", " + context);
            // platAdId is empty when applyNativeAd received no "adId" entry, so in that case no
            // request is built.
            if (GdtManager.isContextInvalid(context)
                            || TextUtils.isEmpty(platAdId)) {
                reportError("context is null or gdtNativeId is empty " + (context == null), -1);
                return;
            }
            if (callback == null || context == null) {
                return;
            }
            // The listener fills adDataList, adData and platEcpm, which renderAd reads later.
            NativeUnifiedAD adManager = new NativeUnifiedAD(context, platAdId, new NativeADUnifiedListener() {
                // Keeps the loaded ads and reports 101, with the price when the eCPM is positive.
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (list == null || list.isEmpty()) {
                        reportError("list is null or empty", -1);
                        return;
                    }
                    adDataList = list;
                    // The first ad becomes current; the rest of the list serves as fallbacks in
                    // renderAdView.
                    adData = list.get(0);
                    platEcpm = adData.getECPM();
                    setLoadSuccessTime();
                    if (callback instanceof AvdCallBackImp) {
                        HashMap<String, Object> extra = new HashMap<>();
                        GdtAdPlatUtil.putAdPlatId(rootFactory, extra, "adPlat");
                        extra.put("adId", platAdId);
                        if (platEcpm > 0) {
                            extra.put("price", platEcpm);
                        }
                        ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_LOAD_SUCCESS, extra);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    reportError(adError.getErrorMsg(), adError.getErrorCode());
                }
            });
            AnyLogUtil.d(TAG, "toServer: adLoadCount = " + adLoadCount);
            // Example: after setAdLoadCount(3), three ads are requested; before any non-zero
            // count, one is requested.
            if (adLoadCount > 0) {
                adManager.loadData(adLoadCount);
            } else {
                adManager.loadData(1);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AnyLogUtil.e(TAG, "toServer: has exception = " + throwable.getMessage());
        }
    }

    @Override
    public void setAdLoadCount(int adLoadCount) {
        super.setAdLoadCount(adLoadCount);
        // Zero is ignored, so a later setAdLoadCount(0) keeps the earlier count. Negative values
        // are stored, and loadNativeAd then requests one ad.
        if (adLoadCount == 0) return;
        this.adLoadCount = adLoadCount;
    }

    /**
     * Reports ACTION_AD_ERROR with "ERROR_MSG" and "ERROR_CODE" besides "adPlat" and "adId". An
     * empty message is replaced first.
     */
    public void reportError(String error, int code) {
        if (TextUtils.isEmpty(error)) {
            AnyLogUtil.d(TAG, "error info is empty");
            error = "empty error info";
        }
        AnyLogUtil.d(TAG, "onError: " + error + ", " + code);
        if (callback != null && callback instanceof AvdCallBackImp) {
            HashMap<String, Object> extraAdPlat = new HashMap<>();
            GdtAdPlatUtil.putAdPlatId(rootFactory, extraAdPlat, "adPlat");
            extraAdPlat.put("adId", platAdId);
            extraAdPlat.put("ERROR_MSG", error);
            extraAdPlat.put("ERROR_CODE", code);
            ((AvdCallBackImp) callback).onHandle(AvdCallBackImp.ACTION_AD_ERROR, extraAdPlat);
        }
        // Once callback is cleared, later reports from this object are skipped, and showAd and
        // loadNativeAd return early, until applyNativeAd sets a new callback.
        callback = null;
    }
}
