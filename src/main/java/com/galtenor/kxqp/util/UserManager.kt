/*
 * Keeps the logged-in user in memory and as JSON under USER_INFO in the h store, restoring it
 * lazily in getUser, and reports a status text to the listener given to init. init must run before
 * any other call, since the store is lateinit.
 */
package com.galtenor.kxqp.util

import android.content.Context
import com.galtenor.kxqp.data.UserInfo
import com.galtenor.app.util.GsonUtil
import com.github.shadowsocks.e.h

object UserManager {

    private lateinit var userSp: h
    private var userInfo: UserInfo? = null
    private var notifyEnabled = false
    private var statusListener: UserStatusListener? = null

    interface UserStatusListener {
        fun onStatusChanged(status: String)
    }

    fun setNotifyEnabled(enabled: Boolean) {
        notifyEnabled = enabled
    }

    @JvmStatic
    fun init(context: Context, listener: UserStatusListener?) {
        userSp = h.a(context, "USERINFO")
        statusListener = listener
        // When nothing has been loaded yet, the listener gets 无 here even if a user is stored.
        notifyStatus()
    }

    @JvmStatic
    fun saveUserJson(json: String) {
        LogUtil.d("UserManager", "setUser=$json")
        userSp.a("USER_INFO", json)
        // A non-empty json is only written; a user already cached stays in memory until it is
        // cleared.
        if (json.isEmpty()) {
            userInfo = null
            notifyStatus()
        }
    }

    @JvmStatic
    fun setUser(u: UserInfo) {
        // The listener is notified only for the first user or a change in consumeVipStatus, so an
        // end-time change alone stays silent.
        val needNotify = userInfo == null || userInfo!!.consumeVipStatus != u.consumeVipStatus

        userInfo = u
        val json = GsonUtil.toJson(u)
        LogUtil.d("UserManager", "setUser=$json")
        userSp.a("USER_INFO", json)
        if (needNotify) {
            notifyStatus()
        }
    }

    @JvmStatic
    fun getUser(): UserInfo? {
        if (userInfo == null) {
            val json = userSp.b("USER_INFO", "")
            if (json.isNotEmpty()) {
                LogUtil.d("UserManager", "getUser=$json")
                userInfo = GsonUtil.fromJson(json, UserInfo::class.java)
                // Notifying after userInfo is set keeps the calls from getStatusText to getUser
                // from loading and notifying again.
                notifyStatus()
            }
        }
        return userInfo
    }

    @JvmStatic
    fun updateEndTime(endTime: Long) {
        val current = getUser() ?: return
        setUser(current.copy(vipEndTime = endTime))
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = getUser() != null

    @JvmStatic
    fun getNickName(): String = getUser()?.nickName ?: ""

    @JvmStatic
    fun getHeadIconUrl(): String = getUser()?.headIconUrl ?: ""

    @JvmStatic
    fun getPhoneNum(): String = getUser()?.phoneNum ?: ""

    @JvmStatic
    fun getToken(): String = getUser()?.token ?: ""

    @JvmStatic
    fun getRidString(): String = getUser()?.rid?.toString() ?: ""

    /**
     * Only vipEndTime counts here; speedEndTime is ignored.
     */
    @JvmStatic
    fun isVip(): Boolean = getVipEndTime() > 0

    @JvmStatic
    fun getVipEndTime(): Long = getUser()?.vipEndTime ?: 0

    @JvmStatic
    fun getSpeedEndTime(): Long = getUser()?.speedEndTime ?: 0

    @JvmStatic
    fun isConsumeVipActive(): Boolean = getUser()?.consumeVipStatus == 1L

    @JvmStatic
    fun hasActiveTime(): Boolean = getVipEndTime() > 0 || getSpeedEndTime() > 0

    @JvmStatic
    fun getRemainingMinutes(): Int {
        // Both end times are summed and truncated to whole minutes, e.g. 3600 + 1830 gives 5430,
        // which is 90 minutes.
        val totalSeconds = getVipEndTime() + getSpeedEndTime()
        return (totalSeconds / 60).toInt()
    }

    @JvmStatic
    fun getStatusText(): String {
        // Reads the field, not getUser, so nothing is loaded from the store. With time left,
        // status 1 gives 加速中 and any other value gives 暂停中.
        if (userInfo == null || userInfo!!.consumeVipStatus == -1L) {
            return "无"
        }
        return when {
            getVipEndTime() + getSpeedEndTime() > 0 -> {
                when (userInfo?.consumeVipStatus) {
                    1L -> "加速中"
                    else -> "暂停中"
                }
            }
            else -> "无"
        }
    }

    private fun notifyStatus() {
        val status = getStatusText()
        statusListener?.onStatusChanged(status)
    }
}
