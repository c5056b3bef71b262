/*
 * Copies test overrides saved in the sp_test_config preferences onto a ProxyConfigBean. Game,
 * download and login entries are JSON TestProxyBean strings written into the matching existing
 * node; DNS and UDP bypass are plain strings; the dual-channel entry becomes a new DualChanBean.
 * Each key is handled on its own, so a missing or empty value leaves that part of the config as it
 * was.
 */
package com.galtenor.kxqp.ui.test

import android.content.Context
import android.text.TextUtils
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.data.model.DualChanBean
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean
import com.galtenor.kxqp.ui.test.bean.TestProxyBean
import com.google.gson.Gson

/**
 * 从 SP 加载测试配置并覆盖到传入的 ProxyConfigBean 上
 * @param context 上下文
 * @param config 待修改的配置对象
 */
fun applySavedConfig(context: Context, config: ProxyConfigBean) {
    // 获取测试配置数据并更新bean对象
    val nodeBeanWrapper = config.node
    val testGameIpStr = SpUtils.getInstance(context, "sp_test_config").getString("sp_test_key_game_ip", null)
    LogUtil2.logDebug("TestFunctions", "get saved test gameIp: $testGameIpStr")
    if (!TextUtils.isEmpty(testGameIpStr)) {
        // Gson yields null for a literal null JSON body, which the check below skips; a JSON parse
        // failure is not caught here and reaches the caller.
        val gameIpBean = Gson().fromJson<TestProxyBean>(testGameIpStr, TestProxyBean::class.java)
        if (gameIpBean != null) {
            // When gameNode is null nothing is applied; the same holds for downNode and loginNode
            // below.
            nodeBeanWrapper.gameNode?.apply {
                ip = gameIpBean.ip
                // The stored port is text: "8080" gives 8080, while a missing or non-numeric port
                // such as "abc" gives 0.
                port = gameIpBean.port?.toIntOrNull() ?: 0
                key = gameIpBean.key
                // The saved pwd field goes into up.
                up = gameIpBean.pwd
            }
        }
    }
    val testDlIpStr = SpUtils.getInstance(context, "sp_test_config").getString("sp_test_key_dl_ip", null)
    LogUtil2.logDebug("TestFunctions", "get saved test dlIp: $testDlIpStr")
    if (!TextUtils.isEmpty(testDlIpStr)) {
        val dlIpBean = Gson().fromJson<TestProxyBean>(testDlIpStr, TestProxyBean::class.java)
        if (dlIpBean != null) {
            nodeBeanWrapper.downNode?.apply {
                ip = dlIpBean.ip
                port = dlIpBean.port?.toIntOrNull() ?: 0
                key = dlIpBean.key
                up = dlIpBean.pwd
            }
        }
    }
    val testLoginIpStr = SpUtils.getInstance(context, "sp_test_config").getString("sp_test_key_login_ip", null)
    LogUtil2.logDebug("TestFunctions", "get saved test loginIp: $testLoginIpStr")
    if (!TextUtils.isEmpty(testLoginIpStr)) {
        val loginIpBean = Gson().fromJson<TestProxyBean>(testLoginIpStr, TestProxyBean::class.java)
        if (loginIpBean != null) {
            nodeBeanWrapper.loginNode?.apply {
                ip = loginIpBean.ip
                port = loginIpBean.port?.toIntOrNull() ?: 0
                key = loginIpBean.key
                up = loginIpBean.pwd
            }
        }
    }
    val dnsStr = SpUtils.getInstance(context, "sp_test_config")
        .getString("sp_test_key_dns", null)
    LogUtil2.logDebug("TestFunctions", "get saved test dns: $dnsStr")
    if (!TextUtils.isEmpty(dnsStr)) {
        config.remoteDns = dnsStr
    }
    val udpBypassStr = SpUtils.getInstance(context, "sp_test_config")
        .getString("sp_test_key_udp_bypass", null)
    LogUtil2.logDebug("TestFunctions", "get saved test udpBypass: $udpBypassStr")
    if (!TextUtils.isEmpty(udpBypassStr)) {
        // Must be an integer string: "1" gives 1, while text like "yes" makes toInt throw
        // NumberFormatException.
        config.udpBypass = udpBypassStr.toInt()
    }
    val dualChanIpStr = SpUtils.getInstance(context, "sp_test_config").getString("sp_test_key_dual_chan_ip", null)
    LogUtil2.logDebug("TestFunctions", "get saved test dualChan: $dualChanIpStr")
    if (!TextUtils.isEmpty(dualChanIpStr)) {
        val dualChanBean = Gson().fromJson<TestProxyBean>(dualChanIpStr, TestProxyBean::class.java)
        if (dualChanBean != null) {
            // A missing ip becomes an empty string and a bad port 0; the new bean replaces any
            // dualChanBean already on the config.
            val mDualChanBean = DualChanBean(dualChanBean.ip ?: "", dualChanBean.port?.toIntOrNull() ?: 0)
            config.dualChanBean = mDualChanBean
        }
    }
}
