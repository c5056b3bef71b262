/*
 * Converts a HostsAndDnsConfigBean to and from JSON through the GsonHolder Gson; a null bean or
 * empty string returns null without reaching Gson.
 */
package com.galtenor.kxqp.gs_acc.bean

import com.galtenor.kxqp.gs_acc.util.TextUtil
import com.zero.support.core.json.GsonHolder

class HostAndDnsCovert {
    fun objToString(bean: HostsAndDnsConfigBean?): String? {
        if (bean == null) return null;
        return GsonHolder.getGson().toJson(bean)
    }

    fun stringToObj(str: String?): HostsAndDnsConfigBean? {
        if (TextUtil.isEmpty(str)) return null
        return GsonHolder.getGson().fromJson(str, HostsAndDnsConfigBean::class.java)
    }
}
