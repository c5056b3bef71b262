/*
 * Holds one switch value, a tag and a list of ToNoAdBtnBean details. tag starts as an empty string
 * and switchStatus as 0, while info starts null and is stored and returned by reference.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import java.util.List;

/**
 * 开关，tag，详情
 */
public class AdToNoAdBean {
    /**
     * 详情
     */
    public List<ToNoAdBtnBean> info;
    /**
     * 开关
     */
    public int switchStatus = 0;
    /**
     * 标签
     */
    public String tag = "";

    public List<ToNoAdBtnBean> getInfo() {
        return info;
    }

    /**
     * Exposed as getSwitch and setSwitch because switch is a Java keyword and cannot name the
     * field.
     */
    public int getSwitch() {
        return switchStatus;
    }

    public String getTag() {
        return tag;
    }

    public void setInfo(List<ToNoAdBtnBean> info) {
        this.info = info;
    }

    public void setSwitch(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "AdToNoAdBean{" + "switch=" + switchStatus + ", tag='" + tag + '\'' + ", info=" + info + '}';
    }
}
