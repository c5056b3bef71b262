/*
 * Holds one stay-time record, stored in table stream_stay_time_info under a composite key of app
 * id, state and channel id, and uploaded as protocol 4002. The upload code reads getFunId and
 * getData. It also follows next to join chained records into one request body.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

@Table(name = "stream_stay_time_info")
public class StayTimeBean2 extends BaseBean {
    @Column(name = "appid")
    @PrimaryKey(primary = true)
    private int appId;
    /**
     * Part of the composite key and also the upload state: BaseConnectHandle.execute sets it to 2
     * when writeData throws, so a state change also changes this record's key values.
     */
    @Column(name = "mState")
    @PrimaryKey(primary = true)
    private int state;
    @Column(name = "channelId")
    @PrimaryKey(primary = true)
    private int channelId;
    @Column(name = "stayTime")
    private long stayTime;
    @Column(name = "lastTime")
    private long lastTime;

    /**
     * Starts at 3 and changes only through setDataOption.
     */
    private int dataOption = 3;
    private int retryCount = 0;
    /**
     * Links the next record in a batch. BaseConnectHandle.buildRequestBody walks this chain until
     * it meets a null link or a record with null data.
     */
    private BaseBean next;
    private String data;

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
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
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
        // Returns 4002, which is above 1000, so BaseConnectHandle.openConnection routes these
        // records to the multi-ad address, or to the behave-count address when readyFlag is true,
        // rather than to functiondata.
        return getProtocolCode();
    }

    /**
     * Among the mapped columns, this class sets only lastTime; appId, channelId and stayTime have
     * getters only.
     */
    @Override
    public void setLastTime(long time) {
        this.lastTime = time;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * 得到渠道ID
     */
    public int getChannelId() {
        return channelId;
    }

    public long getStayTime() {
        return stayTime;
    }

    @Override
    public String toString() {
        return "StayTimeBean{" +
                "appId=" + appId +
                ", mState=" + state +
                ", lastTime=" + lastTime +
                ", channelId=" + channelId +
                ", stayTime=" + stayTime +
                ", mDataOption=" + dataOption +
                ", mReTryCount=" + retryCount +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                '}';
    }

    public int getProtocolCode() {
        return 4002;
    }
}
