/*
 * Turns plugin, game download, install and launch activity, plus clicks, dialogs, permissions and
 * push messages, into analytics event beans and hands each one to BiUploadHelper. Most events are
 * built on the calling thread; launch events and the package-lookup overloads are built on
 * ThreadPool workers. Several durations come from a pair of calls: the first stores a
 * System.currentTimeMillis() stamp, and the second subtracts it, uploads the result and resets the
 * stamp to 0, so the start call must come before the end call. Plugin stamps live in SpUtils
 * preferences and download-pause stamps live in the app's AppRepository row. Running totals such
 * as distinct installed games, detail visits and payment sums are kept in the "sp_total_info"
 * preferences.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.util.phone.PhoneInfo2;
import com.android.socket.Command;
import com.android.socket.NotificationInfo;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.bean.SSLocalState;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.OurPlayNativeVpnHelper;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.cyreno.bytedancebi.base.AppBaseInfo;
import com.cyreno.bytedancebi.bean.BiAppUploadInfo;
import com.cyreno.bytedancebi.bean.BiEventAppButtonClick;
import com.cyreno.bytedancebi.bean.BiEventAppDownload;
import com.cyreno.bytedancebi.bean.BiEventAppDownloadPause;
import com.cyreno.bytedancebi.bean.BiEventAppImport;
import com.cyreno.bytedancebi.bean.BiEventAppStart;
import com.cyreno.bytedancebi.bean.BiEventApplyTrans;
import com.cyreno.bytedancebi.bean.BiEventClick;
import com.cyreno.bytedancebi.bean.BiEventContent;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;
import com.cyreno.bytedancebi.bean.BiEventGameNetData;
import com.cyreno.bytedancebi.bean.BiEventPluginDownloadAndInstall;
import com.cyreno.bytedancebi.bean.BiEventStartSwitchNode;
import com.cyreno.bytedancebi.bean.BiEventVmCrash;
import com.cyreno.bytedancebi.constants.AgeConstants;
import com.cyreno.bytedancebi.helper.BiUploadHelper;
import com.cyreno.bytedancebi.manager.BiManager;
import com.cyreno.bytedancebi.DurationUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Has no instance fields, so the single instance only groups methods; every value that outlives a
 * call goes through SpUtils or AppRepository, keyed by the Context the caller passes in.
 */
public class BiMainJarUploadHelper {

    private final static String TAG = "BiMainJarUploadHelper";

    private BiMainJarUploadHelper() {
    }

    /**
     * Lazy holder: the JVM initializes this nested class, and so creates the one instance, only
     * when getInstance first reads it, and class initialization runs once even with many threads.
     */
    private static class BiMainJarUploadHelperHolder {
        public static BiMainJarUploadHelper instance = new BiMainJarUploadHelper();
    }

    public static BiMainJarUploadHelper getInstance() {
        return BiMainJarUploadHelperHolder.instance;
    }

    public void uploadTimeStatisticsEvent(String event_name, String content_app_name, String sort_method,
                                          String is_start, int expose_banner_order, String current_page,
                                          String request_time, int duration, String fail_reason, String status) {
    }

    public void uploadGameInstall(final GaltenorAppInfo appInfo, final String requestTime, final String startTime,
                                  String fileSize, String ufsBucket, int downloadDiffNew, final String totalTime,
                                  String installDuration, String installSituation, boolean allowManualStart) {

    }

    public void uploadSwitchNodeEnd(final String stopReason) {
    }

    public void uploadStartSwitchNode(Context context, String switchSituation, String switchState, String switchTryNum,
                                      String switchPackageName, String reason, String gamePropertyType, String openSituation,
                                      String sslocalState, int sslocalTryNum, String gamePackageName, String wifiDelay,
                                      String gpDelay, String area, String ip) {
    }

    public void uploadStartSwitchNode(Context context, String gameType, String gamePropertyType, String open_situation,
                                      String sslocal_state, int sslocal_try_num, String gamePackageName, String wifiDelay,
                                      String gpDelay, String area, String ip) {
        uploadStartSwitchNode(context, null, null, null, null, gameType, gamePropertyType, open_situation,
                sslocal_state, sslocal_try_num, gamePackageName, wifiDelay, gpDelay, area, ip);
    }

    public void uploadStartSwitchNode(final Context context, final String open_situation, final String sslocal_state,
                                      final String sslocal_try_num, final String gamePackageName, final String stopReason) {
        uploadStartSwitchNode(context, open_situation, sslocal_state, sslocal_try_num, gamePackageName, stopReason,
                null, null, null, 0, null, null, null, null, null);
    }

    /**
     * The plugin pause stamp shares the "sp_key_plugin_download_switch_state" file with the
     * first-download and first-install stamps; 0 means no pause is pending, and
     * uploadPluginPauseEvent depends on that.
     */
    public static void savePluginPauseTime(Context context, long time) {
        SpUtils.getInstance(context, "sp_key_plugin_download_switch_state").putLong("sp_key_plugin_pause_time", time);
    }

    /**
     * Returns 0 when nothing was stored, which is the same value written to clear a pending pause.
     */
    public static long getLastPluginPauseTime(Context context) {
        return SpUtils.getInstance(context, "sp_key_plugin_download_switch_state").getLong("sp_key_plugin_pause_time", 0);
    }

    /**
     * Paired reporter for plugin download pauses. A call with isPause false uploads a
     * zero-duration event and stamps the current time; a later call with isPause true measures
     * from that stamp, uploads the elapsed milliseconds and clears it. The branch names follow the
     * flag as the code uses it: the false call opens the interval and the true call closes it.
     */
    public void uploadPluginPauseEvent(final Context context, final String stop_reason, boolean isPause) {
        if (isPause) {
            long lastPauseTime = getLastPluginPauseTime(context);
            // With no stored stamp (0), nothing is uploaded and nothing is reset, so repeated
            // isPause true calls do nothing until a false call stamps again.
            if (lastPauseTime > 0) {
                long duration = System.currentTimeMillis() - lastPauseTime;
                // A backwards clock gives a non-positive difference, which drops the event while
                // the stamp below is still cleared. Example: stamp 1 000 000 and now 1 045 000
                // give 45 000 ms passed to BiUploadHelper.
                if (duration > 0) {
                    BiUploadHelper.getInstance().uploadPluginPauseEvent(duration, stop_reason);
                }
                savePluginPauseTime(context, 0);
            }
        } else {
            BiUploadHelper.getInstance().uploadPluginPauseEvent(0, stop_reason);
            // Stamped after the zero-duration upload; the next isPause true call measures from
            // this moment.
            savePluginPauseTime(context, System.currentTimeMillis());
        }
    }

    /**
     * First-download stamp for the plugin. Within this class it is only written as 0, by
     * uploadPluginInstallEvent and clearPluginCacheTime, and the getter returns 0 when unset.
     */
    public static void savePluginFirstDownloadTime(Context context, long time) {
        SpUtils.getInstance(context, "sp_key_plugin_download_switch_state").putLong("sp_key_plugin_first_download_time", time);
    }

    public static long getLastPluginFirstDownloadTime(Context context) {
        return SpUtils.getInstance(context, "sp_key_plugin_download_switch_state").getLong("sp_key_plugin_first_download_time", 0);
    }

    /**
     * First-install stamp: set when an install start is reported and read back when the install
     * ends, which gives kit_duration.
     */
    public static void savePluginFirstInstallTime(Context context, long time) {
        SpUtils.getInstance(context, "sp_key_plugin_download_switch_state").putLong("sp_key_plugin_first_install_time", time);
    }

    public static long getLastPluginFirstInstallTime(Context context) {
        return SpUtils.getInstance(context, "sp_key_plugin_download_switch_state").getLong("sp_key_plugin_first_install_time", 0);
    }

    /**
     * Reports a plugin install start (from_install false) or end (from_install true) as a
     * BiEventPluginDownloadAndInstall, using the first-install stamp to time the span between
     * them. When upgrade_method is "三步安装" (three-step install), each step is reported whether or
     * not a stamp exists, and its duration comes from kit_duration_step_install instead of the
     * stamp.
     */
    public void uploadPluginInstallEvent(final Context context, boolean from_install, boolean installFailed, String failure_reason,
                                         String upgrade_method, String install_type, long kit_duration_step_install) {
        // TextUtils.equals accepts null, so a null upgrade_method simply counts as not three-step.
        boolean isThreeStep = TextUtils.equals(upgrade_method, "三步安装");
        if (from_install) {//安装结束
            long fristInstalltime = getLastPluginFirstInstallTime(context);
            // An end with no recorded start is ignored unless the install is three-step, so a
            // one-step start produces at most one matching end event.
            if (fristInstalltime > 0 || isThreeStep) {
                long kit_duration = 0;
                // The stamp-based duration is computed first and then replaced for three-step
                // installs. Example: stamp 10 000 and now 70 000 give 60 000 ms for a one-step
                // install, while a three-step call with kit_duration_step_install 5 000 reports 5
                // 000.
                if (fristInstalltime > 0) {
                    kit_duration = System.currentTimeMillis() - fristInstalltime;
                }

                if (isThreeStep) {
                    kit_duration = kit_duration_step_install;
                }
                // wrong_type stays null on success, so that field is left unset. A failure marks
                // it "error_plugin", and only a failure copies the caller's failure_reason into
                // specific_reason.
                String wrong_type = null;
                String is_succeed;
                if (installFailed) {
                    is_succeed = "失败";
                    wrong_type = "error_plugin";
                } else {
                    is_succeed = "成功";
                }
                // The defaults are applied after isThreeStep has been decided, so an empty method
                // is reported as "一步安装" (one-step install) and an empty type as "完整安装" (full
                // install).
                if (TextUtils.isEmpty(upgrade_method)) {
                    upgrade_method = "一步安装";
                }
                if (TextUtils.isEmpty(install_type)) {
                    install_type = "完整安装";
                }

                BiEventPluginDownloadAndInstall event = new BiEventPluginDownloadAndInstall();
                event.current_situation = upgrade_method;
                event.installation_file = install_type;
                event.is_succeed = is_succeed;
                if (installFailed) {
                    event.specific_reason = failure_reason;
                }
                // A zero duration leaves kit_duration unset instead of sending 0 seconds. This
                // happens when there is no stamp and the install is not three-step, or when a
                // three-step caller passes 0.
                if (kit_duration != 0) {
                    event.kit_duration = DurationUtil.toSeconds(kit_duration);
                }
                event.wrong_type = wrong_type;
                // "否" marks an end event; the start branch below sets "是".
                event.is_start = "否";
                BiUploadHelper.getInstance().uploadPluginDownloadAndInstallEvent(event);
                // The install stamp is cleared on every reported end, including intermediate
                // three-step steps, so the next start finds 0 and reports.
                savePluginFirstInstallTime(context, 0);
                // The download stamp survives intermediate three-step steps. It is cleared only
                // when the install was not three-step or when install_type is "3/3".
                if (!isThreeStep || (isThreeStep && TextUtils.equals(install_type, "3/3"))) {
                    savePluginFirstDownloadTime(context, 0);
                }
            }
        } else { //安装开始
            // A one-step start is reported only while no start is pending, so a duplicate start
            // neither uploads again nor moves the stamp; three-step steps always report and
            // restamp.
            if (getLastPluginFirstInstallTime(context) == 0 || isThreeStep) {
                if (TextUtils.isEmpty(upgrade_method)) {
                    upgrade_method = "一步安装";
                }
                if (TextUtils.isEmpty(install_type)) {
                    install_type = "完整安装";
                }
                BiEventPluginDownloadAndInstall event = new BiEventPluginDownloadAndInstall();
                event.current_situation = upgrade_method;
                event.installation_file = install_type;
                event.is_start = "是";
                BiUploadHelper.getInstance().uploadPluginDownloadAndInstallEvent(event);
                // Stamped after the upload; the matching end call measures from this moment.
                savePluginFirstInstallTime(context, System.currentTimeMillis());
            }
        }
    }

    /**
     * Resets both the install and download stamps so the next start/end pair begins from scratch;
     * the pause stamp is left as it is.
     */
    public static void clearPluginCacheTime(Context context) {
        savePluginFirstInstallTime(context, 0);
        savePluginFirstDownloadTime(context, 0);
    }

    /**
     * Builds, but does not upload, a button-click event for a listed app. The caller fills the
     * button fields and then passes the event to uploadAppButtonClickEvent or
     * uploadAppButtonClickEventWithSpecial.
     */
    public static BiEventAppButtonClick buildBiEventAppButtonClick(GaltenorAppInfo appInfo, int position, String fromPage, String fromPageArea) {
        BiEventAppButtonClick bi = new BiEventAppButtonClick();
        // Concatenating "" turns the numeric server version into a string, for example 105 becomes
        // "105".
        bi.game_version = appInfo.serverVc + "";
        bi.game_update_time = appInfo.appUpdateTime;
        bi.current_page = fromPage;
        bi.game_packagename = appInfo.getAppPackageName();
        bi.expose_banner_area = fromPageArea;
        bi.business_type = appInfo.getBusinessType();
        bi.game_tag = appInfo.game_tag;
        GSUtil.addBiItemGameInfo(bi, appInfo.appPackageName);
        // A placement string from the app wins; only when it is empty does the numeric position go
        // through setPositionWithSpecilOp. The same rule repeats in the download, pause and
        // content builders below.
        if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
            bi.expose_banner_order = appInfo.fromPageAreaPlacement;
        } else {
            bi.setPositionWithSpecilOp(position);
        }

        // "1" only when getOnline() returns 3, "0" for any other value.
        bi.is_to_gp = appInfo.getOnline() == 3 ? "1" : "0";
        return bi;
    }

    public void uploadAppButtonClickEvent(BiEventAppButtonClick bi) {
        BiUploadHelper.getInstance().uploadAppButtonClickEvent(bi);
    }

    /**
     * Only events whose button_function is "更新" (update) are uploaded; any other value, including
     * null, drops the event without a trace.
     */
    public void uploadAppButtonClickEventWithSpecial(BiEventAppButtonClick bi) {
        if (TextUtils.equals(bi.button_function, "更新")) {
            BiUploadHelper.getInstance().uploadAppButtonClickEvent(bi);
        }
    }

    /**
     * Records one side of a download pause. stop_duration is null for the pause itself and a
     * seconds string for the resume; position and game info come from the app's stored source
     * fields.
     */
    public void uploadAppDownloadPauseEvent(GaltenorAppInfo appInfo, String button_name, String stop_reason, String stop_duration) {
        BiEventAppDownloadPause bi = new BiEventAppDownloadPause();
        bi.game_version = appInfo.serverVc + "";
        bi.game_update_time = appInfo.appUpdateTime;
        bi.current_page = appInfo.fromPage;
        bi.game_packagename = appInfo.getAppPackageName();
        bi.expose_banner_area = appInfo.fromPageArea;

        if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
            bi.expose_banner_order = appInfo.fromPageAreaPlacement;
        } else {
            bi.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
        }

        bi.button_name = button_name;
        bi.stop_reason = stop_reason;
        bi.stop_duration = stop_duration;
        GSUtil.addBiItemGameInfo(bi, appInfo.appPackageName);
        BiUploadHelper.getInstance().uploadAppDownloadPauseEvent(bi);
    }

    /**
     * Pause side: uploads a manual-pause event, then writes the current time into the app's
     * database row as lastPauseTime so that the continue call can time the pause.
     */
    public void uploadAppDownloadPauseEventHandlePause(Context context, GaltenorAppInfo appInfo) {
        //暂停时
        uploadAppDownloadPauseEvent(appInfo, "暂停", "手动暂停", null);
        savePauseTime(context, appInfo.getAppPackageName());
    }

    public void uploadAppDownloadPauseEventHandleContinue(Context context, GaltenorAppInfo appInfo) {
        uploadAppDownloadPauseEventHandleContinue(context, appInfo, "手动暂停");
    }

    /**
     * Continue side. The pause length is read from the lastPauseTime of the appInfo object passed
     * in, not from the database, so that object must already carry the stamp written by
     * savePauseTime. A stamp taken 30 000 ms earlier produces DurationUtil.toSeconds(30000) as the
     * string stop_duration.
     */
    public void uploadAppDownloadPauseEventHandleContinue(Context context, GaltenorAppInfo appInfo, String stopReason) {
        //点击继续
        long duration = getAppPauseTime(appInfo.lastPauseTime);
        // With no stamp, getAppPauseTime returns 0 and no event is sent, but the stored stamp is
        // still cleared below.
        if (duration > 0) {
            uploadAppDownloadPauseEvent(appInfo, "继续", stopReason, "" + DurationUtil.toSeconds(duration));
        }
        clearPauseTime(context, appInfo.getAppPackageName());
    }

    /**
     * Elapsed milliseconds since time, or 0 for a stamp of 0 or less, so that "never paused" does
     * not turn into a duration since the epoch. A stamp in the future still gives a negative
     * value, which callers drop with their duration > 0 checks.
     */
    public static long getAppPauseTime(long time) {
        if (time > 0) {
            return (System.currentTimeMillis() - time);
        } else {
            return 0;
        }
    }

    /**
     * Runs the read-modify-write of the app row inside a single database transaction. An app
     * missing from the repository is skipped without error.
     */
    private void clearPauseTime(Context context, final String pkg) {
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo galtenorAppInfo = AppRepository.getInstance(context).getApp(pkg);
                if (galtenorAppInfo != null) {
                    galtenorAppInfo.lastPauseTime = 0;
                    AppRepository.getInstance(context).updateApp(galtenorAppInfo);
                }
            }
        });
    }

    /**
     * Same transactional read-modify-write as clearPauseTime, but it stores the current time,
     * which uploadAppDownloadPauseEventHandleContinue later reads back through the app object.
     */
    private void savePauseTime(Context context, final String pkg) {
        AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo galtenorAppInfo = AppRepository.getInstance(context).getApp(pkg);
                if (galtenorAppInfo != null) {
                    galtenorAppInfo.lastPauseTime = System.currentTimeMillis();
                    AppRepository.getInstance(context).updateApp(galtenorAppInfo);
                }
            }
        });
    }

    public void uploadGameNetDataEvent(BiEventGameNetData bi) {
        BiUploadHelper.getInstance().uploadGameNetDataEvent(bi);
    }

    public void uploadAppStopRunningEvent(Context context, String pkg, long duration) {
        if (duration > 0) {
            uploadAppStopRunningEventThread(context, pkg, duration);
        }
    }

    public void uploadAppStopRunningEventThread(final Context context, final String pkg, final long duration) {
    }

    public void uploadAppStartEvent(BiEventAppStart appStart) {
        BiUploadHelper.getInstance().uploadAppStartEvent(appStart);
    }

    /**
     * A native launch reports two events. The first, sent at once, is "调用启动游戏api" (start API
     * called) with type 2. The second, sent 30 seconds later from the main-thread delay, is "启动成功"
     * (start succeeded) with type 3 and addMemory true, which adds the node entry in
     * getAppStartCommonInfo. Nothing checks whether the game is still running before the second
     * event.
     */
    public void uploadNativeAppStart(final Context context, final GaltenorAppInfo appInfo) {
        // Falls back to "启动页" (launch page) when the app carries no source page.
        final String currentPage = !TextUtil.isEmpty(appInfo.fromPage) ? appInfo.fromPage : "启动页";
        getInstance().uploadAppStartEventThread(context, currentPage, "调用启动游戏api", null, 2, appInfo, false);
        //30秒启动成功
        ThreadPool.mainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().uploadAppStartEventThread(context, currentPage, "启动成功", null, 3, appInfo, true);
            }
        }, 30000L);
    }

    /**
     * Cloud launches pass the caller's type and situation straight through and get no delayed
     * follow-up event.
     */
    public void uploadCloudAppStart(final Context context, final String currentPage, int type, String situation, GaltenorAppInfo appInfo) {
        uploadAppStartEventThread(context, currentPage, situation, null, type, appInfo, false);
    }

    /**
     * Takes the source area and position from the app itself and passes no failure reason.
     */
    public void uploadAppStartEvent(final Context context, final String currentPage, int type, final GaltenorAppInfo appInfo) {
        uploadAppStartEvent(context, currentPage, null, type, appInfo, appInfo.fromPageArea, appInfo.fromPageAreaPosition);
    }

    /**
     * A fromPagePos of -1 leaves expose_banner_order unset in the worker, and fromPageArea null
     * leaves the area empty.
     */
    private void uploadAppStartEventThread(final Context context, final String currentPage, final String situation, final String reason, final int type, final GaltenorAppInfo appInfo, final boolean addMemory) {
        uploadAppStartEventThread(context, currentPage, situation, reason, type, appInfo, addMemory, null, -1);
    }

    /**
     * Builds and uploads a BiEventAppStart on the statistics pool because it reads preferences,
     * the database and the APK's architecture, and may probe the proxy connection. appInfo is read
     * later on the worker thread, so changes the caller makes to it after this call may appear in
     * the event.
     */
    public void uploadAppStartEventThread(final Context context, final String currentPage, final String situation, final String reason, final int type, final GaltenorAppInfo appInfo, final boolean addMemory, String fromPageArea, int fromPagePos) {
        ThreadPool.statistic(new Runnable() {
            @Override
            public void run() {
                BiEventAppStart appStart = new BiEventAppStart();
                // Fills the gp, download and load IPs, plus the node entry when addMemory is set,
                // only for types 2 and 3.
                BiMainJarUploadHelper.this.getAppStartCommonInfo(context, appStart, appInfo.getAppPackageName(), type, addMemory);
                appStart.current_page = currentPage;
                appStart.expose_banner_area = fromPageArea;
                // The incoming position counts from 0 and the reported order counts from 1, so
                // position 0 is sent as "1"; a negative position means none.
                if (fromPagePos >= 0) {
                    appStart.expose_banner_order = String.valueOf(fromPagePos + 1);
                }
                appStart.game_update_time = appInfo.appUpdateTime;
                appStart.game_version = appInfo.getVersionName();
                appStart.open_situation = situation;
                appStart.is_auto_open = appInfo.isAutoStart ? "自动" : "手动";
                appStart.failure_reason = reason;
                appStart.game_packagename = appInfo.getAppPackageName();
                GSUtil.addBiItemGameInfo(appStart, appInfo.appPackageName);
                // Choosing the node name. With a valid preselected region index, that region's
                // name is used only when its id equals the id last bound to this package, stored
                // under pkg + "_areaid". If the ids differ, the current id is empty, or the index
                // is negative, the generic preselected VPN name is used. Example: index 2 resolves
                // to id "x" while the package was last bound to "y", so the fallback name is
                // reported.
                int proxyIndex = GSUtil.getPreReginVpnIndexShowOnly(context);
                String nodeName = null;
                if (proxyIndex >= 0) {
                    String lastProxy = SpUtils.getInstance(context, "last_app_bind_proxy").
                            getString(appInfo.getAppPackageName() + "_areaid", "");
                    String currentProxy = GSUtil.getReginIdByIndex(context, proxyIndex);
                    nodeName = GSUtil.getReginName(context, proxyIndex);
                    if (TextUtils.isEmpty(currentProxy) || !TextUtils.equals(currentProxy, lastProxy)) {
                        nodeName = GSUtil.getPreReginVpnName(context);
                    }
                } else {
                    nodeName = GSUtil.getPreReginVpnName(context);
                }
                appStart.user_selected_area = nodeName;
                appStart.vm_version = GameUtil.getIntance().getCurrentCompVersion(context);
                appStart.business_type = appInfo.getBusinessType();
                appStart.game_tag = appInfo.game_tag;

                // Keeps a persisted set of distinct launched packages. Plugins, abnormal apps, the
                // ARCore package and packages already in the set are not added, so game_start_num
                // counts every other package once.
                Set<String> pres = SpUtils.getInstance(context, "sp_config").getStringSet("sp_key_start_game_set", new HashSet<>());
                if (!PluginUtil.isPlugin(appInfo.getAppPackageName()) && !PluginUtil.isAbnormalApp(appInfo.getAppPackageName())
                        && !"com.google.ar.core".equals(appInfo.getAppPackageName()) && !pres.contains(appInfo.getAppPackageName())) {
                    pres.add(appInfo.getAppPackageName());
                    SpUtils.getInstance(context, "sp_config").putStringSet("sp_key_start_game_set", pres);
                }
                // The count is read after the add, so two recorded games plus a new third one give
                // 3; excluded packages are reported with the current count unchanged.
                appStart.game_start_num = pres.size();
                // Both fields start as "unknown" and keep it when no property type is stored or
                // when the architecture code is not 0, 1 or 2.
                appStart.game_property_type = "unknown";
                appStart.game_bits = "unknown";
                GameType mGameType = GameTypeHelper.with(appInfo.appPackageName);
                Integer mSignCheckFail = mGameType.getSignCheckFail();
                // A null flag or any value other than 1 counts as a consistent signature.
                if (mSignCheckFail != null && mSignCheckFail == 1) {
                    appStart.is_signature_consistent = "否";
                } else {
                    appStart.is_signature_consistent = "是";
                }
                // Architecture code from PlatSdkHelper: 2 is reported as 64-bit, 1 as 32-bit, 0 as
                // both.
                int archType = PlatSdkHelper.getApkArchType(context, appInfo.getPath());
                if (archType == 2) {
                    appStart.game_bits = "64位";
                } else if (archType == 1) {
                    appStart.game_bits = "32位";
                } else if (archType == 0) {
                    appStart.game_bits = "64位/32位";
                }
                AppRepository appRepository = AppRepository.getInstance(context);
                AppExtraBean appExtraBean = appRepository.getAppExtra(appInfo.getAppPackageName());
                if (appExtraBean != null && !TextUtils.isEmpty(appExtraBean.getGamePropertyType())) {
                    appStart.game_property_type = appExtraBean.getGamePropertyType();
                }

                // An empty category from getGameType leaves game_type at the bean's default.
                String hashGameType = getGameType(appInfo);
                if (!TextUtils.isEmpty(hashGameType)) {
                    appStart.game_type = hashGameType;
                }
                // The proxy probe runs only for the start-API and start-succeeded situations, and
                // only when the game is not routed through the native VPN.
                if (TextUtils.equals(situation, "调用启动游戏api") || TextUtils.equals(situation, "启动成功")) {
                    String pkg = appInfo.getAppPackageName();
                    boolean requiredOpenNativeVpn = OurPlayNativeVpnHelper.isRequireOpenNativeVpn(context, pkg);

                    if (!requiredOpenNativeVpn) {
                        // A package with no extra record counts as needing acceleration.
                        boolean needAccelerate = appExtraBean == null || appExtraBean.isAccelerate();
                        if (needAccelerate){
                            // canConnectProxy is called with the argument 10. Its connectState
                            // becomes sslocal_state, and canConnect picks "成功" or "失败". The retry
                            // count is read from the per-package key
                            // sslocal_retries_for_game_<pkg>, defaulting to 0.
                            SSLocalState sslocalState = ProcessManager.canConnectProxy(context, pkg, 10);
                            appStart.sslocal_state = sslocalState.connectState;
                            appStart.sslocal_result = sslocalState.canConnect ? "成功" : "失败";
                            appStart.sslocal_try_num = SpUtils.getInstance(context, "last_app_bind_proxy")
                                    .getInt(String.format("sslocal_retries_for_game_%s", pkg), 0);
                            LogUtil2.d(TAG, "uploadAppStartEventThread pkg = " + pkg
                                    + ", connected = " + sslocalState.canConnect + ", sslocal_try_num = " + appStart.sslocal_try_num);
                            if (!sslocalState.canConnect) {
                                LogUtil2.d(TAG, "uploadAppStartEventThread pkg = " + pkg
                                        + ", sslocal_try_num = " + appStart.sslocal_try_num);
                                // When checkAndReinitSslocalForGame returns false, the plain
                                // failure result is replaced by a more specific reason: the user's
                                // disconnect flag if it is set in "sp_total_info", otherwise an
                                // already-running proxy that cannot connect. When it returns true,
                                // "失败" stays.
                                boolean alreadyTried = ProcessManager.checkAndReinitSslocalForGame(context, pkg);
                                if (!alreadyTried) {
                                    boolean disconnect = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin",
                                            false);
                                    Log.e(TAG, "uploadAppStartEventThread ss already running or user disconnect pkg = " + pkg
                                            + ", disconnect = " + disconnect);
                                    if (disconnect) {
                                        appStart.sslocal_result = "proxy setting disconnected";
                                    } else {
                                        appStart.sslocal_result = "sslocal already running but failed to connect";
                                    }
                                }
                            }
                        }else {
                            // Without acceleration, a failed signature check is reported as
                            // "illegal sign"; otherwise the sslocal fields stay unset.
                            GameType gameType = GameTypeHelper.with(pkg);
                            if (gameType != null && gameType.getSignCheckFail() != null && gameType.getSignCheckFail() == 1){
                                appStart.sslocal_result = "illegal sign";
                            }
                        }
                    }
                }

                BiUploadHelper.getInstance().uploadAppStartEvent(appStart);
            }
        });
    }

    /**
     * Only launch types 2 and 3 get network details. With addMemory, the node is the stored VPN
     * ip-and-port when the package is accelerated (nothing if that string is empty), or "0:0" when
     * it is not. The three IPs are read from "last_app_bind_proxy" under pkg + "_gp", "_dl" and
     * "_download", each defaulting to an empty string.
     */
    private void getAppStartCommonInfo(final Context context, BiEventAppStart appStart, String pkg, int type, boolean addMemory) {
        if (type == 2 || type == 3) {
            if (addMemory) {//30秒成功
                if (GameTypeHelper.getInstance().isAccelerate(context, pkg)) {
                    String ipAndPort = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
                    if (!TextUtils.isEmpty(ipAndPort)) {
                        appStart.set__items("node", ipAndPort);
                    }
                } else {
                    appStart.set__items("node", "0:0");//未加速
                }
            }
            String gp_IP = SpUtils.getInstance(context, "last_app_bind_proxy").getString(pkg + "_gp", "");
            String loadIp = SpUtils.getInstance(context, "last_app_bind_proxy").getString(pkg + "_dl", "");
            String down_IP = SpUtils.getInstance(context, "last_app_bind_proxy").getString(pkg + "_download", "");
            appStart.gp_IP = gp_IP;
            appStart.down_IP = down_IP;
            appStart.load_IP = loadIp;
        }
    }

    /**
     * Search-result content click. The app fields, keyword and result are filled only when appInfo
     * is present; content_type is always set, and the event is uploaded even for a null app.
     */
    public void uploadContentClickEventSearch(GaltenorAppInfo appInfo, String content_type, String keyword_search, String search_result) {
        BiEventContent bi = new BiEventContent();
        if (appInfo != null) {
            bi.game_packagename = appInfo.getAppPackageName();
            bi.game_update_time = appInfo.appUpdateTime;
            GSUtil.addBiItemGameInfo(bi, appInfo.appPackageName);
            bi.game_version = appInfo.serverVc + "";
            bi.current_page = appInfo.fromPage;
            bi.expose_banner_area = appInfo.fromPageArea;
            if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
                bi.expose_banner_order = appInfo.fromPageAreaPlacement;
            } else {
                bi.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
            }
            bi.keyword_search = keyword_search;
            bi.search_result = search_result;
        }
        bi.content_type = content_type;
        BiUploadHelper.getInstance().uploadContentClickEvent(bi);
    }

    /**
     * Same as the search variant but without the keyword and result fields.
     */
    public void uploadContentClickEvent(GaltenorAppInfo appInfo, String content_type) {
        BiEventContent bi = new BiEventContent();
        if (appInfo != null) {
            bi.game_packagename = appInfo.getAppPackageName();
            bi.game_update_time = appInfo.appUpdateTime;
            GSUtil.addBiItemGameInfo(bi, appInfo.appPackageName);
            bi.game_version = appInfo.serverVc + "";
            bi.current_page = appInfo.fromPage;
            bi.expose_banner_area = appInfo.fromPageArea;
            if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
                bi.expose_banner_order = appInfo.fromPageAreaPlacement;
            } else {
                bi.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
            }
        }
        bi.content_type = content_type;
        BiUploadHelper.getInstance().uploadContentClickEvent(bi);
    }

    /**
     * Page and area come from the caller rather than from appInfo. The position always goes
     * through setPositionWithSpecilOp, with no placement string override.
     */
    public void uploadContentClickEvent(GaltenorAppInfo appInfo, final String currentPage, String fromPageArea, int fromPagePos) {
        BiEventContent bi = new BiEventContent();
        bi.current_page = currentPage;
        bi.expose_banner_area = fromPageArea;
        if (appInfo != null) {
            bi.game_packagename = appInfo.getAppPackageName();
            bi.game_update_time = appInfo.appUpdateTime;
            GSUtil.addBiItemGameInfo(bi, appInfo.appPackageName);
            bi.game_version = appInfo.serverVc + "";
        }
        bi.setPositionWithSpecilOp(fromPagePos);
        BiUploadHelper.getInstance().uploadContentClickEvent(bi);
    }

    /**
     * content_type is "网页链接" (web link), with the link attached, only when market_strategy and
     * market_isjump are both 1 and a jump link exists; otherwise it is "详情页" (detail page). A null
     * appInfo uploads an event with none of these fields set.
     */
    public void uploadContentClickEventRank(GaltenorAppInfo appInfo) {
        BiEventContent bi = new BiEventContent();
        if (appInfo != null) {
            bi.game_packagename = appInfo.getAppPackageName();
            bi.game_update_time = appInfo.appUpdateTime;
            GSUtil.addBiItemGameInfo(bi, appInfo.appPackageName);
            bi.game_version = appInfo.serverVc + "";
            bi.current_page = appInfo.fromPage;
            bi.expose_banner_area = appInfo.fromPageArea;
            if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
                bi.expose_banner_order = appInfo.fromPageAreaPlacement;
            } else {
                bi.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
            }
            if (appInfo.market_strategy == 1 && appInfo.market_isjump == 1 && !TextUtil.isEmpty(appInfo.market_jumplink)) {
                bi.content_type = "网页链接";
                bi.link_address = appInfo.market_jumplink;
            } else {
                bi.content_type = "详情页";
            }
        }
        BiUploadHelper.getInstance().uploadContentClickEvent(bi);
    }

    public void uploadAppImportEvent(GaltenorAppInfo appInfo, String currentPage, String keywordSearch,
                                     int isSucceed, String gamePropertyType, String importType) {
        uploadAppImportEvent(appInfo, currentPage, keywordSearch, isSucceed, gamePropertyType, importType, null, null);
    }

    /**
     * isSucceed is also a result code: any positive value counts as success, zero or negative as
     * failure, and InstallResult.result2Message maps the same code into failure_reason in both
     * cases. The button fields are set only when non-empty, so otherwise the bean keeps its own
     * defaults.
     */
    public void uploadAppImportEvent(GaltenorAppInfo appInfo, String currentPage, String keywordSearch,
                                     int isSucceed, String gamePropertyType, String importType, String buttonName, String button_function) {
        BiEventAppImport beai = new BiEventAppImport();
        beai.keyword_search = keywordSearch;
        beai.current_page = currentPage;
        beai.is_succeed = isSucceed > 0 ? "成功" : "失败";
        beai.failure_reason = InstallResult.result2Message(isSucceed);
        beai.game_version = appInfo.getVersionCode() + "";
        beai.game_packagename = appInfo.getAppPackageName();
        beai.game_property_type = gamePropertyType;
        beai.import_type = importType;
        if (!TextUtil.isEmpty(button_function)) {
            beai.button_function = button_function;
        }
        if (!TextUtil.isEmpty(buttonName)) {
            beai.button_name = buttonName;
        }
        GSUtil.addBiItemGameInfo(beai, appInfo.appPackageName);
        String hashGameType = getGameType(appInfo);
        if (!TextUtils.isEmpty(hashGameType)) {
            beai.game_type = hashGameType;
        }
        BiUploadHelper.getInstance().uploadAppImportEvent(beai);
    }

    /**
     * Dispatch on eventType: 2 uploads the start-API situation and 1 the icon tap "点击图标". Any
     * value other than 1, 2 or 3 uploads with no situation. Each path passes the caller's area and
     * position through.
     */
    public void uploadAppStartEvent(final Context context, final String currentPage, final String failureReson, final int eventType, final GaltenorAppInfo appInfo, String fromPageArea, int fromPagePos) {
        if (eventType == 2) {
            uploadAppStartEventThread(context, currentPage, "调用启动游戏api", failureReson, eventType, appInfo, false, fromPageArea, fromPagePos);
        } else if (eventType == 3) {
            ThreadPool.mainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 30000L);
        } else if (eventType == 1) {//点击图标
            uploadAppStartEventThread(context, currentPage, "点击图标", failureReson, eventType, appInfo, false, fromPageArea, fromPagePos);
        } else {
            uploadAppStartEventThread(context, currentPage, null, failureReson, eventType, appInfo, false, fromPageArea, fromPagePos);
        }
    }

    /**
     * Fixed function "搜索" (search), button "搜索框" (search box) and page type "主页" (home); the
     * fromPagePos argument fills expose_banner_area, not the order.
     */
    public void uploadSearchButtonClickEvent(String currentPage, String fromPagePos, String keywordSearchType, String findKeyWord) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = fromPagePos;
        biEventClick.button_function = "搜索";
        biEventClick.button_name = "搜索框";
        biEventClick.page_type = "主页";
        biEventClick.search_way = keywordSearchType;
        biEventClick.keyword_search = findKeyWord;
        uploadClickEvent(biEventClick);
    }

    /**
     * Same fixed function and page type, with a caller-supplied button name and banner order.
     */
    public void uploadSearchButtonClickEvent(String currentPage, String fromPagePos, String keywordSearchType, String findKeyWord,
                                             String buttonName, String expose_banner_order) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = fromPagePos;
        biEventClick.expose_banner_order = expose_banner_order;
        biEventClick.button_function = "搜索";
        biEventClick.button_name = buttonName;
        biEventClick.page_type = "主页";
        biEventClick.search_way = keywordSearchType;
        biEventClick.keyword_search = findKeyWord;
        uploadClickEvent(biEventClick);
    }

    /**
     * Copies a BiAppUploadInfo's page context into any AppBaseInfo bean. Unlike the
     * GaltenorAppInfo builders, it does not set expose_banner_order.
     */
    public static void exchangeBiAppUploadInfo(BiAppUploadInfo info, AppBaseInfo appBaseInfo) {
        appBaseInfo.current_page = info.fromPage;
        appBaseInfo.expose_banner_area = info.fromPageArea;
        appBaseInfo.game_update_time = info.appUpdateTime;
        appBaseInfo.game_packagename = info.game_packagename;
        appBaseInfo.game_version = info.serverVc + "";
        GSUtil.addBiItemGameInfo(appBaseInfo, info.game_packagename);
    }

    /**
     * Captures the app's context into a separate BiAppUploadInfo. The position is made 1-based
     * here (0 becomes 1), and datafinder_game_id goes into __items.
     */
    public static BiAppUploadInfo exchangeAppInfoToBiAppUploadInfo(GaltenorAppInfo appInfo) {
        BiAppUploadInfo info = new BiAppUploadInfo();
        info.fromPage = appInfo.fromPage;
        info.fromPageArea = appInfo.fromPageArea;
        info.fromPageAreaPosition = appInfo.fromPageAreaPosition + 1;
        info.appUpdateTime = appInfo.appUpdateTime;
        info.serverVc = appInfo.serverVc;
        info.game_packagename = appInfo.getAppPackageName();
        info.__items = appInfo.datafinder_game_id;
        return info;
    }

    public void uploadThirdLinkWebPageHighClickEvent(String game_packagename) {
        BiEventAppDownload biEventAppDownload = new BiEventAppDownload();
        biEventAppDownload.game_packagename = game_packagename;
        BiUploadHelper.getInstance().uploadThirdLinkHighClickEvent(biEventAppDownload);
    }

    /**
     * duration is in milliseconds and is converted with DurationUtil.toSeconds before upload.
     */
    public void uploadThirdLinkWebPageDownloadEvent(String game_packagename, boolean isSucceed, long duration,
                                                    String current_situation) {
        BiEventAppDownload biEventAppDownload = new BiEventAppDownload();
        biEventAppDownload.game_packagename = game_packagename;
        biEventAppDownload.is_succeed = isSucceed ? "成功" : "失败";
        biEventAppDownload.duration = DurationUtil.toSeconds(duration);
        biEventAppDownload.current_situation = current_situation;
        BiUploadHelper.getInstance().uploadThirdLinkDownloadEvent(biEventAppDownload);
    }

    /**
     * End of a download. Nothing is uploaded unless downloadStartTime is positive, so a download
     * whose start was never stamped produces no end event. Example: start 1 000 000 and now 1 090
     * 000 give 90 000 ms before conversion. reason fills wrong_type on success as well as failure.
     */
    public void uploadAppDownloadEventCompleteAndError(GaltenorAppInfo appInfo, boolean isSucceed, String reason,
                                                       boolean isUpgradeVersion, long downloadStartTime, String fileType) {
        if (downloadStartTime > 0) {
            long duration = System.currentTimeMillis() - downloadStartTime;

            BiEventAppDownload biEventAppDownload = new BiEventAppDownload();
            biEventAppDownload.game_version = appInfo.serverVc + "";
            biEventAppDownload.game_update_time = appInfo.appUpdateTime;
            biEventAppDownload.current_page = appInfo.fromPage;
            biEventAppDownload.game_packagename = appInfo.getAppPackageName();
            biEventAppDownload.expose_banner_area = appInfo.fromPageArea;
            if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
                biEventAppDownload.expose_banner_order = appInfo.fromPageAreaPlacement;
            } else {
                biEventAppDownload.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
            }
            biEventAppDownload.is_succeed = isSucceed ? "成功" : "失败";
            biEventAppDownload.wrong_type = reason;
            biEventAppDownload.duration = DurationUtil.toSeconds(duration);
            GSUtil.addBiItemGameInfo(biEventAppDownload, appInfo.appPackageName);
            biEventAppDownload.is_start = "否";
            biEventAppDownload.current_situation = "下载";
            biEventAppDownload.originating_app_name = "OP";
            biEventAppDownload.is_update = isUpgradeVersion ? "是" : "否";
            // Overrides the bean's default file type only when one is given.
            if (!TextUtil.isEmpty(fileType)) {
                biEventAppDownload.file_type = fileType;
            }
            String hashGameType = getGameType(appInfo);
            if (!TextUtils.isEmpty(hashGameType)) {
                biEventAppDownload.game_type = hashGameType;
            }
            BiUploadHelper.getInstance().uploadAppDownloadEvent(biEventAppDownload);
        }
    }

    /**
     * End of an install, gated on a positive installStartTime like the download end. duration
     * times the install alone, while downloadInstalllDuration is converted separately into
     * game_install_duration; the file type comes from isXapk.
     */
    public void uploadAppInstallEventCompleteAndError(GaltenorAppInfo appInfo, boolean isSucceed,
                                                      String reason, long installStartTime,
                                                      long downloadInstalllDuration, boolean isXapk, String originating_app_name) {

        if (installStartTime > 0) {
            long duration = System.currentTimeMillis() - installStartTime;

            BiEventAppDownload biEventAppDownload = new BiEventAppDownload();
            biEventAppDownload.game_version = appInfo.serverVc + "";
            biEventAppDownload.game_update_time = appInfo.appUpdateTime;
            biEventAppDownload.current_page = appInfo.fromPage;
            biEventAppDownload.game_packagename = appInfo.getAppPackageName();
            biEventAppDownload.expose_banner_area = appInfo.fromPageArea;
            if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
                biEventAppDownload.expose_banner_order = appInfo.fromPageAreaPlacement;
            } else {
                biEventAppDownload.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
            }
            biEventAppDownload.is_succeed = isSucceed ? "成功" : "失败";
            biEventAppDownload.wrong_type = reason;
            biEventAppDownload.duration = DurationUtil.toSeconds(duration);
            biEventAppDownload.game_install_duration = DurationUtil.toSeconds(downloadInstalllDuration);
            biEventAppDownload.current_situation = "安装";
            biEventAppDownload.is_start = "否";
            biEventAppDownload.file_type = isXapk ? "XAPK" : "APK";
            biEventAppDownload.originating_app_name = originating_app_name;

            GSUtil.addBiItemGameInfo(biEventAppDownload, appInfo.appPackageName);
            String hashGameType = getGameType(appInfo);
            if (!TextUtils.isEmpty(hashGameType)) {
                biEventAppDownload.game_type = hashGameType;
            }
            BiUploadHelper.getInstance().uploadAppDownloadEvent(biEventAppDownload);
        }
    }

    /**
     * Start of a download. It carries no timing fields, and is_update comes from
     * appInfo.downloadForUpdate rather than from a parameter.
     */
    public void uploadAppDownloadStart(GaltenorAppInfo appInfo, String file_type) {
        BiEventAppDownload biEventAppDownload = new BiEventAppDownload();
        biEventAppDownload.game_version = appInfo.serverVc + "";
        biEventAppDownload.game_update_time = appInfo.appUpdateTime;
        biEventAppDownload.current_page = appInfo.fromPage;
        biEventAppDownload.game_packagename = appInfo.getAppPackageName();
        biEventAppDownload.expose_banner_area = appInfo.fromPageArea;
        if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
            biEventAppDownload.expose_banner_order = appInfo.fromPageAreaPlacement;
        } else {
            biEventAppDownload.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
        }

        GSUtil.addBiItemGameInfo(biEventAppDownload, appInfo.appPackageName);
        biEventAppDownload.is_start = "是";
        biEventAppDownload.current_situation = "下载";
        biEventAppDownload.originating_app_name = "OP";
        biEventAppDownload.is_update = appInfo.downloadForUpdate ? "是" : "否";
        biEventAppDownload.file_type = file_type;
        String hashGameType = getGameType(appInfo);
        if (!TextUtils.isEmpty(hashGameType)) {
            biEventAppDownload.game_type = hashGameType;
        }
        BiUploadHelper.getInstance().uploadAppDownloadEvent(biEventAppDownload);
    }

    /**
     * Start of an install. is_succeed is preset to "否" and is_update comes from the parameter; the
     * source app name is passed through unchanged.
     */
    public void uploadAppInstallStart(GaltenorAppInfo appInfo, boolean isUpdate, boolean isXapk, String originating_app_name) {
        BiEventAppDownload biEventAppDownload = new BiEventAppDownload();
        biEventAppDownload.game_version = appInfo.serverVc + "";
        biEventAppDownload.game_update_time = appInfo.appUpdateTime;
        biEventAppDownload.current_page = appInfo.fromPage;
        biEventAppDownload.game_packagename = appInfo.getAppPackageName();
        biEventAppDownload.expose_banner_area = appInfo.fromPageArea;
        if (!TextUtils.isEmpty(appInfo.fromPageAreaPlacement)) {
            biEventAppDownload.expose_banner_order = appInfo.fromPageAreaPlacement;
        } else {
            biEventAppDownload.setPositionWithSpecilOp(appInfo.fromPageAreaPosition);
        }
        biEventAppDownload.is_update = isUpdate ? "是" : "否";
        biEventAppDownload.is_succeed = "否";
        biEventAppDownload.current_situation = "安装";
        biEventAppDownload.is_start = "是";
        biEventAppDownload.file_type = isXapk ? "XAPK" : "APK";
        biEventAppDownload.originating_app_name = originating_app_name;
        String hashGameType = getGameType(appInfo);
        if (!TextUtils.isEmpty(hashGameType)) {
            biEventAppDownload.game_type = hashGameType;
        }
        GSUtil.addBiItemGameInfo(biEventAppDownload, appInfo.appPackageName);
        BiUploadHelper.getInstance().uploadAppDownloadEvent(biEventAppDownload);
    }

    /**
     * Common exit for the click builders that go through it; the four-argument, package and
     * dialog-button builders below call BiUploadHelper directly instead.
     */
    public void uploadClickEvent(BiEventClick biEventClick) {

        BiUploadHelper.getInstance().uploadClickEvent(biEventClick);
    }

    public void uploadClickEvent(String currentPage, String dialogName, String buttonName, String pageType) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.dialog_name = dialogName;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        BiUploadHelper.getInstance().uploadClickEvent(biEventClick);
    }

    /**
     * gameItem is accepted but not read; game info is looked up by gamePackageName.
     */
    public void uploadClickEventWithPkg(String currentPage, String dialogName, String buttonName, String button_function,
                                        String gamePackageName, String gameItem) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.dialog_name = dialogName;
        biEventClick.button_name = buttonName;
        biEventClick.button_function = button_function;
        biEventClick.game_packagename = gamePackageName;
        GSUtil.addBiItemGameInfo(biEventClick, gamePackageName);
        BiUploadHelper.getInstance().uploadClickEvent(biEventClick);
    }

    public void uploadClickEventDialogButton(String currentPage, String dialogName, String buttonName, String button_function) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.dialog_name = dialogName;
        biEventClick.button_name = buttonName;
        biEventClick.button_function = button_function;
        BiUploadHelper.getInstance().uploadClickEvent(biEventClick);
    }

    public void uploadDialogShowEvent(String dialogName) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.dialog_name = dialogName;
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    public void uploadDialogShowEvent(String dialogName, String currentPage) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.dialog_name = dialogName;
        biEventDialogShow.current_page = currentPage;
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    public void uploadDialogShowEventWithType(String dialogName, String currentPage, String dialogType,
                                              String gamePackageName) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.dialog_name = dialogName;
        biEventDialogShow.current_page = currentPage;
        biEventDialogShow.dialog_type = dialogType;
        biEventDialogShow.game_packagename = gamePackageName;
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    public void uploadToastEvent(String toastName, String currentPage) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.toast_name = toastName;
        biEventDialogShow.current_page = currentPage;
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    public void uploadToastEvent(String toastName, String currentPage, String dialogType) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.toast_name = toastName;
        biEventDialogShow.current_page = currentPage;
        biEventDialogShow.dialog_type = dialogType;
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    /**
     * Game info is attached only when appInfo is non-null; otherwise only the dialog name is sent.
     */
    public void uploadDialogShowEvent(String dialogName, GaltenorAppInfo appInfo) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.dialog_name = dialogName;
        if (appInfo != null) {
            GSUtil.addBiItemGameInfo(biEventDialogShow, appInfo.appPackageName);
        }
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    public void uploadDialogShowEvent(String dialogName, String gameItem, String currentPage) {
        BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
        biEventDialogShow.dialog_name = dialogName;
        biEventDialogShow.current_page = currentPage;
        GSUtil.addBiItemGameInfo(biEventDialogShow, gameItem);
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    /**
     * Looks the app up on the IO pool. With an empty package or no stored app, no event is
     * uploaded at all.
     */
    public void uploadDialogShowEvent(final Context context, final String dialogName, final String pkg) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo appInfo;
                if (!TextUtils.isEmpty(pkg)) {
                    appInfo = AppRepository.getInstance(context).getApp(pkg);
                } else {
                    appInfo = null;
                }
                if (appInfo != null) {
                    BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
                    biEventDialogShow.dialog_name = dialogName;
                    GSUtil.addBiItemGameInfo(biEventDialogShow, appInfo.appPackageName);
                    BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
                }
            }
        });
    }

    /**
     * Passes an empty string, not null, as the submitted information.
     */
    public void uploadClickEvent(String currentPage, String exposeBannerArea, String pageType, String buttonName,
                                 String buttonFunction) {
        uploadClickEvent(currentPage, exposeBannerArea, pageType, buttonName, buttonFunction, "");
    }

    public void uploadClickEvent(String currentPage, String exposeBannerArea, String pageType, String buttonName,
                                 String buttonFunction, String submitInformation) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        biEventClick.button_to_submit_information = submitInformation;
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEventWiDialog(String currentPage, String exposeBannerArea, String pageType,
                                         String buttonName, String buttonFunction, String dialogName) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        biEventClick.dialog_name = dialogName;
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEventWiDialogWithPackageName(String currentPage, String exposeBannerArea,
                                                        String buttonName, String buttonFunction, String dialogName,
                                                        String gamePackageName, String gameItem) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.dialog_name = dialogName;
        biEventClick.game_packagename = gamePackageName;
        GSUtil.addBiItemGameInfo(biEventClick, gamePackageName);
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEvent(String currentPage, String buttonName) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.button_name = buttonName;
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEventFromDialog(String currentPage, String dialogName, String buttonName, String gameItem) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.button_name = buttonName;
        biEventClick.dialog_name = dialogName;
        GSUtil.addBiItemGameInfo(biEventClick, gameItem);
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEvent(String currentPage, String exposeBannerArea, String pageType, String buttonName,
                                 String buttonFunction, String goodsType, String vipPackageType, String vipPackagePrice,
                                 String accountNum, String accountPrice) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        biEventClick.goods_type = goodsType;
        biEventClick.vip_package_type = vipPackageType;
        biEventClick.vip_package_price = vipPackagePrice;
        biEventClick.account_num = accountNum;
        biEventClick.account_price = accountPrice;
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEvent(String currentPage, String exposeBannerArea, String pageType, String buttonName,
                                 String buttonFunction, String gamePackageName, String gameItem) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        biEventClick.game_packagename = gamePackageName;
        // Game info is looked up by gameItem, while game_packagename takes the separate package
        // argument.
        GSUtil.addBiItemGameInfo(biEventClick, gameItem);
        uploadClickEvent(biEventClick);
    }

    public void uploadDialogClickEvent(String currentPage, String exposeBannerArea, String pageType,
                                       String buttonName, String buttonFunction, String gamePackageName, String dialogName) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        biEventClick.game_packagename = gamePackageName;
        biEventClick.dialog_name = dialogName;
        uploadClickEvent(biEventClick);
    }

    public void uploadDialogClickEvent(String currentPage, String dialogName, String dialogType, String buttonName,
                                       String buttonFunction) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.dialog_name = dialogName;
        biEventClick.dialog_type = dialogType;
        uploadClickEvent(biEventClick);
    }

    /**
     * Unlike the dialog-show lookup, this uploads even when pkg is empty or the app is missing;
     * the game fields are just left unset.
     */
    public void uploadClickEvent(final Context context, final String firstPage, final String area, final String pageType,
                                 final String buttonName, final String buttonFun, final String pkg) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo appInfo;
                if (!TextUtils.isEmpty(pkg)) {
                    appInfo = AppRepository.getInstance(context).getApp(pkg);
                } else {
                    appInfo = null;
                }
                BiEventClick biEventClick = new BiEventClick();
                biEventClick.current_page = firstPage;
                biEventClick.expose_banner_area = area;
                biEventClick.button_function = buttonFun;
                biEventClick.button_name = buttonName;
                biEventClick.page_type = pageType;
                if (appInfo != null) {
                    biEventClick.game_name = appInfo.getAppName();
                    biEventClick.game_packagename = appInfo.getAppPackageName();
                    GSUtil.addBiItemGameInfo(biEventClick, appInfo.appPackageName);
                }
                BiMainJarUploadHelper.this.uploadClickEvent(biEventClick);
            }
        });
    }

    /**
     * Same lookup-then-upload on the IO pool as the overload above, with a dialog name added.
     */
    public void uploadClickEvent(final Context context, final String firstPage, final String area, final String pageType,
                                 final String buttonName, final String buttonFun, final String pkg, final String dialogName) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                GaltenorAppInfo appInfo;
                if (!TextUtils.isEmpty(pkg)) {
                    appInfo = AppRepository.getInstance(context).getApp(pkg);
                } else {
                    appInfo = null;
                }
                BiEventClick biEventClick = new BiEventClick();
                biEventClick.current_page = firstPage;
                biEventClick.expose_banner_area = area;
                biEventClick.button_function = buttonFun;
                biEventClick.button_name = buttonName;
                biEventClick.page_type = pageType;
                biEventClick.dialog_name = dialogName;
                if (appInfo != null) {
                    biEventClick.game_name = appInfo.getAppName();
                    biEventClick.game_packagename = appInfo.getAppPackageName();
                    GSUtil.addBiItemGameInfo(biEventClick, appInfo.appPackageName);
                }
                BiMainJarUploadHelper.this.uploadClickEvent(biEventClick);
            }
        });
    }

    public void uploadClickEvent(String currentPage, String exposeBannerArea, String pageType, String buttonName,
                                 String buttonFunction, GaltenorAppInfo appInfo) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        if (appInfo != null) {
            biEventClick.game_name = appInfo.getAppName();
            biEventClick.game_packagename = appInfo.getAppPackageName();
            GSUtil.addBiItemGameInfo(biEventClick, appInfo.appPackageName);
        }
        uploadClickEvent(biEventClick);
    }

    /**
     * Differs from the appInfo overload only in passing datafinder_game_id, instead of the package
     * name, to addBiItemGameInfo.
     */
    public void uploadClickEventWithItemId(String currentPage, String exposeBannerArea, String pageType,
                                           String buttonName, String buttonFunction, GaltenorAppInfo appInfo) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        if (appInfo != null) {
            biEventClick.game_name = appInfo.getAppName();
            biEventClick.game_packagename = appInfo.getAppPackageName();
            GSUtil.addBiItemGameInfo(biEventClick, appInfo.datafinder_game_id);
        }
        uploadClickEvent(biEventClick);
    }

    public void uploadClickEvent(String currentPage, String exposeBannerArea, String dialogName, String pageType,
                                 String buttonName, String buttonFunction, GaltenorAppInfo appInfo) {
        BiEventClick biEventClick = new BiEventClick();
        biEventClick.current_page = currentPage;
        biEventClick.expose_banner_area = exposeBannerArea;
        biEventClick.dialog_name = dialogName;
        biEventClick.button_function = buttonFunction;
        biEventClick.button_name = buttonName;
        biEventClick.page_type = pageType;
        if (appInfo != null) {
            biEventClick.game_name = appInfo.getAppName();
            biEventClick.game_packagename = appInfo.getAppPackageName();
            GSUtil.addBiItemGameInfo(biEventClick, appInfo.appPackageName);
        }
        uploadClickEvent(biEventClick);
    }

    public void uploadContentClickEvent(BiEventContent bi) {
        BiUploadHelper.getInstance().uploadContentClickEvent(bi);
    }

    public void uploadDialogShowEvent(BiEventDialogShow biEventDialogShow) {
        BiUploadHelper.getInstance().uploadDialogShowEvent(biEventDialogShow);
    }

    /**
     * Turns the boolean into the literal "是"/"否" public preset parameter under key.
     */
    public void bindBiUserParams(String key, boolean b) {
        if (b) {
            BiManager.setPublicPresetParam(key, "是");
            return;
        }
        BiManager.setPublicPresetParam(key, "否");
    }

    public void uploadStartSwitchNode(BiEventStartSwitchNode startSwitchNode) {
        BiUploadHelper.getInstance().uploadStartSwitchNodeEvent(startSwitchNode);
    }

    /**
     * Distinct installed packages are kept as a JSON object whose key and value are both the
     * package name. Adding an existing name again leaves the count unchanged, so
     * getInstallGameCount equals the number of distinct names. If the stored string is not valid
     * JSON, the exception is printed and nothing is written.
     */
    public void saveAndIncreaseInstallGameCount(Context context, String packageName) {
        String keys = SpUtils.getInstance(context, "sp_total_info").getString("sp_key_upload_game_install_count", null);
        try {
            if (keys == null) {
                JSONObject object = new JSONObject();
                object.put(packageName, packageName);
                SpUtils.getInstance(context, "sp_total_info").putString("sp_key_upload_game_install_count", object.toString());
            } else {
                JSONObject object = new JSONObject(keys);
                object.put(packageName, packageName);
                SpUtils.getInstance(context, "sp_total_info").putString("sp_key_upload_game_install_count", object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to the overseas-game set every stored app that is a visible, non-plugin, non-internal
     * game (getAppOrGame 0), overseas and white-listed, then adds pkg itself even if it fails
     * those tests. Entries are never removed here, so the set only grows.
     */
    public void addTotalOverseaInstallGame(Context context, String pkg) {
        Set<String> keys = SpUtils.getInstance(context, "sp_total_info").getStringSet("sp_key_upload_total_oversea_game_install_count", new HashSet<String>());
        List<GaltenorAppInfo> appList = AppRepository.getInstance(context).getApps();
        if (appList != null && !appList.isEmpty()) {
            for (GaltenorAppInfo info : appList) {
                if (!PluginUtil.isHide(info.getAppPackageName()) && !PluginUtil.isPlugin(info.getAppPackageName()) && !PluginUtil.isInternalApp(info.getAppPackageName())
                        && (info.getAppOrGame() == 0) && (info.isAppOversea())&& info.isWhite == 1) {

                    keys.add(info.appPackageName);
                }
            }
        }
        keys.add(pkg);
        SpUtils.getInstance(context, "sp_total_info").putStringSet("sp_key_upload_total_oversea_game_install_count", keys);
    }

    /**
     * Counts the JSON keys; returns 0 when nothing is stored or the stored string does not parse.
     */
    public int getInstallGameCount(Context context) {
        String keys = SpUtils.getInstance(context, "sp_total_info").getString("sp_key_upload_game_install_count", null);
        int count = 0;
        if (keys != null) {
            try {
                count = new JSONObject(keys).length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;

    }

    /**
     * Size of the set kept by addTotalOverseaInstallGame, or 0 when none is stored.
     */
    public int getTotalOverseaGameInstallNum(Context context) {
        Set<String> keys = SpUtils.getInstance(context, "sp_total_info").getStringSet("sp_key_upload_total_oversea_game_install_count", new HashSet<String>());
        return keys.size();
    }

    /**
     * Increments the detail-visit counter, starting from 0 when the key is absent.
     */
    public void saveAndIncreaseEnterGameCount(Context context) {
        long count = SpUtils.getInstance(context, "sp_total_info").getLong("sp_key_upload_enter_game_detail_count", 0) + 1;
        SpUtils.getInstance(context, "sp_total_info").putLong("sp_key_upload_enter_game_detail_count", count);
    }

    public void saveAndIncreasePayCount(Context context) {
        long count = SpUtils.getInstance(context, "sp_total_info").getLong("sp_key_upload_pay_count_total", 0) + 1;
        SpUtils.getInstance(context, "sp_total_info").putLong("sp_key_upload_pay_count_total", count);
    }

    /**
     * Adds cmoney to a float running total that starts at 0.
     */
    public void saveAndIncreasePayTotalMoney(Context context, float cmoney) {
        float countx = SpUtils.getInstance(context, "sp_total_info").getFloat("sp_key_upload_pay_money_total", 0) + cmoney;
        SpUtils.getInstance(context, "sp_total_info").putFloat("sp_key_upload_pay_money_total", countx);
    }

    public void saveLastPayMoneyTime(Context context, long time) {
        SpUtils.getInstance(context, "sp_total_info").putLong("sp_key_upload_last_pay_time", time);
    }



    /**
     * Logged-in users are labelled from their account's verification; otherwise the device's
     * verification is used. Adult is checked first, so a record flagged both ways reports adult.
     * On the device side, any verification that is not adult is reported as minor, and no
     * verification gives unverified.
     */
    public String getRealNameStatus(Context context) {
        String status;
        if (SPAESUtil.getInstance().getLoginStatus(context)) {
            if (SPAESUtil.getInstance().isFinishRealNameVerifyAdult(context)) {
                status = AgeConstants.AgeLabel.adult;//已成年用户
            } else if (SPAESUtil.getInstance().isFinishRealNameVerifyYong(context)) {
                status = AgeConstants.AgeLabel.minor;//未成年用户
            } else {
                status = AgeConstants.AgeLabel.unverified;//未实名用户
            }
        } else {
            //如果没登录 看设备有没有实名过
            if (SPAESUtil.getInstance().isDeviceRealNameVerifyAdult(context)) {
                status = AgeConstants.AgeLabel.adult;//已成年用户
            } else if (SPAESUtil.getInstance().isDeviceRealNameVerify(context)) {
                status = AgeConstants.AgeLabel.minor;//未成年用户
            } else {
                status = AgeConstants.AgeLabel.unverified;//未实名用户
            }
        }
        Log.d("BeHappy", "bi/loginStatus   " + status);
        return status;
    }

    public void uploadVMCrashEvent(BiEventVmCrash biEventVmCrash) {
        BiUploadHelper.getInstance().uploadVmCrashEvent(biEventVmCrash);
    }

    public void uploadApplyTransEvent(BiEventApplyTrans applyTrans) {
        BiUploadHelper.getInstance().uploadApplyTransEvent(applyTrans);
    }

    /**
     * 设置BI中GMS模块和VX/QQ是否安装
     */
    public static void setInstallAppPublicParam(Context context) {
        // Each flag is true when PackageManagerHelper returns non-null application info for that
        // package name.
        boolean vxInstalled = PackageManagerHelper.getInstance(context).getApplicationInfo("com.tencent.mm", 0) != null;
        boolean qqInstalled = PackageManagerHelper.getInstance(context).getApplicationInfo("com.tencent.mobileqq", 0) != null;
        boolean gmsInstalled = PackageManagerHelper.getInstance(context).getApplicationInfo("com.google.android.gsf", 0) != null;

        // The preference defaults to true, so is_install_GMS reads "否" until the flag is stored as
        // false.
        boolean gmsIsPreparing = !SpUtils.getInstance(context, ".sp.common.disposable.flag.info").getBoolean("sp_common_disposable_cache_prepare_environment_result", true);
        Map<String, Object> params = new HashMap<>();
        params.put("local_vx", vxInstalled ? "是" : "否");
        params.put("local_qq", qqInstalled ? "是" : "否");
        params.put("is_local_GMS", gmsInstalled ? "是" : "否");
        params.put("is_install_GMS", gmsIsPreparing ? "是" : "否");
        BiManager.setPublicPresetParam(params);
    }

    /**
     * 上报权限申请弹框事件
     */
    public static void reportPermissionEvent(String currentPage, String typeName, boolean isSucceed){
        // Any exception while building or uploading the JSON is logged and the event is dropped;
        // the success flag becomes "成功" or "失败".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_page", currentPage);
            jsonObject.put("permission_type", typeName);
            jsonObject.put("is_succeed", isSucceed? "成功": "失败");
            BiUploadHelper.getInstance().uploadEvent("permission_event", jsonObject);
            LogUtil2.d(TAG, "reportPermissionEvent: " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportPermissionEvent: " + e);
        }
    }

    /**
     * Classifies an app for game_type. Plugins, hidden and abnormal packages get "op自带应用". For
     * getAppOrGame 0, apkFrom 2 is checked before the overseas white-list test; getAppOrGame 1
     * gives "其他应用游戏". Any other value, or a game that matches neither test, gives "", which
     * callers treat as no type.
     */
    private String getGameType(GaltenorAppInfo appInfo) {
        if (appInfo == null) {
            return "";
        }
        String type = "";
        if (PluginUtil.isPlugin(appInfo.getAppPackageName()) || PluginUtil.isHide(appInfo.getAppPackageName())
                || PluginUtil.isAbnormalApp(appInfo.getAppPackageName())) {
            type = "op自带应用";
        } else {
            Log.d(TAG, "getGameType:pkg=" + appInfo.getAppPackageName() +
                    ",AppOrGame=" + appInfo.getAppOrGame()
                    + ",ApkFrom=" + appInfo.getApkFrom()
                    + ",isOversea=" + appInfo.isAppOversea() +
                    ",isWhite=" + appInfo.isWhite
            );
            if (appInfo.getAppOrGame() == 0) {
                if (appInfo.getApkFrom() == 2) {
                    //收录
                    type = "收录的国内游戏";
                } else if (appInfo.isAppOversea() && appInfo.isWhite == 1) {
                    //海外
                    type = "海外可加速白名单游戏";
                }
            } else if (appInfo.getAppOrGame() == 1) {
                type = "其他应用游戏";
            }
        }
        return type;
    }

    /** 上报长连接状态 */
    public static void reportSocketInitEvent(boolean initSuccess, String msg) {
        // On success with a message, msg is parsed as JSON; push_channel is "应用内" (in-app) when
        // the message has no manufacturer and an empty string otherwise. Success with an empty msg
        // records a waiting reason instead, and failure stores msg as the reason. A msg that is
        // not valid JSON throws, so nothing is uploaded.
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.putOpt("push_type", "长连接");
            if (initSuccess) {
                bodyJson.putOpt("push_situation", "建连成功");
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject msgJson = new JSONObject(msg);
                    String manufacturer = msgJson.optString("manufacturer");
                    bodyJson.putOpt("push_channel", TextUtils.isEmpty(manufacturer) ? "应用内" : "");
                    bodyJson.putOpt("push_token", msgJson.optString("push_id"));
                    bodyJson.putOpt("uqid", msgJson.optString("uqid"));
                } else {
                    bodyJson.putOpt("push_err_reason", "等待厂商推送初始化完成");
                }
            } else {
                bodyJson.putOpt("push_situation", "建连失败");
                bodyJson.putOpt("push_err_reason", msg);
            }
            BiUploadHelper.getInstance().uploadEvent("push_connect", bodyJson);
            LogUtil2.d(TAG, "reportSocketInitEvent: " + bodyJson);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportSocketInitEvent: " + e);
        }
    }

    /** 上报通知栏到达 */
    public static void reportPushArriveEvent(Context mContext, NotificationInfo info) {
        // Notification arrival: id, title and content come from the NotificationInfo, and the
        // deeplink becomes the target page.
        try {
            JSONObject notifyJson = new JSONObject();
            notifyJson.put("push_id", info.getId());
            notifyJson.put("push_title", info.getTitle());
            notifyJson.put("push_content", info.getDesc());
            notifyJson.putOpt("push_to_page", info.getDeeplink());
            notifyJson.putOpt("push_type", "长连接");

            String channel = "";
            // channel is the empty literal just above, so push_channel is always the device brand
            // from PhoneInfo2.
            notifyJson.putOpt("push_channel", TextUtils.isEmpty(channel) ? PhoneInfo2.getBrand() : "");
            notifyJson.putOpt("push_instruct", "通知栏消息");
            notifyJson.putOpt("push_situation", "消息到达");
            BiUploadHelper.getInstance().uploadEvent("push_show_event", notifyJson);
            LogUtil2.d(TAG, "reportPushShowEvent: " + notifyJson);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportPushShowEvent: " + e);
        }
    }
    /** 上报服务端推送事件 */
    public static void reportPushShowEvent(Command command) {
        // A server command push carries only its id, the connection type and the command string,
        // and is reported under the same "push_show_event" name as notification arrival.
        try {
            JSONObject notifyJson = new JSONObject();
            notifyJson.put("push_id", command.getId());
            notifyJson.putOpt("push_type", "长连接");
            notifyJson.putOpt("push_instruct", command.getCommand());
            BiUploadHelper.getInstance().uploadEvent("push_show_event", notifyJson);
            LogUtil2.d(TAG, "reportPushShowEvent: " + notifyJson);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportPushShowEvent: " + e);
        }
    }


}
