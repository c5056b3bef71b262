/*
 * Payload that pairs a domain with an exception text and is serialized with a constant productId.
 */
package com.galtenor.kxqp.domain.bean

import com.google.gson.annotations.SerializedName

class DomainException(@SerializedName("domain") val domain: String,
                      @SerializedName("exception") val exception: String) {
    @SerializedName("productId")
    val productId: String = "7000"
}
