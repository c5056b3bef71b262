/*
 * Integer codes used in statistics reporting: protocol ids, share targets, user-action ids and
 * download failure types.
 */
package com.galtenor.kxqp.gs_acc.consts;

public class StatisticsGS {

    /**
     * These two are not final, so they can be reassigned at runtime and are not inlined into
     * callers as compile-time constants.
     */
    protected static int PROTOCOL_USER_ACTION = 101;
    protected static int PROTOCOL_ALL_USER_ACTION = 102;

    public static final int INITIAL_FLOW_RECEIVE_SUCCESS = 2;

    /**
     * Share targets run 1 to 6, with 6 covering every other channel.
     */
    public static final int SHARE_TO_WX_MOMENTS = 1;
    public static final int SHARE_TO_WX_FRIEND = 2;
    public static final int SHARE_TO_QZONE = 3;
    public static final int SHARE_TO_QQ_FRIEND = 4;
    public static final int SHARE_TO_WEIBO = 5;
    public static final int SHARE_TO_OTHERS = 6;

    public static final int USER_GOOGLE_PLUGIN_INFO = 105;

    public static final int UA_TO_SHARE = 100;
    public static final int UA_SHARE_TO = 101;

    /**
     * User-action ids are not grouped by value, but all of them are distinct. Check a new id
     * against every UA_ constant before adding it.
     */
    public static final int UA_MAIN_FIRST = 2;
    public static final int UA_MAIN_UPDATE_DIALOG = 52;
    public static final int UA_MAIN_UPDATE_OK = 53;
    public static final int UA_MAIN_UPDATE_CANCEL = 54;

    public static final int UA_SUITE_START_DOWNLOAD = 66;
    public static final int UA_SUITE_TO_INSTALL = 96;
    public static final int UA_MAIN_GOTO_RANK = 99;
    public static final int UA_SUITE_DOWNLOADED = 67;
    public static final int UA_SUITE_INSTALLED = 68;


    public static final int UA_SUITE_DOWNLOAD_BACK_UP_URL_OK = 148;
    public static final int UA_SUITE_DOWNLOAD_DNS_FAILURE = 77;
    public static final int UA_SUITE_DOWNLOAD_ERROR = 81;
    public static final int UA_SUITE_DOWNLOAD_TIME_OUT = 85;
    public static final int UA_SUITE_INSTALL_FAILED = 75;

    public static final int UA_GAME_INSTALL_FAILURE = 107;

    //download fail type
    public static final int UA_DOWNLOAD_FAIL_TYPE_FRAMENT_OVERFLOW = 1;
    public static final int UA_DOWNLOAD_FAIL_TYPE_MD5 = 2;
    public static final int UA_DOWNLOAD_FAIL_TYPE_OTHER = 4;

}
