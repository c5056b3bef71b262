package com.galtenor.kxqp.ui.vip

/**
 * The user's two VIP tiers as the server last gave them: each with its expiry (ms) and line grade.
 */
data class VipState(
    val highSpeedExpireTimeStamp: Long = 0,
    val isHighSpeed: Boolean = false,
    val highSpeedLineGrade: Int = VipManager.LINE_GRADE_NONE,
    val exclusiveExpireTimeStamp: Long = 0,
    val isExclusive: Boolean = false,
    val exclusiveLineGrade: Int = VipManager.LINE_GRADE_NONE,
    val serverTimeStamp: Long = 0
) {
    fun isHighSpeedVip(): Boolean = isHighSpeed && highSpeedExpireTimeStamp > serverTimeStamp

    fun isExclusiveVip(): Boolean = isExclusive && exclusiveExpireTimeStamp > serverTimeStamp
}
