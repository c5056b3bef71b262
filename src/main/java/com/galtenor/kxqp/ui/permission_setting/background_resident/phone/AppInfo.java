/*
 * Holds one target screen as a package and activity name, plus a hint resource key, a default hint
 * and an optional extra key. The device classes' getAppByType methods build a new instance on each
 * call.
 */
package com.galtenor.kxqp.ui.permission_setting.background_resident.phone;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.consts.ConvertData;

public class AppInfo {
    String packageName;
    String activityName;
    /**
     * Holds a key, not text; getHint resolves it on every read, and no getter returns the raw key,
     * though toString does.
     */
    String hint;  //提示键值
    String defaultHint; //默认提示语句
    /**
     * Stays null when the four-argument constructor is used; only the five-argument form sets it.
     */
    String keyOfNoProp;

    public AppInfo(String packageName, String activityName, String hint, String defaultHint) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.hint = hint;
        this.defaultHint = defaultHint;
    }

    public AppInfo(String packageName, String activityName, String hint, String defaultHint, String keyOfNoProp) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.hint = hint;
        this.defaultHint = defaultHint;
        this.keyOfNoProp = keyOfNoProp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Resolves the stored key through ConvertData with the given context on each call, so the text
     * can differ per context.
     */
    public String getHint(Context context) {
        return ConvertData.getString(context, hint);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDefaultHint() {
        return defaultHint;
    }

    public void setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", activityName='" + activityName + '\'' +
                ", hint='" + hint + '\'' +
                ", defaultHint='" + defaultHint + '\'' +
                ", keyOfNoProp='" + keyOfNoProp + '\'' +
                '}';
    }

    public String getKeyOfNoProp() {
        return keyOfNoProp;
    }

    public void setKeyOfNoProp(String keyOfNoProp) {
        this.keyOfNoProp = keyOfNoProp;
    }
}
