/*
 * Button-click event bean. It adds button, dialog, search, business and tag details to the
 * inherited fields, and its toString prints only part of them.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventAppButtonClick extends AppBaseInfo {


    public String button_function;
    /** 是否跳谷歌 */
    public String is_to_gp;
    /** 弹窗标识名称 */
    public String dialog_name;
    public String keyword_search;
    public String business_type;

    public String game_tag;


    /**
     * Prints __items, which is declared neither here nor in AppBaseInfo, so it comes from
     * ItemInfo; it is printed unquoted. is_small_window, is_elses_page, elses_page_ssid and
     * elses_name are not printed.
     */
    @Override
    public String toString() {
        return "BiEventAppButtonClick{" +
                "button_function='" + button_function + '\'' +
                ", is_to_gp='" + is_to_gp + '\'' +
                ", dialog_name='" + dialog_name + '\'' +
                ", keyword_search='" + keyword_search + '\'' +
                ", current_page='" + current_page + '\'' +
                ", expose_banner_area='" + expose_banner_area + '\'' +
                ", expose_banner_order='" + expose_banner_order + '\'' +
                ", game_packagename='" + game_packagename + '\'' +
                ", game_update_time='" + game_update_time + '\'' +
                ", game_version='" + game_version + '\'' +
                ", button_name='" + button_name + '\'' +
                ", business_type='" + business_type + '\'' +
                ", game_tag='" + game_tag + '\'' +
                ", __items=" + __items +
                '}';
    }
}
