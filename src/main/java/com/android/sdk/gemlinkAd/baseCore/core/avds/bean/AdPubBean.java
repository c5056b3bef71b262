/*
 * Holds the shared backend settings as one object: lists of shake, show, blacklist and button-size
 * entries plus a timing block, each with a plain getter and setter. Nothing is validated or
 * copied. Getters hand back the stored list references, so a caller that changes a returned list
 * changes this object's state. Any of these fields stays null when it was never set.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 后台公共配置
 */
public class AdPubBean {

    /**摇一摇*/
    public List<NewShakeBean> shake;
    /**展示配置*/
    public List<NewUserConfig> show;
    /**广告黑名单*/
    @SerializedName("blacklist")
    private List<BpkgBean> blacklist;
    /**按钮尺寸*/
    @SerializedName("btnsize")
    private List<NewShakeBean> btnSize;
    /**时间相关配置*/
    public ParallelAdTimeBean time;

    public List<BpkgBean> getBlacklist() {
        return blacklist;
    }

    /**
     * Button sizes reuse the NewShakeBean shape (a con list plus an info list) and are read from
     * the btnsize key.
     */
    public List<NewShakeBean> getBtnSize() {
        return btnSize;
    }

    public List<NewShakeBean> getShake() {
        return shake;
    }

    public List<NewUserConfig> getShow() {
        return show;
    }

    public ParallelAdTimeBean getTime() {
        return time;
    }

    public void setBlacklist(List<BpkgBean> blacklist) {
        this.blacklist = blacklist;
    }

    public void setBtnSize(List<NewShakeBean> btnSize) {
        this.btnSize = btnSize;
    }

    public void setShake(List<NewShakeBean> shake) {
        this.shake = shake;
    }

    public void setShow(List<NewUserConfig> show) {
        this.show = show;
    }

    public void setTime(ParallelAdTimeBean time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "AdPubBean(time=" + time + ", shake=" + shake + ", show=" + show + ", blacklist=" + blacklist + ", btnSize=" + btnSize + ')';
    }
}
