/*
 * Formats second counts and date-time strings for display, and AccTimeDetailInfo uses
 * formatSeconds for its durations.
 */
package com.galtenor.kxqp.ui.acctime.models

// -------------------- 工具类：时间格式化 --------------------

object TimeFormatUtils {
    /**
     * 将秒数格式化为 "HH:mm:ss" 格式
     */
    fun formatSeconds(seconds: Long): String {
        // Hours do not wrap at 24, so 90000 gives 25:00:00 and 3725 gives 01:02:05.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * 格式化日期时间字符串
     * 输入: "2025-11-07 12:29:26" -> 输出: "11-07 12:29"
     */
    fun formatDateTime(input: String): String {
        if (input.isBlank()) return ""
        return try {
            // 假设输入格式总是 yyyy-MM-dd HH:mm:ss
            val parts = input.split(" ")
            if (parts.size >= 2) {
                val datePart = parts[0].substring(5) // 去掉年份 "2025-"
                val timePart = parts[1].substring(0, 5) // 去掉秒 "12:29:26" -> "12:29"
                "$datePart $timePart"
            } else {
                input
            }
        } catch (e: Exception) {
            // A part too short for substring throws and returns the raw input, as with "2025 9:0".
            input
        }
    }
}
