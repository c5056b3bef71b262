/*
 * Holds the chosen acceleration line mode as an application-wide singleton built from the
 * application context. The mode is decided once, at construction. A value the user saved under
 * sp_dual_chan wins; otherwise the mode comes from the AA switch, and it stays -1 when neither
 * applies. switchMode stores a new mode and saves it. It then prepares the proxy again for the
 * last selected game on an IO thread, so the new line is ready for that game.
 */
package com.galtenor.kxqp.support.dualchan

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.abswitch.AbSwitchHelper
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.proxy.ProxyStarter
import com.galtenor.kxqp.support.GameInfoCache
import com.galtenor.kxqp.util.GameInfoUtil
import com.github.shadowsocks.a_2

/**
 * 加速线路管理
 */
class DualChanManager private constructor(context: Context) {
    private val context = context.applicationContext
    private var mode = -1
        private set

    init {
        initDefaultMode()
    }

    fun initDefaultMode() {
        // Returns early once a mode is set. Here and in storage, -1 means no mode has been chosen.
        if (mode != -1) return
        val savedMode = loadMode()
        if (savedMode != -1) {
            mode = savedMode
            Log.d(TAG, "setDefaultDualChanMode,mCurrentMode=$mode ")
            return
        }
        // Switch value 2 is checked first, so if both values report on, the mode becomes 1.
        mode = when {
            AbSwitchHelper.isSwitchOn("AA", 2) -> 1
            AbSwitchHelper.isSwitchOn("AA", 1) -> 0
            else -> -1
        }
        Log.d(TAG, "setDefaultDualChanMode,mCurrentMode=$mode ")
    }

    fun getMode(): Int {
        return mode
    }

    fun isDualChanOpen(): Boolean {
        Log.d(TAG, "isDualChanOpen: mCurrentMode=$mode")
        return mode == 1
    }


    fun switchMode(newMode: Int): Boolean {
        Log.d(TAG, "switchToNewMode: newMode=$newMode")
        // When the mode does not change, it returns false and skips both saving and preloading.
        if (newMode == mode) return false

        mode = newMode
        saveMode(newMode)
        preloadSelectedGame()
        return true
    }

    private fun preloadSelectedGame() {
        val selectedGamePkg = GameInfoUtil.getLastGamePkg(context)
        if (selectedGamePkg.isNullOrEmpty()) return

        val gameInfo = GameInfoCache.getOrLoadGameInfo(context, selectedGamePkg)

        // 线路改变后，为该游戏预先准备好新线路
        if (a_2.a_5.a().containsKey(selectedGamePkg)
            && gameInfo.canSpeed == 1
        ) {
            ThreadPool.io {
                ProxyStarter.prepareProxy(context, selectedGamePkg)
            }
        }
    }

    private fun saveMode(newMode: Int) {
        SpUtils.getInstance(context, "sp_dual_chan").commitInt("sp_key_user_selected_dual_chan_mode", newMode)
    }

    private fun loadMode(): Int {
        return SpUtils.getInstance(context, "sp_dual_chan").getInt("sp_key_user_selected_dual_chan_mode", -1)
    }

    companion object {
        private const val TAG = "DualChanManager"

        @Volatile
        private var INSTANCE: DualChanManager? = null

        @JvmStatic
        fun getInstance(context: Context): DualChanManager {
            // Uses double-checked locking. The volatile field allows a lock-free read once the
            // instance exists, and the second check inside synchronized stops two threads from
            // each building an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(context).also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(context: Context): DualChanManager {
            return DualChanManager(context)
        }
    }
}
