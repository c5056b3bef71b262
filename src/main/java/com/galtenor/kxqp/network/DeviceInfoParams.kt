/*
 * Supplies device information for requests by returning NetUtils' common parameters for the stored
 * context on each call.
 */
package com.galtenor.kxqp.network

import android.content.Context
import com.galtenor.kxqp.network.contract.RequestParamProvider
import com.galtenor.kxqp.util.NetUtils
import org.json.JSONObject

class DeviceInfoParams(private val context: Context) : RequestParamProvider {
    override fun getDeviceInfo(): JSONObject {
        return NetUtils.getCommonParams(context)
    }
}
