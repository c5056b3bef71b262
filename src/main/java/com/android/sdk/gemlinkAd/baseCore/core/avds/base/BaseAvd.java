/*
 * Holds the state every ad object here shares: placement identity (platform, ad id, tag, position,
 * type, source), bidding data (ecpm, floor, bidding flags, win ratio), shake and hot-area display
 * flags, a load timestamp and a free-form extra map. Most members are plain getters and setters.
 * renderAd, releaseShake and sendLossNotification are empty hooks that InterstitialAvd, NativeAvd
 * and their subclasses may override. Two values are derived rather than stored: isShowShake
 * combines a flag with the shake range, and setValidAfterTime can switch isCloseValid off.
 * getAdShakeManager fetches a shared manager on first use and keeps it.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

import android.app.Activity;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告基础类
 **/
public abstract class BaseAvd {

    /**
     * 用于获取当前广告信息类 {BaseAvd} 的key
     */
    public static final String AD_INFO_KEY = "ad_info_key";

    /**
     * Read only through isShowShake, which can also report true from the shake range when this
     * flag is false.
     */
    protected boolean mShowShake;
    protected boolean mShowHot;
    protected boolean mOnlyShake;
    /**
     * Null means no range. disableShake resets it to null, and a length above three turns
     * isShowShake on.
     */
    protected int[] mShakeRange;
    public String adBid;
    //为广告设置上报标签，用于区分一些广告的上报
    public int adFlagUpload = 0;
    public boolean hasSendBiddingNotification = false;
    /**
     * 广告到手时间
     */
    public long loadSuccessTime = 0;

    /**
     * Stays -1 until setBidFloor is called.
     */
    public int bidFloor = -1;

    public boolean supportPreRender = false;

    //广告是否被回收
    public boolean hasDestroyed = false;

    public boolean sendBiddingNotification = false;
    /**
     * ecpm价格
     */
    public int ecpm = 0;
    public boolean bidding = false;

    /**
     * 平台类型
     */
    public int adPlat = 0;//默认为0
    /**
     * 平台广告id
     */
    public String adId = null;
    /**
     * 广告标签
     */
    public String adTag = null;
    //当前策略类型
    public String strategyType = null;
    //广告类型
    public int adType = -1;
    protected int winRatio;

    /**
     * Set through setValidAfterTime, where a nonzero value also clears isCloseValid.
     */
    protected long mValidAfterTime;

    /**
     * Starts true. Only setCloseValid or a nonzero setValidAfterTime changes it.
     */
    protected boolean isCloseValid = true;

    /**
     * Starts as an empty map. setExtraMap replaces the reference itself, so a null passed there is
     * returned by getExtraMap.
     */
    protected Map<String, Object> extraMap = new HashMap<>();

    /**
     * 广告位标识
     */
    public String adPos = null;

    // 广告来源
    public int adSource = -1;

    /**
     * With the flag false and the range null, isShowShake then returns false.
     */
    public void disableShake() {
        setShowShake(false);
        setOnlyShake(false);
        setShakeRange(null);
    }

    /**
     * The age of the loaded ad in milliseconds. For example, loaded at 10000 with the clock now at
     * 13500 gives 3500. Math.abs keeps the result positive if the clock moved backwards. If
     * setLoadSuccessTime was never called, loadSuccessTime is 0 and this returns the full current
     * epoch time.
     */
    public long cacheDiffTime() {
        return Math.abs(System.currentTimeMillis() - loadSuccessTime);
    }

    public void setLoadSuccessTime() {
        this.loadSuccessTime = System.currentTimeMillis();
    }

    /**
     * 缓存是否够用
     */
    public boolean cacheCanUse() {
        // The base version ignores cacheDiffTime and always reports the ad as usable.
        return true;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public boolean isBidding() {
        return this.bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public int getAdPlat() {
        return adPlat;
    }

    public void setAdPlat(int mPlat) {
        this.adPlat = mPlat;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String getAdPos() {
        return adPos;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    /**
     * A manager injected here is used by getAdShakeManager instead of the lazily fetched shared
     * one.
     */
    public void setAdShakeManager(AdShakeManager adShakeManager) {
        this.shakeManager = adShakeManager;
    }

    public String getAd_bid() {
        return adBid;
    }

    public void setAd_bid(String bid) {
        this.adBid = bid;
    }

    public void setAd_flag_upload(int ad_flag_upload) {
        this.adFlagUpload = ad_flag_upload;
    }

    public int getAd_flag_upload() {
        return adFlagUpload;
    }

    /**
     * Null until setAdShakeManager or the first getAdShakeManager call fills it.
     */
    public AdShakeManager shakeManager;

    public AdShakeManager getAdShakeManager() {
        // On first use, takes the AdShakeManager instance for the SDK's application context and
        // caches it in the field, so later calls return the same object.
        if (null == shakeManager) {
            shakeManager = AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext());
        }
        return shakeManager;
    }
    public void setShakeRange(int[] shakeRange) {
        this.mShakeRange = shakeRange;
    }
    public int[] getShakeRange() {
        return this.mShakeRange;
    }

    public void setWinRatio(int winRatio) {
        this.winRatio = winRatio;
    }

    public int getWinRatio() {
        return winRatio;
    }

    public void setOnlyShake(boolean onlyShake) {
        this.mOnlyShake = onlyShake;
    }

    public boolean isOnlyShake() {
        return this.mOnlyShake;
    }

    /**
     * Empty hook for subclasses that hold shake resources.
     */
    public void releaseShake() {
    }

    public void setShowShake(boolean showShake) {
        this.mShowShake = showShake;
    }

    public boolean isShowShake() {
        // True if the flag is set or the range has more than three entries. For example, flag
        // false with range {1,2,3,4} gives true; {1,2,3} or null gives false.
        return this.mShowShake || (getShakeRange() != null && getShakeRange().length > 3);
    }

    public void setShowHot(boolean showHot) {
        this.mShowHot = showHot;
    }

    public boolean isShowHot() {
        return this.mShowHot;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * Empty in the base class.
     */
    public void renderAd(Activity activity) {

    }

    public void setStrategy_type(String strategy_type) {
        this.strategyType = strategy_type;
    }

    public String getStrategy_type() {
        return this.strategyType;
    }

    /**
     * Zero leaves isCloseValid unchanged and does not restore it. For example,
     * setValidAfterTime(3000) makes isCloseValid false, and a later setValidAfterTime(0) keeps it
     * false.
     */
    public void setValidAfterTime(long validAfterTime) {
        this.mValidAfterTime = validAfterTime;
        if (mValidAfterTime != 0) {
            setCloseValid(false);
        }
    }

    public long getValidAfterTime() {
        return this.mValidAfterTime;
    }

    public void setCloseValid(boolean isCloseValid) {
        this.isCloseValid = isCloseValid;
    }

    public boolean isCloseValid() {
        return this.isCloseValid;
    }

    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap;
    }

    public Map<String, Object> getExtraMap() {
        return this.extraMap;
    }

    public int getAd_source() {
        return adSource;
    }

    public void setAd_source(int adSource) {
        this.adSource = adSource;
    }

    /**
     * No-op here; only subclasses that override it report a lost bid.
     */
    public void sendLossNotification(int lossPrice, int winPrice, String lossReason) {
    }

    @Override
    public String toString() {
        // InterstitialAvd and NativeAvd embed this text through super.toString(). bidFloor,
        // winRatio, adBid and extraMap are not printed.
        return "BaseAvd{" +
                "adType=" + adType +
                ", adPos='" + adPos + '\'' +
                ", adPlat=" + adPlat +
                ", adId='" + adId + '\'' +
                ", ecpm=" + ecpm +
                ", isBidding=" + bidding +
                ", adTag='" + adTag + '\'' +
                ", loadSuccessTime=" + loadSuccessTime +
                ", hasDestroyed=" + hasDestroyed +
                ", mShowShake=" + mShowShake +
                ", mShowHot=" + mShowHot +
                ", mOnlyShake=" + mOnlyShake +
                ", mShakeRange=" + Arrays.toString(mShakeRange) +
                ", strategy_type='" + strategyType + '\'' +
                ", ad_source=" + adSource +
                ", hasSendBiddingNotification=" + hasSendBiddingNotification +
                ", sendBiddingNotification=" + sendBiddingNotification +
                '}';
    }
}
