/*
 * Mutable record for one language-variant apk download: its source, language type and version, and
 * its download state and progress. Constants give the type and status codes, and toString prints
 * every field for logging.
 */
package com.galtenor.kxqp.gs_acc.bean;

public class LanguagePackageInfo{
    public String packageName;//带语言后缀的apk包名
    public String path;//下载地址
    public int languageType;//语言类型
    public int downloadStatus;//下载状态
    public int downloadProgress;//下载进度
    public long currentPos;//已下载大小
    public long size;//app总大小(byte)
    public int languageVersion;//语言版本号

    /**
     * Values for languageType.
     */
    public static final int CHINESE_TYPE = 1;//简体中文
    public static final int ORIGINAL_TYPE = 2;//原版语言

    /**
     * Values for downloadStatus; 4 has no constant here.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_ONGOING = 2;
    public static final int STATUS_ONGOING_DONE = 3;
    public static final int STATUS_ANALYSIS = 5;

    @Override
    public String toString() {
        return "LanguagePackageInfo{" +
                "packageName='" + packageName + '\'' +
                ", path='" + path + '\'' +
                ", languageType=" + languageType +
                ", downloadStatus=" + downloadStatus +
                ", downloadProgress=" + downloadProgress +
                ", currentPos=" + currentPos +
                ", size=" + size +
                ", languageVersion=" + languageVersion +
                '}';
    }
}
