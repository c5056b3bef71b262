/*
 * Prepares and starts the outer VPN accelerator for one game launch. It first initialises the
 * accelerator router once. It then turns the stored "ss" config into JSON, adds the package name,
 * device ids and a space-separated node argument string built from the app's area beans and
 * game-source ACL path. Next it assembles the list of proxied apps and any dual-channel settings
 * into an Intent. It passes that Intent to the router and, after the launch call, fires task,
 * statistics and upload reports.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.DualChannel;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.PhoneInfoUser;
import com.galtenor.kxqp.gs_acc.consts.GameSourceConfig;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.TaskHelper;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.service.MainRouterService;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.zero.support.core.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RxJava Consumer at the end of a launch pipeline; it gets a request that has already passed the
 * earlier launch steps and only acts, emitting nothing.
 */
public class OurPlayNativeVpnConsumer implements Consumer<Interceptor.Request> {

    private static final String TAG = "OurPlayNativeVpnConsumer";
    /**
     * Static, so it is shared by every instance in the process: the router init below runs on the
     * first accept and is skipped on every later one.
     */
    private static boolean outAccInited = false;

    @Override
    public void accept(Interceptor.Request request) throws Exception {
        Log.d(TAG, "accept: thread name is " + Thread.currentThread().getName());
        Activity activity = request.context();
        GaltenorAppInfo appInfo = request.appInfo();
        AppExtraBean appExtra = request.appExtra();
        LogUtil2.d(TAG, "OurPlayNativeVpnConsumer/accept initial appExtra:" + appExtra);
        if (outAccInited) {
            Log.d(TAG, "intercept: hasInit");
        } else {
            Log.d(TAG, "intercept:start init ");
            MainRouterService.OUTER_ACCELERATOR_ROUTER.init(AppContextHolder.getContext());
            outAccInited = true;
        }
        Intent launchIntent = new Intent();
        // The target activity lives in the host's own package, taken from the launching activity,
        // and runs in a new task because the router starts it with this Intent.
        launchIntent.setComponent(new ComponentName(activity.getPackageName(), "com.github.shadowsocks.LaunchActivity"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Base accelerator config is a JSON string kept under key "ss" in the "outUpVpn"
        // preferences; null when nothing was saved.
        SpUtils plvSpUtils = SpUtils.getInstance(activity, "outUpVpn");
        String ss = plvSpUtils.getString("ss", null);
        Log.d(TAG, "launchAPK: " + ss);

        // When no config is stored, nothing is enriched and the raw value (empty or null) is still
        // put into the Intent below. The JSON parsing here sits outside the try block, so a
        // malformed stored string makes accept throw.
        if (!TextUtil.isEmpty(ss)) {
            JSONObject jsonObject = new JSONObject(ss);
            jsonObject.put("pkgName", appInfo.getAppPackageName());
            LoginAreaBean loginAreaBean = null;
            DownloadAreaBean downloadAreaBean = null;
            // Both ids go into the config so the accelerator gets the same rid and Android id the
            // app uses elsewhere.
            String rid = SPAESUtil.getInstance().getRid(activity);
            String andid = PhoneInfoUser.getAndroidId(activity);
            jsonObject.put("andid", andid);
            jsonObject.put("rid", rid);

            StringBuilder sb = new StringBuilder();

            if (appExtra != null) {
                String dArea = appExtra.getDArea();
                String xArea = appExtra.getXArea();
                // With the flag on, neither area bean is parsed, so both stay null and no --si or
                // --dl arguments are built; only --acl can end up in the string.
                if (BiABoutUtil.isDrEnabled()) {
                    String pkgName = appInfo != null ? appInfo.getAppPackageName() : "";
                    if (!TextUtil.isEmpty(pkgName)) {
                        Log.d(TAG, "launchAPK_v2: NEW_GAME_ACC " + ss + " loginAreaBean  " + loginAreaBean + " downloadAreaBean  " + downloadAreaBean);
                    }
                } else {
                    loginAreaBean = JsonUtil.getDArea(dArea);
                    downloadAreaBean = JsonUtil.getDownloadArea(xArea);
                }
                // VIP status marks both beans with userIpType 1 before their ports are read.
                boolean isVip = SPAESUtil.getInstance().checkVip(request.context());
                if (loginAreaBean != null) {
                    if (isVip) {
                        loginAreaBean.userIpType = 1;
                    }
                    LoginAreaBean.DownloadPort downloadPort = loginAreaBean.getDownloadPort();
                    // A node is used only when all four of ip, port, up and key are non-empty; one
                    // blank field drops the whole --si group.
                    if (downloadPort != null && !TextUtils.isEmpty(downloadPort.ip) && !TextUtils.isEmpty(downloadPort.port) && !TextUtils.isEmpty(downloadPort.up) && !TextUtils.isEmpty(downloadPort.key)) {
                        Log.d(TAG, "OurPlayNativeVpnConsumer: " + "ldp：" + downloadPort.ip + ":" + downloadPort.port);
                        // The leading-space check keeps groups single-spaced, e.g. "--si-server
                        // <ip> --si-port <port> --si-password <up> --si-method <key> --dl-server
                        // <ip> ...".
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append("--si-server");
                        sb.append(" ");
                        sb.append(downloadPort.ip);
                        sb.append(" ");
                        sb.append("--si-port");
                        sb.append(" ");
                        sb.append(downloadPort.port);
                        sb.append(" ");
                        sb.append("--si-password");
                        sb.append(" ");
                        sb.append(downloadPort.up);
                        sb.append(" ");
                        sb.append("--si-method");
                        sb.append(" ");
                        sb.append(downloadPort.key);
                    }
                }

                if (downloadAreaBean != null) {
                    if (isVip) {
                        downloadAreaBean.userIpType = 1;
                    }
                    DownloadAreaBean.DownloadPort downloadPort = downloadAreaBean.getDownloadPort();
                    // Same all-four-fields rule as the login node, producing the --dl group.
                    if (downloadPort != null && !TextUtils.isEmpty(downloadPort.ip) && !TextUtils.isEmpty(downloadPort.port) && !TextUtils.isEmpty(downloadPort.up) && !TextUtils.isEmpty(downloadPort.key)) {
                        Log.d(TAG, "OurPlayNativeVpnConsumer: " + "ddp：" + downloadPort.ip + ":" + downloadPort.port);
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append("--dl-server");
                        sb.append(" ");
                        sb.append(downloadPort.ip);
                        sb.append(" ");
                        sb.append("--dl-port");
                        sb.append(" ");
                        sb.append(downloadPort.port);
                        sb.append(" ");
                        sb.append("--dl-password");
                        sb.append(" ");
                        sb.append(downloadPort.up);
                        sb.append(" ");
                        sb.append("--dl-method");
                        sb.append(" ");
                        sb.append(downloadPort.key);
                    }
                }
            }
            // The ACL file path is looked up per package and added even when appExtra is null, so
            // the string may hold only "--acl <path>".
            String gameSourceConfigFilePath = GameSourceConfig.get().getGameSourceConfigFilePath(activity, appInfo.getAppPackageName());
            if (!TextUtils.isEmpty(gameSourceConfigFilePath)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("--acl");
                sb.append(" ");
                sb.append(gameSourceConfigFilePath);
            }
            String loginDown = sb.toString();
            // the node arguments carry passwords, so only their length is logged
            LogUtil2.d(TAG, "accept loginDown length = " + loginDown.length());
            // loginDownNode is added only when at least one group was built; otherwise the config
            // keeps its stored fields plus the ids.
            if (sb.length() > 0) {
                jsonObject.put("loginDownNode", loginDown);
            }
            ss = jsonObject.toString();
        }
        // The enriched JSON replaces the stored string, so the accelerator reads pkgName, andid,
        // rid and loginDownNode from this one extra.
        launchIntent.putExtra("CONFIG_URL_KEY", ss);
        // 添加需要过滤掉的应用
        JSONArray jsonArray = new JSONArray();
        // Each proxied app is an object with label and pkg both set to the package name; the game
        // itself is always the first entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("label", appInfo.getAppPackageName());
            jsonObject.put("pkg", appInfo.getAppPackageName());
            jsonArray.put(jsonObject);
            // Extra GMS packages join the list only when GMS is enabled for this activity.
            if (PluginUtil.gmsEnabled(activity)) {
                for (String pkgToFilter : PluginUtil.GMS_FOR_LAUNCH) {
                    jsonObject = new JSONObject();
                    jsonObject.put("label", pkgToFilter);
                    jsonObject.put("pkg", pkgToFilter);
                    jsonArray.put(jsonObject);
                }
                // 将Google Play也放入海外加速拦截名单中
                if (TextUtils.equals(appInfo.getAppPackageName(), "com.carxtech.sr")) {
                    jsonObject = new JSONObject();
                    jsonObject.put("label", "com.android.vending");
                    jsonObject.put("pkg", "com.android.vending");
                    jsonArray.put(jsonObject);
                }
            }
            // The list goes in as a JSON array string.
            launchIntent.putExtra("PROXY_APPS", jsonArray.toString());
            launchIntent.putExtra("remove", false);
            // Dual-channel data exists per package; when present the helper service is started
            // first, and its host, port and socket name go into the Intent.
            DualChannel dualChannel = DualChanServiceHelper.getDualChannel(appInfo.getAppPackageName());
            if (dualChannel != null) {
                Log.e(TAG, "startDualChanService: " + DualChanServiceHelper.startDualChanService());
                launchIntent.putExtra("dualchan_host", dualChannel.getHost());
                launchIntent.putExtra("dualchan_port", dualChannel.getPort());
                launchIntent.putExtra("dualchan_name", DualChanServiceHelper.getSocketName());
            }
            // The launch comes before the reports, so a failure in launch skips task completion
            // and every report.
            MainRouterService.OUTER_ACCELERATOR_ROUTER.launch(activity, launchIntent);
            TaskHelper.notifyLaunchGameTaskFinished(activity);
            StatisticsHelper.getInstance().reportStartGameOuter(activity, appInfo.getAppPackageName());
            BiMainJarUploadHelper.getInstance().uploadNativeAppStart(activity, appInfo);

            //开始玩-成功，前提是非插件化GP
            GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
            // The user-action report needs all three: a non-empty package, no index in
            // PluginUtil's package list (-1), and a main type that illegalType accepts.
            if (!TextUtil.isEmpty(appInfo.getAppPackageName()) && PluginUtil.getIndexOfPkg(appInfo.getAppPackageName()) == -1 && !gameTypeHelper.illegalType(gameTypeHelper.getMainType(appInfo.getAppPackageName()))) {
                StatisticsHelper.getInstance().reportUserAction(
                        activity, 85000, "启动加速游戏");
            }

        } catch (Exception e) {
            // Any failure from the proxy-list step onward is only logged; accept returns normally
            // and the game is not launched.
            e.printStackTrace();
            Log.e(TAG, "OurPlayNativeVpnConsumer/launchAPK run:" + e.toString());
        }
    }

}
