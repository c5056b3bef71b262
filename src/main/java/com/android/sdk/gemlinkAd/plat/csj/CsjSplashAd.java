/*
 * Loads and shows a splash ad through the TTAdSdk splash API and reports each stage to the host
 * callback. applySplashAd reads options from the map, stores the container and calls loadAd. If
 * the SDK is not ready, loadAd queues a listener on TtAdManagerHolder and waits; otherwise it
 * builds an AdSlot sized from the screen and requests the ad with a timeout argument of 5000. The
 * render-success callback keeps the CSJSplashAd and its price, and showAd later attaches its view
 * to a container and reports a win when a price exists. Events reach the host only when the
 * callback is an AvdSplashCallBackImp, as onAdHandle maps that carry adId and the platform id.
 */
package com.android.sdk.gemlinkAd.plat.csj;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.Avds_TongjiData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.HashMap;
import java.util.Map;

public final class CsjSplashAd extends SplashAvd {

    /**
     * The constructor replaces this tag with one ending in the platform id when the factory
     * reports a positive id.
     */
    public String logTag = "JrttNewSplashAd";

    /**
     * The constructor rebuilds this record with the factory's platform id as its second argument
     * when that id is positive, and applySplashAd stores the splash id in it.
     */
    public Avds_TongjiData tongjiData = new Avds_TongjiData(4, 31);

    /**
     * This code id goes into the AdSlot and into every event map; it is set from the map's adId
     * key and stays null if that key never arrives.
     */
    public String platAdId;
    /**
     * When false, the skip button is hidden after render; it is read from show_jump and sent back
     * in the show event.
     */
    public boolean showJump = true;
    public int placeId;

    /**
     * This is the requested ad height in dp; when it is zero or negative, loadAd derives it from
     * the real screen height, and the derived value is kept for later loads.
     */
    public float adContainerHeight;
    /**
     * This is the container passed to applySplashAd; it is the fallback for showAd and the adView
     * in exposure events, and showAd replaces it with the container it used when the callback is
     * an AvdSplashCallBackImp.
     */
    public ViewGroup adContainer;

    /**
     * This price is parsed from the ad's media extra info; zero means no price, so no win is sent
     * and the success map carries no price key.
     */
    public int biddingPrice;

    /**
     * The constructor turns on the new callback path; for a positive platform id it also rebuilds
     * the stats record and the log tag, otherwise both keep their defaults.
     */
    public CsjSplashAd(AvdsFactory avdsFactory) {
        super(avdsFactory);

        isSupportNewCallBack = true;

        if(null != avdsFactory){
            int adPlatId = avdsFactory.getAdPlatId();
            if(adPlatId > 0){
                AnyLogUtil.d(logTag, "JrttNewSplashAd: rootFactory.getAdPlatId() = " + adPlatId);
                tongjiData = new Avds_TongjiData(4, adPlatId);

                logTag = "JrttNewSplashAd-" + adPlatId;
            }
        }
    }

    /**
     * This is set only on a successful render; while it is null, showAd returns early, cacheCanUse
     * answers false and sendLossNotification does nothing.
     */
    public CSJSplashAd splashAd;
    public TTAdNative adNative;

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack avdSplashCallBack, ViewGroup viewGroup) {
        // Delegates with a null map, so every option keeps its current field value.
        applySplashAd(context, avdSplashCallBack, viewGroup, null);
    }


    /**
     * Context and callback are stored before loadAd because loadAd reads both, and the map is read
     * before platAdId is copied into tongjiData.
     */
    @Override
    public void applySplashAd(Context context, AvdSplashCallBack avdSplashCallBack, ViewGroup viewGroup, Map<String, Object> map) {
        super.applySplashAd(context, avdSplashCallBack, viewGroup, map);
        AnyLogUtil.v(logTag, "apply JrttNewSplashAd "+placeId+", "+map);

        setContext(context);
        setCallBack(avdSplashCallBack);


        // Each key is optional, and a missing key keeps the field's previous value. Values are
        // cast directly, so show_jump must be a Boolean, win_ratio an Integer and
        // ad_container_height a Float; otherwise a ClassCastException escapes before loadAd runs.
        if(null != map){
            Object adIdObj = map.get("adId");
            Object showJumpObj = map.get("show_jump");

            if(null != adIdObj){
                platAdId = String.valueOf(adIdObj);
            }
            if(null != showJumpObj){
                showJump = (boolean) showJumpObj;
            }
            Object winRatioObj = map.get("win_ratio");
            if(null != winRatioObj){
                winRatio = (int) winRatioObj;
            }

            Object adContainerHeightObj = map.get("ad_container_height");
            if(null != adContainerHeightObj){
                adContainerHeight = (float) adContainerHeightObj;
            }
        }


        AnyLogUtil.d(logTag, "applySplashAd: jrttNewSplashId = " + platAdId + ", "+winRatio);
        tongjiData.splashId = platAdId;

        this.adContainer = viewGroup;

        // Exceptions thrown synchronously by loadAd are printed and dropped, so the callback gets
        // no failure event for them.
        try{
            loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }

    }




    /**
     * This may run twice for one request: once directly, and again from the init listener, so it
     * reads the manager afresh on each call.
     */
    public void loadAd(){

        TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
        AnyLogUtil.d(logTag, "toServer: ttAdManager="+ttAdManager);
        // A null manager means TTAdSdk is not ready yet. The holder keeps a listener for each
        // waiting request, so a later request in the same state adds its own retry.
        if(null == ttAdManager){

            // SDK not ready yet: retry once initialization finishes
            TtAdManagerHolder.initListeners.add(new TtAdManagerHolder.TtInitListener() {
                @Override
                public void onSuccess() {
                    loadAd();
                }

                @Override
                public void onFail() {
                    // An init failure is reported with code 1001, so the host receives errorMsg
                    // "init failed_1001".
                    reportError(1001, "init failed");
                }
            });
            // Returns without a request; after init succeeds, the listener calls loadAd again.
            return;
        }


        // The request event is sent before any SDK call, so the host sees ACTION_REQUEST_AD even
        // if a later step throws.
        if(null != callBack && callBack instanceof AvdSplashCallBackImp){
            Map<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");

            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, map);
        }

        adNative = ttAdManager.createAdNative(context.getApplicationContext());

        // dm supplies the width used for the slot, while the window display below supplies the
        // full screen height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // 注意该方法需要API>=17 及以上
        final WindowManager window=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        int screenHeight=displayMetrics.heightPixels;

        AnyLogUtil.d(logTag, "toServer: "+dm.widthPixels +", "+ dm.heightPixels+ ", "+ screenHeight+", adContainerHeight = "+adContainerHeight);

        // Example: a screenHeight of 2400 px at density 3.0 gives 800.5 dp, which is cast to 800;
        // minus 80 this gives 720. A non-positive density is forced to 1 so the division stays
        // finite.
        if(adContainerHeight<=0){
            /**
             * 将px值转换为dp值，保证尺寸大小不变
             */
            float density = context.getResources().getDisplayMetrics().density;
            if(density<=0){
                density = 1;
            }

            float dpValue = (screenHeight / density ) + 0.5f;
            adContainerHeight = (int) dpValue - 80;

            AnyLogUtil.d(logTag, "toServer: adContainerHeight = "+adContainerHeight);
        }

        float widthDensity = context.getResources().getDisplayMetrics().density;
        if(widthDensity<=0){
            widthDensity = 1;
        }
        // Width in dp is rounded half up; for example, 1080 px at density 3.0 gives 360.5, which
        // is cast to 360.
        float dpValue = (dm.widthPixels / widthDensity) + 0.5f;

        // The image size is in pixels, with the height converted back by density (720 dp * 3.0 +
        // 0.5 gives 2160); the express size takes the dp width and the dp height.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(platAdId).setSupportDeepLink(true).
                setImageAcceptedSize(dm.widthPixels, (int) ((adContainerHeight * context.getResources().getDisplayMetrics().density) + 0.5f))
                .setExpressViewAcceptedSize((int) dpValue, adContainerHeight)//请求的模板广告View大小
                .build();

        // sdk 回调
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Success is counted at render, not at load: the ad is stored, its listener attached
            // and its price read, and then the success event fires.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                AnyLogUtil.d(logTag, "onSplashRenderSuccess: "+ad);
                // A null ad is dropped without any event, so the host hears neither success nor
                // failure for this request.
                if(null == ad){
                    return;
                }
                splashAd = ad;
                if(!showJump){
                    splashAd.hideSkipButton();
                }


                // 设置SplashView展示中的交互监听
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        AnyLogUtil.d(logTag, "onSplashAdClick：" + ad);
                        if (null != callBack && callBack instanceof AvdSplashCallBackImp) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("adId", platAdId);
                            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");

                            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, map);
                        }
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        AnyLogUtil.d(logTag, "onSplashAdShow: ");
                        // The exposure map's adView is adContainer, which is the applySplashAd
                        // container or the one showAd later set.
                        if (null != callBack && callBack instanceof AvdSplashCallBackImp) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("adId", platAdId);
                            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                            map.put("adView", adContainer);

                            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, map);
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        AnyLogUtil.d(logTag, "onSplashAdClose: " + ad + ", " + closeType);
                        if (null != callBack) {
                            // A closeType of 1 is passed on as onAdDismissed(1), and any other
                            // value as onAdDismissed(2).
                            if (1 == closeType) {
                                callBack.onAdDismissed(1);
                            } else {
                                callBack.onAdDismissed(2);
                            }
                        }
                    }
                });

                Map mediaExtraInfo = splashAd.getMediaExtraInfo();
                AnyLogUtil.d(logTag, "setSplashInteractionListener: mediaExtraInfo = "+mediaExtraInfo);
                if(null != mediaExtraInfo && mediaExtraInfo.containsKey("price")){
                    // The value is parsed through its text, so both 1500 and "1500" become 1500; a
                    // decimal text such as 12.5 throws NumberFormatException inside this callback.
                    biddingPrice = Integer.parseInt(String.valueOf(mediaExtraInfo.get("price")));
                }

                AnyLogUtil.d(logTag, "setSplashInteractionListener: biddingPrice = "+biddingPrice+", "+(null != callBack && callBack instanceof AvdSplashCallBackImp));


                setLoadSuccessTime();

                if (null != callBack && callBack instanceof AvdSplashCallBackImp) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", platAdId);
                    AdPlatExtras.putPlatId(rootFactory, map, "adPlat");
                    // The price key is added only when the price is positive, matching the check
                    // that showAd uses before sending a win.
                    if(biddingPrice > 0){
                        map.put("price", biddingPrice);
                    }
                    map.put("adView", adContainer);
                    ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                AnyLogUtil.d(logTag, "onSplashLoadSuccess: "+ad);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                AnyLogUtil.d(logTag, "onSplashLoadFail: " + csjAdError);
                // Load and render failures both go through reportError with the SDK's own code and
                // message.
                reportError(csjAdError.getCode(), csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                AnyLogUtil.d(logTag, "onSplashRenderFail: " + error);
                reportError(error.getCode(), error.getMsg());
            }
        }, 5000);

    }

    /**
     * Sends ACTION_REQUEST_AD_FAILD with errorMsg formed as message_code, so message "timeout" and
     * code 4011 give "timeout_4011". Unlike the other maps, adPlat is read directly from
     * rootFactory, so rootFactory must be non-null.
     */
    public void reportError(int errorCode, String errorMsg) {
        AnyLogUtil.d(logTag, "onErrorWithFailed:  " + errorMsg +"_"+errorCode);
        if (null != callBack && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("errorMsg", errorMsg +"_"+errorCode);

            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, map);
        }

    }



    @Override
    public void setPlaceId(int placeId) {
        // placeId is only stored, and only applySplashAd's log line reads it.
        this.placeId = placeId;
    }

    /**
     * The use type is ignored for this ad.
     */
    @Override
    public void setUseType(int type) {

    }

    @Override
    public void setSplashViewGone() {
        AnyLogUtil.v(logTag, "setSplashViewGone");

    }


    /**
     * This holds the container that received the splash view, and destory clears its children.
     */
    public ViewGroup showContainer;
    @Override
    public void showAd(ViewGroup viewGroup) {
        super.showAd(viewGroup);

        if(null != viewGroup){
            showContainer = viewGroup;
        }else{
            showContainer = adContainer;
        }

        AnyLogUtil.d(logTag, "showAd " + viewGroup + ", " + showContainer + ", " + splashAd);

        if(null == splashAd || null == showContainer){
            return;
        }

        // A positive price is set on the ad and reported as a win before the view is attached.
        if(biddingPrice > 0){
            AnyLogUtil.d(logTag, "showAd: biddingPrice = " + biddingPrice);
            splashAd.setPrice((double) biddingPrice);
            splashAd.win(null);
        }


        // Existing children are cleared so the splash view becomes the container's only content.
        showContainer.removeAllViews();

        // 获取SplashView
        View view = splashAd.getSplashView();

        // The SDK view may already have a parent, for example after an earlier showAd. It is
        // detached first because addView throws IllegalStateException for a child that already has
        // a parent.
        ViewGroup viewGroup1 = (ViewGroup) view.getParent();
        if(null != viewGroup1 && viewGroup1.getChildCount()>0){
            viewGroup1.removeView(view);
        }


        // 把SplashView 添加到ViewGroup中
        showContainer.addView(view);

        // adContainer is updated to the shown container only here, so later exposure events report
        // this container.
        if(null != callBack && callBack instanceof AvdSplashCallBackImp){
            adContainer = showContainer;
            Map<String, Object> map = new HashMap<>();
            map.put("adId", platAdId);
            AdPlatExtras.putPlatId(rootFactory, map, "adPlat");

            map.put("adView", showContainer);
            map.put("show_jump", showJump);
            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, map);
        }

    }

    @Override
    public boolean cacheCanUse() {
        long cacheTime = cacheDiffTime();
        boolean canUse = false;

        if(splashAd!=null && cacheTime < (1*60*60*1000)){
            canUse = true;
        }

        AnyLogUtil.d(logTag, "cacheCanUse: cacheDiffTime = "+cacheTime+", "+splashAd+", "+platAdId+", canUse = "+canUse);

        return canUse;
    }

    @Override
    public void destory() {
        super.destory();

        AnyLogUtil.v(logTag, ""+tongjiData.supplier + " destory called " + callBack+", " + showContainer);
        if(null != showContainer){
            showContainer.removeAllViews();
        }
    }

    @Override
    public void sendLossNotification(int winEcpm, int lossReason, String adnId) {
        super.sendLossNotification(winEcpm, lossReason, adnId);

        AnyLogUtil.d(logTag, "sendLossNotification: " + splashAd + ", " + winEcpm + ", " + lossReason + ", " + adnId);

        if (null != splashAd) {
            Double price = null;

            String lossReasonStr = String.valueOf(lossReason);

            if (0 < winEcpm) {
                price = Double.valueOf(winEcpm);
            }

            splashAd.loss(price, lossReasonStr, adnId);
        }
    }
}
