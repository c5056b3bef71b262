package com.galtenor.kxqp.action

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.cyreno.rapid.R
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils
import com.galtenor.kxqp.ui.dialog.ConfirmDialog

/**
 * A game button's download: on Wi-Fi it goes ahead at once (onResult); off Wi-Fi the user
 * confirms it first.
 */
abstract class GameActionHandler(private val context: Context, private val fragmentManager: FragmentManager) {

    abstract fun onResult(pkg: String)

    fun handle(pkg: String) {
        if (NetworkStateUtils.isWifiUsable(context)) {
            onResult(pkg)
            return
        }
        if (fragmentManager.isDestroyed) {
            return
        }
        ConfirmDialog(fragmentManager)
            .setMessage(context.getString(R.string.using_no_wifi))
            .setOnConfirmListener { onResult(pkg) }
            .show2()
    }
}
