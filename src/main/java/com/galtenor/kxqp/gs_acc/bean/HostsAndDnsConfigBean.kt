/*
 * Nested JSON model for DNS and hosts settings: one DNS block with a type constant and a server
 * list, plus a list of host entries.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.google.gson.annotations.SerializedName

class HostsAndDnsConfigBean {
//由DNS、Hosts两个内部类构建

    var dnsCfg: DNS? = null

    var hostCfg: List<Hosts>? = null

    /**
     * 指定IP地址
     * @property ip String
     */
    data class Hosts(
        @SerializedName("host") val ip: String
    ) {
        /**
         * The JSON key host fills ip, while domain is read from its own key.
         */
        var domain: String? = null
    }

    /**
     * DNS制御：
     * @property dnsType Int
     * @property defaultList List<String>?
     */
    data class DNS(val dnsType: Int) {
        var defaultList: List<String>? = null

        companion object {
            /**
             * 默认
             */
            const val DNS_TYPE_DEFAULT = 0

            /**
             * 本地DNS指定
             */
            const val DNS_TYPE_LOCAL = 1

            /**
             * カスタムDNSサーバ
             */
            const val DNS_TYPE_CUSTOMIZE = 2
        }
    }
}
