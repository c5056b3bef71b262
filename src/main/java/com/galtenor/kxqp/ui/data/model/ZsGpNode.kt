/*
 * Pairs an optional country with its nodes, which Gson maps from the keys country and nodeList.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.gs_acc.bean.CityBean
import com.google.gson.annotations.SerializedName

data class ZsGpNode(
    @SerializedName("country")
    var country: CityBean?,
    @SerializedName("nodeList")
    var nodeList: MutableList<ZsNode>
)
