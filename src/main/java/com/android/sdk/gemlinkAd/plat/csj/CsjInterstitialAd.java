/*
 * Loads one feed ad from the ByteDance open ad SDK and shows it as a self-rendered interstitial
 * inside a Dialog. applyInterstitialAvd reads the code id from the extras and calls loadAd. loadAd
 * waits for SDK initialisation if needed, keeps the first returned ad, converts it to a RenderBean
 * and parses the bid price. renderAd then either downloads the image through RenderImageTarget
 * (types 1 and 2) or goes straight to renderFeedAd, which builds the view, the dialog and the SDK
 * click registration. showAd2 and the render callback share mRenderSuccess and mNeedShowAd, so a
 * show requested before rendering finishes is replayed once rendering succeeds.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.sdk.gemlink.glide.imageloader.ImageLoader;
import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.ObtainData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.PrivacyInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.BaseRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.RenderViewCallback;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.VideoViewProvider;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.BaseBitmapInterstitialRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.LBInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.LBInterstitialRenderViewStyle2;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.bitmap.VBInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.BaseVideoInterstitialRenderView;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.LVInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.LVInterstitialRenderViewStyle2;
import com.android.sdk.gemlinkAd.baseCore.core.avds.view.interstitial.video.VVInterstitialRenderViewStyle1;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;

public class CsjInterstitialAd extends InterstitialAvd {
    /**
     * Suffixed with the factory's platform id in the constructor, and also read by
     * RenderImageTarget for its own log lines.
     */
    public String logTag = "JrttNewRenderInsert";
    /**
     * First ad of the last successful load; it is null before loading and after destroy, which
     * makes cacheCanUse return false.
     */
    public TTFeedAd feedAd;
    /**
     * Parsed from the ad's media extra info under the price key; only a value above zero goes into
     * the load-success map and is passed to setPrice and win at show time.
     */
    public int biddingPrice;
    /**
     * Set only when the media extra info has a scenes code of 2 and a coupon entry; a non-empty
     * value makes renderFeedAd add a coupon view over video layouts.
     */
    public String coupon;
    /**
     * Created anew on each render by createRenderViewByStyle; its concrete class decides the
     * number returned by getLayoutType.
     */
    public BaseRenderView renderView;
    public RenderBean renderBean;
    public Map<String, Object> adExtras;
    public String codeId;
    /**
     * Hosts renderView; it is created in renderFeedAd, shown by showAd2, and dismissed by closeAd,
     * onAdClose or destroy.
     */
    public Dialog dialog;

    public CsjInterstitialAd(AvdsFactory rootFactory) {
        super(rootFactory);
        supportPreRender = true;
        if (rootFactory != null) {
            // With a factory whose platform id is 5, for example, the tag becomes
            // JrttNewRenderInsert-5.
            logTag = logTag + "-" + rootFactory.getAdPlatId();
        }
    }

    /**
     * Ignored here; the ad slot is identified by the codeId read from the extras instead.
     */
    @Override
    public void setPlaceId(int placeId) {
    }

    @Override
    public void sendLossNotification(int winPrice, int lossReason, String adnId) {
        AnyLogUtil.d(logTag, "sendLossNotification: " + winPrice + ", " + lossReason + ", " + adnId);
        super.sendLossNotification(winPrice, lossReason, adnId);
        // A win price of zero or below reaches the SDK as a null cpm rather than 0; a win price of
        // 250 is sent as 250.0.
        Double cpm = null;
        if (winPrice > 0) {
            cpm = Double.valueOf(winPrice);
        }
        // Nothing is sent if no ad was loaded or destroy has already cleared it.
        if (feedAd != null) {
            feedAd.loss(cpm, String.valueOf(lossReason), adnId);
        }
    }

    @Override
    public void applyInterstitialAvd(Context context, AvdParallelCallBack callBack, ViewGroup mountView, Map<String, Object> extras) {
        super.applyInterstitialAvd(context, callBack, mountView, extras);
        AnyLogUtil.v(logTag, "applyInterstitialAvd " + extras);
        setContext(context);
        setCallBack(callBack);
        this.adExtras = extras;
        // codeId keeps its earlier value when extras is null or lacks the entry, so a repeated
        // call can reuse the previous id.
        if (extras != null) {
            Object codeObj = extras.get("");
            if (codeObj != null) {
                codeId = String.valueOf(codeObj);
            }
        }
        // Without a code id no request is made: the failure is reported and loadAd is never
        // reached.
        if (TextUtils.isEmpty(codeId)) {
            reportError("", "");
            return;
        }
        AnyLogUtil.d(logTag, "applyInterstitialAvd: jrttNewInteractionId = " + codeId + ", " + winRatio + ", " + Arrays.toString(mShakeRange));
        // Announces the request to the callback with the code id and platform id before loadAd
        // starts.
        if (this.callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("", codeId);
            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
            this.callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, map);
        }
        loadAd();
    }

    public void loadAd() {
        // Resets both flags so a reload does not inherit the previous render's state; showAd2 and
        // onRenderSuccess read them.
        mRenderSuccess = false;
        mNeedShowAd = false;
        TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d(logTag, "toServer: ttAdManager=" + ttAdManager);
        // If the SDK manager is not ready, the load is queued as an init listener; onSuccess
        // re-enters loadAd, which then finds the manager, and onFail reports error code 1001.
        if (ttAdManager == null) {
            // Retry the load once the SDK has finished initializing
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public void onSuccess() {
                    loadAd();
                }

                @Override
                public void onFail() {
                    reportError(String.valueOf(1001), "init failed");
                }
            });
            return;
        }
        TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
        // Requests deep-link support and a 600x300 accepted image size for the single code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 300)
                .build();
        AnyLogUtil.d(logTag, "toServer: " + mTTAdNative + ", " + codeId);
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                AnyLogUtil.d(logTag, "onError: " + errCode + ", message = " + errMsg);
                reportError(String.valueOf(errCode), errMsg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty list counts as a failure; only the first ad of the list is used.
                if (list == null || list.isEmpty()) {
                    reportError("", "");
                    return;
                }
                feedAd = list.get(0);
                AnyLogUtil.d(logTag, "onFeedAdLoad: biddingPrice = " + biddingPrice);
                if (feedAd == null) {
                    renderBean = null;
                    reportError("", "\u81ea\u6e32\u67d3\u5e7f\u544a\u5bf9\u8c61\u5f02\u5e38");
                } else {
                    // The converted type drives the rest of the flow: 0 is rejected, 1 and 2 need
                    // a non-empty image URL and are later drawn from a downloaded bitmap, and
                    // other values go straight to renderFeedAd.
                    renderBean = TtFeedAdConverter.toRenderBean(feedAd);
                    AnyLogUtil.d(logTag,"renderAd: " + renderBean.getType()+ "  imageMode:"+feedAd.getImageMode()+", "+feedAd.getInteractionType());
                    if (renderBean.getType() == 0) {
                        renderBean = null;
                        reportError("", "");
                    }else {
                        AnyLogUtil.d(logTag,"renderAd imageUrl:"+renderBean.getImageUrl());
                        if ((1 == renderBean.getType() || 2 == renderBean.getType())
                                && TextUtils.isEmpty(renderBean.getImageUrl())) {
                            renderBean = null;
                            reportError("", "");
                        }
                    }
                }
                // Each rejection above has already reported an error and cleared renderBean, so
                // this single null check stops the flow.
                if (renderBean == null) {
                    return;
                }
                Map<String, Object> extra = feedAd.getMediaExtraInfo();
                AnyLogUtil.d(logTag, "onFeedAdLoad: mediaExtraInfo = " + extra);
                if (extra != null) {
                    // A non-numeric price or scenes value throws NumberFormatException, which is
                    // caught; price and coupon then keep whatever was assigned before the failing
                    // parse.
                    try {
                        if (extra.containsKey("price")) {
                            biddingPrice = Integer.parseInt(String.valueOf(extra.get("price")));
                        }
                        Object scenes = extra.get("");
                        if (scenes != null) {
                            int scenesCode = Integer.parseInt(String.valueOf(scenes));
                            if (scenesCode == 2) {
                                if (extra.containsKey("coupon")) {
                                    coupon = String.valueOf(extra.get("coupon"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Records the load time before the success callback fires.
                setLoadSuccessTime();
                if (callBack != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("", codeId);
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    // The price entry is left out when no positive bid price was parsed.
                    if (biddingPrice > 0) {
                        map.put("price", biddingPrice);
                    }
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
                }
            }
        });
    }

    @Override
    public void renderAd(Activity activity) {
        super.renderAd(activity);
        AnyLogUtil.d(logTag, "renderAd: " + activity);
        setContext(activity);
        setActivity(activity);
        // Reads the bean from the last onFeedAdLoad; its type is used at once, so renderAd expects
        // a prior successful load.
        RenderBean renderBean = this.renderBean;
        AnyLogUtil.d(logTag, "renderAdUI: " + renderBean);
        // Image types download the bitmap first, and RenderImageTarget may swap type 1 and 2 to
        // match the bitmap's shape before calling renderFeedAd; other types render at once with
        // the video view supplied by the SDK.
        if (renderBean.getType() == 1 || renderBean.getType() == 2) {
            ImageLoader.with(context.getApplicationContext())
                    .asBitmap()
                    .load(renderBean.getImageUrl())
                    .into(new RenderImageTarget(this, renderBean));
        } else {
            renderFeedAd(feedAd, renderBean);
        }
    }

    public void renderFeedAd(TTFeedAd ttNativeFeedAd_, RenderBean renderBean_) {
        // A type outside 1 to 4 yields no view and ends the render with an error.
        renderView = createRenderViewByStyle(context, renderBean_);
        AnyLogUtil.d(logTag, "renderView: mRenderView = " + renderView + ", " + this + "" + ttNativeFeedAd_);
        if (renderView == null) {
            reportError("", "");
            return;
        }else if (ttNativeFeedAd_ == null){
            reportError("", "");
            return;
        }
        // The dialog is built here but only shown by showAd2 after rendering succeeds.
        dialog = new Dialog(activity, AdResourceIds.StyleIds.adDialog);
        dialog.setContentView(renderView);

        renderView.setRenderCallback(new RenderViewCallback() {
            @Override
            public void onRenderSuccess() {
                AnyLogUtil.d(logTag, "onRenderSuccess: mNeedShowAd = " + mNeedShowAd);
                mRenderSuccess = true;
                // If showAd2 ran before the render finished, it left mNeedShowAd set, so the show
                // happens now; otherwise the ad waits for a later showAd2 call.
                if (mNeedShowAd) {
                    showAd2(activity);
                }
            }

            @Override
            public void onAdClick(boolean isSubView) {

            }

            @Override
            public void onAdClose() {
                AnyLogUtil.d(logTag, "" + isCloseValid);
                // Close taps are ignored until enableClose runs, which showAd2 schedules
                // mValidAfterTime after it posts the show.
                if (!isCloseValid) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onAdDismissed();
                    }
                }
            }

            @Override
            public void onAdError(String err) {
                reportError("", "" + err);
            }
        });
        // Video layouts take their size and view from the SDK ad; provideVideoView attaches the
        // video listener before handing over the view.
        if (renderView instanceof BaseVideoInterstitialRenderView) {
            ((BaseVideoInterstitialRenderView) renderView).setVideoProvider(new VideoViewProvider() {
                @Override
                public int getVideoWidth() {
                    return ttNativeFeedAd_.getAdViewWidth();
                }

                @Override
                public int getVideoHeight() {
                    return ttNativeFeedAd_.getAdViewHeight();
                }

                @Override
                public View provideVideoView() {
                    ttNativeFeedAd_.setVideoAdListener(new FeedVideoLogListener(CsjInterstitialAd.this));
                    return ttNativeFeedAd_.getAdView();
                }
            });
        }
        // Rendering happens before the close area, privacy info and coupon are applied to the
        // render view.
        renderView.render(renderBean_);

        //处理关闭按钮区域
        ObtainData.dealCloseClickArea(adExtras, renderView.getCloseView());

        ComplianceInfo info = ttNativeFeedAd_.getComplianceInfo();
        AnyLogUtil.d(logTag, "renderView: complianceInfo = " + info);
        // Privacy details are copied only when the SDK supplies compliance info, and each field
        // passes through unchanged.
        if (info != null) {
            AnyLogUtil.d(logTag, "renderAd: appName = " + info.getAppName() + ", " + info.getAppVersion() + ", "
                    + info.getDeveloperName() + ", " + info.getPrivacyUrl() + ", " + info.getPermissionUrl() + ", " + info.getFunctionDescUrl());
            PrivacyInfo privacyInfo = new PrivacyInfo();
            privacyInfo.setAppName(info.getAppName());
            privacyInfo.setVersion(info.getAppVersion());
            privacyInfo.setPrivacy(info.getPrivacyUrl());
            privacyInfo.setDeveloper(info.getDeveloperName());
            privacyInfo.setPermission(info.getPermissionUrl());
            privacyInfo.setFunction(info.getFunctionDescUrl());
            renderView.renderPrivacyInfo(privacyInfo);
        }
        // The coupon is attached only to video layouts, at the bottom right of the video
        // container: 4dp from the right and 12dp from the bottom, or 42dp (12 + 30) for
        // VVInterstitialRenderViewStyle1.
        if (!TextUtils.isEmpty(coupon)) {
            //显示优惠券
            if (renderView instanceof BaseVideoInterstitialRenderView) {
                ViewGroup videoContainer = ((BaseVideoInterstitialRenderView) renderView).getVideoContainer();
                LayoutInflater mInflater = LayoutInflater.from(context);
                View couponView = mInflater.inflate(AdResourceIds.LayoutIds.couponLayout, null);
                LiveTicketRenderer.renderCoupon(couponView, coupon);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                lp.rightMargin = DensityUtils.dip2px(context, 4);
                int bottomMargin = 12;
                if (this.renderView instanceof VVInterstitialRenderViewStyle1) {
                    bottomMargin += 30;
                }
                lp.bottomMargin = DensityUtils.dip2px(context, bottomMargin);
                videoContainer.addView(couponView, lp);
            }
        }

        List<View> clickViews = new ArrayList<>();
        // With mShowHot the hot view is the only registered click view; otherwise it is the whole
        // render view, and the same list is passed as both click and creative views.
        final View shilengView = mShowHot ? renderView.getHotView() : renderView.getRenderView();
        clickViews.add(shilengView);
        boolean mShowShake = false;
        // The shake trigger is registered only when the shake range holds at least three values; a
        // shake then performs a click on the same view.
        if (mShakeRange != null && mShakeRange.length >= 3) {
            mShowShake = true;
        }
        if (getAdShakeManager() != null && shilengView != null) {
            if (mShowShake){
                getAdShakeManager().register(mShakeRange, renderView, () -> shilengView.performClick());
            }
        }
        //可以被点击的view
        ttNativeFeedAd_.registerViewForInteraction(renderView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                AnyLogUtil.d(logTag, "onAdClicked: ");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                AnyLogUtil.d(logTag, "onAdCreativeClick: ");
                if (callBack != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("", codeId);
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    map.put("layout", getLayoutType());
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, map);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                AnyLogUtil.d(logTag, "");
                if (callBack != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("", codeId);
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, map);
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(AdResourceIds.DrawableIds.dialogBackground);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenWidth = DensityUtils.getScreenWidth(context);
            int screenHeight = DensityUtils.getScreenHeight(context);
            // On a portrait 1080x2340 screen the ratio is about 2.17 and the dialog spans the full
            // width; on a 1920x1200 screen the ratio is 0.625, so the width is capped at 360dp or
            // the screen width, whichever is smaller.
            double inScreenRatio = screenHeight * 1.0 / screenWidth;
            if (inScreenRatio < 1.3f) {
                params.width = Math.min(DensityUtils.dip2px(context, 360), DensityUtils.getScreenWidth(context));
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

    }

    private BaseRenderView createRenderViewByStyle(Context context, RenderBean renderBean) {
        BaseRenderView renderView;
        // Types 1 and 3 each pick one of two styles with equal odds, so the layout number from
        // getLayoutType can differ between loads of the same ad.
        switch (renderBean.getType()) {
            case 1:
                if (new Random().nextInt(2) == 0) {
                    renderView = new LBInterstitialRenderViewStyle1(context);
                } else {
                    renderView = new LBInterstitialRenderViewStyle2(context);
                }
                break;
            case 2:
                renderView = new VBInterstitialRenderViewStyle1(context);
                break;
            case 3:
                if (new Random().nextInt(2) == 0) {
                    renderView = new LVInterstitialRenderViewStyle1(context);
                } else {
                    renderView = new LVInterstitialRenderViewStyle2(context);
                }
                break;
            case 4:
                renderView = new VVInterstitialRenderViewStyle1(context);
                break;
            default:
                renderView = null;
                break;
        }
        return renderView;
    }

    @Override
    public boolean closeAd() {
        if (dialog != null) {
            dialog.dismiss();
            if (callBack != null) {
                callBack.onAdDismissed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void showAd2(Activity activity) {
        AnyLogUtil.d(logTag, "showAd: mFullVideoAd=" + dialog + ", mShowShake=" + mShowShake + ", mRenderSuccess=" + mRenderSuccess + ", cacheCanUse=" + cacheCanUse()
                + ", " + activity + ", " + (activity != null ? activity.isFinishing() : null) + ""+feedAd);
        // When the activity fails ObtainData.activityCanUse, the method returns before touching
        // mNeedShowAd.
        if (!ObtainData.activityCanUse(activity)) {
            AnyLogUtil.e(logTag, "showAd: activityCanUse");
            return;
        }
        // The dialog is shown only after a successful render, when it exists, is not already
        // showing and an ad is held; a second call while it shows does nothing.
        if (mRenderSuccess) {
            if (dialog != null && !dialog.isShowing()) {
                if (feedAd != null) {
                    // A positive bid price is set on the ad and win is sent just before showing.
                    if (biddingPrice > 0) {
                        feedAd.setPrice(Double.valueOf(biddingPrice));
                        feedAd.win(null);
                    }
                    // Back presses cannot dismiss the dialog, so closing goes through the render
                    // view's close callback or closeAd.
                    dialog.setCancelable(false);
                    boolean showShake = false;
                    if (mShakeRange != null && mShakeRange.length >= 3){
                        showShake = true;
                    }
                    // The shake view appears if the mShowShake field is set or the shake range
                    // holds three or more values.
                    if ( mShowShake || showShake){
                        if (renderView instanceof BaseBitmapInterstitialRenderView){
                            ((BaseBitmapInterstitialRenderView) renderView).showShakeView();
                        }
                        if (renderView instanceof BaseVideoInterstitialRenderView){
                            ((BaseVideoInterstitialRenderView) renderView).showShakeView();
                        }
                    }
                    // reportShowAd runs on a later pass of the view's message queue, and close
                    // taps become valid after mValidAfterTime milliseconds.
                    renderView.post(this::reportShowAd);
                    renderView.postDelayed(this::enableClose, mValidAfterTime);
                    dialog.show();
                    if (callBack != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("", codeId);
                        map.put("adPlat", rootFactory.getAdPlatId());
                        map.put("layout", getLayoutType());
                        map.put("adView", renderView);
                        callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, map);
                    }
                }
            }
        }
        // While rendering is unfinished this records the request, so onRenderSuccess calls showAd2
        // again; after a successful render it clears the flag.
        mNeedShowAd = !mRenderSuccess;
    }

    private void reportShowAd() {
        if (callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("", codeId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("layout", getLayoutType());
            // Sent with the raw action code 1008, the platform id and the layout number.
            callBack.onAdHandle(1008, map);
        }
    }

    private void enableClose() {
        isCloseValid = true;
    }

    /**
     * Maps the concrete render view class to a layout number from 11 to 16; the result is 0 when
     * there is no view or its class is none of these six.
     */
    public int getLayoutType() {
        int nature_flag = 0;
        if (renderView instanceof LBInterstitialRenderViewStyle1) {
            nature_flag = 11;
        } else if (renderView instanceof LBInterstitialRenderViewStyle2) {
            nature_flag = 12;
        } else if (renderView instanceof VBInterstitialRenderViewStyle1) {
            nature_flag = 13;
        } else if (renderView instanceof LVInterstitialRenderViewStyle1) {
            nature_flag = 14;
        } else if (renderView instanceof LVInterstitialRenderViewStyle2) {
            nature_flag = 15;
        } else if (renderView instanceof VVInterstitialRenderViewStyle1) {
            nature_flag = 16;
        }
        return nature_flag;
    }

    /**
     * Failure paths in this class and in RenderImageTarget report through here; the callback
     * receives the code id, platform id, and the error code and message as strings.
     */
    public void reportError(String code, String message) {
        AnyLogUtil.e(logTag, "error: errorCode = " + code + ", errorMsg = " + message + "" + codeId);
        if (callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("", codeId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("errorCode", code);
            map.put("errorMsg", message);
            callBack.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, map);
        }
    }

    @Override
    public boolean cacheCanUse() {
        long diffTime = cacheDiffTime();
        // A held ad stays usable while cacheDiffTime is under 3,600,000 ms, which is one hour;
        // after destroy feedAd is null and the cache is unusable.
        boolean canUse = feedAd != null && diffTime < 3600000L;
        AnyLogUtil.d(logTag, "cacheCanUse: cacheDiffTime = " + diffTime + ", " + feedAd + ", " + codeId + ", canUse = " + canUse);
        return canUse;
    }

    @Override
    public void destroy() {
        AnyLogUtil.d(logTag, "destroy: " + codeId);
        // Dismisses a showing dialog, destroys and drops the SDK ad, then unregisters the shake
        // listener for the current render view; the dialog is cleared last.
        super.destroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        releaseShake();
        dialog = null;
    }

    @Override
    public void releaseShake() {
        // Unregisters by renderView, the same key given to register in renderFeedAd.
        if (getAdShakeManager() != null) {
            getAdShakeManager().unRegister(renderView);
        }
    }
}
