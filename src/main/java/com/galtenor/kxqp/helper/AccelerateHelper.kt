package com.galtenor.kxqp.helper

import android.content.Context
import com.zero.support.core.AppContextHolder

class AccelerateHelper {

    /**
     * The accelerate page's switch of each game: whether it is accelerated in the space (with the
     * Google services) rather than started natively. Off until the user turns it on.
     */
    object AccelerateStateStore {
        private const val SP_NAME = "sp_accelerate_state"

        @JvmStatic
        fun isEnabled(pkg: String?): Boolean =
            !pkg.isNullOrEmpty() && sp().getBoolean(pkg, false)

        @JvmStatic
        fun isAccelerated(pkg: String?): Boolean = isEnabled(pkg)

        @JvmStatic
        fun setEnabled(pkg: String, enabled: Boolean) {
            sp().edit().putBoolean(pkg, enabled).apply()
        }

        private fun sp() = AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
}

typealias AccelerateStateStore = AccelerateHelper.AccelerateStateStore
