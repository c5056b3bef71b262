/*
 * Gson-mapped reminder entry for an app. Its helpers read the gametype and isremind codes as
 * flags.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

public class NeedRemindAppInfo {
    @SerializedName("appName")
    public String appName;
    @SerializedName("pkgName")
    public String pkgName;
    @SerializedName("gametype")
    public int gameType;//7.黑名单，4.禁用，16.无法开启
    @SerializedName("attr")
    public int attr;

    @SerializedName("isremind")
    public int isRemind;//1:需要提醒

    /**
     * True for gameType 7 or 16. Value 4 belongs to isForbiden, so no gameType makes both methods
     * true.
     */
    public boolean isUnableCheat() {
        return gameType == 7 || gameType == 16;
    }

    /**
     * Only exactly 1 counts; any other value, including other non-zero ones, means no reminder.
     */
    public boolean isNeedRemind() {
        return isRemind == 1;
    }

    public boolean isForbiden() {
        return gameType == 4;
    }

    @Override
    public String toString() {
        return "NeedRemindAppInfo{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", gameType=" + gameType +
                ", attr=" + attr +
                ", isRemind=" + isRemind +
                '}';
    }
}
