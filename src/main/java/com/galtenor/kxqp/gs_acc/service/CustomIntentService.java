/*
 * Runs a background service that dispatches each incoming intent by its action to one handler.
 * Most actions are the app's package name plus a suffix constant; two are full action strings. The
 * handlers cover proxy configuration refresh with fallbacks, OBB download state updates, split-APK
 * install results, staged app migration and install, crack-file repair, icon regeneration, the
 * Google account add flow and a mock download-progress loop driven by alarms. Handlers start on
 * the service worker thread, and several hand their work to ThreadPool queues. A main-looper
 * Handler runs the delayed proxy reconnect and the delayed process kill. After dispatch, any
 * intent with a non-empty action also runs an integrity check of the signing signature and the
 * Application class names.
 */
package com.galtenor.kxqp.gs_acc.service;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AddGameBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DataHolder;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyInfo;
import com.galtenor.kxqp.gs_acc.bean.VersionBean;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.helper.SplitApkHelper;
import com.galtenor.kxqp.gs_acc.manager.AppManager;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.InstallSplitManger;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller;
import com.galtenor.kxqp.gs_acc.util.AES;
import com.galtenor.kxqp.gs_acc.util.ApkUpdateUtils;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.ConvertUtils;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameDataUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils;
import com.galtenor.kxqp.gs_acc.util.ObbSavePositionControlHelper;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.util.AssetServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each intent is handled on the single IntentService worker thread in arrival order, but work
 * handed to ThreadPool continues after onHandleIntent returns.
 */
public class CustomIntentService extends IntentService {
    @Deprecated
    public static final String ACTION_SWITCH_PROXY_REGIN_RESPONSE = ".switch.proxy.regin.state.response";
    /**
     * Full action string, compared without the package-name prefix, unlike the suffix constants.
     */
    public static final String JUMP_TO_GOOGLE_GAME_DETAIL = "com.mibelor.gspace.jump.to.google.game.detail";//跳转详情
    public static final String QUERY_IF_JUMP_TO_GP = ".query.if.jump.to.gp";
    public static final String KEY_SWITCH_LAST_REALLY_AREA = "key_switch_last_really_area";
    /**
     * Set true by installMigrateApk when the Google apps are not all complete, and reset to false
     * on most of its other early exits. It is static and written from a ThreadPool io thread, and
     * is read here only for logging.
     */
    public static boolean waitForEnvironment;   //等待环境加载完成
    public static final String ACTION_SHOW_SMS_PERMISSION_DIALOG = ".show.sms.permission.dialog";
    /**
     * Full action of the reply broadcast sent by queryIfNeedJumpToGp; not prefixed with the
     * package name.
     */
    public static final String HANDLE_TOURIST_DOWNLOAD = "com.mibelor.android.vending.handle.tourist.download";
    private static final String TAG = "CustomIntentService";
    /**
     * Suffix constants like this one are appended to the package name both when intents are built
     * and when onHandleIntent matches them.
     */
    public static final String DOWN_SHARE_GAME = ".download.app.from.shared.pkg";
    public static final String SWITCH_REGISTER_PROXY = ".start.register.proxy";//switch the proxy
    public static final String RESET_ASSISTANCE = ".reset.assistance";
    public static final String PRE_GET_SHARE_INFO = ".pre.get.share.info";
    public static final String REFRESH_PROXY_CONFIG = ".refresh.proxy.config";
    public static final String ACTION_REFRESH_PROXY_INFO = ".refresh.proxy.net";
    public static final String CHECK_OBB_FILE = ".download.check.check.obb";//检查obb文件
    public static final String BROADCAST_ACTION_CHECK_OBB_EXIST_RESPONSE = ".check.obb.exist.response";//检查后回复的

    public static final String CHECK_SPLIT_FILE = ".download.check.check.split";//检查split文件
    public static final String BROADCAST_ACTION_CHECK_SPLIT_EXIST_RESPONSE = ".check.split.exist.response";//检查后回复的

    public static final String REFRESH_SPLIT_DOWNLOAD_STATE = ".refresh.split.download.state";//刷新split下载状态
    public static final String REFRESH_OBB_DOWNLOAD_STATE = ".refresh.obb.download.state";//刷新obb下载状态
    public static final String DELETE_CACHE_NATIVE_APP_INFO = ".delete.cache.native.app.info";//删除缓存的外围安装app信息
    public static final String ACTION_DOWN_PLUGIN_INFO = ".down.plugin.info";
    public static final String INSTALL_NATIVE = ".install.native.plugin";  //安装外围游戏
    public static final String CHECK_GAME_ICON_DISMISS = ".check.game.icon.dismiss";  //检查游戏图片
    public static final String GET_OAUTH_ID = ".get.oauth.id";
    public static final String ADD_GOOGLE_ACCOUNT = ".add.google.account";  //添加google账号
    public static final String QUERY_ACCOUNT_DECODE_PRICE = ".query.account.decode.price";
    public static final String ACTION_REFRESH_GOOGLE_ACC_SELL_UI = ".refresh.google.acc.sell.ui";//刷新google账号出售状态
    public static final String MIGRATE_APK = ".migrate.apk";  //迁移安装应用
    public static final String INSTALL_MIGRATE_APK = ".install.migrate.apk";  //安装迁移安装应用
    public static final String REPORT_DOWNLOADERMANAGER_STATE = ".report.downloadermanager.state";
    public static final String REPORT_GOOGLE_PLAY_INSTALL_GAME_INFO = ".report.google.play.install.game.info";//上报函数
    public static final String GOOGLE_ACCOUNT_ADD_SUCCESS = ".google.account.add.success";//页面回退时查找是否添加谷歌账号成功

    public static final String ACTION_CHECK_GMS_AND_VENDING_PLUG_IS_INSTALL_VM = ".check.gms.and.vending.plug.is.install.vm";

    public static final String ACTION_NOTIFICATION_SUBSCRIBE_SUCCESS = ".notification.subscribe.success";  //通知订阅成功

    /**
     * Passed as sourceType when a migrated APK is handed to the install service, so the installer
     * can tell migrations from other sources.
     */
    public static final int ACTION_MIGRATE_TYPE = 101;

    /**
     * When handled, this message kills the app's own process; it is scheduled only when the
     * integrity check fails.
     */
    private static final int MSG_CHECK_INFO = 2;

    /**
     * Carries the original intent in msg.obj and triggers checkAndReconnectProxy after a short
     * delay.
     */
    private static final int MSG_CHECK_AND_RECONNECT_PROXY = 3;

    public static final String REPAIR_APP_CRACK_FILE_NOT_EXIST = ".repair.app.crack.file.not.exist";//修复crack丢失app
    public static final String REPORT_AB_OBTAIN = ".report.ab.obtain";

    public static final String CHECK_RECONNECT_PROXY = ".check.reconnect.proxy";//检查是否转要重联ss

    public static final String ACTION_MOCK_PROGRESS = ".mock.progress";
    /**
     * Full action string, matched without the package prefix; its intents carry PackageInstaller
     * status extras handled by sendInstallSplitApk.
     */
    public static final String EXPORT_SPLIT_APK_AND_INSTALL_ACTION = "com.mibelor.gspace.export.split.apk.and.install.action";
    public static final String REPORT_INNER_GOOGLE_ACCOUNT_LOGIN = "REPORT_INNER_GOOGLE_ACCOUNT_LOGIN";

    /**
     * Extra keys read by ChooseTypeAndAccountActivity: the wrapped system intent and the virtual
     * user id, which addGoogleAccount sets to 0.
     */
    private static final String EXTRA_INTENT = "extra.target.intent";
    private static final String EXTRA_VUID = "extra.target.userid";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread. Its messages therefore run on the main thread, even after onHandleIntent
     * has returned and the service has stopped.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_INFO:
                    // Ends the whole process, not just this service.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case MSG_CHECK_AND_RECONNECT_PROXY:
                    final Intent intent = (Intent) msg.obj;
                    // The application context is used because the service itself may already be
                    // destroyed when the delayed message runs.
                    checkAndReconnectProxy(getApplicationContext(), intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public CustomIntentService(String name) {
        // The name becomes the worker thread name.
        super(name);
    }

    /**
     * A public no-argument constructor is what the platform calls when it creates the service from
     * the manifest.
     */
    public CustomIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent when the process restarts the service; it is
        // logged and ignored.
        if (intent == null) {
            Log.e(TAG, "Fatal Exception onHandleIntent intent is null");
            return;
        }
        final String action = intent.getAction();
        final Context context = getApplicationContext();
        if (!TextUtils.isEmpty(action) && context != null) {
            LogUtil2.d(TAG, "onHandleIntent action: " + action);
            // Prefixing with the running package name lets the same suffix constants match under
            // whichever package name this build uses.
            String pkg = context.getPackageName();
            if (TextUtils.equals(action, pkg + REFRESH_PROXY_CONFIG)) {
                refreshProxyConfig(intent, context);
            } else if (TextUtils.equals(action, pkg + PRE_GET_SHARE_INFO)) {
                String shareLibName = intent.getStringExtra("shareLibName");
                preGetShareInfo(context, shareLibName);
            } else if (TextUtils.equals(action, pkg + CHECK_OBB_FILE)) {
            } else if (TextUtils.equals(action, pkg + CHECK_SPLIT_FILE)) {
                LogUtil2.d(TAG, "CHECK_SPLIT_FILE: ");
            } else if (TextUtils.equals(action, pkg + REFRESH_OBB_DOWNLOAD_STATE)) {
                refreshObbDownloadState(context, intent);
            } else if (TextUtils.equals(action, pkg + REFRESH_SPLIT_DOWNLOAD_STATE)) {
            } else if (TextUtils.equals(action, pkg + DELETE_CACHE_NATIVE_APP_INFO)) {
                deleteHaveAdded(intent, context);
            } else if (TextUtils.equals(action, pkg + REPORT_DOWNLOADERMANAGER_STATE)) {
                reportDownloaderManagerState(context, intent);
            } else if (TextUtils.equals(action, pkg + MIGRATE_APK)) {
                migrateApk(context, intent);
            } else if (TextUtils.equals(action, pkg + INSTALL_MIGRATE_APK)) {
                // Runs on the io pool so this intent returns at once. As a result, two
                // INSTALL_MIGRATE_APK intents in quick succession can run installMigrateApk
                // concurrently.
                ThreadPool.io(new Runnable() {
                    @Override
                    public void run() {
                        installMigrateApk(context);
                    }
                });
            } else if (TextUtils.equals(action, pkg + REPORT_GOOGLE_PLAY_INSTALL_GAME_INFO)) {
                // Hashing OBB files can be slow, so the report is built off the worker thread.
                ThreadPool.io(new Runnable() {
                    @Override
                    public void run() {
                        reportGPGameInfo(context, intent);
                    }
                });
            } else if (TextUtils.equals(action, pkg + GOOGLE_ACCOUNT_ADD_SUCCESS)) {
                // The from value 0 skips the account-polling path inside signAccountSuccess.
                signAccountSuccess(context, 0);
            } else if (TextUtils.equals(action, pkg + CHECK_GAME_ICON_DISMISS)) {
                checkGameIcon(context, intent);
            } else if (TextUtils.equals(action, pkg + GET_OAUTH_ID)) {
                // The judge extra defaults to 1; only the value 6 routes to the appeal report, and
                // any other value goes to getOauthId.
                int judge = intent.getIntExtra("judge", 1);
                if (judge == 6) {//谷歌账号申述成功
                    googleAccountAppealSuccess(intent);
                } else {
                    getOauthId(context, intent);
                }
            } else if (TextUtils.equals(action, pkg + ACTION_MOCK_PROGRESS)) {
                // Self-rescheduling loop that fakes download progress: each tick reads the last
                // position from the bundle, advances it and schedules the next tick by alarm.
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    String string = bundle.getString("pkg");
                    long tempCurrentPos = bundle.getLong("currnetPos");
                    // Each tick adds 2. Starting from 96, this tick sends 98 and schedules
                    // another; the next computes 100, sends 100 and stops.
                    tempCurrentPos += 2;
                    final InitialData initialData = InitialData.getInstance(context);
                    GaltenorAppInfo tempInfo = initialData.getGaltenorAppInfo(-1, 0, string);
                    // The loop continues only while the app record reports download status 11. Any
                    // other status, or a missing record, ends it without a broadcast.
                    if (tempInfo != null && tempInfo.getDownloadStatus() == 11) {//继续更新进度
                        long currentPos = tempCurrentPos >= 100 ? 100 : tempCurrentPos;
                        Log.d(TAG, "onHandleIntent: " + currentPos + "\t" + bundle.getString("a"));
                        int idx = bundle.getInt("index");
                        int type = bundle.getInt("type");
                        Bundle gameBundle = new Bundle();
                        gameBundle.putInt("index", idx);
                        // Size is fixed at 100, so currnetPos reads directly as a percentage.
                        gameBundle.putLong("size", 100);
                        gameBundle.putString("pkg", string);
                        gameBundle.putInt("type", type);
                        gameBundle.putLong("currnetPos", currentPos);
                        Intent intent2 = new Intent(context.getPackageName() + ".download.notify.progress");
                        intent2.putExtra("bundle", gameBundle);
                        context.sendBroadcast(intent2);
                        // The "a" entry is added after the progress broadcast has gone out, so it
                        // travels only with the rescheduled intent, where the log line reads it.
                        gameBundle.putString("a", getClass().getSimpleName());
                        if (currentPos < 100) {
                            intent2 = new Intent(context.getPackageName() + ".mock.progress");
                            intent2.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.gs_acc.service.CustomIntentService"));
                            intent2.putExtra("bundle", gameBundle);
                            // Request code 0 and the fixed action and component make every tick
                            // resolve to the same PendingIntent. With FLAG_UPDATE_CURRENT, cancel
                            // plus set leaves at most one pending tick, carrying the latest
                            // bundle.
                            PendingIntent pi = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            mAlarmManager.cancel(pi);
                            // Ticks are 1 second apart below 80 and 2 seconds from 80 on. From 0,
                            // the loop takes 39 one-second ticks to reach 78, then ten two-second
                            // ticks for 80 through 98, then a final tick that sends 100.
                            long time = System.currentTimeMillis() + (currentPos < 80 ? 1000 : 2000);
                            // AlarmManager.RTC does not wake the device, so ticks due while it
                            // sleeps fire on the next wake.
                            mAlarmManager.set(AlarmManager.RTC, time, pi);
                        }
                    }
                }
            } else if (TextUtils.equals(action, pkg + ADD_GOOGLE_ACCOUNT)) {//添加google账号
                addGoogleAccount(context);
            } else if (TextUtils.equals(action, pkg + QUERY_ACCOUNT_DECODE_PRICE)) {//刷新google账号出售状态
                queryGoogleCardPrice(context, intent);
            } else if (TextUtils.equals(action, pkg + REPORT_INNER_GOOGLE_ACCOUNT_LOGIN)) {//如果是google系统账号登录，上报一下
                reportInnerGoogleAccountLogin(context, intent);
            } else if (TextUtils.equals(action, pkg + QUERY_IF_JUMP_TO_GP)) {
                queryIfNeedJumpToGp(context, intent);
            } else if (TextUtils.equals(action, JUMP_TO_GOOGLE_GAME_DETAIL)) {
                jumpToGoogleGameDetail(context, intent);
            } else if (TextUtils.equals(action, pkg + ACTION_SHOW_SMS_PERMISSION_DIALOG)) {
                String purePkg = intent.getStringExtra("pkg");
                boolean isGranted = intent.getBooleanExtra("isGranted", true);
                Log.d(TAG, "onHandleIntent:aaa " + purePkg);
            } else if (TextUtils.equals(action, EXPORT_SPLIT_APK_AND_INSTALL_ACTION)) {
                // The intent is expected to carry the PackageInstaller status, package name and
                // message extras.
                sendInstallSplitApk(context, intent);
            } else if (TextUtils.equals(action, pkg + REPAIR_APP_CRACK_FILE_NOT_EXIST)) {
                LogUtil2.d(TAG, "onHandleIntent REPAIR_APP_CRACK_FILE_NOT_EXIST pkg:" + pkg);
                // The lookup and repair run on the io pool inside the handler.
                repairCrackFileNotExistApp(context, intent);
            } else if (TextUtils.equals(action, pkg + REPORT_AB_OBTAIN)) {
                reportABObtain(context, intent);
            } else if (TextUtils.equals(action, pkg + CHECK_RECONNECT_PROXY)) {
                //延迟100毫秒后再检测
                Message message = new Message();
                message.what = MSG_CHECK_AND_RECONNECT_PROXY;
                message.obj = intent;
                mHandler.removeMessages(MSG_CHECK_AND_RECONNECT_PROXY);
                mHandler.sendMessageDelayed(message, 100);
            }



            /****************************************以上为原自定义action***************************************************/
            /****************************************以下为检查疑似安装宝操作***************************************************/
            try {
                // Integrity check: the signing signature, the Application class name and its
                // superclass name are each transformed by encrypt with the same fixed key and
                // compared with fixed Base64 texts.
                String signature = GameUtil.getIntance().getSignature(context);
                Context context1 = getApplicationContext();
                // Calling getClass on the application context gives the app's Application
                // subclass, and its superclass is read next.
                String name = context1.getClass().getName();
                String supername = context1.getClass().getSuperclass().getName();

                //安装宝 开始
                signature = encrypt(signature, "YOUR_SIGNATURE_KEY");
                name = encrypt(name, "YOUR_SIGNATURE_KEY");
                supername = encrypt(supername, "YOUR_SIGNATURE_KEY");
                //签名校验
                StringBuilder signatura = new StringBuilder();
                signatura.append("Pzw0Pjw9bT8/PDQ+PD08b208PD88Pjw9PD48Pjw4OT07bTs9bTk/PDxoPDo8NT5tNDo4NDQ6ajs8");
                signatura.append("\n");
                signatura.append("aDw9PD08OTw5PDw/PD05Pz09Pz88PT08Ojw/OTk8ODw/PT88bTo7Oj06aDo+Om86OTs+Ozo6NTs8");
                signatura.append("\n");
                signatura.append("Pzw+PD07PGg/PT8/Pzw=");
                signatura.append("\n");
                //签名校验
                StringBuilder signatura2 = new StringBuilder();
                signatura2.append("Pzw0Pjw/ODk/PDQ+PD4+aG08PD88Pjw9PD48Pjw4PzQ6NDQ/OzU/PDxoPDo8NT5tNDo4NDQ6ajs8");
                signatura2.append("\n");
                signatura2.append("aDw9PD08bjw5PDw/PDk+Pz08bj88PDU8Ojw/OTk8ODw6PT88Pjg/OGk/PTxuPzw8NTw6PD85OTw4");
                signatura2.append("\n");
                signatura2.append("PDQ9Pzw+OT84ND89PG4=");
                signatura2.append("\n");

                /*Application类名校验*/
                StringBuilder classname = new StringBuilder();
                classname.append("b2NhIml0b2lgYGVtYm9pImd0fXwiR1RdXE18fGBlb214ZWNi");
                classname.append("\n");

                /*Application父类名校验*/
                StringBuilder supername1 = new StringBuilder();
                supername1.append("bWJofmNlaCJtfHwiTXx8YGVvbXhlY2I=");
                supername1.append("\n");

                // Passing needs both class names to match and the signature to match either of the
                // two accepted values. A single mismatch, including a null result from encrypt,
                // schedules the kill.
                if (!TextUtils.equals(name, classname.toString()) ||
                        !TextUtils.equals(supername, supername1.toString()) ||
                        (!TextUtils.equals(signature, signatura2.toString()) &&
                                !TextUtils.equals(signature, signatura.toString()))) {
                    // nextInt(200) gives 0 to 199, so the kill fires 50 to 249 ms later. Removing
                    // pending messages first keeps at most one kill queued.
                    int delayed = new Random().nextInt(200) + 50;
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_CHECK_INFO);
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_INFO, delayed);
                    }
                }
            } catch (Exception e) {
            }
            /****************************************以上为检查疑似安装宝操作***************************************************/
        }
    }

    /**
     * 修复丢失crack文件
     */
    public void repairCrackFileNotExistApp(final Context context, Intent intent) {
        // The "pkg" extra is required; without it nothing is queued.
        final String pkg = intent.getStringExtra("pkg");
        if (TextUtil.isEmpty(pkg)) {
            return;
        }
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, "CustomIntentService/repairCrackFileNotExistApp enter");
                GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkg);
                if(appInfo != null) {
                    LogUtil2.d(TAG, "CustomIntentService/repairCrackFileNotExistApp appInfo:" + appInfo);
                    // Directory expected to hold the app's APK files: base.apk alone, or base.apk
                    // plus split APKs.
                    String babseApkPath = PathUtil.getApkPathParent(context, appInfo);
                    LogUtil2.d(TAG, "CustomIntentService/repairCrackFileNotExistApp path:" + babseApkPath);
                    boolean isExist = false;
                    File file = new File(babseApkPath);
                    int apkCount = 0;
                    if(file.exists()) {
                        File[] files = file.listFiles();
                        for(File temp: files) {
                            String name = temp.getName();
                            if(name.endsWith(".apk")) {
                                apkCount++;
                            }
                            if(name.endsWith("base.apk")) {
                                isExist = true;
                            }
                        }
                    }
                    // A name ending in base.apk also ends in .apk, so isExist already implies
                    // apkCount of at least 1. In effect the branch needs a base.apk in the
                    // directory.
                    if(isExist && apkCount >= 1) {
                        LogUtil2.d(TAG, "CustomIntentService/repairCrackFileNotExistApp 1 path:" + babseApkPath);
                        // Repairs the app record first, then tells local listeners the download
                        // state is 4 for this package, and only then asks the install service to
                        // reinstall.
                        ApkRepairHelper.repairApp(context, appInfo, 1);
                        Intent intent = new Intent();
                        intent.setAction(context.getPackageName() + ".download.notify.state");
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", -1);
                        bundle.putInt("state", 4);
                        bundle.putInt("errorCount", 0);
                        bundle.putString("pkg", appInfo.getAppPackageName());
                        intent.putExtra("bundle", bundle);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        Intent intent2 = new Intent("com.galtenor.kxqp.action.installDownApps");
                        intent2.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.SmtServService"));
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("pkg", appInfo.getAppPackageName());
                        // With one APK the installer gets the base.apk file path. With several it
                        // gets the directory, so the whole split set is installed together.
                        if(apkCount == 1) {
                            LogUtil2.d(TAG, "CustomIntentService/repairCrackFileNotExistApp 2 path:" + babseApkPath);
                            bundle1.putString("apkPath", babseApkPath + File.separator + "base.apk");
                        } else {
                            LogUtil2.d(TAG, "CustomIntentService/repairCrackFileNotExistApp 3 path:" + babseApkPath);
                            bundle1.putString("apkPath", babseApkPath);
                        }
                        try {
                            // The stored game type must parse as an int. Otherwise the exception
                            // is logged and the install service is not started, although the
                            // repair and state broadcast have already happened.
                            bundle1.putInt("installType", Integer.parseInt(appInfo.getGameType()));
                            bundle1.putInt("sourceType", 0);
                            intent2.putExtra("bundle",bundle1);
                            AssetServiceUtils.startServiceSafely(context,intent2);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            LogUtil2.e(TAG, "CustomIntentService/repairCrackFileNotExistApp NumberFormatException :" +  e.toString());
                        }
                    }
                }

            }
        });
    }

    /**
     * Maps a PackageInstaller status callback into a local "SPLIT_REQUEST_RECEIVER_CALLBACK"
     * broadcast. That action is the package name joined to the suffix with no dot, so receivers
     * must register the exact same string.
     */
    private void sendInstallSplitApk(Context context, Intent intent) {
        LogUtil2.d(TAG, "sendInstallSplitApk enter:");
        // A missing status extra yields -999, which falls into the failure branch.
        int returnCode = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        final String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        LogUtil2.d(TAG, "sendInstallSplitApk status:" + returnCode + " pkg:" + packageName + ", msg = " + msg);
        switch (returnCode) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                LogUtil2.d(TAG, "sendInstallSplitApk Requesting user confirmation for installation");
                // The system confirmation intent is forwarded under the key "comfirIntent", so a
                // UI component can start it and ask the user to approve the install.
                Intent intent1 = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (context != null) {
                    Intent intent2 = new Intent();
                    intent2.setAction(context.getPackageName() + "SPLIT_REQUEST_RECEIVER_CALLBACK");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("pkg", packageName);
                    bundle1.putParcelable("comfirIntent", intent1);
                    bundle1.putInt("status", returnCode);
                    intent2.putExtra("bundle", bundle1);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                }
                break;
            case PackageInstaller.STATUS_SUCCESS:
                    InstallSplitManger splitManger = InstallSplitManger.getInstance();
                    // Only packages tracked by InstallSplitManger are reported. The entry is
                    // removed before the broadcast, so a second callback for the same package
                    // finds nothing and sends nothing.
                    if(packageName != null && splitManger.hasApp(packageName)) {
                        String appName = splitManger.getApp(packageName);
                        splitManger.removeApp(packageName);
                        LogUtil2.d(TAG, "sendInstallSplitApk Installation succeed size:" + splitManger.mapAppSize());
                        if (!TextUtil.isEmpty(appName)) {
                            Log.d(TAG, "sendInstallSplitApk Installation succeed appName:" + appName);
                            Intent intent2 = new Intent();
                            intent2.setAction(context.getPackageName() + "SPLIT_REQUEST_RECEIVER_CALLBACK");
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("pkg", packageName);
                            bundle1.putString("appName", appName);
                            bundle1.putInt("status", returnCode);
                            intent2.putExtra("bundle", bundle1);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                            // Once the broadcast is out, the split APK staging is removed and an
                            // EVENT_SPLIT_APK_IMPORTING event with the package name is posted to
                            // LiveDataBus observers.
                            ApkUpdateUtils.removeSplitApk(packageName);
                            LiveDataBus.get().with("EVENT_SPLIT_APK_IMPORTING").postValue(packageName);
                        }
                    }
                LogUtil2.d(TAG, "sendInstallSplitApk Installation succeed");
                break;
            // Covers every status other than pending-user-action and success, including the -999
            // default for a missing status.
            default:
                InstallSplitManger splitManger1 = InstallSplitManger.getInstance();
                if(packageName != null && splitManger1.hasApp(packageName)) {
                    String appName = splitManger1.getApp(packageName);
                    splitManger1.removeApp(packageName);
                    // A failed install also sets the sp_key_close_miui_notice preference to true
                    // before the failure is reported.
                    SpUtils.getInstance(context, "sp_total_info").putBoolean("sp_key_close_miui_notice", true);
                    LogUtil2.d(TAG, "sendInstallSplitApk Installation failure size:" + splitManger1.mapAppSize());
                    if (!TextUtil.isEmpty(appName)) {
                        Log.d(TAG, "sendInstallSplitApk Installation failure appName:" + appName);
                        Intent intent2 = new Intent();
                        intent2.setAction(context.getPackageName() + "SPLIT_REQUEST_RECEIVER_CALLBACK");
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("pkg", packageName);
                        bundle1.putString("appName", appName);
                        bundle1.putInt("status", returnCode);
                        intent2.putExtra("bundle", bundle1);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                        ApkUpdateUtils.removeSplitApk(packageName);
                        LiveDataBus.get().with("EVENT_SPLIT_APK_IMPORTING").postValue(packageName);
                    }
                }
                LogUtil2.d(TAG, "sendInstallSplitApk Installation failed");
                break;
        }
    }

    private void googleAccountAppealSuccess(Intent intent) {
        // Reports the appeal only when the intent names an account.
        String account = intent.getStringExtra("account");
        if (!TextUtils.isEmpty(account)) {
            StatisticsHelper.getInstance().reportGoogleAppealSuccess(getApplicationContext(), account);
        }
    }


    /**
     * 判断游戏是否需要跳转google play的游戏进行下载
     */
    private void queryIfNeedJumpToGp(Context context, Intent intent) {
        // Precondition: the intent must carry a "data" bundle. Reading from it happens outside the
        // try block.
        Bundle data = intent.getBundleExtra("data");
        String pkgName = data.getString("pkg");
        Log.d(TAG, "queryIfNeedJumpToGp data: " + data + " pkg: " + pkgName);
        String resultString = "";
        try {
            GaltenorAppInfo appInfo = GSUtil.getInfoByPkgName(pkgName, context);
            JSONArray pkgVers = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pkg", pkgName);
                // An unknown app reports version 0. A cpu value of -1 from the extra-info lookup
                // is sent as 0.
                jsonObject.put("ver", appInfo == null ? 0 : appInfo.getVersionCode());
                int cpuType = Utils.getAppExtraInfo(context, pkgName, appInfo == null ? 0 : appInfo.getUid()).getCpu();
                jsonObject.put("cpu", cpuType == -1 ? 0 : cpuType);
                pkgVers.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil2.d(TAG, "queryIfNeedJumpToGp 1: " + resultString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent from finally, so the caller receives a reply carrying the original data bundle
            // and package even when the lookup above throws.
            Intent result = new Intent(HANDLE_TOURIST_DOWNLOAD);
            result.putExtra("result", resultString);
            result.putExtra("data", data);
            result.putExtra("pkg", pkgName);
            context.sendBroadcast(result);
        }
    }

    private void jumpToGoogleGameDetail(Context context, Intent intent) {
        try {
            // Only the preferred region VPN id is read here. The package and region extras are
            // only logged.
            String pkgName = intent.getStringExtra("pkgName");
            String reginId = intent.getStringExtra("reginId");
            Log.d(TAG, "jumpToGoogleGameDetail: pkgName " + pkgName + " reginId: " + reginId);
            GSUtil.getPreReginVpnId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encrypt(String orig, String string) {
        try {
            byte[] hbytes = string.getBytes("utf-8");
            byte[] obytes = orig.getBytes("utf-8");
            // Each key byte is XORed into every byte of the input in turn. Because XOR is
            // associative and commutative, the net effect is XOR with the combination of all key
            // bytes. For example, key bytes 0x41 and 0x42 combine to 0x03, so "ab" becomes "ba",
            // which encodes as "YmE=" followed by a newline.
            for (int i = 0; i < hbytes.length; i++) {
                final byte hbyte = hbytes[i];
                for (int j = 0; j < obytes.length; j++) {
                    obytes[j] ^= hbyte;
                }
            }
            return Base64.encodeToString(obytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when encoding fails, for example on a null input; the caller's comparison
        // then fails.
        return null;
    }

    //注册google账号成功
    private void signAccountSuccess(final Context context, final int from) {
        // Runs on the serial pool, so it keeps its order relative to other serial tasks without
        // blocking the worker thread.
        ThreadPool.serial(new Runnable() {
            @Override
            public void run() {
                SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
                Boolean hideGoogleAccount = spUtils.getBoolean(".hide.register.google.account", false);
                if (hideGoogleAccount) {
                    LogUtil2.d(TAG, "signAccountSuccess: " + spUtils.getInt(".user.back.count", 0));
                } else {
                    // Only from 1 polls for accounts. The dispatcher passes 0, so for that path
                    // only the preference read and the optional log happen.
                    if (from == 1) {
                        if (!GameUtil.isPtLoaded()) {
                            // The platform VM must be initialised before accounts can be listed.
                            PlatSdk.getInstance().initVM((Application) context.getApplicationContext());
                        }
                        int count = 3;
                        List<DataHolder> allAccounts = null;
                        // Up to 3 attempts. A sleep of 1 second follows each empty result,
                        // including the last one, so a run with no accounts waits about 3 seconds.
                        while (count > 0) {
                            allAccounts = (List<DataHolder>) GSUtil.getAllAccounts();
                            if (allAccounts != null && allAccounts.size() > 0) {
                                break;
                            }
                            count--;
                            try {
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil2.d(TAG, "startAppGame allAccounts: " + allAccounts);
                        int size = 0;
                        if (allAccounts != null) {
                            size = allAccounts.size();
                        }
                    }
                }
            }
        });
    }

    /**
     * 收集google安装过的应用信息
     */
    private void reportGPGameInfo(Context context, Intent intent) {
        // Builds a JSON description of a game installed from Google Play: APK version, details of
        // the main and patch OBB files, and the names of split APK files. The finished object is
        // logged.
        try {
            JSONObject jsonObject = new JSONObject();
            String apkPath = intent.getStringExtra("apkPath");
            String libName = intent.getStringExtra("libName");
            // The "first" extra defaults to 2 and is copied into the report as given.
            int first = intent.getIntExtra("first", 2);
            LogUtil2.d(TAG, "reportGPGameInfo apkPath: " + apkPath + " libName: " + libName);
            if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(libName)) {
                return;
            }
            VersionBean versionBean = GSUtil.getVersionByPath(context, apkPath);
            LogUtil2.d(TAG, "reportGPGameInfo versionBean: " + versionBean);
            try {
                jsonObject.put("apkver", versionBean.getVersioncode());
                jsonObject.put("pkgname", libName);
                jsonObject.put("first", first);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String obbPath = PathUtil.getObbPath(context, libName);
            // OBB files follow the naming main.<versionCode>.<package>.obb and
            // patch.<versionCode>.<package>.obb in the package's OBB directory.
            String main = obbPath + "/" + "main." + versionBean.getVersioncode() + "." + libName + ".obb";
            String patch = obbPath + "/" + "patch." + versionBean.getVersioncode() + "." + libName + ".obb";
            File mainF = new File(main);
            if (!(mainF.exists() && mainF.isFile())) {
                // When the exact file is missing, the most recently modified file in the same
                // directory that matches main, digits and the package name is used instead. This
                // picks up an OBB built for a different version code.
                Pattern pattern = Pattern.compile("^main.[0-9]*." + libName + ".obb");
                File file1 = FileUtil.lastModifiedObbFile(mainF.getParentFile(), pattern);
                if (file1 != null) {
                    main = file1.getAbsolutePath();
                    LogUtil2.d(TAG, "reportGPGameInfo main: " + main);
                }
            }
            mainF = new File(main);
            LogUtil2.d(TAG, "reportGPGameInfo exists: " + mainF.exists());
            if (!TextUtils.isEmpty(main) && mainF.exists()) {
                String md5 = FileUtil.computeFileMd5(main);
                JSONObject mainJsonObject = new JSONObject();
                try {
                    mainJsonObject.put("md5", md5);
                    mainJsonObject.put("size", mainF.length());
                    String mainName = mainF.getName();
                    // The version is cut from after "main." to just before the last occurrence of
                    // the package name. For "main.123.com.x.y.obb" with package "com.x.y", the
                    // package starts at index 9, so the substring from 5 to 8 is "123".
                    String ver = mainName.substring(5, mainName.lastIndexOf(libName) - 1);
                    Log.d(TAG, "reportGPGameInfo: " + ver);
                    mainJsonObject.put("ver", ver);
                    // The modification time is reported in seconds, not milliseconds.
                    mainJsonObject.put("time", mainF.lastModified() / 1000);
                    jsonObject.put("main", mainJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            File patchF = new File(patch);
            if (!(patchF.exists() && patchF.isFile())) {
                Pattern pattern = Pattern.compile("^patch.[0-9]*." + libName + ".obb");
                File file1 = FileUtil.lastModifiedObbFile(patchF.getParentFile(), pattern);
                if (file1 != null) {
                    patch = file1.getAbsolutePath();
                }
            }
            patchF = new File(patch);
            if (!TextUtils.isEmpty(patch) && patchF.exists()) {
                String md5 = FileUtil.computeFileMd5(patch);
                JSONObject patchJsonObject = new JSONObject();
                try {
                    patchJsonObject.put("md5", md5);
                    patchJsonObject.put("size", patchF.length());
                    String patchName = patchF.getName();
                    // Same extraction as for main, but starting at 6 to skip "patch.".
                    String ver = patchName.substring(6, patchName.lastIndexOf(libName) - 1);
                    Log.d(TAG, "reportGPGameInfo: " + ver);
                    patchJsonObject.put("ver", ver);
                    patchJsonObject.put("time", patchF.lastModified() / 1000);
                    jsonObject.put("patch", patchJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Split names are listed only when split support is switched on and the APK path is a
            // directory.
            if (SplitApkHelper.SPLIT_SWITCH
                    && !TextUtil.isEmpty(apkPath)) {
                File apkFile = new File(apkPath);
                if (apkFile.exists() && apkFile.isDirectory()) {
                    File[] files = apkFile.listFiles();
                    try {
                        JSONArray arrayMulti = new JSONArray();
                        int size = files.length;
                        for (File file : files) {
                            if (file.exists() && file.isFile() && !file.isHidden()) {
                                String name = file.getName();
                                // A name holding "config." before ".apk" is cut to that middle
                                // part; "split_config.arm64_v8a.apk" becomes "config.arm64_v8a".
                                // Other visible files are kept by full name unless they end in
                                // .flock or .dex, compared case-insensitively.
                                int i = name.lastIndexOf("config.");
                                int l = name.lastIndexOf(".apk");
                                if (i >= 0 && l > 0 && l > i) {
                                    name = name.substring(i, l);
                                    arrayMulti.put(name);
                                } else {
                                    //不记录flock .dex
                                    if (!name.toLowerCase().endsWith(".flock") && !name.toLowerCase().endsWith(".dex")) {
                                        arrayMulti.put(name);
                                    }
                                }
                            }
                        }
                        jsonObject.put("multi", arrayMulti);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtil2.d(TAG, "reportGPGameInfo: " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装迁移安装应用
     */
    private void installMigrateApk(Context context) {
        // Second stage of migration, after migrateApk. It reads the staged package and cpu info
        // and installs the staged APK once the environment allows.
        Bundle bundle = FileUtil.getMigratePkgInfo();
        LogUtil2.d(TAG, "migrateGame migratePkgInfo: " + bundle + " waitForEnvironment: " + waitForEnvironment);
        if (bundle == null) {
            return;
        }
        //Google环境都装好才迁移安装
        boolean allGoogleAppComplete = ArchCompatManager.getInstance(context).isAllGoogleAppComplete();
        // The staged info and APK are left in place, so a later INSTALL_MIGRATE_APK intent can
        // retry once the Google apps are complete.
        if (!allGoogleAppComplete) {
            waitForEnvironment = true;
            return;
        }
        String pkg = bundle.getString("pkg");
        LogUtil2.d(TAG, "migrateGame pkg: " + pkg);
        if (TextUtils.isEmpty(pkg)) {
            waitForEnvironment = false;
            return;
        }
        GaltenorAppInfo info = GSUtil.getInfoByPkgName(pkg, context);
        LogUtil2.d(TAG, "migrateGame info: " + info);
        if (info != null) {
            // The app already exists, so the staged files are deleted and nothing is installed.
            clearMigrateFlag(pkg);
            waitForEnvironment = false;
            return;
        }
        int cpu = bundle.getInt("cpu");
        String currentPkg = getPackageName();
        // Packages ending in ".b64" are the 64-bit loader.
        boolean b64Loader = currentPkg.endsWith(".b64");  //是否64位loader
        LogUtil2.d(TAG, "migrateGame cpu: " + cpu + " pkg: " + pkg + " packageName: " + currentPkg);
        // cpu 0 is installed only by the 64-bit loader and cpu 1 only by the other loader, while
        // cpu 2 is installed by both. Skipping here leaves the staged files in place, so the
        // matching loader can still pick them up.
        if ((cpu == 0 && !b64Loader) || (cpu == 1 && b64Loader)) {
            waitForEnvironment = false;
            return;
        }
        // Values outside 0 to 2 are rejected without clearing the staged files.
        if (cpu > 2 || cpu < 0) {
            waitForEnvironment = false;
            return;
        }

        String migrateApkPath = PathUtil.getMigrateApkPath(pkg);
        if (TextUtils.isEmpty(migrateApkPath) || !new File(migrateApkPath).exists()) {
            waitForEnvironment = false;
            return;
        }
        String availableApkPath = PathUtil.getAvailableApkPath(context, pkg);
        // Copies the staged APK to the install location and decodes it in place there, leaving the
        // staged copy untouched until the files are cleared.
        FileUtil.copyFile(migrateApkPath, availableApkPath);
        FileUtil.decodeApk(availableApkPath);
        Bundle data = new Bundle();
        data.putString("pkg", pkg);
        data.putString("apkPath", availableApkPath);
        data.putInt("installType", 1);
        // installType 1 with sourceType ACTION_MIGRATE_TYPE marks the request as a migration to
        // the install service.
        data.putInt("sourceType", ACTION_MIGRATE_TYPE);
        Intent service = new Intent();
        service.setAction("com.galtenor.kxqp.action.installDownApps");
        service.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.SmtServService"));
        service.putExtra("bundle", data);
        AssetServiceUtils.startServiceSafely(context,service);

        // Version code is read from the copied APK and sent with the package to this service's
        // CHECK_OBB_FILE action.
        VersionBean versionBean = GSUtil.getVersionByPath(context, availableApkPath);
        Intent intent = new Intent();
        intent.putExtra("version", versionBean.getVersioncode());
        intent.putExtra("libName", pkg);
        intent.setAction(context.getPackageName() + CHECK_OBB_FILE);
        intent.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.gs_acc.service.CustomIntentService"));
        AssetServiceUtils.startServiceSafely(context,intent);

        // The staged info and APK are deleted only after the install and OBB requests have been
        // sent.
        clearMigrateFlag(pkg);
    }

    /**
     * Deletes the migration info file and the staged APK for the package. Both must go, or the
     * next INSTALL_MIGRATE_APK would treat the migration as pending again.
     */
    private void clearMigrateFlag(String pkg) {
        String path = PathUtil.getMigretePkgInfoPath();
        String migrateApkPath = PathUtil.getMigrateApkPath(pkg);
        FileUtil.deleteFile(path);
        FileUtil.deleteFile(migrateApkPath);
    }

    /**
     * 迁移安装应用
     */
    private void migrateApk(Context context, Intent intent) {
        // First stage of migration: copies the source APK to the package's staging path, decodes
        // it and records the package with its cpu value (default 0) for installMigrateApk.
        Log.d(TAG, "migrateApk start ");
        String pkg = intent.getStringExtra("pkg");
        String path = intent.getStringExtra("path");
        int cpu = intent.getIntExtra("cpu", 0);
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A missing source file leaves nothing staged and no info recorded.
        if (!new File(path).exists()) {
            return;
        }
        String toPath = PathUtil.getMigrateApkPath(pkg);
        FileUtil.copyFile(path, toPath);
        FileUtil.decodeApk(toPath);
        FileUtil.backupMigratePkgInfo(pkg, cpu);
        Log.d(TAG, "migrateApk end ");
    }

    /**
     * 上报推送下载器信息
     */
    private void reportDownloaderManagerState(Context context, Intent intent) {
        // Builds the downloader report from the device and url extras, with client set to 1, and
        // checks whether the network is usable.
        String devices = intent.getStringExtra("devices");
        String url = intent.getStringExtra("url");
        LogUtil2.d(TAG, "reportDownloaderManagerState: " + devices + "\n url: " + url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("devices", devices);
            jsonObject.put("client", 1);
            NetworkStateUtils.ifNetUsable(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除已经添加过的游戏
     */
    private void deleteHaveAdded(Intent intent, Context context) {

        // The "pkg" extra is a list of package names separated by ";", for example "a.b;c.d".
        String pkgs = intent.getStringExtra("pkg");
        if (TextUtils.isEmpty(pkgs)) {
            return;
        }
        String[] pkg = pkgs.split(";");
        List<AddGameBean> appInfo = GameDataUtil.parserAppInfo(context);

        String appName = null;
        //删除添加过的应用
        ListIterator<AddGameBean> iterator = appInfo.listIterator();
        while (iterator.hasNext()) {
            AddGameBean bean = iterator.next();
            for (String s : pkg) {
                if (TextUtils.equals(bean.packageName, s)) {
                    if (TextUtils.isEmpty(appName)) {
                        appName = s;
                    }
                    // The entry's icon file is deleted together with the list entry.
                    GameDataUtil.deleteIconBitmap(bean.iconPath);
                    iterator.remove();
                }
            }
        }

        // The filtered list is written back, replacing the cached added-game list.
        GameDataUtil.cacheAppInfo(context, appInfo);
    }

    /**
     * 更新Obb下载状态
     */
    private void refreshObbDownloadState(final Context context, Intent intent) {
        // Precondition: the intent carries an "obbDownState" bundle. Apps not known to GSUtil are
        // ignored.
        Bundle bundle = intent.getBundleExtra("obbDownState");
        final String libName = bundle.getString("libName");
        String main = bundle.getString("main");
        String patch = bundle.getString("patch");
        long version = bundle.getLong("version");
        long obbVer = bundle.getLong("obbVer");
        int appId = bundle.getInt("appId");
        final GaltenorAppInfo info = GSUtil.getInfoByPkgName(libName, context);

        if (info != null) {
            LogUtil2.d(TAG, "refreshObbDownloadState libName: " + libName + " patch: " + patch + " main: " + main + " appId:" + appId);
            JSONObject observeAppJsonObject = new JSONObject();
            // When both main and patch names are given, only main is processed. The OBB name is
            // cleared and the version taken from obbVer, truncated to int.
            if (!TextUtils.isEmpty(main)) {
                info.setMainObb("");//强制为空
                info.mainObbVer = (int) obbVer;
                try {
                    observeAppJsonObject.put("mainObb", info.getMainObb());
                    observeAppJsonObject.put("mainObbVer", info.mainObbVer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(patch)) {
                info.setPatchObb("");//强制为空
                info.patchObbVer = (int) obbVer;
                try {
                    observeAppJsonObject.put("patchObb", info.getPatchObb());
                    observeAppJsonObject.put("patchObbVer", info.patchObbVer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Once loseObb reports false, the download state is reset to status 1 with progress 0.
            // When the native OBB directory is not enabled, a capability flag is also updated for
            // the package through the plugin manager.
            if (!info.loseObb()) {
                info.setDownloadStatus(1);
                info.setDownloadProgress(0);
                try {
                    observeAppJsonObject.put("dproress", info.getDownloadProgress());
                    observeAppJsonObject.put("dstatus", info.getDownloadStatus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (!ObbSavePositionControlHelper.nativeObbDirEnable()) {
                        LogUtil2.i(TAG, "refreshObbDownloadState pkg = " + libName + " flag:8796094070784");
                        PluginManagerWrapper.getInstance().updatePackageCapFlag(0, libName, 8796094070784L, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 变更类型
            if (TextUtils.equals(info.getGameType(), "8")) {
                GameUtil gameUtil = GameUtil.getIntance();
                gameUtil.setContext(context);
                // 判断安装split
                String nativeIns = gameUtil.getInstalledSplitApkPathStr(libName);
                boolean isInstalled = TextUtils.equals(nativeIns, info.getPath());
                info.setGameType(isInstalled ? "5" : "1");
                try {
                    observeAppJsonObject.put("gtype", info.getGameType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final GaltenorAppInfo finalInfo = info;
            // Re-reads the stored record inside a database transaction and copies only the OBB,
            // download and game-type fields onto it. Other fields changed elsewhere since the
            // lookup are kept.
            AppRepository.getInstance(context).getDatabase().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(libName);
                    appInfo.setMainObb(finalInfo.getMainObb());
                    appInfo.mainObbVer = finalInfo.mainObbVer;
                    appInfo.setPatchObb(finalInfo.getPatchObb());
                    appInfo.patchObbVer = finalInfo.patchObbVer;
                    appInfo.setDownloadStatus(finalInfo.getDownloadStatus());
                    appInfo.setDownloadProgress(finalInfo.getDownloadProgress());
                    appInfo.setGameType(finalInfo.getGameType());
                    Log.d(TAG, String.format("CustomIntentService/refreshObbDownloadState run:thread(%s) mainObbVer(%s)", Thread.currentThread().getName(), appInfo.mainObbVer));
                    AppRepository.getInstance(context).updateApp(appInfo);
                }
            });
            //判断插件内部是否存在
            if (!info.loseObb()) {
                // Runs the further external-plugin checks only when the OBB files are present.
                antPluginInstallOut(context, info.getAppPackageName());
            }
            LogUtil2.d(TAG, "refreshObbDownloadState add onn info 0: " + " loseObb:" + info.loseObb() + " appId:" + appId);
            // An app whose APK is already installed is finished through AppManager with the reason
            // "obb".
            if (info.haveApkInstalled()) {
                AppManager.getInstance(context).whenInstalled(context, info, "obb");
            } else {
                Log.e(TAG, "refreshObbDownloadState: " + info);
            }
        }
    }

    /**
     * 蚂蚁内置化插件外面插件
     */
    private void antPluginInstallOut(Context context, final String pkg) {
        // A chain of gates on the package. It returns early unless the package is an origin Fgo
        // type, has a stored record with game type "1", is installed, has market_install_local
        // other than 1, and either is not a split path or split install is supported.
        Log.d(TAG, String.format("AntPluginInstallOut:thread(%s) pkg(%s) ", Thread.currentThread().getName(), pkg));
        boolean isFgoType = GameTypeHelper.getInstance().isOriginFgoType(pkg);
        LogUtil2.d(TAG, "AntPluginInstallOut isFgoType:" + isFgoType + " pkg:" + pkg);
        if (!isFgoType) {
            return;
        }
        //判断是否是分包安装,需区分是否支持分包安装
        GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkg);
        LogUtil2.d(TAG, "AntPluginInstallOut appInfo:" + appInfo);
        if (appInfo == null) {
            return;
        }
        if (!TextUtils.equals(appInfo.getGameType(), "1")){
            return;
        }
        if (!appInfo.isInstalled()) {
            return;
        }
        if (appInfo.market_install_local == 1) {
            return;
        }
        boolean isSpilt = PathUtil.isSplitApkPath(context, appInfo.path);
        if (isSpilt && !InstallSplitManger.splitAPKSupport()) { //不支持分包安装
            return;
        }
        context.getPackageManager();
        int versionCodeNative = -1;
        try {
            // A native install with a higher version code than the record also ends the method. A
            // missing package info or a lookup exception only logs.
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(appInfo.getAppPackageName(), 0);
            if (packageInfo != null) {
                versionCodeNative = packageInfo.versionCode;
                LogUtil2.d(TAG, "AntPluginInstallOut versionCodeNative:" + versionCodeNative + " versionCode:" + appInfo.getVersionCode());
                if (versionCodeNative > appInfo.getVersionCode()) {
                    return;
                }
            } else {
                LogUtil2.d(TAG, "AntPluginInstallOut enter packageInfo == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.d(TAG, "AntPluginInstallOut fail");
        }
    }


    /**
     * 检查疑似安装宝异常后需要检测的图标状态
     */
    private void checkGameIcon(Context context, Intent intent) {
        // "checkdata" is a JSON array of objects with "icon" and "apk" paths. Each icon file that
        // is missing is decoded again from its APK.
        String checkdata = intent.getStringExtra("checkdata");
        Log.d(TAG, "checkGameIcon2: ");
        if (!TextUtils.isEmpty(checkdata)) {
            try {
                JSONArray jsonArray = new JSONArray(checkdata);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String icon = jsonObject.optString("icon");
                    // Entries with an empty icon path, an existing icon or an empty APK path are
                    // skipped.
                    if (!TextUtils.isEmpty(icon) && !new File(icon).exists()) {
                        String apk = jsonObject.optString("apk");
                        if (!TextUtils.isEmpty(apk)) {
                            ConvertUtils.decodeBitmap(context, apk, icon);
                            LogUtil2.d(TAG, "checkGameIcon: " + apk);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新代理配置，结束后至少延迟1秒发出结果广播
     */
    private void refreshProxyConfig(Intent intent, final Context context) {
        // With this switch on, a single accGpProxy call replaces the whole flow, and its state (0
        // on a null response) is broadcast at once, without the one-second minimum.
        if (BiABoutUtil.isDrEnabled()) {
            Controller.Response response = ProxyConfigHelper.accGpProxy(context, false, false, "网络恢复可用");
            context.sendBroadcast(new Intent(context.getPackageName() + ACTION_REFRESH_PROXY_INFO)
                    .putExtra("auto", intent.getBooleanExtra("auto", false)).putExtra("state", response != null ? response.state() : 0));
            return;
        }
        final Intent refreshIntent = new Intent(context.getPackageName() + ACTION_REFRESH_PROXY_INFO);
        boolean auto = intent.getBooleanExtra("auto", false);
        boolean switchAppArea = intent.getBooleanExtra(KEY_SWITCH_LAST_REALLY_AREA, false);
        refreshIntent.putExtra("auto", auto);
        LogUtil2.d(TAG, "refreshProxyConfig: switchAppArea = " + switchAppArea);
        // VPN type 1 requires VIP; without it the state -2 is broadcast at once.
        if (GSUtil.getPreReginVpnType(context) == 1 && !SPAESUtil.getInstance().checkVip(context)) {
            refreshIntent.putExtra("state", -2);
            context.sendBroadcast(refreshIntent);
            return;
        }
        if (GSUtil.isAutoDisconnection(context)) {
            SpUtils.getInstance(context, "sp_total_info").remove("sp_disconnectioin");
        }
        // The one-second minimum below is measured from here, so the earlier returns broadcast
        // without delay.
        final long startTime = System.currentTimeMillis();
        // The cached city config is preferred. It is fetched only when the cache is empty and then
        // written back.
        String cityConfig = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
        try {
            if (TextUtils.isEmpty(cityConfig)) {
                cityConfig = GSUtil.getCity(context);
            }
            if (TextUtils.isEmpty(cityConfig)) {
                refreshIntent.putExtra("state", 0);
                // Returning inside the try still runs the finally block, so the broadcast goes out
                // with state 0.
                return;
            }
            SpUtils.getInstance(context, "sp_city_config").putString("sp_city_config", cityConfig);
            List<CityBean> cityList = JsonUtil.parserCity(cityConfig, true);
            if (cityList.size() > 0) {
                // Every city is requested with type 1 and its own id.
                int[] types = new int[cityList.size()];
                String[] ids = new String[cityList.size()];
                for (int i = 0; i < cityList.size(); i++) {
                    types[i] = 1;
                    ids[i] = cityList.get(i).getId();
                }
                String proxyConfig = GSUtil.getProxyConfig(types, ids, context);
                if (TextUtils.isEmpty(proxyConfig)) {
                    refreshIntent.putExtra("state", 0);
                    return;
                }
                long switchStartTime = System.currentTimeMillis();
                String ipAndPort = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
                boolean forground = GSUtil.isGameRunningForground(context, GSUtil.getForgroundGame());
                LogUtil2.d(TAG, "refreshProxyConfig: forground = " + forground);
                int state;
                // A normal refresh uses refreshConfig. An area switch uses refreshConfigNetChange,
                // passing true when the foreground game is not running in the foreground.
                if (!switchAppArea) {
                    long refreshStartTime = System.currentTimeMillis();
                    // Each attempt is bracketed by a start report and an end report that includes
                    // success, failure reason, elapsed milliseconds and node details.
                    BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, auto ? "否" : "是", "发起切换", null, null, 0, null, null, null, null, null);
                    Controller.Response response = ProxyConfigHelper.refreshConfig(context, proxyConfig, false, "网络恢复可用");
                    if (response != null) {
                        state = response.state();
                        SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(response.gameConfigBean(), null, response.state());
                        BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, auto ? "否" : "是", "结束切换",
                                switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                                (int) (System.currentTimeMillis() - refreshStartTime), switchProxyInfo.nodeId,
                                switchProxyInfo.nodeArea, switchProxyInfo.nodeType, switchProxyInfo.pkg, ipAndPort);
                    } else {
                        state = 0;
                    }
                } else {
                    BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, auto ? "否" : "是", "发起切换", null, null, 0, null, null, null, null, null);
                    Controller.Response response = ProxyConfigHelper.refreshConfigNetChange(context, proxyConfig, !forground);
                    if (response == null) {
                        state = 0;
                    } else {
                        state = response.state();
                        SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(response.gameConfigBean(), null, response.state());
                        BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, auto ? "否" : "是", "结束切换",
                                switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                                (int) (System.currentTimeMillis() - switchStartTime), switchProxyInfo.nodeId,
                                switchProxyInfo.nodeArea, switchProxyInfo.nodeType, switchProxyInfo.pkg, ipAndPort);
                    }
                }
                LogUtil2.d(TAG, "refreshProxyConfig: " + state);
                // State 0 means failure and starts the fallbacks in order. First, the last saved
                // config is tried, or the fresh config when nothing is saved. If that also fails,
                // the service switches to an available region and saves that region's id.
                if (state == 0) {
                    //使用上次保存的配置重试
                    String savedConfig = SpUtils.getInstance(context, "sp_config").getString("sp_config", "");
                    // The saved config is stored Base64-encoded by AES.encryptToBase64 and read
                    // back here with decryptFromBase64.
                    String lastConfig = TextUtils.isEmpty(savedConfig) ? proxyConfig : AES.decryptFromBase64(savedConfig, "YOUR_AES_KEY");
                    LogUtil2.d(TAG, "decryptFromBase64: " + (lastConfig != null ? lastConfig.length() : 0));
                    long retryStartTime = System.currentTimeMillis();
                    BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "发起切换", null, null, 0, null, null, null, null, null);
                    Controller.Response response = ProxyConfigHelper.refreshConfig(context, lastConfig, false, "网络恢复可用");
                    if (response != null) {
                        state = response.state();
                        SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(response.gameConfigBean(), null, response.state());
                        BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "结束切换",
                                switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                                (int) (System.currentTimeMillis() - retryStartTime), switchProxyInfo.nodeId,
                                switchProxyInfo.nodeArea, switchProxyInfo.nodeType, switchProxyInfo.pkg, ipAndPort);
                    }
                    if (state == 0) {
                        //切换到可用区域
                        String availableReginId = GSUtil.getAvailableReginId(context);
                        if (!TextUtils.isEmpty(availableReginId)) {
                            long regionStartTime = System.currentTimeMillis();
                            BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "发起切换", null, null, 0, null, null, null, null, null);
                            state = ProxyConfigHelper.switchProxy(context, availableReginId, false);
                            CityBean cityBean = GSUtil.getCityBeanById(context, availableReginId);
                            if (cityBean != null) {
                                SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(cityBean, null, state);
                                BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "结束切换",
                                        switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                                        (int) (System.currentTimeMillis() - regionStartTime), switchProxyInfo.nodeId,
                                        switchProxyInfo.nodeArea, switchProxyInfo.nodeType, switchProxyInfo.pkg, ipAndPort);
                            }
                            GSUtil.saveReginVpnId(context, GSUtil.getReginId(context, availableReginId));
                        }
                    }
                } else {
                    // The fresh config is saved only when the first attempt succeeds; success
                    // through a fallback leaves the saved copy unchanged.
                    SpUtils.getInstance(context, "sp_config").putString("sp_config", AES.encryptToBase64(proxyConfig));
                }
                refreshIntent.putExtra("state", state);
            } else {
                refreshIntent.putExtra("state", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long endTime = System.currentTimeMillis();
            // Guarantees at least one second between start and broadcast. A refresh that took 300
            // ms is broadcast 700 ms later on the main thread; one that took 1500 ms is broadcast
            // immediately.
            if (endTime - startTime < 1000) {
                ThreadPool.mainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.sendBroadcast(refreshIntent);
                    }
                }, startTime + 1000 - endTime);
            } else {
                context.sendBroadcast(refreshIntent);
            }
        }
    }

    private void getOauthId(Context context, Intent intent) {
    }

    private void preGetShareInfo(Context context, String shareLibName) {
    }

    private void queryGoogleCardPrice(Context context, Intent intent) {
    }

    /**
     * 添加google账号
     */
    public void addGoogleAccount(Context context) {
        // Clears the cached web data of the registration page first, so the account flow starts
        // fresh.
        clearRegisterCache(context);
        Log.d(TAG, "addGoogleAccount");
        final String ACCOUNT_TYPE_GOOGLE = "com.google";

        // The system add-account settings intent is limited to the "com.google" account type. It
        // is passed wrapped inside ChooseTypeAndAccountActivity with virtual user 0.
        Intent intent1 = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
        intent1.putExtra("allowableAccountTypes", new String[]{ACCOUNT_TYPE_GOOGLE});
        Intent addIntent = new Intent();
        addIntent.setClassName(context.getPackageName(), "com.galtenor.kxqp.platform.ChooseTypeAndAccountActivity");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as this service.
        addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addIntent.putExtra(EXTRA_VUID, 0);
        addIntent.putExtra(EXTRA_INTENT, intent1);
        context.startActivity(addIntent);

        BiMainJarUploadHelper.getInstance().uploadClickEvent(null, null, null, "调用登录google帐号api", null);
    }

    /**
     * 清除注册google账号页面的缓存
     */
    private void clearRegisterCache(Context context) {
        try {
            // The app_webview directory of a game plugin under the app's data path, deleted only
            // when it exists.
            String path = PathUtil.getDataPkgPath(context) + "gameplugins/com.exce.wv/app_webview";
            File file = new File(path);
            boolean exists = file.exists();
            Log.d(TAG, "addGoogleAccount exists: " + exists);
            if (exists) {
                FileUtil.deleteFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportABObtain(Context context, Intent intent) {
    }

    /**
     * 反馈使用内嵌登录google账号
     */
    private void reportInnerGoogleAccountLogin(Context context, Intent intent) {
        // Collects the names of accounts whose type is "com.google" and logs them. A null account
        // list throws and is caught, so nothing is logged.
        try {
            List<String> list = new ArrayList<>();
            List<DataHolder> allAccounts = GSUtil.getAllAccounts();
            int size = allAccounts.size();
            for (int i = 0; i < size; i++) {
                DataHolder dataHolder = allAccounts.get(i);
                Account account = dataHolder.account;
                if (account != null && TextUtils.equals("com.google", account.type)) {
                    list.add(account.name);
                }
            }
            LogUtil2.d(TAG, "reportInnerGoogleAccountLogin list: " + list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the main thread by the Handler 100 ms after the request; the checks run on the io
     * pool.
     */
    public void checkAndReconnectProxy(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        final String pkg = intent.getStringExtra("pkg");
        LogUtil2.d(TAG, "checkAndReconnectProxy pkg = " + pkg);
        if (TextUtil.isEmpty(pkg)) {
            return;
        }
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // Commands come from the "cmd" extra. When that is empty, the string stored for
                // the package is split on "||", so "a||b" gives ["a", "b"].
                List<String> comms = intent.getStringArrayListExtra("cmd");
                if (CollectionUtil.isEmpty(comms)) {
                    String cmdStr = SpUtils.getInstance(context, "last_app_bind_proxy").getString(String.format("sslocal_cmd_for_game_%s", pkg), "");
                    LogUtil2.d(TAG, "checkAndReconnectProxy cmdStr: " + cmdStr);
                    if (!TextUtils.isEmpty(cmdStr)) {
                        String[] cmds = cmdStr != null ? cmdStr.split("\\|\\|") : null;
                        comms = new ArrayList<>();
                        int len = cmds != null ? cmds.length : 0;
                        for (int i = 0; i < len; i++) {
                            comms.add(cmds[i]);
                        }
                    } else {
                        //异常
                        Log.e(TAG, "checkAndReconnectProxy empty cmdStr: " + cmdStr);
                    }
                }
                // Nothing is done when the proxy for the package can already connect (mode 2), or
                // when no commands were found.
                boolean isSslocalExist = ProcessManager.canConnectProxy(context, pkg, 2).canConnect;
                LogUtil2.d(TAG, "checkAndReconnectProxy comm: " + comms);
                LogUtil2.d(TAG, "checkAndReconnectProxy sslocalActive: " + isSslocalExist + ", pkg = " + pkg);
                if (isSslocalExist || comms == null || comms.isEmpty()) {
                    Log.d(TAG, "checkAndReconnectProxy ignore sslocalActive: " + isSslocalExist + ", pkg = " + pkg);
                    return;
                }
                // Restarts the proxy process with the commands, using the app's files directory.
                ProcessManager.getInstance().initPlatformProcess(context, comms, null, context.getFilesDir().getAbsolutePath(), 0, null);
                SpUtils spUtils = SpUtils.getInstance(context, "last_app_bind_proxy");
                // A per-package retry counter is incremented on each restart; nothing here resets
                // it.
                int count = spUtils.getInt(String.format("sslocal_retries_for_game_%s", pkg), 0);
                LogUtil2.d(TAG, "checkAndReconnectProxy count: " + count + ", pkg = " + pkg);
                spUtils.putInt(String.format("sslocal_retries_for_game_%s", pkg), count + 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
