package com.galtenor.kxqp.gs.ui.accelerate.featwatchvideo

import com.google.gson.annotations.SerializedName

/**
 * The user's watch-video progress: videos watched today, the tasks (newbie and daily) with their
 * counts, the texts of the dialog shown after each video, and the acceleration time left.
 */
data class WatchVideoListBean(
    @SerializedName("watch_num")
    val watchNum: Int,
    @SerializedName("watch_type")
    val watchType: String?,
    @SerializedName("remain_speed_seconds")
    val remainSpeedSeconds: Long,
    @SerializedName("task_list")
    val taskList: List<WatchVideoTask>?,
    @SerializedName("pop_info")
    val popInfo: List<PopInfo>?,
) {
    /** A task is done when all its videos are watched; with no task nothing is done. */
    fun isAllCompleted(): Boolean = !taskList.isNullOrEmpty() && taskList.all { it.isCompleted() }

    data class WatchVideoTask(
        @SerializedName("task_type")
        val taskType: Int,
        @SerializedName("task_name")
        val taskName: String?,
        @SerializedName("watch_count")
        val watchCount: Int,
        @SerializedName("max_count")
        val maxCount: Int,
        @SerializedName("reward_minutes")
        val rewardMinutes: Int,
    ) {
        fun isCompleted(): Boolean = watchCount >= maxCount

        fun isNewbie(): Boolean = taskType == TYPE_NEWBIE
    }

    companion object {
        const val TYPE_NEWBIE = 1
        const val TYPE_DAILY = 2
    }
}
