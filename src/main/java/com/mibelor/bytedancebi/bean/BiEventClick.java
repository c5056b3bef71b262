/*
 * Click event bean. It adds click, purchase, search, content and dialog details to the inherited
 * fields. Counts and prices are strings too, so callers format them.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventClick extends AppBaseInfo {

    public String button_function;

    public String import_count;

    public String game_name;

    public String account_num;

    public String account_price;

    public String content_id;

    public String is_sys_set;

    public String is_daimlow_skip;
    public String button_to_submit_information;

    /**
     *搜索方式
    */
    public String search_way;
    public String page_type;

    public String content_type;
    public String goods_type;
    public String is_succeed;

    public String vip_package_type;

    public String vip_package_price;
    public String failure_reason;

    public String keyword_search;

    public String dialog_name;

    public String dialog_type;

    public String dialog_content;
}
