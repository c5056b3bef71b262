/*
 * Speed-up reward event; its duration, status, task, result, count and content are kept as strings
 * alongside the shared app fields.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

public class BiEventGameAcc extends AppBaseInfo {
    public String hasten_duration;//加速时长
    public String reward_duration_status;//奖励时长状态
    public String task_type;//任务类型
    public String desc;//领取结果描述
    public String number_video;//已观看视频次数
    public String content;//领取的内容
}
