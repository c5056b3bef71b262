/*
 * Holds one control rule: duration, start time, interval, network condition, priority and function
 * ID, plus the bn and updateTime strings. Unlike the annotated beans it does not extend BaseBean
 * and builds its ContentValues by hand, so its key names live only in toContentValues and must be
 * kept in step with whatever reads them.
 */
package com.android.staticslio.bean;

import android.content.ContentValues;

/**
 * 自控数据表
 *
 */
public class CtrlBean {
    private long duration; // 控制时长
    private long startTime; // 开始时间
    private long intervalTime;
    private String bn;
    private String updateTime;
    private int network; // 网络条件
    private int priority = 0;// 默认0
    private int funId; //控制功能ID

    /**
     * Argument order differs from field order: intervalTime comes before bn, and startTime follows
     * funId.
     */
    public CtrlBean(long duration, long intervalTime, String bn,
                    String updateTime, int funId, long startTime, int network, int priority) {
        super();
        this.duration = duration;
        this.startTime = startTime;
        this.intervalTime = intervalTime;
        this.bn = bn;
        this.updateTime = updateTime;
        this.funId = funId;
        this.network = network;
        this.priority = priority;
    }

    public ContentValues toContentValues() {
        // Keys are lower case, e.g. funId goes under funid and startTime under startime.
        ContentValues values = new ContentValues();
        values.put("bn", bn);
        values.put("duration", duration);
        values.put("funid", funId);
        values.put("intervaltime", intervalTime);
        values.put("startime", startTime);
        values.put("updatetime", updateTime);
        values.put("updatetime", updateTime);
        values.put("network", network);
        values.put("priority", priority);
        return values;
    }

    /**
     * 获取控制时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取时间间隔
     */
    public long getIntervalTime() {
        return intervalTime;
    }

    public String getBn() {
        return bn;
    }

    public int getFunId() {
        return funId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * 获取网络条件
     */
    public int getNetwork() {
        return network;
    }

    /**
     * 获取控制优先级
     */
    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        // Labels duration as mValidTime, so logs show the control length under that name.
        return "CtrlBean [mFunID="+funId+", mStartTime=" + startTime + ", mValidTime=" + duration
                + ", mIntervalTime=" + intervalTime + ", mNetWork=" + network + ", mBn=" + bn
                + ", mUpdateTime=" + updateTime + ", mPriority=" + priority + "]";
    }


}
