/*
 * Offers one shared instance for adding, removing, querying and clearing banner image MD5s. As
 * written the methods keep no state, so containForBanner answers false for every MD5.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.base;

public class AvdImageFilterManager {
    public final static AvdImageFilterManager instance = new AvdImageFilterManager();

    public static AvdImageFilterManager getInstance() {
        return instance;
    }
    /**
     * 添加此图片到过滤列表中，避免广告展示相同图片。
     * @param md5
     */
    public void addImgIntoBannerList(String md5) {

    }
    /**
     * 从过滤列表中移除此图片。
     * @param md5
     */
    public void removeImgFromBannerList(String md5) {

    }

    /**
     * 查询Banner列表是否包含此图片
     * @param md5
     */
    public boolean containForBanner(String md5) {
        return false;
    }
    /**
     * 删除BannerList
     */
    public void cleanBannerList() {
    }

}
