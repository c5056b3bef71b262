/*
 * Sends UI buttons to a WeChat mini-program. Each public entry point chooses an event type and
 * calls showJumpDialog. That method asks for confirmation, records whether WeChat is installed,
 * and fetches the mini-program config for the event type on an IO coroutine. Back on the main
 * thread it launches the mini-program with a URL from buildJumpUrl and reports a click statistic.
 * The event type string ties these steps together: it picks the dialog text, is sent with the
 * config request, and selects the statistic's button label.
 */
package com.galtenor.kxqp.wxjump

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.android.app.util.phone.ApkInfoHelper
import com.android.app.util.phone.PhoneInfo2
import com.galtenor.app.util.DialogHelper2
import com.galtenor.kxqp.network.result.ResultHelper
import com.galtenor.kxqp.statistics.BiAction
import com.galtenor.kxqp.statistics.BiLogger
import com.galtenor.kxqp.support.check.SupportChecker
import com.galtenor.kxqp.ui.data.model.WXMiniProgram
import com.galtenor.kxqp.ui.dialog.LoadingDialog
import com.galtenor.kxqp.ui.ranking.MiniProgramRepository
import com.galtenor.kxqp.util.ToastUtil
import com.galtenor.user.account.util.AccountStore
import com.cyreno.rapid.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 微信小助手跳转工具类
 */
object WxAssistantJump {

    /**
     * 将微信安装状态设置为BI用户属性
     */
    private fun reportWeixinInstalled(context: Context) {
        val isWeixinInstalled = SupportChecker.isWeixinInstalled(context)
        // Sets the user parameter to "是" or "否" each time a jump is confirmed, before the config
        // is fetched.
        BiLogger.setUserParam("and_weixin_installed", if (isWeixinInstalled) "是" else "否")
    }

    /**
     * 构造跳转URL，拼接用户、设备与渠道参数
     */
    fun buildJumpUrl(context: Context, deeplink: String, appId: String): String {
        val builder = Uri.parse(deeplink).buildUpon()
        builder.appendQueryParameter("rid", AccountStore.getChannelId(context))
        builder.appendQueryParameter("aid", PhoneInfo2.getAndroidId(context))
        builder.appendQueryParameter("pkgname", context.packageName)
        builder.appendQueryParameter("chid", ApkInfoHelper.getApkMainCh(context).toString())
        builder.appendQueryParameter("subchid", ApkInfoHelper.getApkSubCh(context).toString())
        // An empty appId adds no "appid" parameter. Callers pass the gift code here, not the
        // mini-program id.
        if (appId.isNotEmpty()) {
            builder.appendQueryParameter("appid", appId)
        }
        builder.appendQueryParameter("deviceID", BiLogger.getDid())
        return builder.toString()
    }

    /**
     * 带跳转提示框，点击确定后跳转微信小助手
     *
     * @param activity     当前Activity
     * @param eventType    事件类型，如 "chakanweianzhuang", "changjianwenti", "xiaozhushou"
     * @param packageName  游戏包名，埋点需要
     */
    fun openWithJumpDialog(activity: FragmentActivity, eventType: String, packageName: String?) {
        // Passes an empty gift code, so the jump URL for these entry points never carries "appid".
        showJumpDialog(activity, eventType, packageName, "")
    }

    /**
     * 显示跳转提示弹窗
     *
     * @param activity    当前Activity
     * @param eventType   事件类型
     * @param packageName 游戏包名，埋点需要
     * @param giftCode    拼接到跳转链接的 appid 参数，为空时不拼接
     */
    private fun showJumpDialog(activity: FragmentActivity, eventType: String, packageName: String?, giftCode: String) {
        // Only the three assistant event types get the assistant text. Every other type, such as
        // "personalpage", gets the private-domain text.
        val text = if (isAssistantPage(eventType)) {
            activity.getString(R.string.jumping_to_wx_assistant)
        } else {
            activity.getString(R.string.jumping_to_wx_siyu)
        }
        DialogHelper2.showConfirmDialog(activity, text) { type ->
            // 2 表示点击了确定
            if (type == 2) {
                reportWeixinInstalled(activity)
                // Shown while the request runs and dismissed inside the fetch callback.
                val dialog = LoadingDialog(activity)
                dialog.showMessage(activity.resources.getString(R.string.requesting))
                // The callback runs on the main thread. When it receives null, it only dismisses
                // the loading dialog and skips the launch and the stat.
                fetchConfig(activity, eventType) { config ->
                    dialog.dismiss()
                    if (config != null) {
                        // config.appid identifies the mini-program to open. giftCode only becomes
                        // the "appid" query parameter inside the deeplink URL.
                        SupportChecker.launchMiniProgram(activity, config.appid, buildJumpUrl(activity, config.deeplink, giftCode))
                        // The stat is reported only after a config was obtained and the launch was
                        // requested.
                        reportJumpStat(eventType, packageName)
                    }
                }
            }
        }
    }

    // --- 便捷方法 ---

    /**
     * 未安装引导弹窗中的小助手按钮，进入微信小助手
     */
    fun openInstallGuide(activity: FragmentActivity, packageName: String?) {
        openWithJumpDialog(activity, "chakanweianzhuang", packageName)
    }

    /**
     * 常见问题打开小助手
     */
    fun openFaq(activity: FragmentActivity) {
        openWithJumpDialog(activity, "changjianwenti", null)
    }

    /**
     * 加速页顶部小助手按钮打开小助手
     */
    fun openAssistant(activity: FragmentActivity) {
        openWithJumpDialog(activity, "xiaozhushou", null)
    }

    /**
     * 福利大放送
     */
    fun openPersonalPage(activity: FragmentActivity) {
        openWithJumpDialog(activity, "personalpage", null)
    }

    /**
     * 游戏详情页 礼包按钮
     *
     * @param activity    当前Activity
     * @param packageName 游戏包名，埋点需要
     * @param code        拼接到跳转链接的 appid 参数
     */
    fun openGameGiftCdk(activity: FragmentActivity, packageName: String, code: String) {
        // The gift code ends up as the "appid" query parameter of the jump URL.
        showJumpDialog(activity, "detail_gamecdk", packageName, code)
    }

    /**
     * 游戏详情页"加入微信群"
     */
    fun joinGroupFromDetail(activity: FragmentActivity, packageName: String, code: String) {
        // Like openGameGiftCdk, code is passed through as the URL's "appid" parameter.
        showJumpDialog(activity, "detail_addgroup", packageName, code)
    }

    /**
     * 认证页"加入微信群"
     */
    fun joinGroupFromIdentification(activity: FragmentActivity) {
        // "identification_addgroup" has no branch in reportJumpStat, so its stat carries only the
        // default button_function and page_type.
        openWithJumpDialog(activity, "identification_addgroup", null)
    }

    /**
     * 实名认证入口
     */
    fun openIdentification(activity: FragmentActivity) {
        openWithJumpDialog(activity, "identification", null)
    }

    /**
     * 线路升级界面微信小助手
     */
    fun openVipBought(activity: FragmentActivity) {
        openWithJumpDialog(activity, "vipbought", null)
    }

    // --- 埋点 ---

    private fun reportJumpStat(eventType: String, packageName: String?) {
        // Defaults shared by all event types. Only "chakanweianzhuang" overwrites page_type, and
        // an event type with no branch sends just these two keys.
        val maps = HashMap<String, String>()
        maps["button_function"] = "跳转企微"
        maps["page_type"] = "主页"

        if (TextUtils.equals("chakanweianzhuang", eventType)) {
            maps["page_type"] = "弹窗页"
            maps["dialog_name"] = "未安装的小助手引导弹窗"
            maps["button_name"] = "未安装的小助手引导弹窗：小助手按钮"
            // The game package name is recorded only for the install-guide event, and only when it
            // is not null.
            packageName?.let { maps["game_packagename"] = it }

        } else if (TextUtils.equals("changjianwenti", eventType)) {
            maps["button_name"] = "我的页面：常见问题小助手按钮"

        } else if (TextUtils.equals("xiaozhushou", eventType)) {
            maps["button_name"] = "加速页：顶部小助手按钮"

        } else if (TextUtils.equals("banner", eventType)) {
            maps["button_name"] = "加速页：banner"

        } else if (TextUtils.equals("personalpage", eventType)) {
            maps["button_name"] = "我的页面：福利大放送"

        } else if (TextUtils.equals("detail_gamecdk", eventType)) {
            maps["button_name"] = "游戏礼包按钮"

        } else if (TextUtils.equals("detail_addgroup", eventType)) {
            maps["button_name"] = "游戏详情页：加入微信群按钮"

        } else if (TextUtils.equals("end_game_addgroup", eventType)) {
            maps["button_name"] = "加速引导页：加入微信群按钮"

        } else if (TextUtils.equals("identification", eventType)) {
            maps["button_name"] = "实名认证"

        } else if (TextUtils.equals("vipbought", eventType)) {
            // This branch is reached through openVipBought.
            maps["button_name"] = "线路升级页：实名认证"
        }
        BiAction.reportCallbackClick(maps)
    }

    // --- 配置拉取 ---

    /**
     * 拉取小程序配置（回调版本）；结束后总会再以 null 回调一次
     */
    private fun fetchConfig(context: Context, chakan: String, callback: ((WXMiniProgram?) -> Unit)?) {
        // The coroutine runs on Dispatchers.IO and switches to Main only to invoke the callback.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = MiniProgramRepository.getInstance().fetchWXMiniProgramConfig(context, chakan)
                val data = response.data
                // Uses the first list entry only when the response succeeded, data is non-null and
                // the list is non-empty. Otherwise config is null and a failure toast is shown.
                val config = if (ResultHelper.isSuccess(response) && data != null && !data.list.isNullOrEmpty()) {
                    data.list[0]
                } else null
                if (config == null) {
                    ToastUtil.showToast(context, R.string.fail_get_assistant_config)
                }
                withContext(Dispatchers.Main) {
                    callback?.invoke(config)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast(context, R.string.fail_get_assistant_config)
            }
            withContext(Dispatchers.Main) {
                callback?.invoke(null)
            }
        }
    }

    /**
     * Uses TextUtils.equals, so matching is exact and case-sensitive against the three assistant
     * event types.
     */
    private fun isAssistantPage(eventType: String): Boolean {
        return TextUtils.equals("chakanweianzhuang", eventType) ||
                TextUtils.equals("changjianwenti", eventType) ||
                TextUtils.equals("xiaozhushou", eventType)
    }
}
