/*
 * Crash event that adds play time, IP, environment version, game property type, crash source and
 * import type to the shared app fields, all as strings.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * 记录虚拟环境崩溃情况
 */
public class BiEventVmCrash extends AppBaseInfo {
    public String playing_duration;//游玩时长
    public String gp_IP;
    public String vm_version;
    public String game_property_type;
    public String flash_back_source;//闪退来源
    public String import_type;//导入类型
}
