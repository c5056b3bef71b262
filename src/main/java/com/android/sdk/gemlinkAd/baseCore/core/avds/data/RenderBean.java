/*
 * Gathers what a view needs to draw one ad. That is a render type from the RENDER_TYPE_*
 * constants, text, image and video links, bitmaps, the source ad object, and layout settings for a
 * left/right card. All fields are public, and their getters and setters store and return values
 * without checks or copies. A bean built and left untouched has type 0 (RENDER_TYPE_UNKNOWN),
 * close-view handling and image rendering on, equal weights of 1 and centered right-view gravity.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.data;

import android.graphics.Bitmap;
import android.view.Gravity;

import java.util.List;

public class RenderBean {
    /**
     * The type field holds one of these codes. Because it is a plain int defaulting to 0, a bean
     * whose type is never set reads as RENDER_TYPE_UNKNOWN, and setType keeps values outside 0 to
     * 4 without complaint.
     */
    public static final int RENDER_TYPE_UNKNOWN = 0;
    public static final int RENDER_TYPE_SINGLE_BITMAP = 1;
    public static final int RENDER_TYPE_VERTICAL_BITMAP = 2;
    public static final int RENDER_TYPE_LAND_VIDEO = 3;
    public static final int RENDER_TYPE_VERTICAL_VIDEO = 4;

    public int type; //渲染类型
    public String title; //标题
    public String description; //描述
    public String imageUrl; //单张图片链接
    public Bitmap adLogoBitmap; //广告logo的bitmap资源
    public Bitmap adIconBitmap; //icon的bitmap资源
    public String adIconUrl; //icon url
    public List<String> imageUrls; //多张图片链接
    public String videoUrl; //视频链接
    public boolean isApp; //是否是应用宝广告
    /**
     * Typed as Object so any ad source's data fits, which means a caller must cast it back to the
     * class it stored.
     */
    public Object originData; //广告源数据

    public boolean dealCloseView;   //是否要处理close的图片
    public boolean renderImg = true;  //是否渲染图片(插屏广告是否进行渲染)
    public boolean hiddenRightViewGroup = false;
    public boolean hiddenRightTitleText = false;
    public boolean hiddenRightDescText = false;
    public int rightTitleTextSize = 0;
    public int rightDescTextSize = 0;
    /**
     * Both weights start at 1. Apart from direct field access, setViewWeightRatio is the only way
     * to change them, and it sets both at once.
     */
    public int leftWeight = 1;
    public int rightWeight = 1;
    public int rightViewGravity = Gravity.CENTER; //左右滑卡片添加渲染属性

    public RenderBean() {
        dealCloseView = true;   //默认是true，才会去处理close图片
    }

    public Bitmap getAdIconBitmap() {
        return adIconBitmap;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public Bitmap getAdLogoBitmap() {
        return adLogoBitmap;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this bean's imageUrls.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getLeftWeight() {
        return leftWeight;
    }

    public Object getOriginData() {
        return originData;
    }

    public int getRightDescTextSize() {
        return rightDescTextSize;
    }

    public int getRightTitleTextSize() {
        return rightTitleTextSize;
    }

    public int getRightViewGravity() {
        return rightViewGravity;
    }

    public int getRightWeight() {
        return rightWeight;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isApp() {
        return isApp;
    }

    public boolean isDealCloseView() {
        return dealCloseView;
    }

    public boolean isHiddenRightDescText() {
        return hiddenRightDescText;
    }

    public boolean isHiddenRightTitleText() {
        return hiddenRightTitleText;
    }

    public boolean isHiddenRightViewGroup() {
        return hiddenRightViewGroup;
    }

    public boolean isRenderImg() {
        return renderImg;
    }

    public void setAdIconBitmap(Bitmap adIconBitmap) {
        this.adIconBitmap = adIconBitmap;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public void setAdLogoBitmap(Bitmap adLogoBitmap) {
        this.adLogoBitmap = adLogoBitmap;
    }

    public void setApp(boolean isApp) {
        this.isApp = isApp;
    }

    public void setDealCloseView(boolean dealCloseView) {
        this.dealCloseView = dealCloseView;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHiddenRightDescText(boolean hiddenRightDescText) {
        this.hiddenRightDescText = hiddenRightDescText;
    }

    public void setHiddenRightTitleText(boolean hiddenRightTitleText) {
        this.hiddenRightTitleText = hiddenRightTitleText;
    }

    public void setHiddenRightViewGroup(boolean hiddenRightViewGroup) {
        this.hiddenRightViewGroup = hiddenRightViewGroup;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setOriginData(Object originData) {
        this.originData = originData;
    }

    public void setRenderImg(boolean renderImg) {
        this.renderImg = renderImg;
    }

    public void setRightDescTextSize(int rightDescTextSize) {
        this.rightDescTextSize = rightDescTextSize;
    }

    public void setRightTitleTextSize(int rightTitleTextSize) {
        this.rightTitleTextSize = rightTitleTextSize;
    }

    /**
     * Stores the given int unchanged as the gravity, and Gravity.CENTER remains until this is
     * called. Gravity constants are bit flags, so a combined value is kept as passed.
     */
    public void setRightViewGrivaty(int gravity) {
        this.rightViewGravity = gravity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Stores the two numbers unchanged as weights, not scaled to percentages of 100. For example,
     * setViewWeightRatio(2, 1) gives leftWeight 2 and rightWeight 1, and (60, 40) gives 60 and 40.
     */
    public void setViewWeightRatio(int leftPerCent, int rightPerCent) {
        this.leftWeight = leftPerCent;
        this.rightWeight = rightPerCent;
    }

    @Override
    public String toString() {
        // Prints only part of the state: the hidden flags, text sizes, weights and renderImg are
        // left out. adIconBitmap is printed in quotes through the Bitmap's own toString.
        return "RenderBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", adLogoBitmap=" + adLogoBitmap +
                ", adIconUrl='" + adIconUrl + '\'' +
                ", adIconBitmap='" + adIconBitmap + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageUrls=" + imageUrls +
                ", videoUrl='" + videoUrl + '\'' +
                ", isApp=" + isApp +
                ", originData=" + originData +
                ", dealCloseView=" + dealCloseView +
                ", rightViewGravity=" + rightViewGravity +
                '}';
    }
}
