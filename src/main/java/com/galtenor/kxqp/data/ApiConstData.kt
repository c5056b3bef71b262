/*
 * Collects the response error codes and the base and page URLs used across the app. Every value is
 * a compile-time constant except H5_DOMAIN, which is computed once when the object is first
 * loaded.
 */
package com.galtenor.kxqp.data

object ApiConstData {
    const val RESP_ERROR_DEFAULT = -99
    const val RESP_ERROR_TOKEN_INVALID = 401
    const val API_DOMAIN = "https://api.apihost.example/"
    /**
     * Taken from the netacc.server system property when it is set, otherwise from the literal
     * default.
     */
    @JvmField val H5_DOMAIN: String = System.getProperty("netacc.server", "https://www.webapp.example/")
    const val THIRD_DOMAIN = "https://3rd.webapp.example/"
    const val LOG_DOMAIN = "http://log.webapp.example/"

    const val TIME_PAUSE_CASE = "https://h5.webapp.example/html/jf-activity/smart-pause/"
    const val VIP_PRIVACY_URL = "https://www.webapp.example/member-agreement"
    const val H5_UP_VIP = "https://h5.webapp.example/html/jf-activity/presale-vip/"
    const val CUSTOMER_SERVICE_URL =
        "https://www.soboten.com/chat/h5/v6/index.html?sysnum=YOUR_SYSNUM&channelid=45"
}
