/*
 * Content exposure event bean. It adds search, link, platform, notice and notification details to
 * the inherited fields, and resetEffective derives the exposure flag from how long the content was
 * visible. toString prints every field declared here and most of the inherited ones.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventContent extends AppBaseInfo {
    public String content_type;

    public String keyword_search;
    public String search_result;
    /**
     * 平台广告
     */
    public String platform_ad;
    /**
     * 平台id
    */
    public String platform_id;
    /**
     * 原链接地址
    */
    public String link_address;
    /**
     * 链接所属名称
    */
    public String link_name;
    /**
     * 有效/无效，可见时长不少于1000毫秒为有效
    */
    public String content_effective_exposure;

    /**
    * 页面访问时长
    */
    public String pageview_duration;

    public String link_mapping_name;

    public String content_id;


    /**
     * 执行功能
    */
    public String function_name;

    /**
    * 推送消息通知
    */
    public String message_notification;
    public String mini_program_page;
    /**
     * 活动名称
     */
    public String activity_name;
    /** 弹窗标识 */
    public String dialog_name;

    public String page_type;

    /**
     * The threshold is inclusive: 999 ms gives the invalid label and 1000 ms gives the valid one.
     * Only this method writes the field here, so it stays null until this runs or a caller sets it
     * directly.
     */
    public void resetEffective(long visibleTime) {
        content_effective_exposure = visibleTime >= 1000 ? "有效" : "无效";
    }

    public String notice_title;

    public String label_name;

    public String notice_type;
    /**从设备通知栏里面推送的消息标题*/
    public String notification_message_title;
    /**从设备通知栏里面推送的消息正文*/
    public String notification_message_content;

    /**
     * Lists every field declared here plus the inherited ones except is_small_window and
     * elses_name. A field added to either class must be added here by hand to show up.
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
