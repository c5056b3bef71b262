/*
 * Describes one country's route: the country, its node and its own login and download nodes, plus
 * two integer flags, ignorePublicGpLogin and ignorePublicGpDown.
 */
package com.galtenor.kxqp.gs.acc

import com.galtenor.kxqp.gs_acc.bean.CityBean
import com.galtenor.kxqp.gs_acc.bean.ReginBean
import com.google.gson.annotations.SerializedName

data class GpNode(
    @SerializedName("country")
    val country: CityBean?,
    @SerializedName("node")
    val node: ReginBean?,
    @SerializedName("gpLoginNode")
    val gpLoginNode: ReginBean?,
    @SerializedName("gpDownNode")
    val gpDownNode: ReginBean?,
    @SerializedName("ignorePublicGpLogin")
    val ignorePublicGpLogin: Int,
    @SerializedName("ignorePublicGpDown")
    val ignorePublicGpDown: Int
)
