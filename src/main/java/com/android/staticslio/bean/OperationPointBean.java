/*
 * Record for the operation_point_info table counting operations by type: appid, operationPointType
 * and mState form the key, with operationPointCount and lastTime as plain columns moved by
 * BaseBean's reflection. dataOption, retryCount, next and data are in memory only. Its function ID
 * is fixed at 3000.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

/**
 * 操作点数据表。<br>
 */
@Table(name = "operation_point_info")
public class OperationPointBean extends BaseBean {

    @PrimaryKey(primary = true)
    @Column(name = "appid")
    private int appId;
    @PrimaryKey(primary = true)
    @Column(name = "operationPointType")
    private int operationPointType;
    @Column(name = "operationPointCount")
    private int operationPointCount;

    /**
     * Returns this class's appId column, not BaseBean's private field.
     */
    @Override
    public int getAppId() {
        return appId;
    }

    public int getOperationPointType() {
        return operationPointType;
    }

    /**
     * Type is a key column, so changing it moves this bean to another key.
     */
    public void setOperationPointType(int type) {
        operationPointType = type;
    }

    public int getOperationPointCount() {
        return operationPointCount;
    }

    /**
     * Replaces the count rather than adding to it.
     */
    public void setOperationPointCount(int operationPointCount) {
        this.operationPointCount = operationPointCount;
    }


    private int dataOption = 3;

    @Override
    public int getDataOption() {
        return dataOption;
    }

    @Override
    public void setDataOption(int dataOption) {
        this.dataOption = dataOption;
    }

    /**
     * Declared among the methods but still a key column picked up by getDeclaredFields.
     */
    @PrimaryKey(primary = true)
    @Column(name = "mState")
    private int state;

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
        return getDefaultFunId();
    }

    public int getDefaultFunId() {
        return 3000;
    }

    @Override
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Also declared late; persisted as the lastTime column and set through setLastTime.
     */
    @Column(name = "lastTime")
    private long lastTime;

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public String toString() {
        // Appending next calls that bean's toString, so a chain of beans prints in full.
        return "OperationPointBean{" +
                "appId=" + appId +
                ", mState=" + state +
                ", lastTime=" + lastTime +
                ", type=" + operationPointType +
                ", count=" + operationPointCount +
                ", mDataOption=" + dataOption +
                ", mReTryCount=" + retryCount +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                '}';
    }
}
