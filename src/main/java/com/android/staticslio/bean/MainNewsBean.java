/*
 * Record for the main_news_info table whose key combines appid, mState, actionType and position,
 * with newsCount and lastTime as plain columns, all moved by BaseBean's reflection. Unannotated
 * fields such as dataOption, retryCount, next and data stay in memory. Its function ID is fixed at
 * 4000.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

/**
 * 首页新闻数据表。<br>
 */

@Table(name = "main_news_info")
public class MainNewsBean extends BaseBean {

    /** 应用ID */
    @PrimaryKey(primary = true)
    @Column(name = "appid")
    private int appId;
    /**
     * Key column like the other three, so setState also changes this bean's key values.
     */
    @PrimaryKey(primary = true)
    @Column(name = "mState")
    private int state;
    /** 操作类型 */
    @PrimaryKey(primary = true)
    @Column(name = "actionType")
    private int actionType;
    /** 栏目位置 */
    @PrimaryKey(primary = true)
    @Column(name = "position")
    private int position;
    /** 新闻个数 */
    @Column(name = "newsCount")
    private int newsCount;
    /** 最后录入时间 */
    @Column(name = "lastTime")
    private  long lastTime;

    @Override
    public int getAppId() {
        return appId;
    }

    /**
     * actionType, position and newsCount have getters only; fillFields is the way they are set.
     */
    public int getActionType() {
        return actionType;
    }

    public int getPosition() {
        return position;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * The only setter for lastTime apart from fillFields.
     */
    @Override
    public void setLastTime(long time) {
        this.lastTime = time;
    }


    /**
     * Default data option 3, as in the other beans; not a column, so never persisted.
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
    public  void setRetryCount(int tryCount){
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
    public  String getData(){
        return  this.data;
    }
    public void setData(String data){
        this.data = data;
    }

    @Override
    public int getFunId() {
        // Goes through getDefaultFunId, so a subclass overriding that one method changes both.
        return getDefaultFunId();
    }


    public int getDefaultFunId() {
        return 4000;
    }
}
