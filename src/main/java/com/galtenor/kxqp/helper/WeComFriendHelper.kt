/*
 * Answers two user-status questions from local state: whether the user is a WeCom friend, from a
 * stored string flag, and whether premium access applies, from a support check followed by A/B
 * switch tests.
 */
package com.galtenor.kxqp.helper

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.galtenor.kxqp.abswitch.AbSwitchHelper
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.support.check.SupportChecker
import com.galtenor.kxqp.ui.ranking.MiniProgramRepository

class WeComFriendHelper {
    companion object {
        private val userSession = MiniProgramRepository.getInstance()

        @JvmStatic
        val friendStatus = MutableLiveData<Boolean>()

        @JvmStatic
        fun isWecomFriend(context: Context?): Boolean {
            context ?: return false
            // toBoolean is true only for "true", ignoring case, so the missing-key default or any
            // other text gives false.
            return SpUtils.getInstance(context, "sp_siyu_info")
                .getString("SP_KEY_IS_WECOM_FRIEND", false.toString()).toBoolean()
        }

        @JvmStatic
        fun hasPremiumAccess(context: Context): Boolean {
            if (!SupportChecker.isSupported(context)) {
                return false
            }
            // Any one of these five switches being on grants access, and the checks stop at the
            // first one that is on.
            return AbSwitchHelper.isSwitchOn(
                "AH",
                1
            ) || AbSwitchHelper.isSwitchOn(
                "AH",
                2
            ) || AbSwitchHelper.isSwitchOn(
                "AH",
                3
            ) || AbSwitchHelper.isSwitchOn(
                "AL",
                1
            ) || AbSwitchHelper.isSwitchOn(
                "AL",
                2
            )
        }
    }
}
