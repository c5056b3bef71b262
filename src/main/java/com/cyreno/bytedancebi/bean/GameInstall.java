/*
 * An install event record extending BiEventAppImport, with three public string fields for the
 * install result, game type and business type, and nested InstallSituation constants naming the
 * install stages.
 */
package com.cyreno.bytedancebi.bean;

/**
 * 游戏安装事件
 */
public class GameInstall extends BiEventAppImport {

    /**
     * 游戏安装结果
     */
    public String install_situation;

    /**
     * 游戏类型
     */
    public String game_tag;

    /**
     * 业务类型
     */
    public String business_type;


    public interface InstallSituation {
        //开始安装
        String START = "";
        //安装成功
        String INSTALL_SUCCESS = "";
        //安装失败
        String INSTALL_FAIL = "";
    }

}
