/*
 * Holds one ad platform's id with three name strings as public fields, with matching getters and
 * setters, and prints all four through toString for logging.
 */
package com.android.sdk.gemlinkAd.bi.core.bean;

public class AdPlatNameBean {
    /**
     * Numeric platform id; all fields are public, so code may bypass the setters, and no value is
     * checked on set.
     */
    public int adPlatId;
    public String adPlatName;
    public String innerName;
    public String outerName;

    public int getAdPlatId() {
        return adPlatId;
    }

    public String getAdPlatName() {
        return adPlatName;
    }

    public String getInnerName() {
        return innerName;
    }

    public String getOuterName() {
        return outerName;
    }

    public void setAdPlatId(int adPlatId) {
        this.adPlatId = adPlatId;
    }

    public void setAdPlatName(String adPlatName) {
        this.adPlatName = adPlatName;
    }

    public void setInnerName(String innerName) {
        this.innerName = innerName;
    }

    public void setOuterName(String outerName) {
        this.outerName = outerName;
    }

    @Override
    public String toString() {
        return "AdPlatNameBean{" +
                "adPlatId=" + adPlatId +
                ", adPlatName='" + adPlatName + '\'' +
                ", innerName='" + innerName + '\'' +
                ", outerName='" + outerName + '\'' +
                '}';
    }
}
