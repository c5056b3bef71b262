/*
 * A plain result holder with a file path and two public flags for 32-bit and 64-bit support, all
 * of which toString prints together.
 */
package com.galtenor.kxqp.gs_acc.bean;

/**
 * InstallPositionBean结果类
 */
public class InstallPositionBeanResult{
    /*返回装载路径*/
    public String filePath;//文件路径
    /*是否支持32位*/
    public boolean isInstall32;
    /*是否支持64位*/
    public boolean isInstall64;

    @Override
    public String toString() {
        return "InstallPositionBeanResult{" +
                "filePath='" + filePath + '\'' +
                ", isInstall32=" + isInstall32 +
                ", isInstall64=" + isInstall64 +
                '}';
    }
}
