/*
 * Pairs an app's package name and version code with a file path. file_path is non-null from
 * construction, while packageName stays null under the no-arg constructor.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class AppNativeInfo {
    public String packageName;
    public int version_code;
    public String file_path = "";

    public AppNativeInfo(String packageName) {
        this.packageName = packageName;
    }

    public AppNativeInfo() {
    }

    @Override
    public String toString() {
        return "AppNativeInfo{" +
                "packageName='" + packageName + '\'' +
                ", version_code=" + version_code +
                ", file_path='" + file_path + '\'' +
                '}';
    }
}
