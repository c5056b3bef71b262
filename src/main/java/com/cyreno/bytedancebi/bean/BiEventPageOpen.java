/*
 * Page open event that adds a first-entry flag, search word, carrier code, content link, several
 * IP strings and notice fields to the shared app fields. The IPs are plain strings, and no format
 * is checked here.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * 记录用户页面打开情况
 *
 */
public class BiEventPageOpen extends AppBaseInfo {
    public String is_first_enter;//是否是新用户首次使用就进入页面
    public String is_daimlow_skip;
    public String keyword_search;//搜索关键词
    public String provider_code; //运营商code
    public String content_type;//内容类型
    public String link_address;//内容链接地址
    public String page_function_name;

    public String special_ip;
    public String gp_IP;
    public String gp_login_IP;
    public String gp_down_IP;
    public String notice_type;//通知类型
    public String notice_title;//通知标题
}
