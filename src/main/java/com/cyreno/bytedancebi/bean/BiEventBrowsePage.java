package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * 记录用户浏览各页面情况
 *
 */
public class BiEventBrowsePage extends AppBaseInfo {
    public String pageview_page; //浏览页面（页面名称）
    /**
     * Duration and percent are strings, so the caller decides their units and formatting.
     */
    public String pageview_duration;// 浏览时长
    public String pageview_percent;//浏览百分比
    public String link_address;// 链接地址
    public String is_daimlow_skip;
    public String content_type;// 内容类型
    public String game_tag;// 游戏标签
    public String business_type;// 业务类型
    public String content_id;// 内容id
    public String link_name;// 链接名称
    public String link_mapping_name;// 跳转链接映射名
    public String message_notification;//是否消息提示

}
