/*
 * Generic statistic record for statistics_table_info: id, mState and four priKey columns form the
 * key, followed by ten int, two long and two string value columns, all moved by BaseBean's
 * reflection. appId, tag, extra, dataOption, retryCount, next and data carry no Column annotation
 * and live only in memory. The function ID comes from StatConfig.statisticFunId on every call, and
 * isReady is true only when the id, with its top two bits removed, is 0 and priKey1 is at least
 * 1000.
 */
package com.android.staticslio.bean;

import com.android.staticslio.annotation.Column;
import com.android.staticslio.annotation.PrimaryKey;
import com.android.staticslio.annotation.Table;
import com.android.staticslio.config.StatConfig;

/**
 * <pre>
 *         统计数据表。<br>
 *         </pre>
 */

@Table(name = "statistics_table_info")
public class StatisticBean extends BaseBean {

    /**
     * No Column annotation and no setter, so it stays 0 and is never persisted; getAppId returns
     * it.
     */
    private int appId;

    /**
     * No Column annotation, so it is neither written nor filled.
     */
    public String tag;
    /** The event's description, in memory only like tag. */
    public String extra;

    /** id(高位带会话状态标识) */
    @PrimaryKey(primary = true)
    @Column(name = "id")
    private int id;

    /**
     * State is also a key column, so setState changes the key values.
     */
    @PrimaryKey(primary = true)
    @Column(name = "mState")
    private int state;

    /** 逻辑主键。 */
    @PrimaryKey(primary = true)
    @Column(name = "priKey1")
    private int priKey1;
    /** 逻辑主键。 */
    @PrimaryKey(primary = true)
    @Column(name = "priKey2")
    private int priKey2;
    /** 逻辑主键。 */
    @PrimaryKey(primary = true)
    @Column(name = "priKey3")
    private int priKey3;
    /** 逻辑主键。 */
    @PrimaryKey(primary = true)
    @Column(name = "priKey4")
    private int priKey4;


    /**
     * Value columns start at intKey0 while key columns start at priKey1.
     */
    @Column(name = "intKey0")
    private int intKey0;
    @Column(name = "intKey1")
    private int intKey1;
    @Column(name = "intKey2")
    private int intKey2;
    @Column(name = "intKey3")
    private int intKey3;
    @Column(name = "intKey4")
    private int intKey4;
    @Column(name = "intKey5")
    private int intKey5;
    @Column(name = "intKey6")
    private int intKey6;
    @Column(name = "intKey7")
    private int intKey7;
    @Column(name = "intKey8")
    private int intKey8;
    @Column(name = "intKey9")
    private int intKey9;

    /**
     * Written as decimal strings and parsed back with parseLong by fillFields.
     */
    @Column(name = "longKey1")
    private long longKey1;
    @Column(name = "longKey2")
    private long longKey2;

    /**
     * String columns go through fillFields' fallback branch, so a missing value comes back as
     * null.
     */
    @Column(name = "stringKey1")
    private String stringKey1;
    @Column(name = "stringKey2")
    private String stringKey2;

    public int getId() {
        return id;
    }

    /**
     * Takes the full value including the flag bits in the top two; isReady masks them off, e.g.
     * 0x40000000 counts as 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getIntKey0() {
        return intKey0;
    }

    public void setIntKey0(int intKey0) {
        this.intKey0 = intKey0;
    }

    public int getPriKey1() {
        return priKey1;
    }

    /**
     * priKey1 also gates isReady, which needs it to be at least 1000.
     */
    public void setPriKey1(int priKey1) {
        this.priKey1 = priKey1;
    }

    public int getPriKey2() {
        return priKey2;
    }

    public void setPriKey2(int priKey2) {
        this.priKey2 = priKey2;
    }

    public int getPriKey3() {
        return priKey3;
    }

    public void setPriKey3(int priKey3) {
        this.priKey3 = priKey3;
    }


    public int getPriKey4() {
        return priKey4;
    }

    public void setPriKey4(int priKey4) {
        this.priKey4 = priKey4;
    }


    public int getIntKey1() {
        return intKey1;
    }

    public void setIntKey1(int intKey1) {
        this.intKey1 = intKey1;
    }

    public int getIntKey2() {
        return intKey2;
    }

    public void setIntKey2(int intKey2) {
        this.intKey2 = intKey2;
    }

    public int getIntKey3() {
        return intKey3;
    }

    public void setIntKey3(int intKey3) {
        this.intKey3 = intKey3;
    }

    public int getIntKey4() {
        return intKey4;
    }

    public void setIntKey4(int intKey4) {
        this.intKey4 = intKey4;
    }

    public int getIntKey5() {
        return intKey5;
    }

    public void setIntKey5(int intKey5) {
        this.intKey5 = intKey5;
    }

    public int getIntKey6() {
        return intKey6;
    }

    public void setIntKey6(int intKey6) {
        this.intKey6 = intKey6;
    }

    public int getIntKey7() {
        return intKey7;
    }

    public void setIntKey7(int intKey7) {
        this.intKey7 = intKey7;
    }

    public int getIntKey8() {
        return intKey8;
    }

    public void setIntKey8(int intKey8) {
        this.intKey8 = intKey8;
    }

    public int getIntKey9() {
        return intKey9;
    }

    public void setIntKey9(int intKey9) {
        this.intKey9 = intKey9;
    }

    public long getLongKey1() {
        return longKey1;
    }

    public void setLongKey1(long longKey1) {
        this.longKey1 = longKey1;
    }

    public long getLongKey2() {
        return longKey2;
    }

    public void setLongKey2(long longKey2) {
        this.longKey2 = longKey2;
    }

    public String getStringKey1() {
        return stringKey1;
    }

    public void setStringKey1(String stringKey1) {
        this.stringKey1 = stringKey1;
    }

    public String getStringKey2() {
        return stringKey2;
    }

    public void setStringKey2(String stringKey2) {
        this.stringKey2 = stringKey2;
    }

    /**
     * 获取功能ID值。
     */
    public int getDefaultFunId() {
        // Read from StatConfig at each call, so a change there affects every later getFunId.
        return StatConfig.statisticFunId;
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

    /**
     * Links beans into a chain; not a column.
     */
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

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int getFunId() {
        return getDefaultFunId();
    }

    /**
     * Returns this class's unpersisted appId, not BaseBean's.
     */
    @Override
    public int getAppId() {
        return appId;
    }
    @Override
    public  boolean isReady() {
        // True only when the id carries no bits beyond the top two and priKey1 is at least 1000:
        // id 0x80000000 with priKey1 1000 passes, id 1 or priKey1 999 fails.
        return  maskFlags(getId()) == 0 && getPriKey1() >= 1000;
    }

    /**
     * Left empty: no last time is kept for statistics.
     */
    @Override
    public void setLastTime(long time) {
    }


    @Override
    public String toString() {
        // Includes next, whose own toString runs, so a chained list prints in full; appId comes
        // last.
        return "StatisticBean{" +
                "id=" + id +
                ", mState=" + state +
                ", priKey1=" + priKey1 +
                ", priKey2=" + priKey2 +
                ", priKey3=" + priKey3 +
                ", priKey4=" + priKey4 +
                ", intKey0=" + intKey0 +
                ", intKey1=" + intKey1 +
                ", intKey2=" + intKey2 +
                ", intKey3=" + intKey3 +
                ", intKey4=" + intKey4 +
                ", intKey5=" + intKey5 +
                ", intKey6=" + intKey6 +
                ", intKey7=" + intKey7 +
                ", intKey8=" + intKey8 +
                ", intKey9=" + intKey9 +
                ", longKey1=" + longKey1 +
                ", longKey2=" + longKey2 +
                ", stringKey1='" + stringKey1 + '\'' +
                ", stringKey2='" + stringKey2 + '\'' +
                ", mDataOption=" + dataOption +
                ", mReTryCount=" + retryCount +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                ", appId=" + appId +
                '}';
    }
}
