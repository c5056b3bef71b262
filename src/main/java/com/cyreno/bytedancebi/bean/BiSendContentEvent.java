package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * Content send event that also carries complaint, report, redemption and question fields. Each
 * stays null when unused.
 */
public class BiSendContentEvent extends AppBaseInfo {
    public String content_type;//内容类型
    public String post_source;//发帖来源
    public String is_first_send;//是否为首次发送
    public String submit_content;//发送内容
    public String receive_content;//收到内容
    public String is_succeed;//是否成功
    public String failure_reason;//失败原因
    public String current_situation;//当前情况
    public String complaint_reason;//申诉原因

    public String reporting_aim;//举报目的
    public String redemption_code;//兑换码

    public String game_rank;//游戏段位
    public String app_question_type;//问题类型
    public String app_question_sub_type;//问题小类
    public String app_question_source;//提问来源
}
