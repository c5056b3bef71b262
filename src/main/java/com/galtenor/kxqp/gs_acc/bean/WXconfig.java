/*
 * Carries the settings for a mini-program or H5 jump, together with its popup texts, QR codes,
 * icons, game package name and day count. Each of the four popup getters chooses between two
 * variants of one text. It returns the Add field when GSUtil.isSyFriend is true for the
 * application context from AppContextHolder, and the plain field otherwise. The check runs on
 * every call, so the returned text follows isSyFriend at the moment of the call.
 */
package com.galtenor.kxqp.gs_acc.bean;

import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.zero.support.core.AppContextHolder;

public class WXconfig{
    public String appid;/** 微信appid */
    public String deeplink;
    public String icon;/** 微信特权图标 */
    /**
     * 类型，已使用jumpType取代。
     */
    @Deprecated
    public int type;
    public int day;/** 天数 */
    public int hide;/** 特权界面隐藏 */
    public String qrcode;/** 微信公众号/QQ群二维码 */
    public String title;
    public String desc;/** 描述 */
    public String gamepkg;/** 游戏包名 */
    public String key;

    public String name;/** QQ群名称 */
    public String miniType;
    public String miniQrcode;
    public String link;

    public static final int JUMP_TYPE_MINI_PROGRAM = 0;
    public static final int JUMP_TYPE_OPEN_H5_PAGE = 1;
    public static final int TYPE_AFTER_PURCHASED = 2;
    /**
     * 跳转类型，
     * 0 微信小程序
     * 1 WebView打开h5页面
     */
    public int jumpType = JUMP_TYPE_MINI_PROGRAM;
    /**
     * Defaults to an empty string, as do the popup texts below, so these read as "" rather than
     * null unless something assigns null.
     */
    public String jumpH5 = "";/** h5的地址 */

    protected String popupTitle = "";
    protected String popupTitleAdd  = "";
    protected String popupContent = "";
    protected String popupContentAdd = "";
    protected String popupCancel = "";
    protected String popupCancelAdd = "";
    protected String popupConfirm = "";
    protected String popupConfirmAdd = "";

    /**
     * Example: with popupTitle "A" and popupTitleAdd "B", this returns "B" when isSyFriend is true
     * and "A" when it is false. getPopContent, getPopCancelText and getPopConfirmText follow the
     * same rule with their own pairs.
     */
    public String getPopTitle() {
        if (GSUtil.isSyFriend(AppContextHolder.getContext())) {
            return popupTitleAdd;
        } else {
            return popupTitle;
        }
    }

    public String getPopContent() {
        if (GSUtil.isSyFriend(AppContextHolder.getContext())) {
            return popupContentAdd;
        } else {
            return popupContent;
        }
    }

    public String getPopCancelText() {
        if (GSUtil.isSyFriend(AppContextHolder.getContext())) {
            return popupCancelAdd;
        } else {
            return popupCancel;
        }
    }

    public String getPopConfirmText() {
        if (GSUtil.isSyFriend(AppContextHolder.getContext())) {
            return popupConfirmAdd;
        } else {
            return popupConfirm;
        }
    }

    /**
     * Lists every field, including both variants of each popup text, unlike the getters, which
     * expose only one variant.
     */
    @Override
    public String toString() {
        return "WXconfig{" +
            "appid='" + appid + '\'' +
            ", deeplink='" + deeplink + '\'' +
            ", icon='" + icon + '\'' +
            ", type=" + type +
            ", day=" + day +
            ", hide=" + hide +
            ", qrcode='" + qrcode + '\'' +
            ", title='" + title + '\'' +
            ", desc='" + desc + '\'' +
            ", gamepkg='" + gamepkg + '\'' +
            ", key='" + key + '\'' +
            ", jumpType=" + jumpType +
            ", jumpH5='" + jumpH5 + '\'' +
            ", popupTitle='" + popupTitle + '\'' +
            ", popupTitleAdd='" + popupTitleAdd + '\'' +
            ", popupContent='" + popupContent + '\'' +
            ", popupContentAdd='" + popupContentAdd + '\'' +
            ", popupCancel='" + popupCancel + '\'' +
            ", popupCancelAdd='" + popupCancelAdd + '\'' +
            ", popupConfirm='" + popupConfirm + '\'' +
            ", popupConfirmAdd='" + popupConfirmAdd + '\'' +
            ", name='" + name + '\'' +
            ", miniType='" + miniType + '\'' +
            ", miniQrcode='" + miniQrcode + '\'' +
            ", link='" + link + '\'' +
            '}';
    }
}
