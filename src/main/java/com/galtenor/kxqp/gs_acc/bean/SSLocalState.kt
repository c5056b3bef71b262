package com.galtenor.kxqp.gs_acc.bean

/**
 * @param canConnect 能够连接上
 * @param connectState 连接状态
 * @param address 本地监听地址
 */
data class SSLocalState(
    @JvmField var canConnect: Boolean,
    @JvmField var connectState: String?,
    @JvmField var address: String?,
)
