/*
 * Gson-mapped real-name status; realNameSuccess is true only when is_real equals 1, so the default
 * of 0, or any other value, counts as not completed.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.google.gson.annotations.SerializedName

data class RealNameInfo(
    @SerializedName("is_real")
    var is_real: Int = 0,

    /**
     * 是否已经成年
     */
    @SerializedName("isAdult")
    var isAdult: Int = 0
){
    companion object {
        /**
         * 实名认证完成
         */
        const val REAL_NAME_SUCCESS = 1
    }

    fun realNameSuccess() = is_real == REAL_NAME_SUCCESS
}
