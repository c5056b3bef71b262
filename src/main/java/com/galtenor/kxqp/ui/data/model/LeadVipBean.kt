/*
 * Holds a guide-popup configuration read from JSON by GsonUtil, plus helpers that turn its integer
 * flags into booleans. parse returns null instead of throwing when the JSON cannot be read.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.app.util.GsonUtil

class LeadVipBean {

    companion object {
        /**
         * 双m线路载重状态: 满载
         */
        const val LINE_STATUS_FULL = 1

        /**
         * 双m线路载重状态: 流畅
         */
        const val LINE_STATUS_SMOOTH = 0

        fun parse(json: String): LeadVipBean? {
            return try {
                GsonUtil.fromJson(json, LeadVipBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 备选双m线路载重状态
     *
     */
    var downloadNodeStatus: Int = 0
    var title: String = ""
    var content: String = ""
    var button: String = ""
    var buttonBackground: String = ""

    /**是否重新展示 1：重新展示  0: 不重新展示*/
    var reshow: Int = 0
    /**背景图的地址*/
    var background: String = ""
    /**是否自动弹窗显示 1: 自动  0: 不自动*/
    var autoSelectShow: Int = 0
    /**出现引导框的起始时段*/
    var showStartTime: Long = 0
    /**出现引导框的结束时段*/
    var showEndTime: Long = 0
    var gameDuration: Int = 0

    override fun toString(): String {
        // Falls back to an empty string when GsonUtil yields null.
        return GsonUtil.toJson(this) ?: ""
    }

    /**
     * 备用线路状态为拥堵
     */
    fun isFull(): Boolean {
        return downloadNodeStatus == LINE_STATUS_FULL
    }

    fun autoShow(): Boolean {
        return autoSelectShow == 1
    }
}
