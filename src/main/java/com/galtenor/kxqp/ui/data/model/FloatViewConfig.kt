/*
 * Gson-mapped settings for a floating view: an image, a text and a redirect target with its type.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName

data class FloatViewConfig(
    @SerializedName("img")
    val img: String?,
    @SerializedName("txt")
    var txt: String?,
    @SerializedName("redirect")
    var redirect: String?,
    @SerializedName("redirectType")
    var redirectType: Int
) {
    fun isShow(): Boolean {
        // The view shows only when both img and redirect are non-empty; txt is not checked.
        return !img.isNullOrEmpty() && !redirect.isNullOrEmpty()
    }
}
