package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

/**
 * 多区域节点
 */
data class ZsMultiRegionNode(
    @SerializedName("region")
    var region: String,
    @SerializedName("nodeList")
    var nodeList: List<ZsNode>
)
