/*
 * Holds the login and download node lists read by Gson; either may be null.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class ZsGpPubNode(
    @SerializedName("gpLoginNodePub")
    var gpLoginNodePub: List<ZsNode>?,
    @SerializedName("gpDownNodePub")
    var gpDownNodePub: List<ZsNode>?
)
