/*
 * Decides whether apps use the dual-channel network path and starts the local service for it. A
 * launch request's package is checked for a dual-channel bean in the app repository's extras, and
 * only then is the plugin manager asked to start the service on a socket named after the host
 * package. A VIP check plus a stored switch gates the "zs" feature. Per-package choices live in a
 * concurrent map backed by "sp_acc_type" preferences.
 */
package com.galtenor.kxqp.gs_acc.launch

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.gs_acc.AppRepository
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper
import com.galtenor.kxqp.gs_acc.bean.DualChannel
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor
import com.galtenor.kxqp.gs_acc.util.PluginUtil
import com.galtenor.kxqp.gs_acc.util.SPAESUtil
import com.galtenor.kxqp.gs_acc.util.SpUtils
import com.zero.support.core.AppContextHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * 双链服务帮助类
 */
object DualChanServiceHelper {
    private const val SP_DUAL_CHANNEL_SWITCH = "dual_channel_switch"
    private const val KEY_DUAL_CHANNEL_SWITCH_ZS = "dual_channel_switch_zs"

    @JvmStatic
    val socketName = AppContextHolder.application().packageName + "-dualchan-service"

    /**
     * 启动双链服务
     */
    @JvmStatic
    fun startDualChanServiceIfNeeded(request : Interceptor.Request?) {
        val dualChannelBean = getDualChannel(request?.appInfo()?.appPackageName)
        // The service starts only when the package has a dual-channel bean, and the start result
        // is ignored here.
        if (null != dualChannelBean) {
            startDualChanService()
        }
    }

    /**
     * 获取双链配置
     *
     * @param pkg 包名
     */
    @JvmStatic
    fun getDualChannel(pkg: String?): DualChannel? {
        return getDualChannelConfig(pkg)
    }

    /**
     * 获取双链配置
     * @param pkg 包名
     */
    @JvmStatic
    fun getDualChannelConfig(pkg: String?): DualChannel? {
        return AppRepository.getInstance(AppContextHolder.application()).getAppExtra(pkg)
            ?.getDualChannelBean()
    }

    /**
     * 启动双链服务
     */
    @JvmStatic
    fun startDualChanService(): Boolean {
        val ret =
            PluginManagerWrapper.getInstance().startDualChanNetworkService(0, socketName, 0)
        Log.e("DualChannel", "startDualChanService: $ret")
        // Only return code 0 counts as success, and the code is logged either way.
        return ret == 0
    }

    @JvmStatic
    fun isDualChannelOpenForZs(): Boolean {
        val context : Context = AppContextHolder.application()
        //需要vip
        if(!SPAESUtil.getInstance().checkVip(context)) {
            return false
        }
        //需要打开
        return SpUtils.getInstance(context, SP_DUAL_CHANNEL_SWITCH)
            .getBoolean(KEY_DUAL_CHANNEL_SWITCH_ZS, true)
    }

    @JvmStatic
    fun setDualChannelSwitchForZs(enable: Boolean) {
        SpUtils.getInstance(AppContextHolder.application(), SP_DUAL_CHANNEL_SWITCH)
            .putBoolean(KEY_DUAL_CHANNEL_SWITCH_ZS, enable)
    }

    /**
     * Keys missing from this map have not been loaded from preferences yet.
     */
    private val accType = ConcurrentHashMap<String, Boolean>()

    @JvmStatic
    fun cacheAccType(rawPkg: String?, useDualChannel: Boolean) {
        val pkg = rawPkg ?: ""
        //谷歌应用共用同一个key
        val key = if (PluginUtil.isGooglePackages(pkg)) "" else pkg
        if (!useDualChannel) {
            accType[key] = false
        } else {
            accType[key] = true
        }
        //持久化
        AppContextHolder.application()?.getSharedPreferences("sp_acc_type", Context.MODE_PRIVATE)?.edit()?.putString("type_" + key, if(useDualChannel) "zs" else "ss")?.apply()
    }

    @JvmStatic
    fun useDualChannel(rawPkg: String?):Boolean {
        //谷歌应用共用同一个key
        val key = if(PluginUtil.isGooglePackages(rawPkg ?: ""))  "" else rawPkg ?: ""
        // On a cache miss, a missing or blank stored value leaves the map unchanged, so the next
        // call reads preferences again.
        if (accType[key] == null) {
            //获取持久化存储
            val type = AppContextHolder.application()?.getSharedPreferences("sp_acc_type", Context.MODE_PRIVATE)?.getString("type_" + key, null)
            if (!type.isNullOrBlank()) {
                // Any stored value other than "zs" maps to false.
                accType[key] = type == "zs"
            }
        }
        return accType[key] ?: false
    }

    @JvmStatic
    fun useDualChannel(): Boolean {
        // This overload ignores the per-package cache and always returns true.
        return true
    }

    fun openZsFeature(): Boolean {
        return false
    }
}
