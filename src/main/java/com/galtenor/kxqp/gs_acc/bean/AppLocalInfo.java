/*
 * Holds just a package name and its app name.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class AppLocalInfo {
    public String packageName;
    public String appName;

}
