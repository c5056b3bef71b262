/*
 * Stores the debug proxy, DNS and UDP-bypass settings as strings in the sp_test_config
 * preferences, proxies as Gson JSON under one key per role. saveProxyFromFeedback fans a server's
 * feedback answer out to the game, download and login keys, and an all-empty proxy deletes its key
 * rather than storing an empty object. getSavedProxyBean turns a stored string back into a
 * TestProxyBean.
 */
package com.galtenor.kxqp.ui.test.storage

import android.content.Context
import android.text.TextUtils
import com.galtenor.app.util.LogUtil2
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.test.bean.TestFeedbackProxyBean
import com.galtenor.kxqp.ui.test.bean.TestProxyBean
import com.google.gson.Gson

private const val TAG = "TestUtil"

private const val SP_TEST_CONFIG = "sp_test_config"

/** The debug dialogs' proxy, DNS and UDP-bypass settings. */
object TestUtil {

    fun saveString(context: Context, key: String, value: String) {
        SpUtils.getInstance(context, SP_TEST_CONFIG).commitString(key, value)
    }

    fun getString(context: Context, key: String): String? {
        return SpUtils.getInstance(context, SP_TEST_CONFIG).getString(key, null)
    }

    fun removeProxySp(context: Context, key: String) {
        LogUtil2.d(TAG, "removeProxySp key=$key")
        SpUtils.getInstance(context, SP_TEST_CONFIG).remove(key)
    }

    /**
     * Clears the three proxy keys and the DNS and UDP-bypass keys.
     */
    fun removeAllProxySp(context: Context) {
        LogUtil2.d(TAG, "removeAllProxySp")
        removeProxySp(context, "sp_test_key_game_ip")
        removeProxySp(context, "sp_test_key_dl_ip")
        removeProxySp(context, "sp_test_key_login_ip")
        removeProxySp(context, "sp_test_key_dns")
        removeProxySp(context, "sp_test_key_udp_bypass")
    }

    fun saveProxy(context: Context, key: String, bean: TestProxyBean?) {
        LogUtil2.d(TAG, "saveProxy bean=$bean")
        // A null bean leaves the stored value unchanged, while an all-empty one removes it.
        if (bean == null) return

        if (bean.isEmptyValue) {
            LogUtil2.d(TAG, "saveProxy bean empty")
            removeProxySp(context, key)
            return
        }

        saveString(context, key, bean.toString())
    }

    fun getSavedProxyBean(context: Context, key: String): TestProxyBean? {
        val json = getString(context, key)
        // A missing or empty entry yields null; stored text that is not valid JSON makes Gson
        // throw here.
        if (!TextUtils.isEmpty(json)) {
            val bean = Gson().fromJson(json, TestProxyBean::class.java)
            LogUtil2.d(TAG, "getSavedProxyBean: $bean")
            return bean
        }
        return null
    }

    fun saveProxyFromFeedback(context: Context, fBean: TestFeedbackProxyBean?) {
        LogUtil2.d(TAG, "saveProxyFromFeedback fBean=$fBean")
        if (fBean == null) return

        // Roles absent from the answer keep their earlier saved proxy.
        fBean.mGameBean?.let { saveProxy(context, "sp_test_key_game_ip", it) }
        fBean.mDownloadBean?.let { saveProxy(context, "sp_test_key_dl_ip", it) }
        fBean.mLoginBean?.let { saveProxy(context, "sp_test_key_login_ip", it) }
    }
}
