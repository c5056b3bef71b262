/*
 * Carries the identifying fields of one ad for reporting: slot position, platform, id, price text
 * and tag, with adUniqueId, btnStyle and loopIndex set afterwards through setters. All fields are
 * public and mutable, and they take part in equality and hashing. An instance used as a hash key
 * must not be changed while it is stored.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import java.util.Objects;

/**广告上报基础信息*/
public class AdReportBiBaseBean {
    /**
     * 广告所在广告位
     */
    public int splashPosition;
    /**所属平台*/
    public int adPlat;
    /**所属id*/
    public String adId;
    /**平台的价格*/
    public String priceObj;
    /**广告Tag标签*/
    public String adTag;
    /**
     * 广告唯一id
     */
    public String adUniqueId;
    /**
     * 按钮样式
     */
    public int btnStyle = 0;
    /**
     * 轮循次数
     */
    public int loopIndex = 1;

    /**
     * Sets only the five identifying fields. adUniqueId starts null, btnStyle 0 and loopIndex 1
     * until their setters are called.
     */
    public AdReportBiBaseBean(int splashPosition, int adPlat, String adId, String priceObj, String adTag) {
        this.splashPosition = splashPosition;
        this.adPlat = adPlat;
        this.adId = adId;
        this.priceObj = priceObj;
        this.adTag = adTag;
    }

    @Override
    public boolean equals(Object o) {
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a base-class instance.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdReportBiBaseBean that = (AdReportBiBaseBean) o;

        if (splashPosition != that.splashPosition) return false;
        if (adPlat != that.adPlat) return false;
        if (btnStyle != that.btnStyle) return false;
        // Objects.equals treats two nulls as equal. For example, two beans whose adUniqueId was
        // never set still match when the other fields agree.
        if (!Objects.equals(adId, that.adId)) return false;
        if (!Objects.equals(priceObj, that.priceObj)) return false;
        if (!Objects.equals(adTag, that.adTag)) return false;
        if (!Objects.equals(adUniqueId, that.adUniqueId)) return false;
        return loopIndex == that.loopIndex;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdPlat() {
        return adPlat;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAdUniqueId() {
        return adUniqueId;
    }

    public int getBtnStyle() {
        return btnStyle;
    }

    public int getLoopIndex() {
        return loopIndex;
    }

    public String getPriceObj() {
        return priceObj;
    }

    public int getSplashPosition() {
        return splashPosition;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal beans get equal hash codes;
        // Objects.hash accepts null entries.
        return Objects.hash(splashPosition, adPlat, adId, priceObj, adTag, adUniqueId, btnStyle, loopIndex);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdPlat(int adPlat) {
        this.adPlat = adPlat;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setAdUniqueId(String adUniqueId) {
        this.adUniqueId = adUniqueId;
    }

    public void setBtnStyle(int btnStyle) {
        this.btnStyle = btnStyle;
    }

    public void setLoopIndex(int loopIndex) {
        this.loopIndex = loopIndex;
    }

    public void setPriceObj(String priceObj) {
        this.priceObj = priceObj;
    }

    public void setSplashPosition(int splashPosition) {
        this.splashPosition = splashPosition;
    }

    @Override
    public String toString() {
        return "AdReportBiBaseBean{" + "splashPosition=" + splashPosition + ", adPlat=" + adPlat + ", adId='" + adId + '\'' + ", priceObj='" + priceObj + '\'' + ", adTag='" + adTag + '\'' + ", adUniqueId='" + adUniqueId + '\'' + ", btnStyle=" + btnStyle + ", loopIndex=" + loopIndex + '}';
    }
}
