/*
 * Start-page record for one game, holding package, version, display, import and button state in
 * public fields, many of them int flags whose values the constants here define. buildFromExAppInfo
 * copies identifying and size fields from a GaltenorAppInfo and stores a caller-given crash flag,
 * while isAutoImport and isCrashStartPageApp test flags against their constants. All other fields
 * are set directly by callers.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class StartPageNativeGame {

    /**
     * "不在搜索时发现库中"
     */
    public static final int IMPORT_WHITE_ACTION_NO = 0;

    /**
     * "在搜索时发现库中"
     */
    public static final int IMPORT_WHITE_ACTION_YES = 1;

    /**
     * Value of crashApp that isCrashStartPageApp treats as true; any other value counts as false.
     */
    public static final int CRASH_APP = 1;

    /**
     * Value of autoImport matched by isAutoImport; it is the documented auto-import value, while 0
     * means search import.
     */
    public static final int QUICK_AUTO_IMPORT = 1;

    /**
     * 本地存在
     */
    public static final int LOCAL_EXIST = 1;

    /**
     * 本地不存在
     */
    public static final int LOCAL_NOT_EXIST = 0;

    public String packageName;
    public int version_code;

    /**
     * 是否是异常App
     */
    public int crashApp;

    /**
     * 是否在白名单
     */
    public int is_White = 0;

    /**
     * 应用名字
     */
    public String app_Name;

    /**
     * 图标本地路径
     */
    public String icon_Path;

    /**
     * 应用是否为推荐应用
     */
    public boolean isRecommendApp = false;

    /**
     * 应用大小
     */
    public long size;


    /**
     * 应用的来源.定义参考 GaltenorAppInfo 常量定义
     */
    public int apkFrom;

    /**
     * GooGle服务是否足够
     */
    public int lowgms;

    /**
     * 是否下载完成
     */
    public int status;

    /**
     * 游戏包是否存在本地市场中
     */
    public int market_install_local;

    /**
     * 是否才能自动导入
     *
     * 0：搜索导入
     * 1：自动导入
     */
    public int autoImport;

    /**
     * 是否显示该应用
     */
    public int isShow;

    /**
     * Defaults to true, so records from either constructor or from buildFromExAppInfo count as
     * free until a caller clears it.
     */
    public boolean free = true;

    /**
     * 本地是否存在（用于辅助判断是否用下载按钮）
     */
    public int isLocalExist = LOCAL_NOT_EXIST;

    /**
     * 是否有第三方登录
     */
    public int hasThirdDomin;

    /**
     * 下载按钮是否显示
     */
    public int downloadButtonVisible;

    /**
     * 是否订阅
     */
    public int subscribe;

    /**
     * 应用更新时间
     */
    public String appUpdateTime;

    /**
     * datafinder游戏ID
     */
    public String datafinder_game_id;

    /**
     * 服务端版本号
     */
    public int serverVc;

    /**
     * 最大显示次数
     */
    public int maxShowTimes;

    /**
     * 按钮文案
     */
    public String buttonText;


    /**
     *  按钮的显示状态（1：下载、启动、更新）
     */
    public int buttonStatus;

    /**
     *  活动的点击链接
     */
    public String webUrl;

    /**
     *  活动的显示位置
     */
    public int seat;

    /**
     * Leaves every field at its default: is_White 0, isLocalExist LOCAL_NOT_EXIST, free true,
     * isRecommendApp false, everything else 0 or null.
     */
    public StartPageNativeGame() {
    }

    /**
     * Sets the package name alone; all other fields keep the defaults listed above.
     */
    public StartPageNativeGame(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Only the exact value 1 returns true; any other autoImport value, unexpected ones included,
     * reads as search import.
     */
    public boolean isAutoImport() {
        return autoImport == QUICK_AUTO_IMPORT;
    }

    public boolean isCrashStartPageApp() {
        return crashApp == CRASH_APP;
    }

    /**
     * Output is tagged "AppNativeImportWhiteGame" and leaves out isLocalExist and seat, so logs
     * must be searched for that tag and cannot show those two fields.
     */
    @Override
    public String toString() {
        return "AppNativeImportWhiteGame{" +
                "packageName='" + packageName + '\'' +
                ", version_code=" + version_code +
                ", crashApp=" + crashApp +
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

    /**
     * Returns null for a null source. Copies name, package, icon path, version code, server
     * version code, size, source and datafinder game id, and stores crashApp as given; is_White,
     * isShow, status, free and the button fields keep their constructor defaults, so callers set
     * them afterwards if needed.
     */
    public static StartPageNativeGame buildFromExAppInfo(GaltenorAppInfo galtenorAppInfo, int crashApp) {
        if (galtenorAppInfo == null) {
            return null;
        }
        StartPageNativeGame nativeGame = new StartPageNativeGame();
        nativeGame.app_Name = galtenorAppInfo.appName;
        nativeGame.packageName = galtenorAppInfo.getAppPackageName();
        nativeGame.icon_Path = galtenorAppInfo.getIconPath();
        nativeGame.version_code = galtenorAppInfo.getVersionCode();
        nativeGame.serverVc = galtenorAppInfo.serverVc;
        nativeGame.size = galtenorAppInfo.size;
        nativeGame.apkFrom = galtenorAppInfo.apkFrom;
        nativeGame.crashApp = crashApp;
        nativeGame.datafinder_game_id = galtenorAppInfo.datafinder_game_id;
        return nativeGame;
    }
}
