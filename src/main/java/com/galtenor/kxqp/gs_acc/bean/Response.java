/*
 * Result of handling an install Request: it copies the APK path and package name from the request
 * at construction and carries a code, message and timing for callers to fill.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.galtenor.kxqp.gs_acc.install.core.Request;

/**
 * 响应请求
 */
public class Response {
    //请求
    public Request request;
    //apk的路径
    public String apkPath;
    //app的package
    public String packageName;
    //耗时
    public long timeDuration;
    public int code;
    public String message;

    /**
     * request must be non-null because it is read at once; with this constructor, code stays 0.
     */
    public Response(Request request) {
        this.request = request;
        setApkPath(request.apkPath());
        setPackageName(request.packageName());
    }

    public Response(int code, Request request) {
        this.code = code;
        this.request = request;
        setApkPath(request.apkPath());
        setPackageName(request.packageName());
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
