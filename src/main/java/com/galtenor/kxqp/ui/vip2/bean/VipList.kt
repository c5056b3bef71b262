/*
 * Wraps the "vipList" JSON array, which is an empty list by default.
 */
package com.galtenor.kxqp.ui.vip2.bean

import com.google.gson.annotations.SerializedName

data class VipList(
    @SerializedName("vipList")
    val vipList: List<VipGoodsBean> = emptyList()
)
