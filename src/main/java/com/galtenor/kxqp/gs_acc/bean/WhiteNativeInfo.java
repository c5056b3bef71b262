/*
 * Holds one whitelisted app entry; Gson maps the JSON keys pkg, isquick and apkfrom onto pkgName,
 * isquick and apkFrom, which the getters and setters expose unchanged.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 白名单应用信息
 */

public class WhiteNativeInfo implements Serializable {
    /**
     * 应用包名
     */
    @SerializedName(value = "pkg")
    private String pkgName;

    /**
     * Stays 0 when the JSON lacks the isquick key.
     */
    @SerializedName(value = "isquick")
    private int isquick;

    /**
     * 应用来源
     */
    @SerializedName(value = "apkfrom")
    private int apkFrom;


    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getIsquick() {
        return isquick;
    }

    public void setIsquick(int isquick) {
        this.isquick = isquick;
    }

    public int getApkFrom() {
        return apkFrom;
    }

    public void setApkFrom(int apkFrom) {
        this.apkFrom = apkFrom;
    }
}
