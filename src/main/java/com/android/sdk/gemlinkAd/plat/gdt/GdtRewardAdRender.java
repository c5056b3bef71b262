package com.android.sdk.gemlinkAd.plat.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.OwnRenderSplash;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.HashMap;
import java.util.Map;

/**
 * A splash rendered by the SDK itself from a GDT native ad: the native ad is loaded for the unit
 * id, then drawn into the splash layout by OwnRenderSplash.
 */
public final class GdtRewardAdRender extends OwnRenderSplash {
    public String adId;
    public View adView;
    public int ecpm;
    public NativeUnifiedADData unifiedAdData;
    public int placeId;

    public GdtRewardAdRender(AvdsFactory factory) {
        super(factory);
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container) {
        applySplashAd(context, callBack, container, null);
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> data) {
        setContext(context);
        setCallBack(callBack);
        adContainer = container;
        if (data != null && data.get("adId") != null) {
            adId = String.valueOf(data.get("adId"));
        }
        if (callBack instanceof AvdSplashCallBackImp) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("adId", adId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, param);
        }
        new NativeUnifiedAD(context, adId, new GdtSplashAdListener(this)).loadData(1);
    }

    @Override
    public void initRenderSplashView() {
        super.initRenderSplashView();
        adView = mRenderSplashLayout;
    }

    /** Reports the failure as code 1002 with its message. */
    @Override
    public void onErrorWithFailed(String errMsg, int myAdError) {
        AnyLogUtil.e("GdtRewardAdRender", "onErrorWithFailed: " + errMsg + ", " + myAdError);
        if (callBack instanceof AvdSplashCallBackImp) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("adId", adId);
            GdtAdPlatUtil.putAdPlatId(rootFactory, param, "adPlat");
            param.put("errorMsg", errMsg + "_" + myAdError);
            ((AvdSplashCallBackImp) callBack).onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, param);
        }
    }

    @Override
    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }
}
