/*
 * Node-switch event bean. It records outcome, trigger, stage, target node and failure reason as
 * strings. switch_duration is an int that reads 0 when unset.
 */
package com.mibelor.bytedancebi.bean;

import com.mibelor.bytedancebi.base.AppBaseInfo;

public class BiEventStartSwitchNode extends AppBaseInfo {
    public String dialog_name;
    public String is_succeed;
    /** 是否为自动切换 */
    public String is_auto_change;
    public String node_function;
    public String process_of_node;
    public int switch_duration;
    public String current_situation;
    public String switch_failure_reason;

    public String after_node_app_area;

    public String after_node_type;
    public String after_node_ID;
}
