/*
 * Holds base addresses, message and action codes, and resource names for the game side. The two
 * URL fields and gameTips can be changed at runtime; the URLs start equal to their defaults, and
 * the rest are constants.
 */
package com.galtenor.kxqp.gs_acc.consts;

public class GameConfig {

    /**
     * Each default is the matching PREFIX followed by DOMAIN_NAME. A reassignment can rebuild an
     * address from the prefix and another domain, and the DEFAULT fields can restore the starting
     * value.
     */
    public static String PLAT_URL = "http://folder.gamehost.example";
    public static String GAME_URL = "http://folder.gamehost.example";

    public static final String PLAT_URL_PREFIX = "http://folder.";
    public static final String PLAT_URL_DEFAULT = "http://folder.gamehost.example";
    public static final String GAME_URL_PREFIX = "http://folder.";
    public static final String GAME_URL_DEFAULT = "http://folder.gamehost.example";

    public static final String DOMAIN_NAME = "gamehost.example";

    //---------------------------------------------------------------
    public static String gameTips = "";
    //default_gameid
    public static final String DEF_GAMEID = "20000";
    public static final String APK_SUFFIX = ".jar";

    public static final String LB_EXTRA = "lbExtra";
    public static final String LB_EXTRA_NAME = "lbExtraName";
    /**
     * Although it is joined from two literals, it is still a compile-time constant, folded into
     * one string and inlined wherever it is used.
     */
    public static final String LB_RESOURCE = "dygameres." + "apps";


    // 定义静态变量
    public static final int MSG_ADD_LOADING = 1;
    public static final int MSG_DIS_LOADING = 2;
    public static final int MSG_SHOW_TIPS = 3;
    public static final int MSG_EXIT_GAME = 4;
    public static final int MSG_DOWNLOAD_APK = 5;
    public static final int MSG_BUY_SHOP = 6;
    public static final int MSG_SET_BRIGHT = 7;
    public static final int MSG_OPEN_URL = 8;
    public static final int MSG_OPEN_PHONE_DIALOG = 9;
    public static final int MSG_THIRD_PARTY_PAY = 10;
    public static final int MSG_UPDATE_PROGRESS = 11;
    public static final int MSG_SHOW_PROGRESS_WAITING = 12;
    public static final int MSG_DIS_PROGRESS_WAITING = 13;
    public static final int MSG_DOWNLOAD_PAYPLATFORM = 14;
    public static final int MSG_THIRD_PARTY_LOGIN = 15;
    public static final int MSG_DOWNLOAD_MAIN_RES = 16;
    public static final int MSG_GET_CUSTOM_HEAD_ICON = 17;
    public static final int MSG_SET_GAMER_INFO = 18;
    public static final int MSG_THIRD_PARTY_PAY_PLAT = 19;

    /**
     * Shares the value 5 with MSG_DOWNLOAD_APK and ACTION_APP_IO. The three sets are separate, so
     * a 5 only has meaning together with the set it was taken from.
     */
    public static final int ALARM_ID_CHK_DLOADCOMP = 5;

    public static final int ACTION_DL_START = 1;
    public static final int ACTION_DL_FINISH = 2;
    public static final int ACTION_DL_PROGRESS = 3;
    public static final int ACTION_APP_LAUNCH = 4;
    public static final int ACTION_APP_IO = 5;

}
