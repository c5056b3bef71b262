/*
 * Counts ad pulls and timeouts and records the matching ad ids. Every add and set method is
 * synchronized on the instance, so several threads can update one shared object.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import java.util.ArrayList;

/**
 * 广告拉取状态统计
 */
public class AdStatusBean {
    /**
     * Raw lists appended to by addPullAdId and addOutTimeAdId under the instance lock; the
     * references are final and are never replaced.
     */
    public final ArrayList adIdList = new ArrayList();
    public final ArrayList outTimeAdIdList = new ArrayList();
    /**广告拉取个数*/
    public int pullAdCount;
    /**广告超时个数*/
    public int outTimeCount;

    public synchronized void addOutTimeAdId(String adId) {
        this.outTimeAdIdList.add(adId);
    }

    /**
     * The increment is a read-modify-write, and the synchronized modifier stops two concurrent
     * calls from losing a count.
     */
    public synchronized void addOutTimeCount() {
        this.outTimeCount = this.outTimeCount + 1;
    }

    public synchronized void addPullAdCount() {
        this.pullAdCount = this.pullAdCount + 1;
    }

    public synchronized void addPullAdId(String adId) {
        this.adIdList.add(adId);
    }

    public int getOutTimeCount() {
        return this.outTimeCount;
    }

    public int getPullAdCount() {
        return this.pullAdCount;
    }

    public synchronized void setOutTimeCount(int outTimeCount) {
        this.outTimeCount = outTimeCount;
    }

    public synchronized void setPullAdCount(int pullAdCount) {
        this.pullAdCount = pullAdCount;
    }

    @Override
    public String toString() {
        // Copies each list into a new ArrayList before its text is appended to the result.
        return "AdStatusBean{" + "pullAdCount=" + this.pullAdCount + ", outTimeCount=" + this.outTimeCount + ", adIdList=" + new ArrayList(adIdList) + ", outTimeAdIdList=" + new ArrayList(outTimeAdIdList) + '}';
    }
}
