/*
 * Describes one file to download: its package, URL, cookie string, size, hash, gzip flag, saved
 * path, resume position and download status, all as public fields. It is Serializable so it can be
 * written out and read back whole. TYPE starts as "APK" on each new instance.
 */
package com.galtenor.kxqp.gs_acc.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 文件(obb)信息
 */

public class ApkInfo implements Serializable{
    public String packageName;
    public String url;
    public String cookieString;
    public long size;
    public byte[] hash;
    public boolean gzipped;
    public String filePath; //下载后的路径
    public String TYPE = "APK";
    //断点开始位置
    public long current_pos;
    //下载状态
    public int download_status;

    @Override
    public String toString() {
        return "ApkInfo{" +
                "packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", cookieString='" + cookieString + '\'' +
                ", size=" + size +
                ", hash=" + Arrays.toString(hash) +
                ", gzipped=" + gzipped +
                ", filePath='" + filePath + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", current_pos=" + current_pos +
                ", download_status=" + download_status +
                '}';
    }
}
