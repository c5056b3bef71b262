/*
 * Stores the service-protocol acceptance flag in the "SP_HELLO" preferences and mirrors it in a
 * process-wide cache that the first read fills and each write replaces.
 */
package com.galtenor.kxqp.helper

import android.content.Context
import com.galtenor.app.util.SpUtils

class ServiceProtocolHelper {
    companion object {
        private var cachedServiceProtocol: Boolean? = null

        fun isServiceProtocolAccepted(context: Context?): Boolean {
            // A null context returns false without touching the cache, so a later call still loads
            // from storage.
            context ?: return false
            if (cachedServiceProtocol == null) {
                cachedServiceProtocol = SpUtils.getInstance2(context, "SP_HELLO")
                    .getBoolean("KEY_SERVICE_PROTOCOL", false)
            }
            return cachedServiceProtocol!!
        }

        fun setServiceProtocolAccepted(context: Context?, accepted: Boolean) {
            context ?: return
            cachedServiceProtocol = accepted
            SpUtils.getInstance2(context, "SP_HELLO")
                .putBoolean("KEY_SERVICE_PROTOCOL", accepted)
        }
    }
}
