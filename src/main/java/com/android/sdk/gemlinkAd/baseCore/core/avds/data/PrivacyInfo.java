/*
 * Holds an app's privacy details in public string fields and exposes them through the IPrivacyInfo
 * getters. A function field with its own getter and setter sits outside that interface. No
 * constructor or initializer sets the fields, so every field starts null and each getter returns
 * null until the field or its setter is assigned.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.data;

public class PrivacyInfo implements IPrivacyInfo {
    /**
     * app名称
     */
    public String appName;
    /**
     * 开发者
     */
    public String developer;
    /**
     * app版本
     */
    public String version;
    /**
     * 隐私信息
     */
    public String privacy;
    /**
     * 权限信息
     */
    public String permission;
    /**
     * 功能介绍
     */
    public String function;

    /**
     * 获取app名称
     *
     * @return
     */
    @Override
    public String getAppName() {
        return this.appName;
    }

    /**
     * 获取app开发者(或者开发者公司)
     *
     * @return
     */
    @Override
    public String getDeveloper() {
        return this.developer;
    }

    /**
     * Not part of IPrivacyInfo, so code that holds only the interface type must cast to
     * PrivacyInfo to reach it.
     */
    public String getFunction() {
        return this.function;
    }

    /**
     * 权限清单url地址
     *
     * @return
     */
    @Override
    public String getPermission() {
        return this.permission;
    }

    /**
     * 隐私权清单url
     *
     * @return
     */
    @Override
    public String getPrivacy() {
        return this.privacy;
    }

    /**
     * app版本
     *
     * @return
     */
    @Override
    public String getVersion() {
        return this.version;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an unset field prints as 'null'.
        return "PrivacyInfo{" +
                "appName='" + appName + '\'' +
                ", developer='" + developer + '\'' +
                ", version='" + version + '\'' +
                ", privacy='" + privacy + '\'' +
                ", permission='" + permission + '\'' +
                ", function='" + function + '\'' +
                '}';
    }
}
