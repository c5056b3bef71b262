/*
 * Carries the settings for a button and its banner area, which Gson reads from the JSON keys given
 * in each @SerializedName. The pos field has no annotation, so it maps to the key "pos". Only the
 * implicit no-argument constructor exists, so Gson runs the field initializers first: strings
 * missing from the JSON stay "", ints stay 0 and pos stays null. The getters and setters read and
 * replace fields with no checks, and toString prints every field.
 */
package com.android.sdk.gemlinkAd.baseCore.core.avds.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ToNoAdBtnBean {

    /**
     * Returns the list object itself, so callers share it with this bean. It is null unless the
     * JSON or setPos supplied one.
     */
    public List<Integer> getPos() {
        return pos;
    }

    public void setPos(List<Integer> pos) {
        this.pos = pos;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }

    /**
     * The color fields are kept as raw strings, with no parsing or format check here, so a bad
     * value only shows up where a caller converts it.
     */
    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public String getBtnColorEnd() {
        return btnColorEnd;
    }

    public void setBtnColorEnd(String btnColorEnd) {
        this.btnColorEnd = btnColorEnd;
    }

    public String getStrColor() {
        return strColor;
    }

    public void setStrColor(String strColor) {
        this.strColor = strColor;
    }

    /**
     * Returns the raw "btn_ty" value. Nothing limits it to the 1 to 3 listed on the field, so 0,
     * the default when the key is absent, can also come back.
     */
    public int getBtnSwitch() {
        return btnSwitch;
    }

    public void setBtnSwitch(int btnSwitch) {
        this.btnSwitch = btnSwitch;
    }

    /**
     * This is 0 when "splash_pos" is absent. Per the field's note only 1 hides the button, so the
     * default keeps the existing button.
     */
    public int getSplashPos() {
        return splashPos;
    }

    public void setSplashPos(int splashPos) {
        this.splashPos = splashPos;
    }

    public int getInsertPos() {
        return insertPos;
    }

    public void setInsertPos(int insertPos) {
        this.insertPos = insertPos;
    }

    public int getBtnStyle() {
        return btnStyle;
    }

    public void setBtnStyle(int btnStyle) {
        this.btnStyle = btnStyle;
    }

    public int getBtnAct() {
        return btnAct;
    }

    public void setBtnAct(int btnAct) {
        this.btnAct = btnAct;
    }

    public String getBannerStr() {
        return bannerStr;
    }

    public void setBannerStr(String bannerStr) {
        this.bannerStr = bannerStr;
    }

    public String getBannerStrSub() {
        return bannerStrSub;
    }

    public void setBannerStrSub(String bannerStrSub) {
        this.bannerStrSub = bannerStrSub;
    }

    public String getBannerStrColor() {
        return bannerStrColor;
    }

    public void setBannerStrColor(String bannerStrColor) {
        this.bannerStrColor = bannerStrColor;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public void setBannerColor(String bannerColor) {
        this.bannerColor = bannerColor;
    }

    public String getBannerColorEnd() {
        return bannerColorEnd;
    }

    public void setBannerColorEnd(String bannerColorEnd) {
        this.bannerColorEnd = bannerColorEnd;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an empty value prints as '' and a null one
        // prints as 'null'.
        return "ToNoAdBtnBean{" +
                "pos=" + pos +
                ", btnStr='" + btnStr + '\'' +
                ", btnColor='" + btnColor + '\'' +
                ", btnColorEnd='" + btnColorEnd + '\'' +
                ", strColor='" + strColor + '\'' +
                ", btnSwitch=" + btnSwitch +
                ", splashPos=" + splashPos +
                ", insertPos=" + insertPos +
                ", btnStyle=" + btnStyle +
                ", btnAct=" + btnAct +
                ", bannerStr='" + bannerStr + '\'' +
                ", bannerStrSub='" + bannerStrSub + '\'' +
                ", bannerStrColor='" + bannerStrColor + '\'' +
                ", bannerColor='" + bannerColor + '\'' +
                ", bannerColorEnd='" + bannerColorEnd + '\'' +
                '}';
    }

    public List<Integer> pos;
    @SerializedName("btn_str")
    private String btnStr = "";
    @SerializedName("btn_color")
    private String btnColor = "";
    @SerializedName("btn_color_end")
    private String btnColorEnd = "";
    @SerializedName("str_color")
    private String strColor = "";
    @SerializedName("btn_ty")
    private int btnSwitch = 0;// 按钮类型 1-全部 2-关闭 3-跳过
    @SerializedName("splash_pos")
    private int splashPos = 0;//开屏广告点击按钮开关  1-隐藏 其他保留原有按钮
    @SerializedName("insert_pos")
    private int insertPos = 0;//插屏广告位类型
    @SerializedName("btn_sty")
    private int btnStyle = 0;//按钮样式切换
    @SerializedName("btn_act")
    private int btnAct = 0;//按钮行为

    /**
     * The banner fields default to "" like the button strings, so a caller checking for missing
     * text must test for an empty string rather than null.
     */
    @SerializedName("banner_str")
    private String bannerStr = "";//按钮区域文案
    @SerializedName("banner_str_sub")
    private String bannerStrSub = "";//按钮区域下方文案
    @SerializedName("banner_str_color")
    private String bannerStrColor = "";//按钮区域文案颜色色号
    @SerializedName("banner_color")
    private String bannerColor = "";//按钮区域底色色号
    @SerializedName("banner_color_end")
    private String bannerColorEnd = "";//按钮区域底色色号，支持渐变
}
