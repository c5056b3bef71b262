/*
 * Gson maps the standard_server_id JSON field onto standardServerId.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.google.gson.annotations.SerializedName

data class StandardServerIdBean(
    @SerializedName("standard_server_id")
    val standardServerId: String)
