/*
 * One ranking entry: app name, package name and icon string.
 */
package com.galtenor.kxqp.ui.data.model;

public class RankingInfo {
    public String appname;
    // 包名
    public String pkg;
    public String icon;
}
