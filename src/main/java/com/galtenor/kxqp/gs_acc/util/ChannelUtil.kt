/*
 * Caches channel numbers, activation dates and an nuserId in memory and persists them in the
 * "sp_channels" preferences file, reading older keys in "kxqpChannal" and "sp_config" as
 * fallbacks. Each getter treats a zero, negative or blank cached value as not loaded, fills it
 * from "sp_channels", then from the older file, and for some channel numbers finally from what
 * ApkInfoHelper reports for the installed package. Each setter returns early when the value equals
 * the cache; otherwise it updates the cache and writes with apply(). The last-channel setters also
 * write into the older file and into ApkInfoHelper.infoMaps, and all state lives in this object
 * for the life of the process.
 */
package com.galtenor.kxqp.gs_acc.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.android.app.util.phone.ApkInfoHelper
import com.galtenor.kxqp.GameUtilBuild
import com.zero.support.core.AppContextHolder

/**
 * 类描述：渠道编号工具类
 *
 */
object ChannelUtil {
    private const val TAG = "ChannelUtil"

    /**
     * 当前渠道key
     */
    const val CURRENT_CHANNEL = "now_channel"

    /**
     * 当前子渠道key
     */
    const val CURRENT_SUB_CHANNEL = "now_sub_channel"

    /**
     * 首次的渠道key
     */
    const val FIRST_CHANNEL = "first_channel"

    /**
     * 首次的子渠道key
     */
    const val FIRST_SUB_CHANNEL = "first_sub_channel"

    /**
     * 上次安装的渠道key
     */
    const val LAST_CHANNEL = "last_channel"

    /**
     * 上次安装的子渠道key
     */
    const val LAST_SUB_CHANNEL = "last_sub_channel"

    /**
     * 上次安装日期
     */
    const val LAST_ACTIVATION_TIME = "last_activation_time"

    /**
     * nuserId
     */
    private const val NUSER_ID = "nuser_id"

    /**
     * nuserId绑定的渠道key
     */
    const val NUSER_LAST_CHANNEL = "nuserid_channel"

    /**
     * nuserId绑定的子渠道key
     */
    const val NUSER_LAST_SUB_CHANNEL = "nuserid_sub_channel"

    /**
     * nuserId 绑定注册日期
     */
    const val NUSER_LAST_ACTIVATION_DATE = "nuserid_activation_date"

    /**
     * 当前渠道号
     */
    private var currentChannel = 0

    /**
     * 当前子渠道号
     */
    private var currentSubChannel = 0

    /**
     * 上次安装渠道号
     */
    private var lastChannel = 0

    /**
     * 上次安装子渠道号
     */
    private var lastSubChannel = 0

    /**
     * nuserId绑定的渠道号
     */
    private var nuserLastChannel = 0

    /**
     * nuserId绑定的子渠道号
     */
    private var nuserLastSubChannel = 0
    /**
     * These three strings use blank as the not-loaded marker, so a stored blank value counts as
     * absent and preferences are read again on every get.
     */
    private var lastActivationDate = ""
    private var nuserId: String = ""
    private var nuserLastCreateDate: String = ""

    /**
     * 获取当前渠道号
     */
    @JvmStatic
    fun getCurrentChannel(context: Context): Int {
        // A value of 0 or below triggers a fresh read, so if initCurrentChannel fails and leaves
        // 0, every later call retries it.
        if (currentChannel <= 0) {
            initCurrentChannel(context)
        }
        return currentChannel
    }

    /**
     * 获取当前子渠道号
     */
    @JvmStatic
    fun getCurrentSubChannel(context: Context): Int {
        // initCurrentChannel sets both the main and the sub channel, so this call also refreshes
        // currentChannel.
        if (currentSubChannel <= 0) {
            initCurrentChannel(context)
        }
        return currentSubChannel
    }

    /**
     * 设置上次安装渠道号
     */
    @JvmStatic
    fun setLastChannel(context: Context, lastChannel: Int) {
        // The comparison is against the in-memory cache only; before anything is loaded the cache
        // is 0, so calling with 0 at that point writes nothing.
        if (this.lastChannel == lastChannel) {
            return
        }
        this.lastChannel = lastChannel
        val sp = getSharedPreferences(context)
        sp.edit().putInt(LAST_CHANNEL, lastChannel).apply()
        // Written to the older "kxqpChannal" file as well, so that getHistoryLastChannel returns
        // the same value.
        setHistoryLastChannel(context, lastChannel)
        // infoMaps is updated only when it is a HashMap; otherwise the "mainch" entry is left
        // untouched.
        val hashMap = ApkInfoHelper.infoMaps as? HashMap
        hashMap?.put("mainch", lastChannel.toString())
    }

    /**
     * 获取上次安装渠道号
     */
    @JvmStatic
    fun getLastChannel(context: Context): Int {
        // Lookup order is cache, then "sp_channels", then the older "kxqpChannal" file, and each
        // source is taken only if it holds a value above 0.
        if (lastChannel <= 0) {
            val sp = getSharedPreferences(context)
            val spChannel = sp.getInt(LAST_CHANNEL, 0)
            if (spChannel > 0) {
                lastChannel = spChannel
            }
            if (lastChannel <= 0) {
                val historyChannel = getHistoryLastChannel(context)
                if (historyChannel > 0) {
                    lastChannel = historyChannel
                }
            }
        }

        // When nothing is stored, the current package channel is returned and written to the older
        // file but not to the cache. For example, with no stored values and a current channel of
        // 5, this returns 5; the next call finds 5 in the older file and caches it. If the current
        // channel is 0, then 0 is written and returned.
        if (lastChannel <= 0) {
            val currentChannel = getCurrentChannel(context)
            setHistoryLastChannel(context, currentChannel)
            return currentChannel
        }

        return lastChannel
    }

    /**
     * 设置上次安装子渠道号
     */
    @JvmStatic
    fun setLastSubChannel(context: Context, lastSubChannel: Int) {
        if (this.lastSubChannel == lastSubChannel) {
            return
        }
        this.lastSubChannel = lastSubChannel
        val sp = getSharedPreferences(context)
        sp.edit().putInt(LAST_SUB_CHANNEL, lastSubChannel).apply()

        // Written to "subChannalId" in the older file so that getHistoryLastSubChannel returns the
        // same value.
        setHistoryLastSubChannel(context, lastSubChannel)
        val hashMap = ApkInfoHelper.infoMaps as? HashMap
        // Updated only when infoMaps is a HashMap, in the same way as "mainch" in setLastChannel.
        hashMap?.put("subch", lastSubChannel.toString())
    }

    /**
     * 获取上次安装子渠道号
     */
    @JvmStatic
    fun getLastSubChannel(context: Context): Int {
        // Uses the same three-step lookup as getLastChannel, with the sub-channel keys.
        if (lastSubChannel <= 0) {
            val sp = getSharedPreferences(context)
            val spSubChannel = sp.getInt(LAST_SUB_CHANNEL, 0)
            if (spSubChannel > 0) {
                lastSubChannel = spSubChannel
            }
            if (lastSubChannel <= 0) {
                val historySubChannel = getHistoryLastSubChannel(context)
                if (historySubChannel > 0) {
                    lastSubChannel = historySubChannel
                }
            }
        }

        // Same fallback as getLastChannel: the current sub channel goes to the older file but not
        // to the cache, so the next call picks it up from there.
        if (lastSubChannel <= 0) {
            val currentSubChannel = getCurrentSubChannel(context)
            setHistoryLastSubChannel(context, currentSubChannel)
            return currentSubChannel
        }

        return lastSubChannel
    }

    /**
     * 设置上次安装日期
     */
    @JvmStatic
    fun setLastActivationDate(context: Context, lastActivationDate: String) {
        // The early exit compares against the cache only, so a value already on disk but not yet
        // loaded is written again.
        if (this.lastActivationDate == lastActivationDate) {
            return
        }
        this.lastActivationDate = lastActivationDate
        val sp = getSharedPreferences(context)
        sp.edit().putString(LAST_ACTIVATION_TIME, lastActivationDate).apply()
    }

    /**
     * 获取上次安装日期
     */
    @JvmStatic
    fun getLastActivationDate(context: Context): String {
        // Unlike the channel getters, there is no fallback to a current value: if neither
        // "sp_channels" nor "sp_config" holds a non-blank date, the blank cache is returned.
        if (lastActivationDate.isBlank()) {
            val sp = getSharedPreferences(context)
            val spTime = sp.getString(LAST_ACTIVATION_TIME, null)
            if (!spTime.isNullOrBlank()) {
                lastActivationDate = spTime
            }
            if (lastActivationDate.isBlank()) {
                // The older source returns "" when its key is missing, and the blank check treats
                // that the same as null.
                val historyTime = getHistoryLastActivationDate(context)
                if (!historyTime.isNullOrBlank()) {
                    lastActivationDate = historyTime
                }
            }
        }
        return lastActivationDate
    }

    /**
     * 设置 nuserId
     */
    @JvmStatic
    fun setNUserId(context: Context, nuserId: String) {
        if (this.nuserId == nuserId) {
            return
        }
        this.nuserId = nuserId
        val sp = getSharedPreferences(context)
        sp.edit().putString(NUSER_ID, nuserId).apply()
    }

    /**
     * 获取 nuserId
     */
    @JvmStatic
    fun getNUserId(context: Context): String {
        // Only "sp_channels" is read; with nothing stored, the blank cache is returned.
        if (nuserId.isBlank()) {
            val sp = getSharedPreferences(context)
            val spTime = sp.getString(NUSER_ID, null)
            if (!spTime.isNullOrBlank()) {
                nuserId = spTime
            }
        }
        return nuserId
    }

    /**
     * 设置nuserId绑定的渠道号
     */
    @JvmStatic
    fun setNUserLastChannel(context: Context, nuserLastChannel: Int) {
        if (this.nuserLastChannel == nuserLastChannel) {
            return
        }
        this.nuserLastChannel = nuserLastChannel
        val sp = getSharedPreferences(context)
        sp.edit().putInt(NUSER_LAST_CHANNEL, nuserLastChannel).apply()
    }

    /**
     * 获取nuserId绑定的渠道号
     */
    @JvmStatic
    fun getNUserLastChannel(context: Context): Int {
        // The older file is not read for this key.
        if (nuserLastChannel <= 0) {
            val sp = getSharedPreferences(context)
            val spChannel = sp.getInt(NUSER_LAST_CHANNEL, 0)
            if (spChannel > 0) {
                nuserLastChannel = spChannel
            }
        }
        // The fallback to the current channel is neither cached nor persisted, so every call
        // repeats the preference read until setNUserLastChannel stores a positive value.
        return if (nuserLastChannel > 0) nuserLastChannel else getCurrentChannel(context)
    }

    /**
     * 设置nuserId绑定的子渠道号
     */
    @JvmStatic
    fun setNUserLastSubChannel(context: Context, nuserLastSubChannel: Int) {
        if (this.nuserLastSubChannel == nuserLastSubChannel) {
            return
        }
        this.nuserLastSubChannel = nuserLastSubChannel
        val sp = getSharedPreferences(context)
        sp.edit().putInt(NUSER_LAST_SUB_CHANNEL, nuserLastSubChannel).apply()
    }

    /**
     * 获取nuserId绑定的子渠道号
     */
    @JvmStatic
    fun getNUserLastSubChannel(context: Context): Int {
        // Follows the same pattern as getNUserLastChannel, with the sub-channel key.
        if (nuserLastSubChannel <= 0) {
            val sp = getSharedPreferences(context)
            val spSubChannel = sp.getInt(NUSER_LAST_SUB_CHANNEL, 0)
            if (spSubChannel > 0) {
                nuserLastSubChannel = spSubChannel
            }
        }
        // The fallback to the current sub channel is neither cached nor stored.
        return if (nuserLastSubChannel > 0) nuserLastSubChannel else getCurrentSubChannel(context)
    }

    /**
     * 设置nuserId 绑定的注册日期
     */
    @JvmStatic
    fun setNUserLastCreateDate(context: Context, nuserLastCreateDate: String) {
        if (this.nuserLastCreateDate == nuserLastCreateDate) {
            return
        }
        this.nuserLastCreateDate = nuserLastCreateDate
        val sp = getSharedPreferences(context)
        sp.edit().putString(NUSER_LAST_ACTIVATION_DATE, nuserLastCreateDate).apply()
    }

    /**
     * 获取nuserId 绑定的注册日期
     */
    @JvmStatic
    fun getNUserLastCreateDate(context: Context): String {
        // Reads only "sp_channels", as getNUserId does, and returns the blank cache when nothing
        // is stored.
        if (nuserLastCreateDate.isBlank()) {
            val sp = getSharedPreferences(context)
            val spTime = sp.getString(NUSER_LAST_ACTIVATION_DATE, null)
            if (!spTime.isNullOrBlank()) {
                nuserLastCreateDate = spTime
            }
        }
        return nuserLastCreateDate
    }

    /**
     * If the main-channel read throws, neither field changes; if only the sub-channel read throws,
     * currentChannel is already updated. The exception is logged and swallowed, so callers see the
     * previous value, which is 0 on first use.
     */
    private fun initCurrentChannel(context: Context) {
        try {
            currentChannel = ApkInfoHelper.getMainChId(context)
            currentSubChannel = ApkInfoHelper.getSubChId(context)
        } catch (e: Exception) {
            Log.e(TAG, "initCurrentChannel: $e")
        }
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        // Falls back to the given context when applicationContext is null; either way the same
        // private preference file is opened.
        val application = context.applicationContext ?: context
        return application.getSharedPreferences(
            "sp_channels",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Reads the older file that setHistoryLastChannel writes, returning 0 when the key is missing.
     */
    private fun getHistoryLastChannel(context: Context): Int {
        val application = context.applicationContext ?: context
        val oldSp = application.getSharedPreferences(
            "kxqpChannal", Context.MODE_PRIVATE
        )
        return oldSp.getInt("mainChannalId", 0)
    }

    private fun getHistoryLastSubChannel(context: Context): Int {
        val application = context.applicationContext ?: context
        val oldSp = application.getSharedPreferences(
            "kxqpChannal", Context.MODE_PRIVATE
        )
        return oldSp.getInt("subChannalId", 0)
    }

    /**
     * This is the only fallback source for getLastActivationDate, and it is never written by this
     * object.
     */
    private fun getHistoryLastActivationDate(context: Context): String? {
        val application = context.applicationContext ?: context
        val sharedPreferences = application.getSharedPreferences(
            "sp_config", Context.MODE_PRIVATE
        )
        return sharedPreferences.getString("sp_key_first_date_v2", "")
    }

    /**
     * This writes through to the second fallback source of getLastChannel, so a later cache miss
     * still finds the value.
     */
    private fun setHistoryLastChannel(context: Context, lastChannel: Int) {
        val application = context.applicationContext ?: context
        val oldSp = application.getSharedPreferences(
            "kxqpChannal", Context.MODE_PRIVATE
        )
        oldSp.edit().putInt("mainChannalId", lastChannel).apply()
    }

    /**
     * This writes through to the second fallback source of getLastSubChannel.
     */
    private fun setHistoryLastSubChannel(context: Context, lastSubChannel: Int) {
        val application = context.applicationContext ?: context
        val oldSp = application.getSharedPreferences(
            "kxqpChannal", Context.MODE_PRIVATE
        )
        oldSp.edit().putInt("subChannalId", lastSubChannel).apply()
    }

    /**
     * 是否为华为渠道
     */
    val isHuaweiChannel: Boolean
        get() = GameUtilBuild.getApkMainCh(AppContextHolder.getAppContext()) == 1220022 && GameUtilBuild.getApkSubCh(
            AppContextHolder.getAppContext()
        ) == 8

    /**
     * 是否为oppo渠道
     */
    val isOppoChannel: Boolean
        get() = GameUtilBuild.getApkMainCh(AppContextHolder.getAppContext()) == 1220022 && GameUtilBuild.getApkSubCh(
            AppContextHolder.getAppContext()
        ) == 24
}
