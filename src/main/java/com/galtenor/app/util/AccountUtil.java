/*
 * Wires the account login flow into analytics and app state. initLoginCallbacks first reports a
 * login event and stores the enabled A/B keys. It then installs a LoginUiCallback that decides
 * whether the login screen may show, and starts ActivityLogin with an EventLogger whose handlers
 * report each outcome through BiAction. logoutAccount overwrites the stored user data and
 * real-name prefs, broadcasts the logout, refreshes VIP state and stops the proxy. destroyAccount
 * removes per-channel edit timestamps and then delegates to logoutAccount. The handlers share the
 * static fields ObjectVar.gamePkg, pendingAccPkg and isRegister with the rest of the app.
 */
package com.galtenor.app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.galtenor.kxqp.abswitch.AbSwitchManager;
import com.galtenor.kxqp.acctime.VipTimeManager;
import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.proxy.ProxyStarter;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.statistics.BiLogger;
import com.galtenor.kxqp.ui.vip.VipManager;
import com.galtenor.kxqp.util.DevicesUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.ui.login.LoginUiCallback;
import com.galtenor.user.account.ui.login.LoginUiManager;
import com.galtenor.user.account.util.AccountStore;
import com.cyreno.rapid.R;

import java.util.HashMap;

public class AccountUtil {

    /**
     * The UI callback is set on LoginUiManager before ActivityLogin is started. The context is
     * captured by both anonymous classes and is used by them after this method has returned.
     */
    public static void initLoginCallbacks(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("current_situation", "");
        BiAction.reportLogin(params);

        // Saves the A/B switch keys enabled at the moment login begins into AccountStore.
        AccountStore.saveAbInfo(context, AbSwitchManager.INSTANCE.getEnabledKeys());

        LoginUiManager.getInstance().setCallback(new LoginUiCallback() {
            // Returns true only when the device has a SIM operator and mobile data is on. Because
            // && short-circuits, the mobile data check is skipped when there is no operator.
            @Override
            public boolean canLogin() {
                // 是否可以弹出登录界面
                return  DevicesUtil.hasSimOperator(context)//有运营商
                          && DevicesUtil.isMobileDataEnabled(context);//移动网络已打开

            }

            // failure_reason is added only for a non-null, non-empty reason. is_succeed is omitted
            // when the boxed success value is null.
            @Override
            public void onLoginResult(String loginState, String reason, Boolean success) {
                HashMap<String, String> params = new HashMap<>();
                params.put("login_situation", loginState);
                params.put("login_way", "");
                if (!TextUtils.isEmpty(reason)) {
                    params.put("failure_reason", reason);
                }
                if (success != null) {
                    params.put("is_succeed", success ? "" : "");
                }
                BiAction.reportLogin(params);
            }
        });

        ActivityLogin.start(context, new EventLogger() {
            // Order of work: broadcast the login, set BI register params, record
            // SP_KEY_HAS_REGISTERED, then refresh VIP state. The pre-VIP flag is cleared after its
            // toast so the toast does not repeat on a later login.
            @Override
            public void onLoginSuccess(int type) {
                LogUtil2.d("AccountUtil", "onLoginSuccess, type=" + type);
                context.sendBroadcast(new Intent("broadcast_action_login"));
                BiLogger.setRegisterParams(context, "onLoginSuccess");
                BiLogger.setPublicParam( "and_is_jf_login", "");
                SpUtils.getInstance(context, "sp_config")
                        .putBoolean("SP_KEY_HAS_REGISTERED", true);
                // 登录时刷新会员状态
                VipManager.Companion.getInstance(context).refreshVipState();
                if (AccountStore.isPreVip()) {
                    ToastUtil.showToast(context, R.string.activate_vip_success);
                    DialogHelper2.reportToastShow("高速线路领取成功toast");
                    AccountStore.setPreVip(false);
                }

                // An ordered auto-acceleration broadcast is sent only while a pending package name
                // is set.
                if (!TextUtils.isEmpty(ObjectVar.pendingAccPkg)) {
                    context.sendOrderedBroadcast(new Intent("broadcast_action_auto_acc"), null);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("current_situation", "");
                params.put("login_way", getLoginWayName(type));
                params.put("is_succeed", "");
                // isRegister is read for this report and then reset to false, so a later plain
                // login is not reported as a registration. gamePkg is cleared as in every other
                // terminal handler.
                params.put("is_register", ObjectVar.isRegister ? "" : "");
                BiAction.reportLogin(params);
                ObjectVar.isRegister = false;
                ObjectVar.gamePkg = "";
            }

            @Override
            public void onLoginCanceled(int type) {
                LogUtil2.d("AccountUtil", "onLoginCanceled, type=" + type);
                HashMap<String, String> params = new HashMap<>();
                params.put("current_situation", "");
                params.put("login_way", getLoginWayName(type));
                params.put("failure_reason", "");
                params.put("is_succeed", "");

                // Only type 3 adds the fixed login_situation value. onLoginFailed uses the same
                // literal.
                if (type == 3) {
                    params.put("login_situation", "新一键登录秒验");
                }
                BiAction.reportLogin(params);
                ObjectVar.gamePkg = "";
            }

            // errorMsg goes into failure_reason as given. HashMap accepts a null value.
            @Override
            public void onLoginFailed(int type, String errorMsg) {
                LogUtil2.d("AccountUtil", "onLoginFailed, type=" + type + ", errorMsg: " + errorMsg);
                HashMap<String, String> params = new HashMap<>();
                params.put("current_situation", "");
                params.put("login_way", getLoginWayName(type));
                params.put("failure_reason", errorMsg);
                params.put("is_succeed", "");

                if (type == 3) {
                    params.put("login_situation", "新一键登录秒验");
                }
                BiAction.reportLogin(params);
                ObjectVar.gamePkg = "";
            }

            // For type 3 the state is reported as a login event. When the state equals
            // "一键登录_拉起授权页", the same map is reused for a page-open report. Every other type only
            // reports a page open.
            @Override
            public void onLoginState(int type, String loginState, String reason) {
                LogUtil2.d("AccountUtil", "onLoginState, type=" + type + ", state: " + loginState);
                HashMap<String, String> params = new HashMap<>();
                if (type == 3) {
                    params.put("login_situation", loginState);
                    params.put("login_way", getLoginWayName(type));
                    if (!TextUtils.isEmpty(reason)) {
                        params.put("failure_reason", reason);
                    }
                    if (TextUtils.isEmpty(reason)) {
                        params.put("is_succeed", "");
                    } else {
                        params.put("is_succeed", "");
                    }
                    BiAction.reportLogin(params);

                    if (loginState.equals("一键登录_拉起授权页")) {
                        // Clearing drops the login keys, so the page-open report carries only
                        // game_packagename and current_page.
                        params.clear();
                        String gamePkg = ObjectVar.gamePkg;
                        if (!TextUtils.isEmpty(gamePkg)) {
                            params.put("game_packagename", gamePkg);
                        }
                        params.put("current_page", "");
                        BiAction.reportPageOpen(params);
                    }
                } else {
                    String gamePkg = ObjectVar.gamePkg;
                    if (!TextUtils.isEmpty(gamePkg)) {
                        params.put("game_packagename", gamePkg);
                    }
                    params.put("current_page", "");
                    BiAction.reportPageOpen(params);
                }
            }

            // Reports a button click, adding game_packagename only when a game package is
            // currently set.
            @Override
            public void onPageClick(String currentPage, String name){
                HashMap<String, String> params = new HashMap<>();
                params.put("current_page", currentPage);
                params.put("page_type", "");
                params.put("button_function", "");
                params.put("button_name", name);
                String gamePkg = ObjectVar.gamePkg;
                if (!TextUtils.isEmpty(gamePkg)) {
                    params.put("game_packagename", gamePkg);
                }
                BiAction.reportClickEvent(params);
            }
        });
    }

    public static void showLoginDialog(Context context, FragmentManager fragmentManager, String source) {

    }

    /**
     * The source is tagged with "-logoutAccount" for BI. From destroyAccount with source
     * "settings", the value becomes "settings-onDestroyAccount-logoutAccount". The cached VIP time
     * is reset and the proxy is stopped last.
     */
    public static void logoutAccount(Context context, String source) {
        LogUtil2.d("AccountUtil", "logoutAccount");
        UserManager.INSTANCE.saveUserJson("");

        SpUtils.getInstance(context, "sp_total_info").putBoolean("SP_KEY_ACCOUNT_REAL_NAME_STATE", false);
        SpUtils.getInstance(context, "sp_total_info").putInt("SP_KEY_ACCOUNT_REAL_NAME_AGE", 0);
        context.sendBroadcast(new Intent("broadcast_action_logout"));
        BiLogger.setAccountParams(context, source+"-logoutAccount");
        BiLogger.setPublicParam( "and_is_jf_login", "");
        // 注销时刷新会员状态
        VipManager.Companion.getInstance(context).refreshVipState();
        // 退出时清除会员信息
        VipTimeManager.resetCache();

        ProxyStarter.ProxyController2.stopProxy();
    }

    /**
     * The removed keys are suffixed with the channel id, so only the current channel's nickname
     * and portrait timestamps are deleted. This happens before logoutAccount runs.
     */
    public static void destroyAccount(Context context, String source) {
        LogUtil2.d("AccountUtil", "onDestroyAccount");
        String channelId = AccountStore.getChannelId(context);
        SpUtils spUtils = SpUtils.getInstance(context, "sp_user_related");
        spUtils.remove("sp_key_last_time_modify_nickname_" + channelId);
        spUtils.remove("sp_key_last_time_modify_portrait_" + channelId);

        logoutAccount(context, source+"-onDestroyAccount");
    }

    /**
     * Type 2 and type 3 each have a case. Any other value, including unknown ones, falls through
     * to the default.
     */
    public static String getLoginWayName(int type){
        switch (type){
            case 2:
                return "";
            case 3:
                return "";
            default:
                return "";
        }
    }
}
