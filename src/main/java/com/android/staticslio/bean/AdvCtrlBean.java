/*
 * Holds advertising control settings for the control_adv_info table, keyed by the appid and statId
 * columns, with behaveFlag, uploadCycle and validTime as plain columns. Values are set only
 * through the constructor, as there are no setters. It carries the same Table and Column
 * annotations as the BaseBean subclasses but does not extend BaseBean, so it has no
 * toContentValues or fillFields of its own.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;

/**
 * 广告控制数据表。<br>
 * 
 */

@Table(name = "control_adv_info")
public class AdvCtrlBean {
    /** 应用ID */
    @PrimaryKey(primary = true)
    @Column(name = "appid")
    private int appId;
    /** 广告统计行为ID */
    @PrimaryKey(primary = true)
    @Column(name = "statId")
    private int statId;
    /** 广告统计行为 */
    @Column(name = "behaveFlag")
    private int behaveFlag;
    /** 上传周期 */
    @Column(name = "uploadCycle")
    private long uploadCycle;
    /** 有效时间 */
    @Column(name = "validTime")
    private long validTime;


    /**
     * Leaves every field at zero, and with no setters nothing in this class changes them
     * afterwards.
     */
    public AdvCtrlBean() {

    }

    public AdvCtrlBean(int appId, int statId, int behaveFlag, long uploadCycle,
            long validTime) {
        super();
        this.appId = appId;
        this.statId = statId;
        this.behaveFlag = behaveFlag;
        this.uploadCycle = uploadCycle;
        this.validTime = validTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public int getBehaveFlag() {
        return behaveFlag;
    }

    public int getAppId() {
        return appId;
    }

    public int getStatId() {
        return statId;
    }

    public long getUploadCycle() {
        return uploadCycle;
    }

    @Override
    public String toString() {
        return "AdvCtrlBean{" + "appId=" + appId + ", statId=" + statId
                + ", behaveFlag=" + behaveFlag + ", uploadCycle=" + uploadCycle
                + ", validTime=" + validTime + '}';
    }

}
