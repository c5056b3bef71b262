/*
 * Wraps a splash ad from the com.qq.e SDK in the shared SplashAvd flow: applySplashAd reads the
 * slot id and win ratio from its map, creates a SplashAD bound to the inner listener, and only
 * fetches it. The listener turns SDK events into onAdHandle actions on an AvdSplashCallBackImp
 * callback, and onADLoaded stores the eCPM in platEcpm. showAd later uses that eCPM for the win
 * notification before it displays the ad. applySplashAd must run first, because showAd,
 * cacheCanUse and sendLossNotification all act on the splashAD it creates, and they show, report
 * or validate nothing while it is null.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.Avds_TongjiData;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public final class GdtNewSplashAd extends SplashAvd {
    /**
     * A single listener instance serves every request on this object, so lastTickMillis keeps its
     * value from one ad to the next.
     */
    public final GdtSplashListener listener = new GdtSplashListener();
    /**
     * Set only by onADLoaded; while it stays 0, showAd sends no win notification and the
     * load-success event carries no price.
     */
    public int platEcpm;

    public GdtNewSplashAd(AvdsFactory factory) {
        super(factory);
        this.isSupportNewCallBack = true;
        this.supportPreRender = true;

        // Field initializers run before this body, so a positive platform id replaces the default
        // stats object declared below; otherwise the default with id 17 stays.
        if (factory != null && factory.getAdPlatId() > 0) {
            AnyLogUtil.d("GdtnewSplashAd", "GdtnewSplashAvd: rootFactory.getAdPlatId() = " + factory.getAdPlatId());
            this.tongjiData = new Avds_TongjiData(4, factory.getAdPlatId());
        }
    }

    public ViewGroup adContainer;

    public SplashAD splashAD;
    public int placeId;
    public String gdtSplashId = null;
    public Avds_TongjiData tongjiData = new Avds_TongjiData(4, 17);

    @Override
    public final void applySplashAd(Context context, AvdSplashCallBack back, ViewGroup container) {
        // A null map leaves gdtSplashId and winRatio at whatever values they held before.
        this.applySplashAd(context, back, container, null);
    }

    @Override
    public final void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup
            container, Map<String, Object> data) {
        super.applySplashAd(context, callBack, container, data);
        AnyLogUtil.v("GdtnewSplashAd", "apply GdtnewSplashAd " + placeId + ", " + (rootFactory != null ? rootFactory.getAdPlatId() : "") + ", map = " + data);

        setContext(context);
        setCallBack(callBack);

        if (data != null) {
            Object o = data.get("adId");
            if (o != null) gdtSplashId = String.valueOf(o);
            o = data.get("win_ratio");
            if (null != o) {
                // The value must be an Integer, because this cast sits outside the try block and
                // any other type throws to the caller.
                winRatio = (Integer) o;
            }
        }
        // The stats object gets the id even when it is still null.
        tongjiData.splashId = gdtSplashId;
        AnyLogUtil.d("GdtnewSplashAd", "gdtSplashId = " + gdtSplashId);
        adContainer = container;

        try {
            AnyLogUtil.v("GdtnewSplashAd", "toServer");
            // The ad is fetched only when both the callback and the context were set. If the
            // context is missing, the request action below is still reported, but no ad is
            // created.
            if (null != this.callBack && null != this.context) {
                splashAD = new SplashAD(this.context, gdtSplashId, listener);
                // This only loads the ad without showing it; the result comes back through
                // onADLoaded or onNoAD, and showAd does the display.
                splashAD.fetchAdOnly();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            AnyLogUtil.e("GdtnewSplashAd", "toServer: has exception = " + t.getMessage());
        }
        if (null != this.callBack) {
            if (this.callBack instanceof AvdSplashCallBackImp) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("adId", gdtSplashId);
                GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
                ((AvdSplashCallBackImp) (this.callBack)).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, param);
            }
        }
    }

    @Override
    public final void showAd(ViewGroup container) {
        super.showAd(container);
        // Falls back to the container passed to applySplashAd when the caller passes none.
        ViewGroup target = container != null ? container : adContainer;
        AnyLogUtil.d("GdtnewSplashAd", "showAd " + container + ", " + target + ", " + splashAD);
        if (splashAD != null && target != null) {

            if (this.platEcpm > 0) {
                HashMap<String, Object> param = new HashMap<>();
                int winprice = this.platEcpm;
                // With platEcpm = 500 and winRatio = 80, the reported price is round(500 * 80 / 100f)
                // = 400. A ratio of 0 or less sends the raw eCPM.
                if (this.winRatio > 0) {
                    // scale the reported win price by winRatio percent
                    winprice = Math.round(winprice * this.winRatio / 100f);
                }
                AnyLogUtil.d("GdtnewSplashAd", "biddingSuccess: sendWinNotification: real " + this.platEcpm+", "+winprice+", "+gdtSplashId);
                param.put("expectCostPrice", winprice);
                // The win price is sent before the ad is shown, so the SDK receives the bid result
                // first.
                splashAD.sendWinNotification(param);
            }

            splashAD.showAd(target);
            if (null != callBack) {
                if (callBack instanceof AvdSplashCallBackImp) {
                    // Stores the actual target so that the later exposure event reports the view
                    // the ad was shown in.
                    this.adContainer = target;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adId", gdtSplashId);
                    // Unlike the listener's putAdPlatId calls, this reads rootFactory directly, so
                    // it must be non-null here.
                    param.put("adPlat", rootFactory.getAdPlatId());
                    param.put("adView", target);
                    ((AvdSplashCallBackImp) (this.callBack)).onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, param);
                }
            }
        }
    }

    @Override
    public final boolean cacheCanUse() {
        // The time difference is only logged; the result depends only on whether a SplashAD exists
        // and the SDK reports it valid.
        long diffTime = cacheDiffTime();
        boolean valid = splashAD != null && splashAD.isValid();
        AnyLogUtil.d("GdtnewSplashAd", "cacheCanUse: " + diffTime + ", " + splashAD + ", " + gdtSplashId + ", " + valid);
        return valid;
    }

    @Override
    public final void destory() {
        super.destory();
        AnyLogUtil.d("GdtnewSplashAd", "destory: " + splashAD);
    }

    @Override
    public final void sendLossNotification(int loss, int type, String metaGroupId) {
        AnyLogUtil.d("GdtnewSplashAd", "sendLossNotification: " + " " + loss + ", " + type + ", " + metaGroupId + ", " + gdtSplashId + ", " + platEcpm);
        // Passes the current splashAD, which is null if applySplashAd never created one.
        GdtManager.sendLossNotification(splashAD, loss, type, metaGroupId);
    }

    @Override
    public final void setUseType(int useType) {

    }

    public final class GdtSplashListener implements SplashADListener {
        /**
         * Holds the last value from onADTick; onADDismissed compares it with 1000 to choose its
         * reason code.
         */
        private long lastTickMillis = 0;

        @Override
        public final void onADClicked() {
            AnyLogUtil.v("GdtnewSplashAd", "onADClicked");
            if ((callBack != null) && (callBack instanceof AvdSplashCallBackImp)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("adId", gdtSplashId);
                GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
                ((AvdSplashCallBackImp) (GdtNewSplashAd.this.callBack)).onAdHandle(AvdSplashCallBackImp.ACTION_AD_CLICK, param);
            }
        }

        @Override
        public final void onADDismissed() {
            resetRequestStartTime();
            AnyLogUtil.v("GdtnewSplashAd", "onADDismissed:" + lastTickMillis + ", " + callBack);
            if (callBack != null) {
                // A last tick of 3000 passes 1; a tick of 500, or no tick at all (0), passes 2.
                callBack.onAdDismissed(lastTickMillis > 1000 ? 1 : 2);
            }
        }

        @Override
        public final void onADExposure() {
            AnyLogUtil.d("GdtnewSplashAd", "onADExposure: ");
            if (callBack != null && (callBack instanceof AvdSplashCallBackImp)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("adId", gdtSplashId);
                GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
                // Reports the container from applySplashAd, or the showAd target if the ad was
                // shown in another container.
                param.put("adView", adContainer);
                ((AvdSplashCallBackImp) (callBack)).onAdHandle(AvdSplashCallBackImp.ACTION_AD_EXPOSURE, param);
            }
        }

        @Override
        public final void onADLoaded(long ms) {
            AnyLogUtil.d("GdtnewSplashAd", "onADLoaded: " + ms);
            if (null != splashAD) {
                String ecpmLevel = splashAD.getECPMLevel();
                // The eCPM is kept for the load-success price and for the win notification in
                // showAd; the extra info below is only logged.
                platEcpm = splashAD.getECPM();
                Map<String, Object> extra_arr = splashAD.getExtraInfo();
                AnyLogUtil.d("GdtnewSplashAd", "onADLoaded: ecpmLevel = " + ecpmLevel + ", ecpm = " + platEcpm + ", size = " + (extra_arr != null ? extra_arr.size() : null));
                if (null != extra_arr) {
                    for (String key : extra_arr.keySet()) {
                        AnyLogUtil.d("GdtnewSplashAd", "onADLoaded: " + key + ", " + extra_arr.get(key));
                    }
                }
            }
            // The load time is recorded before success is reported, whether or not splashAD was
            // available.
            setLoadSuccessTime();
            if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("adId", gdtSplashId);
                GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
                param.put("adView", adContainer);
                // The price key is left out when the eCPM is zero or negative.
                if (platEcpm > 0) param.put("price", platEcpm);
                ((AvdSplashCallBackImp) (callBack)).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, param);
            }
        }

        @Override
        public final void onADPresent() {
            AnyLogUtil.d("GdtnewSplashAd", "onADPresent: ");
        }

        @Override
        public final void onADTick(long ms) {
            AnyLogUtil.d("GdtnewSplashAd", "onADTick: " + ms);
            lastTickMillis = ms;
        }

        @Override
        public final void onNoAD(AdError err) {
            // The error text is built from the message and code when an error is given; for
            // example, message "x" with code 5 yields "onNoAD: x_5", which is sent as "onNoAD:
            // x_5_1001".
            resetRequestStartTime();
            String msgStr = "onNoAD: ";
            if (err != null) msgStr = msgStr + err.getErrorMsg() + "_" + err.getErrorCode();
            AnyLogUtil.e("GdtnewSplashAd", msgStr);
            if ((GdtNewSplashAd.this.callBack != null) && (GdtNewSplashAd.this.callBack instanceof AvdSplashCallBackImp)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("adId", gdtSplashId);
                // As in showAd, this reads rootFactory directly, so it must not be null when a
                // failure arrives.
                param.put("adPlat", rootFactory.getAdPlatId());
                param.put("errorMsg", msgStr + "_" + "1001");
                ((AvdSplashCallBackImp) (GdtNewSplashAd.this.callBack)).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, param);
                AnyLogUtil.d("GdtnewSplashAd", "onErrorWithFailed: set callback null " + callBack);
            }
        }
    }

    @Override
    public final void setSplashViewGone() {
        AnyLogUtil.v("GdtnewSplashAd", "setSplashViewGone");

    }

    @Override
    public final void setPlaceId(int pid) {
        // The place id only appears in the request log of applySplashAd.
        this.placeId = pid;
    }
}
