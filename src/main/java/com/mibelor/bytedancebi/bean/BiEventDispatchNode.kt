package com.mibelor.bytedancebi.bean

import com.mibelor.bytedancebi.base.AppBaseInfo

object BiEventDispatchNode:AppBaseInfo() {

    //当前选中的node id
    val node_ID = "node_ID"
    //地区名称
    val regin_name = "regin_name"

    //当前选中的节点
    val node_selected = "node_selected"
    //本地记录的耗时
    val node_selected_delay_local = "node_selected_delay_local"
    //服务器记录的耗时
    val node_selected_delay_server = "node_selected_delay_server"

    //备份节点，%s 替换 备份下标
    val node_backup = "node_backup_%s"
    //备份节点本地记录的耗时，%s 替换 备份下标
    val node_backup_delay_local = "node_backup_%s_delay_local"
    //备份节点服务器记录的耗时，%s 替换 备份下标
    val node_backup_delay_server = "node_backup_%s_delay_server"

    //错误信息
    val error_msg = "error_msg"

}
