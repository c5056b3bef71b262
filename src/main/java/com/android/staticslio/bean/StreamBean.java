/*
 * Traffic-count record for the stream_info table: appid, mState, actionType and channelId form the
 * key, with streamCount and lastTime as plain columns moved by BaseBean's reflection. dataOption,
 * retryCount, next and data stay in memory. Its function ID is fixed at 4001.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

/**
 *         流量统计类。继承自 BaseBean，同时实现其中的抽象方法 {@link #getFunId()}。<br>
 */
@Table(name = "stream_info")
public class StreamBean extends BaseBean {

    /** 应用ID */
    @PrimaryKey(primary = true)
    @Column(name = "appid")
    private int appId;

    /**
     * Key column set through setState, so changing state changes the key values.
     */
    @PrimaryKey(primary = true)
    @Column(name = "mState")
    private int state;
    /** 操作类型 */
    @PrimaryKey(primary = true)
    @Column(name = "actionType")
    private int actionType;
    /** 频道ID */
    @PrimaryKey(primary = true)
    @Column(name = "channelId")
    private int channelId;
    /** 流量值 */
    @Column(name = "streamCount")
    private int streamCount;

    /** 最后录入时间 */
    @Column(name = "lastTime")
    private long lastTime;

    @Override
    public int getAppId() {
        return appId;
    }

    /**
     * actionType, channelId and streamCount have getters only, so fillFields is the way they are
     * set.
     */
    public int getActionType() {
        return actionType;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * lastTime's only setter besides fillFields.
     */
    @Override
    public void setLastTime(long time) {
        this.lastTime = time;
    }


    /**
     * Default data option 3, as in the other beans; not a column.
     */
    private int dataOption = 3;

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
        return this.state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    private int retryCount = 0;

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int tryCount) {
        this.retryCount = tryCount;
    }

    private BaseBean next;

    @Override
    public BaseBean getNext() {
        return next;
    }

    @Override
    public void setNext(BaseBean next) {
        this.next = next;
    }

    private String data;

    @Override
    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int getFunId() {
        // Goes through getDefaultFunId, so overriding that one method changes both.
        return getDefaultFunId();
    }

    public int getDefaultFunId() {
        return 4001;
    }


}
