/*
 * Integer states for a download-and-install lifecycle: -1 resets, and 1 to 5 cover downloading,
 * paused, failed, succeeded and cancelled. 6 and 11 mark install success and install error, and 7
 * to 10 record the updater's own steps.
 */
package com.galtenor.kxqp.gs_acc.consts;

/**
 * All twelve values are distinct, so one int field can hold any of them. Install error is 11, not
 * next to install success at 6, so a range test such as 6 to 10 leaves it out.
 */
public class DownSwitcher {

    /**
     * 可以被看做为完全重置
     */
    public static final int STATE_RESET = -1;

    //下载文件
    /**
     * 正在下载
     */
    public static final int STATE_DOWNLOADING = 1;
    /**
     * 暂停下载
     */
    public static final int STATE_DOWNLOAD_PAUSE = 2;
    /**
     * 下载失败
     */
    public static final int STATE_DOWNLOAD_FAILURE = 3;
    /**
     * 下载成功
     */
    public static final int STATE_DOWNLOAD_SUCCEE = 4;
    /**
     * 下载取消
     */
    public static final int STATE_DOWNLOAD_CANCEL = 5;


    /**
     * 安装成功
     */
    public static final int STATE_INSTALL_SUCCESS = 6;
    /**
     * 这个状态是在VendingApp中使用的,记录了自己的状态,这个值记录了自己去下载或者暂停进行了什么
     */
    public static final int STATE_UPDATE_ING = 7;
    /**
     * 这个状态是在VendingApp中使用的,记录了自己的状态,这个情况记录了自己点击了暂停
     */
    public static final int STATE_UPDATE_PAUSE = 8;

    /**
     * 这个状态是在VendingApp中使用的,记录了自己的状态,这个情况记录了自己点击了安装
     */
    public static final int STATE_UPDATE_BEGIN_INSTALL = 9;
    /**
     * 这个状态是在VendingApp中使用的,记录了自己的状态,这个情况记录了自己点击了完成
     */
    public static final int STATE_UPDATE_SUCCESS = 10;
    /**
     * 安装的过程中出现错误
     */
    public static final int STATE_INSTALL_ERROR = 11;

}
