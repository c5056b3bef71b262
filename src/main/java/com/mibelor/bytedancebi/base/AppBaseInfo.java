/*
 * Shared fields for the event beans that extend this class, all held as strings. is_small_window
 * starts with a preset value, and setPositionWithSpecilOp turns a zero-based index into a
 * one-based banner order.
 */
package com.mibelor.bytedancebi.base;

import com.cyreno.bytedancebi.base.ItemInfo;

public class AppBaseInfo extends ItemInfo {

    public String current_page;
    public String expose_banner_area;
    /** position start with 1 */
    public String expose_banner_order;
    public String game_packagename;
    public String game_update_time;
    public String game_version;

    public String is_small_window = "否";
    public String button_name;
    public String is_elses_page;
    public String elses_page_ssid;
    public String elses_name;


    /**
     * 特殊：可以等于0（首位）
     */
    public void setPositionWithSpecilOp(int order) {
        // A negative order leaves expose_banner_order unchanged. Order 0 becomes "1" and order 4
        // becomes "5".
        if (order >= 0) {
            this.expose_banner_order = "" + (order + 1);
        }
    }

}
