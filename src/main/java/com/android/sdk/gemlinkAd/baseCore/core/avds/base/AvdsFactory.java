/*
 * Base for per-platform ad factories, plus the shared catalogue of platform ids and the predicates
 * that group them. The static helpers classify an id in three ways: by vendor family, as cacheable
 * through a set filled once at class load, and into the loss-type code that checkHWBiddingLoss
 * returns. Each instance holds the application context, its platform id and a link to a next
 * factory, so factories can be chained. Subclasses produce ad objects from getAD and override the
 * empty SDK, position and personalisation hooks.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Map;

public abstract class AvdsFactory extends BaseAvd {
    /**
     * Ad type codes passed to getAD; DEFAULT_AD_TYPE, -1, lies outside the 0 to 11 range.
     */
    public static final int ADTYPE_BANNER = 0;
    public static final int ADTYPE_NATIVE = 1;
    public static final int ADTYPE_INTERSTITIAL = 2;
    public static final int ADTYPE_NATIVELIST = 3;
    public static final int ADTYPE_SPLASH = 4;
    public static final int ADTYPE_CPU = 5;
    public static final int ADTYPE_ICON = 6;
    public static final int ADTYPE_HYBRID = 7;
    public static final int ADTYPE_REWARD = 8;
    public static final int ADTYPE_REWARD_PARALLEL = 9;
    public static final int AD_TYPE_JIN_GANG = 10;
    public static final int AD_TYPE_CENTER_BANNER = 11;//中心图片列表的banner
    public static final int BANNER_MAX = 9;
    public static final int DEFAULT_AD_TYPE = -1;
    public static final int REQUEST_ORDER_MAX = 4;

    public static final int S2S_ZM_MF_MIN = 1030;
    public static final int S2S_ZM_MF_MAX = 1050;
    public static final int S2S_ZM_MF_OPPO = 1030;

    public static final int BD_OPT = 101;
    public static final int TOPON = 112;
    public static final int TOPON_RENDER = 113;
    public static final int TOPON_RENDER_SHAKE = 125;

    public static final int UMENG = 116;
    public static final int UMENG_RENDER = 117;


    public static final int OPPO = 119;
    public static final int OPPO_RENDER = 120;
    public static final int OPPO_N = 121;
    public static final int OPPO_RENDER_N = 122;

    public static final int ZM = 28;
    public static final int S2S_ZM = 1012;


    public static final int FAKE = 130;

    /**
     * 字节跳动的广告平台
     */
    public static final int JRTT_NEW = 31;
    public static final int JRTT_NEW_SHAKE = 85;
    public static final int GDT_NEW_SHAKE = 86;//gdt的摇一摇广告
    public static final int FUSION = 93;
    public static final int KS = 48;
    public static final int KS_RENDER_SHAKE = 126;
    public static final int JD_RENDER_STYLE = 79;
    public static final int JD_RENDER_STYLE2 = 89;
    public static final int JD_SHAKE = 90;

    public static final int JINGDONG = 70;//京东的插屏广告
    public static final int JINGDONG_RENDER = 72;//京东的模板插屏广告

    public static final int S2S_IQY = 1059;
    public static final int S2S_IQY_RENDER = 1159;

    public static final int S2S_XF_01 = 1001;
    public static final int S2S_XF_101 = 1101;
    public static final int S2S_ZY = 1081;//尊眼
    public static final int S2S_LIMIT = 1000;//s2s广告最大值
    public static final int BD = 1;
	public static final int GDTNEW = 17;
    public static final int GDTNEW2 = 36;
    public static final int GDT_NEW_SHAKE3 = 123;
    public static final int JRTT_NEW_SHAKE2 = 124;//头条摇一摇广告，无窗帘(字节和新穿山甲需返回同一个位置)

    public static final int S2S_HW = 1061;//华为平台
    /**
     * Derived from S2S_HW: these give 1070 and 1170.
     */
    public static final int S2S_HW_70 = S2S_HW + 9;
    public static final int S2S_HW_170 = S2S_HW + 109;
    public static final int S2S_HW_RENDER = 1161;//华为平台


    /**
     * Raw set of boxed Integer ids. isCacheableAdPlat boxes its int argument, so membership
     * compares Integer values. The static block below fills the set before any static method can
     * run.
     */
    public final static HashSet cacheableAdPlats;


    static {
        cacheableAdPlats = new HashSet();
        cacheableAdPlats.add(FUSION);
        cacheableAdPlats.add(GDTNEW);
        cacheableAdPlats.add(GDT_NEW_SHAKE);
        cacheableAdPlats.add(GDT_NEW_SHAKE3);
        cacheableAdPlats.add(JRTT_NEW);
        cacheableAdPlats.add(JRTT_NEW_SHAKE);
        cacheableAdPlats.add(JRTT_NEW_SHAKE2);
        cacheableAdPlats.add(JINGDONG_RENDER);
        cacheableAdPlats.add(JD_RENDER_STYLE);
        cacheableAdPlats.add(JD_RENDER_STYLE2);
        cacheableAdPlats.add(JD_SHAKE); //京东摇一摇
        cacheableAdPlats.add(S2S_IQY);
        cacheableAdPlats.add(S2S_IQY_RENDER);
        cacheableAdPlats.add(S2S_XF_01);
        cacheableAdPlats.add(S2S_XF_101);
        cacheableAdPlats.add(BD);
        cacheableAdPlats.add(S2S_HW);
        cacheableAdPlats.add(S2S_HW_RENDER);
        cacheableAdPlats.add(S2S_HW_70);
        cacheableAdPlats.add(S2S_HW_170);
        cacheableAdPlats.add(TOPON);
        cacheableAdPlats.add(TOPON_RENDER);
        cacheableAdPlats.add(TOPON_RENDER_SHAKE);
    }

    /**
     * Example: 17 (GDTNEW) is in the set and gives true. 48 (KS) and 36 (GDTNEW2) were never added
     * and give false, even though isGdtPlat accepts 36.
     */
    public static boolean isCacheableAdPlat(int adPlatId) {
        return cacheableAdPlats.contains(adPlatId);
    }

    /**
     * 获取HMSC实时竞价亏损类型
     *
     * @param adPlatId
     * @return
     */
    public static int checkHWBiddingLoss(int adPlatId) {
        // The checks run in order and the first match wins; ids outside every group, such as 1012
        // or -1, fall through to 100. Example: 36 matches isGdtPlat and returns 1, and 101 matches
        // isBDPlat and returns 3.
        if (isGdtPlat(adPlatId)) {
            return 1;//广点通
        } else if (isJrttPlat(adPlatId)) {
            return 2;//头条
        } else if (isBDPlat(adPlatId)) {
            return 3;//百度
        } else if (isKSPlat(adPlatId)) {
            return 4;//快手
        } else if (adPlatId == S2S_IQY || adPlatId == S2S_IQY_RENDER) {
            return 5;//爱奇艺
        } else if (adPlatId == S2S_ZM_MF_OPPO || adPlatId == 1056 || adPlatId == 1156) {
            return 8;
        } else if (isJDPlat(adPlatId) || adPlatId == 1021 || adPlatId == JD_RENDER_STYLE) {
            return 10;//京东
        } else {
            return 100;
        }
    }

    /**
     * Covers both BD and BD_OPT; isBdPlat below accepts only BD, so 101 is true here and false
     * there.
     */
    public static boolean isBDPlat(int adPlatId) {
        return adPlatId == BD || adPlatId == BD_OPT;
    }

    public static boolean isBdPlat(int adPlatId) {
        return adPlatId == BD;
    }

    public static boolean isFusionPlat(int adPlatId) {
        return adPlatId == FUSION;
    }


    /**
     * gdt平台
     *
     * @param adPlatId
     * @return
     */
    public static boolean isGdtPlat(int adPlatId) {
        return adPlatId == GDTNEW || adPlatId == GDT_NEW_SHAKE || adPlatId == GDT_NEW_SHAKE3 //
                || adPlatId == GDTNEW2;
    }

    public static boolean isIQYPlat(int adPlatId) {
        return adPlatId == S2S_IQY || adPlatId == S2S_IQY_RENDER;
    }

    /**
     * 字节跳动的平台
     * 兼容摇一摇，非摇一摇
     *
     * @param adPlatId
     * @return
     */
    public static boolean isJrttPlat(int adPlatId) {
        return adPlatId == JRTT_NEW || adPlatId == JRTT_NEW_SHAKE || adPlatId == JRTT_NEW_SHAKE2;
    }

    //check the ad that support close again after click the close 2 deeplink
    //mainly use for the jd ad

    public static boolean insertAutoClosePlat(int adPlatId) {
        // Accepts the five ids that isJDPlat accepts plus the four that isOppoPlat accepts.
        return adPlatId == JINGDONG || adPlatId == JINGDONG_RENDER || adPlatId == JD_RENDER_STYLE
                || adPlatId == JD_RENDER_STYLE2
                || adPlatId == JD_SHAKE || adPlatId == OPPO || adPlatId == OPPO_N
                || adPlatId == OPPO_RENDER || adPlatId == OPPO_RENDER_N;
    }

    public static boolean isOppoPlat(int adPlatId) {
        return adPlatId == OPPO || adPlatId == OPPO_RENDER || adPlatId == OPPO_RENDER_N || adPlatId == OPPO_N;
    }

    public static boolean isToponPlat(int adPlatId) {
        return (adPlatId == TOPON || adPlatId == TOPON_RENDER || adPlatId == TOPON_RENDER_SHAKE);
    }

    public static boolean isKSPlat(int adPlatId) {
        return adPlatId == KS || adPlatId == KS_RENDER_SHAKE;
    }

    public static boolean isJDPlat(int adPlatId) {  //apply
        return adPlatId == JINGDONG
                || adPlatId == JINGDONG_RENDER || adPlatId == JD_RENDER_STYLE
                || adPlatId == JD_RENDER_STYLE2 || adPlatId == JD_SHAKE;
    }

    protected Context applictionContext;
    /**
     * Next factory in a chain, null until setNextFactory runs. Nothing here walks the chain, so
     * callers follow getNextFactory themselves.
     */
    protected AvdsFactory nextFactory;
    public String streamId;
    public final String TAG = "AdsFactory";
    /**
     * Returned by getJarVersion; stays "0" unless a subclass or caller assigns it.
     */
    public String version = "0";
    public Application application;
    /**
     * Holds -1 until setAdPlatId runs; -1 matches no platform predicate, and checkHWBiddingLoss
     * maps it to 100.
     */
    public int adPlatId = -1;

    public AvdsFactory() {
    }

    /**
     * Keeps the application context rather than the one passed in, so the factory does not hold on
     * to an Activity. A null context leaves applictionContext null.
     */
    public AvdsFactory(Context context) {
        if (context != null) {
            applictionContext = context.getApplicationContext();
        }
    }

    public String getJarVersion() {
        return version;
    }

    /**
     * The type parameter is fixed by the caller's assignment, so no compile-time check ties the
     * returned object to adType.
     */
    public abstract <T> T getAD(int adType);

    /**
     * Returns null unless a subclass overrides it, so callers that pass extras must handle null.
     */
    public <T> T getAD(int adType, Map<String, Object> extParam) {
        return null;
    }

    public AvdsFactory getNextFactory() {
        return nextFactory;
    }

    public void setNextFactory(AvdsFactory nextFactory) {
        this.nextFactory = nextFactory;
    }

    public void initSdk(Context context) {
    }

    public void initSdk(Context context, String payload) {
    }


    public void setAdPlatId(int factoryId) {
        this.adPlatId = factoryId;
    }

    public int getAdPlatId() {
        return adPlatId;
    }

    public int getAdPosition() {
        return 0;
    }


    public void setAdPosition(Context context, int pos) {

    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplictionContext() {
        return applictionContext;
    }

    /**
     * By default returns false and stores nothing.
     */
    public boolean setPersonalStatus(boolean adPlatformPersonalized) {
        return false;

    }

    @Override
    public String toString() {
        return " AdsFactory{" +
                "TAG='" + TAG + '\'' +
                ", adPlatId=" + adPlatId +
                '}';
    }

    /**
     * Clears only streamId; the contexts, the application and the next-factory link stay set.
     */
    public void destory() {

        streamId = null;
    }

    public void resumAd() {
    }
}
