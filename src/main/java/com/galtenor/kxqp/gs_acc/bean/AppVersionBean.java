/*
 * Holds an app's version code, version name, package name and display name, and prints all four in
 * toString.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class AppVersionBean {
    public int versionCode;
    public String versionName;
    public String pkgName;
    public String appName;

    @Override
    public String toString() {
        return "AppVersionBean{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
