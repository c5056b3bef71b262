/*
 * Caches one web-started download by id, total size, URL, requesting package and banner id; isSame
 * matches a new request against it.
 */
package com.galtenor.kxqp.gs_acc.bean;

import android.text.TextUtils;

/**
 * 网页文件下载的缓存Bean
 */
public class WebDownBean {
    /**
     * 下载id
     */
    public long downloadId;
    /**
     * 文件总大小
     */
    public long size;
    /**
     * 下载链接
     */
    public String url;

    /**
     * 下载application包名
     */
    public String fromServerDownloadPkg;

    /**
     * 下载的BannerBean 的id
     */
    public String bannerId;

    @Override
    public String toString() {
        return "WebDownBean{" +
            "downloadId=" + downloadId +
            ", size=" + size +
            ", url='" + url + '\'' +
            ", fromServerDownloadPkg='" + fromServerDownloadPkg + '\'' +
            ", bannerId='" + bannerId + '\'' +
            '}';
    }

    /**
     * True only when both URLs are non-empty and equal and the sizes match; e.g. cached ("u", 100)
     * against ("u", 100L) is true. The Long is unboxed, so null throws NullPointerException.
     */
    public boolean isSame(String url, Long size) {
        if (!TextUtils.isEmpty(this.url)
            && !TextUtils.isEmpty(url)
            && this.url.equals(url)
            && this.size == size) {
            return true;
        }
        return false;
    }
}
