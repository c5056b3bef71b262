/*
 * Describes an app to be deleted: its package, display name, icon path, file path and a type flag.
 * The two-argument constructor fills these from a GaltenorAppInfo. isRecommendApp is not set by
 * that constructor and stays false.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class DeleteAppInfo{
    public String packageName;//包名
    public String app_Name; //应用商店展示名称
    public String iconPath;//图标路径
    public String path;//文件路径
    public int type;//类型，0 是普通应用 1 推荐应用(卸载时需要看看游戏名字去sd卡里搜索)
    public boolean isRecommendApp = false;

    public DeleteAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public DeleteAppInfo() {
    }

    public DeleteAppInfo(GaltenorAppInfo info, int type) {
        packageName = info.appPackageName;
        app_Name = info.appName;
        iconPath = info.getIconPath();
        path = info.path;
        this.type = type;
    }
}
