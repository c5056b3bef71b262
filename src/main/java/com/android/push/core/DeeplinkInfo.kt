/*
 * Holds the deeplink JSON that Gson fills by the SerializedName keys; from has no annotation, so
 * its JSON key is its own name. Only deeplink can be read outside, and the rest appear only in
 * toString.
 */
package com.android.push.core

import com.google.gson.annotations.SerializedName

open class DeeplinkInfo {
    @SerializedName("click_url")
    var deeplink: String? = null
        private set

    @SerializedName("click_type")
    private var clickType: String? = null

    @SerializedName("msg_id")
    private var id: Int = 0

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("content")
    private var desc: String? = null

    private var from: String? = null

    override fun toString(): String {
        return "DeeplinkInfo(deeplink=$deeplink, clickType=$clickType, id=$id, title=$title, desc=$desc, from=$from)"
    }
}
