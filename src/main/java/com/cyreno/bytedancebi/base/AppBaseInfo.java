/*
 * Holds the page, banner, package, button and cross-page fields shared by the app event beans that
 * extend it, on top of the item list inherited from ItemInfo.
 */
package com.cyreno.bytedancebi.base;

public class AppBaseInfo extends ItemInfo {

    public String current_page;//(string)
    public String expose_banner_area;//(string)
    public String expose_banner_order;//实际位置
    public String game_packagename;//包名
    public String game_update_time;
    public String game_version;
    public String button_name;
    /**
     * Starts as "否" instead of null, so the field holds a value even when no caller assigns it.
     */
    public String is_small_window = "否";//是否小窗口
    public String is_elses_page;//是否跨页面跳转
    public String elses_page_ssid;//跳转前页面的sessionId
    public String elses_name;//跳转前页面的名字


    /**
     * 以从1开始的位置设置{@link #expose_banner_order}，负数忽略
     *
     * @param positionWithSpecilOp 从0开始的位置
     */
    public void setPositionWithSpecilOp(int positionWithSpecilOp) {
        if (positionWithSpecilOp >= 0) {
            // Shifts to one-based text: 0 becomes "1" and 4 becomes "5"; a negative input leaves
            // any earlier value untouched.
            expose_banner_order = positionWithSpecilOp + 1 + "";
        }
    }

}
