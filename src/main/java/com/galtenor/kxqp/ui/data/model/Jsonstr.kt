/*
 * Marker interface; its extension serializes implementers through the shared Gson.
 */
package com.galtenor.kxqp.ui.data.model

import com.galtenor.kxqp.network.client.NetworkJsonHolder

interface Jsonstr

fun Jsonstr.toString(): String {
    return NetworkJsonHolder.getGson().toJson(this)
}
