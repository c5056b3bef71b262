package com.galtenor.kxqp.ui.data.model;

import com.galtenor.kxqp.ui.widget.banner.entity.BaseBannerInfo;

/**
 * A banner of the accelerate page. redirect_type: 0 in-app page or web page, 1 outside browser,
 * 2 WeChat mini program, 3 game details (redirect is the package).
 */
public class BannerInfo implements BaseBannerInfo {
    public int id;
    public String img;
    public String title;
    public String redirect;
    public int redirect_type;

    @Override
    public Object getXBannerUrl() {
        return img;
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }
}
