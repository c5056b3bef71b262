/*
 * Stay-time record for the stay_time_info table: appid, mState and stayTimeType form the key, with
 * lastTime and stayTime as plain columns moved by BaseBean's reflection. dataOption, next, data
 * and retryCount are declared after the methods and stay in memory. Its function ID is fixed at
 * 3001.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

/**
 * 停留时长类
 *
 */
@Table(name = "stay_time_info")
public class StayTimeBean extends BaseBean {

    /**
     * 应用ID
     */
    @PrimaryKey(primary = true)
    @Column(name = "appid")
    private int appId;
    @PrimaryKey(primary = true)
    @Column(name = "mState")
    private int state;
    @Column(name = "lastTime")
    private long lastTime;
    /**
     * No setter exists, so fillFields is the way it gets a value.
     */
    @PrimaryKey(primary = true)
    @Column(name = "stayTimeType")
    private int stayTimeType;

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public int getDataOption() {
        return dataOption;
    }

    @Override
    public void setDataOption(int dataOption) {
        this.dataOption = dataOption;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int tryCount) {
        this.retryCount = tryCount;
    }

    @Override
    public BaseBean getNext() {
        return next;
    }

    @Override
    public void setNext(BaseBean next) {
        this.next = next;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int getFunId() {
        return getDefaultFunId();
    }

    /**
     * Only setter for lastTime besides fillFields.
     */
    @Override
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getStayTimeType() {
        return stayTimeType;
    }


    public long getStayTime() {
        return stayTime;
    }

    /**
     * Declared after its getter but still a column; like stayTimeType it has no setter and is
     * filled by fillFields.
     */
    @Column(name = "stayTime")
    private long stayTime;

    /**
     * These four have no Column annotation, so they are never persisted.
     */
    private int dataOption = 3;
    private BaseBean next;
    private String data;
    private int retryCount = 0;

    public int getDefaultFunId() {
        // Fixed function ID for stay-time records; getFunId returns it.
        return 3001;
    }


    @Override
    public String toString() {
        // Appending next calls that bean's toString, so a chain prints in full.
        return "StayTimeBean{" +
                "appId=" + appId +
                ", mState=" + state +
                ", lastTime=" + lastTime +
                ", type=" + stayTimeType +
                ", stayTime=" + stayTime +
                ", mDataOption=" + dataOption +
                ", mReTryCount=" + retryCount +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                '}';
    }
}
