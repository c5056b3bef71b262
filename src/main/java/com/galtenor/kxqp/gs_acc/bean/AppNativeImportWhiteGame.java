/*
 * Describes a game entry used by the native import flow. It carries whitelist, recommendation,
 * placement, booking and button-state settings for that game. The class's own constants give
 * meaning to several of its int fields, and isAutoImport turns the autoImport flag into a boolean.
 */
package com.galtenor.kxqp.gs_acc.bean;

/**
 * 供原生拉取使用的游戏bean
 */
public class AppNativeImportWhiteGame {

    /**
     * The 0 and 1 values here match the values described on is_White.
     */
    public static final int IMPORT_WHITE_ACTION_NO = 0; //不打开  需要排除
    public static final int IMPORT_WHITE_ACTION_YES = 1; //打开

    /**
     * isAutoImport compares autoImport against this value.
     */
    public static final int QUICK_AUTO_IMPORT = 1; //快速拉取  autoImport

    /**
     * The values for isLocalExist.
     */
    public static final int LOCAL_EXIST = 1; //本地存在
    public static final int LOCAL_NOT_EXIST = 0; //本地不存在

    public String packageName;
    public int version_code;
    /**
     * Starts at 0, so a new instance counts as excluded from the whitelist until it is set to 1.
     */
    public int is_White = 0; //1 添加游戏到白名单 0 从白名单中排除
    public String app_Name; //应用商店展示名称
    public String icon_Path; //图标
    public boolean isRecommendApp = false;
    public long size;//大小 单位 字节
    public int apkFrom;//0:基础库对接，1:ks后台对接
    public int lowgms;//0:全兼容游戏。其他,低于gms该指定版本的游戏进行默认推荐在首屏
    public int status;//新游状态:0常规游戏(线上线下),1仅下线,2仅线上
    public int market_install_local;// 1表示推荐首屏 0 不首屏展示
    public int autoImport; // 标识推荐游戏，若为1.则为快速拉取，排在白名单游戏首

    public int isShow;//是否在应用商店展示 1 展示 0 不展示

    /**
     * Defaults to true, so an entry counts as free unless it is explicitly cleared.
     */
    public boolean free = true;

    public int isLocalExist = 0;//0 本地不存在，1 本地存在

    public int hasThirdDomin;//标识展示四合一按钮
    public int downloadButtonVisible;//按钮展示
    public int subscribe;// 0 游戏没有预约功能 1游戏有预约，未下线 2游戏有预约，已下线
    public String appUpdateTime;//用作版本号 指代后台应用版本更新时间。用于前端判断版本更新
    public String datafinder_game_id;//用作打点参数
    public int serverVc;//云端vc
    public int maxShowTimes;//最大展示次数
    public int seat;
    public String buttonText;//按钮文本
    public int buttonStatus; //按钮状态：1-玩，2-约，3-新约

    public String webUrl; //作为跳转web的地址；备用

    /**
     * 是否为快速拉取的游戏
     */
    public boolean isAutoImport() {
        // True only for the exact value 1. For example, autoImport 1 gives true, while 0 or 2
        // gives false.
        return autoImport == QUICK_AUTO_IMPORT;
    }

    public AppNativeImportWhiteGame(String packageName) {
        this.packageName = packageName;
    }

    public AppNativeImportWhiteGame() {
    }

    @Override
    public String toString() {
        // isLocalExist and seat are not included in this output.
        return "AppNativeImportWhiteGame{" +
                "packageName='" + packageName + '\'' +
                ", version_code=" + version_code +
                ", is_White=" + is_White +
                ", app_Name='" + app_Name + '\'' +
                ", icon_Path='" + icon_Path + '\'' +
                ", isRecommendApp=" + isRecommendApp +
                ", size=" + size +
                ", apkFrom=" + apkFrom +
                ", lowgms=" + lowgms +
                ", status=" + status +
                ", market_install_local=" + market_install_local +
                ", autoImport=" + autoImport +
                ", isShow=" + isShow +
                ", free=" + free +
                ", hasThirdDomin=" + hasThirdDomin +
                ", downloadButtonVisible=" + downloadButtonVisible +
                ", subscribe=" + subscribe +
                ", appUpdateTime='" + appUpdateTime + '\'' +
                ", datafinder_game_id='" + datafinder_game_id + '\'' +
                ", serverVc='" + serverVc + '\'' +
                ", maxShowTimes='" + maxShowTimes + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", buttonStatus='" + buttonStatus + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
