/*
 * Generic holder for a JSON "list" array; toString serializes the whole wrapper through the shared
 * Gson.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.network.client.NetworkJsonHolder
import com.google.gson.annotations.SerializedName

class ItemDataWrapper<T> {
    @SerializedName(value = "list")
    var list: List<T>? = null

    override fun toString(): String {
        return NetworkJsonHolder.getGson().toJson(this)
    }
}
