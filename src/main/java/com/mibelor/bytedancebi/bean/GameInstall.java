/*
 * Extends the import event, so its constants and fields apply here too. It adds an install stage
 * with its three labels, a business type and a tag.
 */
package com.mibelor.bytedancebi.bean;

public class GameInstall extends BiEventAppImport {

    public interface InstallSituation {
        /**
         * 游戏开始安装
         */
        String START = "安装发起";
        /**
         * 游戏安装成功
         */
        String INSTALL_SUCCESS = "安装成功";
        /**
         * 游戏安装失败
         */
        String INSTALL_FAIL = "安装失败";
    }

    /** 表示它的安装情况 安装发起/安装成功/安装失败 */
    public String install_situation;

    public String business_type;

    public String game_tag;

}
