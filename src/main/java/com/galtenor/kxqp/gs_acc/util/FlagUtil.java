/*
 * Integer constants: TYPE_ codes 1 to 8 for screen and jump types, plus three separate status
 * values.
 */
package com.galtenor.kxqp.gs_acc.util;

public class FlagUtil {

    /**注册跳转***/
    public static final int TYPE_REGISTATER = 1;

    /**申述跳转***/
    public static final int TYPE_APPEAL = 2;

    /***设置界面***/
    public static final int TYPE_SETTING = 3;

    /**设置语言***/
    public static final int TYPE_SETTING_LANGUAGE = 4;

    /**设置修改谷歌密码***/
    public static final int TYPE_SETTING_GOOGLE_PASSWORD = 5;

    /**设置修改谷歌邮箱***/
    public static final int TYPE_SETTING_GOOGLE_EMAIL = 6;

    /**设置修改谷歌手机***/
    public static final int TYPE_SETTING_GOOGLE_PHONE = 7;

    /**设置修改公共***/
    public static final int TYPE_SETTING_COMMON = 8;

    /**
     * These reuse values from the TYPE_ group (2, 4 and 8), so a bare int cannot tell a status
     * from a type code without context.
     */
    public static final int INSTALLED = 2;
    public static final int NORESULT = 4;
    public static final int NETUNUSABLE = 8;
}
