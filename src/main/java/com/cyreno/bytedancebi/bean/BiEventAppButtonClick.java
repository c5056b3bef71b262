/*
 * Button click event that adds button function, GP jump, dialog, search, business type and tag
 * strings to the shared app fields. Its toString lists fields by hand. __items prints through
 * List's own toString, which shows BiItem object references rather than JSON.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventAppButtonClick extends AppBaseInfo {
    public String button_function;//按钮功能
    public String is_to_gp;//是否跳转GP
    public String dialog_name;//弹窗
    public String keyword_search;//搜索关键词
    public String business_type;//业务类型
    public String game_tag;//游戏标签

    /**
     * Hand-written, so a new field must be added here to appear; is_small_window and the elses
     * fields are not printed.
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
