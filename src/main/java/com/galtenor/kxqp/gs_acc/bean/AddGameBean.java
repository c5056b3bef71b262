/*
 * Describes one game entry in an add-game list: version data, package and app names, icon path,
 * selection state, sort order, and type, attribute and label fields. viewType picks which of three
 * row layouts shows the entry and defaults to the common layout. searchKey holds the search text
 * for search rows. compareTo orders entries by package name alone.
 */
package com.galtenor.kxqp.gs_acc.bean;

/**
 * 添加游戏
 */
public class AddGameBean implements Comparable<AddGameBean> {
    public int versionCode;
    public String versionName;
    public int flag;
    //游戏包名
    public String packageName;
    //app名称
    public String appName;
    //是否选上
    public boolean checked;
    public boolean dependGS;
    //排名
    public int order = DEFAULT_ORDER;
    //游戏类型字段
    private int gameType;
    //属性字段
    private int attr;
    //是否支持加速
    private int accelerate;
    //标签字段
    private String labels;
    //view的类型
    private int viewType = ADD_COMMON_BEAN_LAYOUT;
    //图标路径
    public String iconPath;
    //搜索条件
    private String searchKey;
    //默认排名10000
    public static final int DEFAULT_ORDER = 10000;
    //展示普通的布局
    public static final int ADD_COMMON_BEAN_LAYOUT = 1;
    //展示搜索出来的布局
    public static final int ADD_SEARCH_BEAN_LAYOUT = 2;
    //展示搜索出来的尾部能点击事件
    public static final int ADD_SEARCH_FOOT_LAYOUT = 3;

    /**
     * Empty bean for callers that fill the public fields and setters themselves.
     */
    public AddGameBean() {
    }

    public AddGameBean(int versionCode, String versionName, int flag, String packageName, String appName, String iconPath) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.flag = flag;
        this.packageName = packageName;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    @Override
    public String toString() {
        return "AddGameBean{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", flag=" + flag +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", checked=" + checked +
                ", dependGS=" + dependGS +
                ", order=" + order +
                ", gameType=" + gameType +
                ", attr=" + attr +
                ", accelerate=" + accelerate +
                ", labels=" + labels +
                '}';
    }

    @Override
    public int compareTo(AddGameBean another) {
        // Plain case-sensitive String ordering, so "com.a" sorts before "com.b" and "Com.z" before
        // "com.a". Both packageName values must be non-null or a NullPointerException is thrown.
        // All other fields are ignored, so two entries with the same package compare as equal.
        return this.packageName.compareTo(another.packageName);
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

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getViewType() {
        return viewType;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
