/*
 * Gson-serialized request carrying a vip number and a region string, defaulting to 0 and empty.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.google.gson.annotations.SerializedName

class ProxyServerRegionNodesRequest {

    @SerializedName("vip")
    var vip: Int = 0

    @SerializedName("region")
    var region: String = ""
}
