/*
 * Click event that extends the shared app fields with button, content, search, purchase, account
 * and dialog details. Every added field is a String, so counts and prices such as import_count or
 * account_price are passed as text. Any field left unset stays null.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class          BiEventClick extends AppBaseInfo {
    public String button_function;
    public String is_daimlow_skip;
    public String content_type;
    public String content_id;
    public String search_way;
    public String game_name;
    public String is_succeed;
    public String failure_reason;
    public String import_count;
    public String account_num;
    public String page_type;
    public String vip_package_price;
    public String vip_package_type;
    public String is_sys_set;
    public String button_to_submit_information;
    public String goods_type;
    public String dialog_name;
    public String dialog_content;//弹窗内容
    public String dialog_type;//弹窗类型
    public String keyword_search;//搜索关键词
    public String account_price;
}
