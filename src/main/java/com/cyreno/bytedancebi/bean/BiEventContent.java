/*
 * Content event covering exposure, search, third-party slots, links, notifications and dialogs on
 * top of the shared app fields. resetEffective derives the exposure flag from a view time, and
 * toString builds a readable dump of most fields.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventContent extends AppBaseInfo {
    public String content_type;//内容类型
    public String keyword_search;// 搜索关键词
    public String search_result;// 搜索结果

    public String platform_ad;//第三方流量资源位名
    public String platform_id;//第三方流量资源位id

    public String link_address;//内容链接地址
    public String content_id;// 内容ID
    public String function_name;//子功能名称
    public String button_function;//按钮功能
    public String game_name;//游戏名称

    /**
     * 是否消息提醒
     */
    public String message_notification;
    /**
     * 小程序页面
     */
    public String mini_program_page;
    /**
     * 链接名称
     */
    public String link_name;
    /**
     * 内容曝光是否有效：“有效”，“无效”
     */
    public String content_effective_exposure;
    /**
     * 浏览时长
     */
    public String pageview_duration;
    /**
     * 跳转链接映射名
     */
    public String link_mapping_name;
    /**
     * 活动名称
     */
    public String activity_name;
    public String dialog_name;//弹窗名称
    public String page_type;//页面类型
    public String label_name;
    /**
     * 消息通知标题
     */
    public String notification_message_title;
    /**
     * 消息通知正文
     */
    public String notification_message_content;
    /**
     * notice_title and notice_type sit beside the notification_message pair as separate values;
     * toString prints all four.
     */
    public String notice_title;//通知标题
    public String notice_type;//通知类型

    /**
     * Sets content_effective_exposure from a duration compared with 1000; pageview_duration is
     * left unchanged, so callers set it separately.
     */
    public void resetEffective(long pageViewDuration) {
        // The bound is inclusive: 999 gives "无效", 1000 gives "有效", and zero or negative values
        // give "无效".
        if (pageViewDuration >= 1000) {
            content_effective_exposure = "有效";
        } else {
            content_effective_exposure = "无效";
        }
    }

    /**
     * Hand-built, so a new field must be added here to appear; button_function, game_name,
     * is_small_window, elses_name and __items are not printed.
     */
    @Override
    public String toString() {
        return "BiEventContent{" +
                "content_type='" + content_type + '\'' +
                ", keyword_search='" + keyword_search + '\'' +
                ", search_result='" + search_result + '\'' +
                ", platform_ad='" + platform_ad + '\'' +
                ", platform_id='" + platform_id + '\'' +
                ", link_address='" + link_address + '\'' +
                ", link_name='" + link_name + '\'' +
                ", content_effective_exposure='" + content_effective_exposure + '\'' +
                ", pageview_duration='" + pageview_duration + '\'' +
                ", link_mapping_name='" + link_mapping_name + '\'' +
                ", content_id='" + content_id + '\'' +
                ", function_name='" + function_name + '\'' +
                ", message_notification='" + message_notification + '\'' +
                ", mini_program_page='" + mini_program_page + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", dialog_name='" + dialog_name + '\'' +
                ", page_type='" + page_type + '\'' +
                ", current_page='" + current_page + '\'' +
                ", expose_banner_area='" + expose_banner_area + '\'' +
                ", expose_banner_order='" + expose_banner_order + '\'' +
                ", game_packagename='" + game_packagename + '\'' +
                ", game_update_time='" + game_update_time + '\'' +
                ", game_version='" + game_version + '\'' +
                ", button_name='" + button_name + '\'' +
                ", is_elses_page='" + is_elses_page + '\'' +
                ", elses_page_ssid='" + elses_page_ssid + '\'' +
                ", notice_title='" + notice_title + '\'' +
                ", notice_type='" + notice_type + '\'' +
                ", notification_message_title='" + notification_message_title + '\'' +
                ", notification_message_content='" + notification_message_content + '\'' +
                ", label_name='" + label_name + '\'' +
                '}';
    }
}
