/*
 * Gson model for three sets of URL rules taken from the JSON keys broz2, brozsys and broznoacc,
 * read back through getters.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class GameInterceptedUrlsInfo{
    // 内置浏览器的规则信息
    @SerializedName(value = "broz2")
    private Set<String> urlsInternal;

    //系统浏览器
    @SerializedName(value = "brozsys")
    private Set<String> urlsSystem;
    //不加速的规则
    @SerializedName(value = "broznoacc")
    private Set<String> urlsNotAccelerated;

    /**
     * Each getter hands out the stored set itself under a raw Set type, and returns null when Gson
     * found no matching key.
     */
    public Set getUrlsBrowserInternal() {
        return urlsInternal;
    }


    public Set getUrlsBrowserSystem() {
        return urlsSystem;
    }

    public Set getUrlsBrowserNotAccelerated() {
        return urlsNotAccelerated;
    }

    @Override
    public String toString() {
        return "GameInterceptedUrlsInfo{" +
                "urlsInternal='" + urlsInternal + '\'' +
                ", urlsSystem='" + urlsSystem + '\'' +
                ", urlsNotAccelerated='" + urlsNotAccelerated + '\'' +
                '}';
    }
}
