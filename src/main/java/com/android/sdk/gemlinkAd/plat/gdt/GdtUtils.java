/*
 * Converts a GDT NativeUnifiedADData into a RenderBean. It picks a render type from the pattern
 * type and picture shape, then copies the image, text, icon, app flag and raw data across.
 */
package com.android.sdk.gemlinkAd.plat.gdt;

import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.avds.data.RenderBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public final class GdtUtils {

    public static RenderBean buildRenderBean(NativeUnifiedADData adData, int width, int height) {
        RenderBean renderBean = new RenderBean();

        AnyLogUtil.d("GdtUtils", "getRenderType: " + width + "x" + height + ", " + adData);
        // A width or height of 0 or less falls back to the picture size, which is what
        // GdtNativeAdListener's call with 0, 0 relies on.
        int h = adData.getPictureHeight();
        if (height <= 0) {
            height = h;
        }
        int w = adData.getPictureWidth();
        if (width <= 0) {
            width = w;
        }
        int adPatternType = adData.getAdPatternType();
        AnyLogUtil.d("GdtUtils", "getRenderType: height=" + height + ", width=" + width + ", " + adPatternType);
        int type;
        // Pattern 2 yields 4 or 3 and any other pattern yields 2 or 1, the higher number only when
        // strictly taller than wide: a 1080x1920 pattern 1 picture gives 2, a square one gives 1.
        if (adPatternType == 2) {
            if (height > width) {
                type = 4;
            } else {
                type = 3;
            }
        } else {
            if (height > width) {
                type = 2;
            } else {
                type = 1;
            }
        }
        renderBean.setType(type);
        String imagePath = adData.getImgUrl();
        // When the main URL is empty, the first list image is used; if both are missing, the URL
        // stays empty.
        if (TextUtils.isEmpty(imagePath) && adData.getImgList() != null && adData.getImgList().size() > 0) {
            imagePath = adData.getImgList().get(0);
        }
        renderBean.setImageUrl(imagePath);
        renderBean.setTitle(adData.getTitle());
        renderBean.setDescription(adData.getDesc());
        renderBean.setAdIconUrl(adData.getIconUrl());
        renderBean.setApp(adData.isAppAd());
        renderBean.setOriginData(adData);
        return renderBean;
    }
}
