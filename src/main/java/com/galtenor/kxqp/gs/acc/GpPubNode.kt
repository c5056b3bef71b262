package com.galtenor.kxqp.gs.acc

import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.google.gson.annotations.SerializedName

//公共信息
data class GpPubNode(
    @SerializedName("gpLoginNodePub")
    val gpLoginNodePub: ReginBean?,
    @SerializedName("gpDownNodePub")
    val gpDownNodePub: ReginBean?
)
