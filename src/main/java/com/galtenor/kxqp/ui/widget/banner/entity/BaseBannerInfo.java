package com.galtenor.kxqp.ui.widget.banner.entity;

/**
 * 描述:轮播实体类基类
 */
public interface BaseBannerInfo {
    /**
     * 图片地址
     */
     Object getXBannerUrl();

    /**
     * 标题
     */
     String getXBannerTitle() ;
}
