/*
 * Holds one timer entry with its title and description; it counts as running only when
 * remainingTime is above zero and it is not paused.
 */
package com.galtenor.kxqp.ui.fragment.me

data class AccelerationTimeItem(
    val timeType: TimeType,
    val remainingTime: Long,
    val isPaused: Boolean,
    val title: String,
    val description: String
) {
    enum class TimeType {
        PAUSABLE,   // 可暂停计时
        UNPAUSABLE  // 不可暂停计时
    }
    
    fun isRunning(): Boolean = hasRemainingTime && !isPaused
    
    val hasRemainingTime: Boolean
        get() = remainingTime > 0
}
