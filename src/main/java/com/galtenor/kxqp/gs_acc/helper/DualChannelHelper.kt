/*
 * Keeps a process-lifetime flag that refreshConfig sets once and never clears; isRefreshed logs it
 * at error level and returns it.
 */
package com.galtenor.kxqp.gs_acc.helper

import android.util.Log

object DualChannelHelper {

    private var refreshedProxy = false; //标记是否请求过代理

    @JvmStatic
    fun refreshConfig() {
        if (!refreshedProxy) {
            refreshedProxy = true
        }
    }

    @JvmStatic
    fun isRefreshed(): Boolean {
        Log.e("DualChannelHelper", "isRefreshed: $refreshedProxy")
        return refreshedProxy
    }

}
