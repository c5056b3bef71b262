/*
 * Starts background refreshes on GlobalScope coroutines on the IO dispatcher: one fetches the
 * package-update switch, the other pulls proxy IP configuration. Each method returns at once, and
 * a null context skips the work.
 */
package com.galtenor.kxqp.helper

import android.content.Context
import com.galtenor.app.util.LogUtil2
import com.galtenor.kxqp.proxy.ip.ProxyIpManager
import com.galtenor.kxqp.ui.ranking.CommonSwitchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 更新配置工具类
class UpdateConfigHelper {
    companion object {
        fun refreshUserConfig(context: Context?) {
            context ?: return
            // GlobalScope is not bound to any lifecycle, so the fetch outlives the caller.
            GlobalScope.launch(context = Dispatchers.IO) {
                CommonSwitchRepository.getInstance().fetchPkgUpdateSwitch(context)
            }
        }

        fun pullIntervalConfig(context: Context?) {
            context ?: return
            LogUtil2.logDebug("UpdateConfigurationHelper", "begin pull interval configuration")
            GlobalScope.launch(context = Dispatchers.IO) {
                ProxyIpManager.instance().pullIpConfig(context)
            }
        }
    }
}
