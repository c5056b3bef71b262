/*
 * Holds the shake-interaction settings that Gson fills from JSON. Each annotated field reads the
 * key named in its @SerializedName, and the public len field reads "len" by its own name. The
 * class has a no-argument constructor, so keys missing from the JSON keep the initializers:
 * numbers stay 0, newFlag stays 3, and the arrays and lists stay null. Callers read values through
 * the getters and use checkShakeId to test an ad id against the ids list.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ShakeBean {
    /**
     * con is an int read straight from JSON, and nothing here clamps it to the 0-100 range in its
     * comment, so a value outside that range passes through unchanged.
     */
    @SerializedName("con")
    private int con = 0;//摇一摇展示概率  0-100

    @SerializedName("hot")
    private int hot = 0; //点按计数阈值

    /**
     * The getters return the sk and sk_v2 array objects themselves, so a caller that edits an
     * element also changes this bean.
     */
    @SerializedName("sk")
    private int[] sk = null; //X， Y，Z三轴对应灵敏度

    @SerializedName("sk_v2")
    private int[] sk_v2 = null;

    @SerializedName("pos")
    private List<String> pos = null; //点按提示广告位

    @SerializedName("ids")
    private List<String> ids = null; //不禁摇广告id

    @SerializedName("sks")
    private int showShake = 0; //摇一摇广告是否展示砸蛋动画  0：不展示  1：展示

    @SerializedName("sks_new")
    private int onlyShake = 0; //摇一摇广告是否不禁摇   0：禁摇  1：不禁摇

    @SerializedName("skt")
    private int shakeType = 0; //互动模板样式  0：正常  1：Q版动画  2：绚彩动画  3：杀虫动画

    @SerializedName("time")
    private long delayTime = 0; //砸蛋动画延迟时间  毫秒

    @SerializedName("btn_size")
    private int btnSize = 0; //按钮大小

    @SerializedName("btn_time")
    private long btnTime = 0; //按钮动效出现时间

    /**
     * Public and not annotated, so it can be assigned directly as well as through setLen, and Gson
     * maps it to the JSON key "len".
     */
    public long len = 0;

    /**
     * Unlike the other numbers, this defaults to 3, and a JSON object without "new_flag" leaves it
     * at 3.
     */
    @SerializedName("new_flag")
    private int newFlag = 3; //新的裂屏样式

    public ShakeBean() {
    }

    /**
     * Returns true when ids is null or empty, so a missing list admits every id. Otherwise it is
     * true only if the list holds id: with ids ["a","b"], "a" gives true and "c" gives false.
     */
    public boolean checkShakeId(String id) {
        return null == ids || ids.isEmpty() || ids.contains(id);
    }

    public int getBtnSize() {
        return btnSize;
    }

    public long getBtnTime() {
        return btnTime;
    }

    public int getCon() {
        return con;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public int getHot() {
        return hot;
    }

    public List<String> getIds() {
        return ids;
    }

    public long getLen() {
        return len;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public int getOnlyShake() {
        return onlyShake;
    }

    public List<String> getPos() {
        return pos;
    }

    public int getShakeType() {
        return shakeType;
    }

    public int getShowShake() {
        return showShake;
    }

    public int[] getSk() {
        return sk;
    }

    public int[] getSk_v2() {
        return sk_v2;
    }

    public void setBtnSize(int btnSize) {
        this.btnSize = btnSize;
    }

    public void setBtnTime(long btnTime) {
        this.btnTime = btnTime;
    }

    public void setCon(int con) {
        this.con = con;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setLen(long len) {
        this.len = len;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public void setOnlyShake(int onlyShake) {
        this.onlyShake = onlyShake;
    }

    public void setPos(List<String> pos) {
        this.pos = pos;
    }

    public void setShakeType(int shakeType) {
        this.shakeType = shakeType;
    }

    public void setShowShake(int showShake) {
        this.showShake = showShake;
    }

    public void setSk(int[] sk) {
        this.sk = sk;
    }

    public void setSk_v2(int[] sk_v2) {
        this.sk_v2 = sk_v2;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the arrays element by element, such as [1, 2, 3], and prints
        // "null" for an absent array.
        return "ShakeBean(con=" + this.con + ", hot=" + this.hot + ", sk=" + Arrays.toString(this.sk) + ", sk_v2=" + (this.sk_v2 != null ? Arrays.toString(this.sk_v2) : null) + ", pos=" + this.pos + ", ids=" + this.ids + ", showShake=" + this.showShake + ", onlyShake=" + this.onlyShake + ", shakeType=" + this.shakeType + ", delayTime=" + this.delayTime + ", len=" + this.len + ", newFlag=" + this.newFlag + ", btnSize=" + this.btnSize + ", btnTime=" + this.btnTime + ")";
    }
}
