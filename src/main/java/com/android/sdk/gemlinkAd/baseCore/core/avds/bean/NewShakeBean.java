/*
 * Pairs a list of integer conditions (key con) with a list of ShakeBean details (key info). Both
 * lists start null and are stored and returned by reference, so an absent key leaves its getter
 * returning null.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新摇一摇配置
 */
public class NewShakeBean {
    /**
     * 摇一摇条件
     */
    @SerializedName("con")
    private List<Integer> con;
    /**
     * 摇一摇配置信息
     */
    @SerializedName("info")
    private List<ShakeBean> info;

    public List<Integer> getCon() {
        return con;
    }

    public List<ShakeBean> getInfo() {
        return info;
    }

    public void setCon(List<Integer> con) {
        this.con = con;
    }

    public void setInfo(List<ShakeBean> info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "NewShakeBean(con=" + con + ", info=" + info + ')';
    }
}
