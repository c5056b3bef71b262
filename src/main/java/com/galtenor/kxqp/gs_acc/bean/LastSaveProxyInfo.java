/*
 * Holder for the last saved change, made of the arearId, dareaInfo and downloadAreaInfo strings,
 * with a toString for logging.
 */
package com.galtenor.kxqp.gs_acc.bean;

/**
 * Description:
 * 上一次保存的更改的信息
 */

public class LastSaveProxyInfo {

    public String arearId;
    public String dareaInfo;
    public String downloadAreaInfo;

    @Override
    public String toString() {
        return "LastSaveProxyInfo{" +
                "arearId='" + arearId + '\'' +
                ", dareaInfo='" + dareaInfo + '\'' +
                ", downloadAreaInfo='" + downloadAreaInfo + '\'' +
                '}';
    }
}
