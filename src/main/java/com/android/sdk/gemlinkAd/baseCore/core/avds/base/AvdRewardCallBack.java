/*
 * Reward-ad callback that gives the inherited error, load and click hooks empty bodies, so
 * onComplete is the only method a subclass must write. Show, close and onAdHandle are optional
 * overrides.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.view.ViewGroup;

import java.util.Map;

public abstract class AvdRewardCallBack extends AvdCallBack {

    public abstract void onComplete();

    @Override
    public void onError(String adId, String msg) {

    }

    @Override
    public void onAdLoaded(ViewGroup splashContainer, Avds_TongjiData data) {

    }

    /**
     * 当AdsFactory要执行对应的Factory 执行的工作时，都会进入此方法。
     * 1000 开始请求广告
     * 1001 请求广告成功
     * 1002 请求广告失败
     * 1003 广告 out time
     * 1004 开始展示广告
     * 1005 点击广告
     * 1006 获得奖励
     * 1007 取消广告
     * 1008 视频广告完成播放
     * @param  action
     */
    public void onAdHandle(int action, Map<String, Object> map) {
    }

    public void onAdShow() {

    }

    public void onAdClose() {

    }

    @Override
    public void onAdclick(Avds_TongjiData data) {
    }


    /**
     * These action codes run from 1000 to 1008 and differ from AvdSplashCallBackImp's codes from
     * 1006 on. Here 1006 means the reward was granted, while there it means exposure. Compare a
     * code only against the class whose callback receives it.
     */
    public final static int ACTION_REQUEST_AD = 1000;
    public final static int ACTION_REQUEST_AD_SUCCESS = ACTION_REQUEST_AD+1;
    public final static int ACTION_REQUEST_AD_FAILD = ACTION_REQUEST_AD+2;
    public final static int ACTION_REQUEST_AD_OUT_TIME = ACTION_REQUEST_AD+3;
    public final static int ACTION_AD_SHOW = ACTION_REQUEST_AD+4;
    public final static int ACTION_AD_CLICK = ACTION_REQUEST_AD+5;
    public final static int ACTION_AD_GET_REWARD = ACTION_REQUEST_AD+6;
    public final static int ACTION_AD_CLOSE = ACTION_REQUEST_AD+7;
    public final static int ACTION_AD_VIDEO_COMPLETE = ACTION_REQUEST_AD+8;

    /**
     * Keys for the map passed to onAdHandle.
     */
    public final static String KEY_ACTION_TYPE = "action";
    public final static String KEY_AD_ERROR_CODE = "errorCode";
    public final static String KEY_AD_ERROR_MSG = "errorMsg";
    public final static String KEY_AD_ID = "adId";
    public final static String KEY_AD_PLAT = "adPlat";
    public final static String KEY_AD_POSITION = "pos";
}
