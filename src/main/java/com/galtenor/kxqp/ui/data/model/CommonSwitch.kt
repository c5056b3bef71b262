/*
 * Wraps a raw JSON string that is parsed again on each call, with any parse failure printed and
 * mapped to a default value.
 */
package com.galtenor.kxqp.ui.data.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class CommonSwitch(
    @SerializedName("json")
    val switchJson: String?
) {
    fun isSwitchOpen(): Boolean {
        return try {
            // Only a "switch" value of 1 counts as open; a missing key gives 0 and so returns
            // false.
            return JSONObject(switchJson).optInt("switch") == 1
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    fun getDnsDomain(): String {
        return try {
            JSONObject(switchJson).optString("domain")
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        }
    }
}
