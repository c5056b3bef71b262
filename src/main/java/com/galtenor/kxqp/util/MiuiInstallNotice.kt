/*
 * Gates app installs on MIUI: canInstall returns false while a notice about developer options is
 * needed, and it shows that notice as a dialog. The stored flag sp_key_close_miui_notice drives
 * this. It defaults to true, the confirm path sets it to false, which stops further notices, and a
 * failure sets it back to true. miuiDialog keeps the last dialog so that a second one is not
 * stacked on it.
 */
package com.galtenor.kxqp.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.support.GlobalDownloadSupport
import com.galtenor.kxqp.ui.activity.GameUpdateActivity
import com.galtenor.user.account.util.DialogUtils
import com.cyreno.rapid.R

object MiuiInstallNotice {
    private var miuiDialog: Dialog? = null

    @JvmStatic
    fun canInstall(context: Context): Boolean {
        // showMiuiNoticeDialog returning true means the install is blocked; off MIUI it is never
        // called.
        if (isMiui() && showMiuiNoticeDialog(context)) return false

        return true
    }

    fun isMiui(): Boolean {
        // A non-empty MIUI version name marks the device as MIUI, and a null result from a failed
        // lookup counts as not MIUI.
        val protect = getSystemProperty("ro.miui.ui.version.name")
        return !TextUtils.isEmpty(protect)
    }

    private fun showMiuiNoticeDialog(context: Context): Boolean {
        var globalContext = GlobalDownloadSupport.holder.getInstance(context).context
        // 检测用户是否已经跳转过到开发者选项
        val hasJumpToDeveloperMode = SpUtils.getInstance(globalContext, "sp_total_info")
            .getBoolean("sp_key_close_miui_notice", true)
        // False here means the notice was already handled, so installing may go ahead.
        if (!hasJumpToDeveloperMode) return false

        // When AppInstallChecker.check reports true, the install is blocked without any dialog.
        if (AppInstallChecker.check(globalContext)) return true

        // 检测弹窗是否在显示
        if (miuiDialog != null && miuiDialog!!.isShowing) return true
        // 检测用户的Android 系统是否开启了开发者选项
        var isEnabledDeveloperMode = Settings.Secure.getInt(
            globalContext.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
            0
        ) != 0

        val title = globalContext.getString(R.string.app_install_title)
        val content: String
        // The message depends on two things: whether developer options are on, and whether the API
        // level is 33 or higher.
        content = if (isEnabledDeveloperMode) {
            if (Build.VERSION.SDK_INT >= 33) {
                globalContext.getString(R.string.app_installing_miui_forbid_notice_above_android13_with_enabled_developer_debug)
            } else {
                globalContext.getString(R.string.app_installing_miui_forbid_notice_with_enabled_developer_debug)
            }
        } else {
            if (Build.VERSION.SDK_INT >= 33) {
                globalContext.getString(R.string.app_installing_miui_forbid_notice_above_android13_with_disabled_developer_debug)
            } else {
                globalContext.getString(R.string.app_installing_miui_forbid_notice_with_disabled_developer_debug)
            }
        }
        // The first callback only finishes the context when it is a GameUpdateActivity; the second
        // handles the confirm step with the developer-mode state read above.
        miuiDialog = DialogUtils.showDialog(
            globalContext,
            title, content,
            { finishUpdateActivity(globalContext) }
        ) { onMiuiNoticeConfirmed(isEnabledDeveloperMode, globalContext) }
        return true
    }

    private fun finishUpdateActivity(globalContext: Context) {
        if (globalContext is GameUpdateActivity) {
            globalContext.finish()
        }
    }

    private fun onMiuiNoticeConfirmed(
        isEnabledDeveloperMode: Boolean,
        globalContext: Context
    ) {
        try {
            // Developer settings are opened only when developer mode was on, but the flag is set
            // to false either way.
            if (isEnabledDeveloperMode) {
                val startDebugSettingIntent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                globalContext.startActivity(startDebugSettingIntent)
            }
            // 弹窗关闭，记录用户已经跳转到开发者选项
            SpUtils.getInstance(globalContext, "sp_total_info")
                .putBoolean("sp_key_close_miui_notice", false)
        } catch (e: Exception) {
            // 跳转到开发者选项，如果发生异常，说明该设备不支持该操作，将状态记录为true
            SpUtils.getInstance(globalContext, "sp_total_info")
                .putBoolean("sp_key_close_miui_notice", true)
            ToastUtil.showToast(globalContext, globalContext.getString(R.string.app_installing_miui_failure))
        }
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties.get(String). Any
     * exception, including a null result failing the String cast, is logged and gives null.
     */
    fun getSystemProperty(propName: String?): String? {
        var line: String?
        try {
            val cl = Class.forName("android.os.SystemProperties")

            val m = cl.getDeclaredMethod("get", String::class.java)

            line = m.invoke(null, propName) as String
        } catch (e: Exception) {
            Log.w("SAIUtils", e)
            return null
        }
        return line
    }

}
