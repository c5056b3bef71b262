package com.galtenor.kxqp.proxy.ip.bean

/** The "boostChinaIpList" switch: where the domestic IP list lies, its md5, and whether it is on. */
data class DomesticIpProfile(
    val url: String? = null,
    val md5: String? = null,
    val status: Int = 0
)
