/*
 * Serializable record for one piece of a split APK download: source URL and cookie, expected size
 * and server hash, gzip flag, local file path, a TYPE tag defaulting to "SPLIT", and progress
 * fields current_pos and download_status. It has no logic beyond toString.
 */
package com.galtenor.kxqp.gs_acc.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Apk的拆分数据
 */
public class SplitInfo implements Serializable {
    public String packageName;
    public String url;
    public String cookieString;
    public long size;
    /*服务器下发hash值*/
    public byte[] hash;
    public boolean gzipped;
    /*本地保存路径*/
    public String filePath;
    /*区分base和split*/
    public String TYPE = "SPLIT";
    public String name;
    /*当前进度*/
    public long current_pos;
    public int download_status;

    /**
     * Arrays.toString prints the hash bytes themselves rather than the array's identity, so logged
     * hashes can be compared.
     */
    @Override
    public String toString() {
        return "SplitInfo{" +
                "packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", cookieString='" + cookieString + '\'' +
                ", size=" + size +
                ", hash=" + Arrays.toString(hash) +
                ", gzipped=" + gzipped +
                ", filePath='" + filePath + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", name='" + name + '\'' +
                ", current_pos=" + current_pos +
                ", download_status=" + download_status +
                '}';
    }
}
