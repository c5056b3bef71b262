/*
 * Plugin download and install event; unlike most beans here it does not extend AppBaseInfo, so it
 * has no item list or page fields.
 */
package com.cyreno.bytedancebi.bean;

/**
 * 【游戏】下载或安装插件
 */
public class BiEventPluginDownloadAndInstall {

    @Override
    public String toString() {
        return "BiPluginDownloadAndInstall{" +
                "current_situation='" + current_situation + '\'' +
                ", installation_file='" + installation_file + '\'' +
                ", is_succeed='" + is_succeed + '\'' +
                ", specific_reason='" + specific_reason + '\'' +
                ", kit_duration=" + kit_duration +
                ", wrong_type='" + wrong_type + '\'' +
                ", is_start='" + is_start + '\'' +
                ", download_speed=" + download_speed +
                '}';
    }

    public String
            current_situation,//当前情况
            installation_file,//安装文件
            is_succeed,//是否成功
            specific_reason,//具体原因
            wrong_type,//问题的类型
            is_start;//是否开始安装
    /**
     * A boxed Long, so it can be null, and toString then prints "null"; download_speed is an int
     * that defaults to 0.
     */
    public Long kit_duration;//耗时
    public int download_speed;//下载速度

    public static class InstallError {
        public static final String ERROR_PLUGIN = "error_plugin";

    }

}
