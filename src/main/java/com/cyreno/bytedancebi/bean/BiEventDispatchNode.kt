/*
 * Singleton of constant key names for a node-dispatch event, each value equal to its own name. The
 * backup-node keys are templates whose single %s is filled with the backup's number, e.g.
 * node_backup_%s with 2 gives node_backup_2.
 */
package com.cyreno.bytedancebi.bean

import com.cyreno.bytedancebi.base.AppBaseInfo

object BiEventDispatchNode: AppBaseInfo() {
    val node_ID = "node_ID"
    //region_name
    val regin_name = "regin_name"
    //选择的节点
    val node_selected = "node_selected"
    //所选节点本地延迟
    val node_selected_delay_local = "node_selected_delay_local"
    //所选节点调度返回的延迟
    val node_selected_delay_server = "node_selected_delay_server"
    //备选节点，根据序号替换%s
    val node_backup = "node_backup_%s"
    //备选节点本地延迟，根据序号替换%s
    val node_backup_delay_local = "node_backup_%s_delay_local"
    //备选节点调度返回的延时，根据序号替换%s
    val node_backup_delay_server = "node_backup_%s_delay_server"
    val error_msg = "error_msg"
}
