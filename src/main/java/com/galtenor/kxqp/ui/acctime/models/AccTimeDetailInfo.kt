/*
 * Models one acceleration record with its restore and pause times and clients, and derives display
 * values from it. Durations are kept as raw seconds and become HH:mm:ss text through
 * TimeFormatUtils.formatSeconds on every read. The restore client code picks an icon name.
 */
package com.galtenor.kxqp.ui.acctime.models

// -------------------- 详细记录模块数据模型 --------------------

// 单条记录详情
data class AccTimeDetailInfo(
    val id: Int,
    val restoreDate: String,    // 2025-11-07 12:29:26
    val restoreClient: Int,     // 恢复时客户端 (0:PC, 其他:手机)
    val pauseDate: String,      // 暂停日期，可能为空
    val pauseClient: Int,       // 暂停时客户端
    val duration: Long,         // 加速时长(s)
    val remainVipTime: Long,    // 剩余加速时长(s)
    val restoreClientName: String,

    val pauseClientName: String,

    ) {
    // 辅助方法：是否有暂停时间
    fun hasPauseDate(): Boolean = pauseDate.isNotBlank()

    // 辅助属性：格式化时长显示
    val formattedDuration: String get() = TimeFormatUtils.formatSeconds(duration)

    // 辅助属性：格式化剩余时长显示
    val formattedRemainTime: String get() = TimeFormatUtils.formatSeconds(remainVipTime)


    // 辅助属性：获取加速记录时加速器的图标
    val deviceIconRes: String get() {
        // Returns a resource name, not a resource id, and any code other than 0 counts as mobile.
        return if (restoreClient == 0) "ic_device_pc" else "ic_device_mobile"
    }
}
