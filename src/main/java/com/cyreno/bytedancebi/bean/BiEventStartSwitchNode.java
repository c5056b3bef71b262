/*
 * Node switch event with the situation, the failure reason, the new node's type, area and id, and
 * whether the switch was automatic; switch_duration is an int that defaults to 0 when not set.
 */
package com.cyreno.bytedancebi.bean;

import com.cyreno.bytedancebi.base.AppBaseInfo;

/**
 * 记录节点切换情况
 *
 */
public class BiEventStartSwitchNode extends AppBaseInfo {
    public String current_situation;//当前情况
    public String process_of_node;
    public String switch_failure_reason;//切换失败原因
    public String after_node_type;//切换后的节点类型
    public String after_node_app_area;//切换后的节点归属区域
    public String after_node_ID;//切换后的节点ID
    public int switch_duration;//切换时长
    public String node_function;//节点的功能
    public String is_auto_change;//是否自动切换
    public String dialog_name;//弹窗名称
    public String is_succeed;//是否成功
}
