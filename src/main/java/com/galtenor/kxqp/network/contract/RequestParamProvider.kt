package com.galtenor.kxqp.network.contract

import org.json.JSONObject

/** The device and app parameters sent with each API request. */
interface RequestParamProvider {
    fun getDeviceInfo(): JSONObject
}
