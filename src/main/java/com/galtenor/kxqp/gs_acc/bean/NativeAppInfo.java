/*
 * Describes one app: label, package, game type, attributes, version, icon, install time and the
 * list of source apk paths. Gson maps the JSON keys tag, pkgName, gametype and attr onto the
 * matching fields. It implements Nullable by treating an empty package name as a null record. The
 * apk path list is guarded by copying: the getter hands out a new list and the setter replaces the
 * contents, so callers never get the internal list itself.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.game.Nullable;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用信息
 */
public class NativeAppInfo implements Nullable {
    @SerializedName("tag")
    private String label;//apk的lable
    @SerializedName("pkgName")
    private String pkgName;
    @SerializedName("gametype")
    private int gameType;
    @SerializedName("attr")
    private int attr;
    private int uid;
    /** 是否支持加速 */
    private int accelerate;
    /**
     * Stays 10000 unless setOrder or parsed data sets it.
     */
    private int order = 10000;//10000.默认
    private int flag;
    private boolean dependGS;//true.依赖谷歌服务
    private int versionCode;
    private String versionName;
    private String iconPath;
    private String appName;
    private boolean verify;
    /** 应用首次安装时间 */
    private long firstInstallTime = 0;

    /**
     * 虚拟源apk的安装路径
     */
    private List<String> apkPath = new CopyOnWriteArrayList<>();

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isDependGS() {
        return dependGS;
    }

    public void setDependGS(boolean dependGS) {
        this.dependGS = dependGS;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    /**
     * 获取应用首次安装的时间
     */
    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    /**
     * 设置应用首次安装的时间
     */
    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    /**
     * 返回SourceApk的apkPath列表的副本。
     */
    public List<String> getApkPath() {
        // Changes to the returned list do not reach this object; use setApkPath to change the
        // stored paths.
        return new CopyOnWriteArrayList<>(apkPath);
    }

    /**
     * 设置SourceApk的安装路径集合
     */
    public void setApkPath(List<String> apkPathList) {
        // Clearing first makes this a replace, not an append. A null argument leaves the list
        // empty. Because clear and addAll are two separate steps, a reader in between can see an
        // empty list.
        apkPath.clear();
        if (apkPathList != null) {
            apkPath.addAll(apkPathList);
        }
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Builds a throwaway AppExtraBean so the answer follows whatever AppExtraBean.isAccelerate
     * decides for the raw accelerate value.
     */
    public boolean isAccelerate() {
        AppExtraBean appExtraBean = new AppExtraBean();
        appExtraBean.setAccelerate(accelerate);
        return appExtraBean.isAccelerate();
    }

    @Override
    public String toString() {
        // uid and the apk path list are not included in the output.
        return "NativeAppInfo{" +
                "label='" + label + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", gameType=" + gameType +
                ", attr=" + attr +
                ", accelerate=" + accelerate +
                ", order=" + order +
                ", flag=" + flag +
                ", dependGS=" + dependGS +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", appName='" + appName + '\'' +
                ", verify=" + verify +
                ", firstInstallTime=" + firstInstallTime +
                '}';
    }

    @Override
    public boolean isNull() {
        // True for a null or empty pkgName, whatever the other fields hold.
        return TextUtils.isEmpty(pkgName);
    }
}
