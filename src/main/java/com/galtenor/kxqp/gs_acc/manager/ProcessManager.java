/*
 * Starts, checks and stops the native ss-local proxy processes, plus an optional kcptun helper,
 * for three kinds of channel: the main channel on 11080, the register/login channel on 11082, and
 * the shared or per-game download channels on 11081 and on 11091 and up. It also tells
 * plugin-hosted apps which proxy config file to use. The usual path starts in switchProcess, which
 * may skip a request, adjusts the ACL path and probes the download node. It then calls
 * prepareProcessConfig, which reuses or replaces running proxies, writes config files through
 * switchConnectState and launches ss-local through initProcess; startRootNet then binds each
 * package to its config. A running process is found again through its pid file in the files dir
 * and by parsing its /proc/<pid>/cmdline, so the flag layout built in initProcess is shared state
 * with every parser here.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.DualChannel;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LastSaveProxyInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SSLocalState;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest;
import com.galtenor.kxqp.gs_acc.consts.GameSourceConfig;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.consts.VendingSourceConfig;
import com.galtenor.kxqp.gs_acc.database.ToGpUtil;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.HttpTestHelper;
import com.galtenor.kxqp.gs_acc.helper.SingTonData;
import com.galtenor.kxqp.gs_acc.intercept.GooglePlayInterceptor;
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper;
import com.galtenor.kxqp.gs_acc.service.CustomIntentService;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.galtenor.kxqp.gs_acc.util.AES;
import com.galtenor.kxqp.gs_acc.util.CloseUtil;
import com.galtenor.kxqp.gs_acc.util.DetectUtils;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NumberFormatUtil;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.PrivacyEntranceUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.gs_acc.util.VersionUtil;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.ui.AboutActivity;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.galtenor.kxqp.util.NetUtils;
import com.galtenor.kxqp.util.UserManager;
import com.zero.support.core.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through InstanceHolder; almost all logic is static, and the instance methods
 * read no per-instance state, so getInstance() is mostly a way to reach helpers such as
 * getProcessPid, killProcess and startRootNet.
 */
public class ProcessManager {
    private static final String TAG = "ProcessManager";
    /**
     * Target address for ss-local's -s option when kcp is used: ss-local then talks to the local
     * kcptun on PROXY_KCP instead of the remote server.
     */
    public static final String LOCAL_IP = "127.0.0.1";
    /**
     * Listen port of the kcptun helper; getProcessPid also accepts it as a key and then reads
     * PID_FILE_KCP.
     */
    public static final String PROXY_KCP = "11083";
    public static final String PID_FILE_KCP = "pid_file_kcp";
    public static final String KCP_NAME = "/libkcptun_client.so";
    public static final String KCP_NAME_ZIP = "/libkcptun_client.zip";
    public static int KCP_VERSION = 1;

    /**
     * Base port for per-game proxies; with PROXY_PORT_GAP at 0 and MULTIPLE_PROXY_GAME_COUNT at
     * 100, getAvailableLocalPortForGame hands out ports 11091 through 11190.
     */
    public static final String PROXY_GAME = "11091";
    public static final int PROXY_GAME_PORT = 11091;
    /**
     * Prefix of a per-game pid file; the package name is appended, so a game "com.example.game"
     * gets "pid_file_game_com.example.game", the exact value isPidGameProxy compares against.
     */
    public static final String PID_FILE_GAME = "pid_file_game_";
    /**
     * Prefix of a per-game config file name; with PROXY_CONFIG_SUFFIX the full name is
     * "netproxy2_<pkg>.cfg".
     */
    public static final String PROXY_GAME_CONFIG = "netproxy2_";

    public static final String PROXY_MAIN = "11080";
    public static final String PROXY_DOWNLOAD = "11081";
    public static final String PROXY_REGISTER = "11082";
    /**
     * The empty string and null mean different things to startRootNet: "" is passed on as-is and
     * turns proxying off for the package, while null may be replaced by the package's own config
     * path (see DEFAULT_GLOBAL_PROXY).
     */
    public static final String NO_PROXY = "";
    /**
     * setProxyMode passes this null to enable proxying, so that startRootNet can fill in the
     * per-game config path.
     */
    public static final String DEFAULT_GLOBAL_PROXY = null;
    public static final String PID_FILE_MAIN = "pid_file_main";
    public static final String PID_FILE_DOWNLOAD = "pid_file_download";
    public static final String PID_FILE_REGISTER = "pid_file_register";
    /**
     * Shared config file for the download/browser channel on PROXY_DOWNLOAD; per-game channels use
     * PROXY_GAME_CONFIG names instead.
     */
    public static final String PROXY_DOWNLOAD_CONFIG = "netproxy2.cfg";
    public static final String PROXY_MAIN_CONFIG = "netproxy1.cfg";

    private static final String SSL_ARM_NAME = "/libss-local.so";
    private static final String SSL_X86_NAME = "/libss-local-x8.so";
    /**
     * Compared with the "ss_local_update_ver_local" preference in getNativeLibrary; raising it
     * forces the files-dir copy of ss-local to be extracted again from the APK.
     */
    public static int SSL_VERSION = 3;

    private int execPid;
    public static final String PROXY_REGISTER_CONFIG = "netproxy3.cfg";
    /**
     * The flow files below are passed to ss-local after --zms: the run-flow file for the main
     * port, the download-flow file for every other port except register.
     */
    public static final String PROXY_DOWNLOAD_FLOW = "down_flow_proxy.cfg";
    public static final String PROXY_RUN_FLOW = "run_flow_proxy.cfg";

    public static boolean isInit;
    private static ProcessManager instance;
    /**
     * Package and time of the last PROXY_DOWNLOAD switch that named a game; switchProcess drops
     * package-less requests that arrive within 2500 ms of it.
     */
    public static String mPkgLastApp;
    public static long mTimeLastApp;
    /**
     * Per-game recheck states and last server addresses, each mirrored in the
     * "last_app_bind_proxy" preferences; the concurrent maps let setters and getters run on
     * different threads without outside locking.
     */
    private static Map<String, String> mGamesIPRecheckResultMap = new ConcurrentHashMap<String, String>();
    private static Map<String, String> mGamesSslocalIPInfoMap = new ConcurrentHashMap<String, String>();

    /**
     * When true, each accelerated game gets its own ss-local process, local port, pid file and
     * config file; when false, games share the PROXY_DOWNLOAD process and netproxy2.cfg.
     */
    public static boolean MULTIPLE_GAME_PROXY_MODE = true;

    /**
     * Size of the per-game port range searched by getAvailableLocalPortForGame; when every port in
     * it is taken, that method returns null.
     */
    private static final int MULTIPLE_PROXY_GAME_COUNT = 100; //独立出口游戏上限

    public static final String PROXY_CONFIG_SUFFIX = ".cfg";

    /**
     * Added to base ports by getLocalPortByProduct and getBaseLocalPortByProduct; at 0 both return
     * the port they are given.
     */
    private static final int PROXY_PORT_GAP = 0; //游戏代理端口基础偏移值

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first loaded, which gives
     * lazy, thread-safe creation without locking.
     */
    public static ProcessManager getInstance() {
        return InstanceHolder.instance;
    }

    private ProcessManager() {
    }

    /**
     * Returns true only when brand, manufacturer and model all equal one exact device triple; the
     * native-library lookups then run the binary from the files dir instead of nativeLibraryDir.
     */
    private static boolean specialDevice() {
        String brand = Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        Log.d(TAG, "brand: " + brand + " manufacturer: " + manufacturer + " model: " + model);
        //针对doov v11特定机型做的处理
        if (TextUtils.equals("doov", brand)
                && TextUtils.equals("doov", manufacturer)
                && TextUtils.equals("doov v11", model)) {
            return true;
        }
        return false;
    }

    /**
     * Same as the main overload, with the abTestMode taken from ProxyConfig.get().getNewss().
     */
    public void initProcess(Context context, String ip, String port, String up,
                            String key, String localPort, LoginAreaBean loginAreaBean, String area, int support_kcp, boolean killprocessName, String pkgName, DownloadAreaBean downloadAreaBean, String accSource) {
        initProcess(context, ip, port, up, key, localPort, ProxyConfig.get().getNewss(), loginAreaBean, area, support_kcp, killprocessName, pkgName, downloadAreaBean,accSource);
    }

    /**
     * Builds the ss-local argument list and launches it. The order is: binary path, custom
     * ssParams or the default flags, -l, -s/-p, -k, -m, kcp options, -f pid file, login server,
     * download server or plugin, --acl, --zms, --uid, --rid, --nt, then optional --abtest,
     * --restart and dual-channel flags. After launching it records per-game state and, with kcp,
     * starts kcptun. isProxyRunningForGame, getLocalPortFromPid and isPidGameProxy parse these
     * flags back out of /proc, so renaming a flag or letting a value contain " -" changes what
     * they find.
     */
    public void initProcess(Context context, String ip, String port, String up,
                            String key, String localPort, int abTestMode, LoginAreaBean loginAreaBean, String area
            , int support_kcp, boolean killprocessName, String pkgName, DownloadAreaBean downloadAreaBean, String accSource) {
        ProxyDelayService.logE(TAG, "initProcess: -------启动进程 downloadAreaBean："+ downloadAreaBean);
        LogUtil2.d(TAG, "initProcess: " + ", localPort:" + localPort + ", pkg = " + pkgName + ",ip:" + ip + ", loginAreaBean = " + loginAreaBean);

        Log.e(TAG, "initProcess: " + ", lport:" + localPort + ":" + area + ", pkg = " + pkgName);

        // True for "11081" in either mode, and in multi-game mode also for any numeric port from
        // 11091 up; the choice drives ssParams, kcp routing, the ACL default and the state
        // recorded at the end.
        boolean isProxyGame = isProxyGame(localPort);

        // intProt stays 0 when the port is not numeric or multi-game mode is off, which turns off
        // the v2ray plugin branch and the saved command line, since both need a port of 11091 or
        // more.
        int intProt = 0;
        if (MULTIPLE_GAME_PROXY_MODE) {
            try {
                intProt = Integer.parseInt(localPort);
            } catch (Exception e) {
            }
        }

        // The first list element must be the executable path; execCommand receives the list as a
        // command line.
        String dir = getNativeLibrary(context);

        Log.d(TAG, "Dir: " + dir);
        List<String> comm = new ArrayList<>();
        comm.add(dir);

        // When the app's extra data has ss params, they replace the default "-u -v -b :: -t 1200"
        // block entirely rather than being added to it.
        boolean ss_params_exists = false;
        int udpDirectMode = 0;
        if (isProxyGame && !TextUtils.isEmpty(pkgName)) {
            AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(pkgName);
            LogUtil2.d(TAG, "initProcess pkg = " + pkgName + ", appExtra = " + appExtraBean);
            if (appExtraBean != null) {
                udpDirectMode = appExtraBean.getUdpBypassMode();
                if (!TextUtils.isEmpty(appExtraBean.getSsParams())) {
                    String ssParams = appExtraBean.getSsParams();
                    Log.e(TAG, "initProcess ssParams pkg = " + pkgName + ", ssParams = " + ssParams);
                    // Splits on single spaces, so doubled spaces yield empty tokens, which the
                    // isEmpty checks drop; for example "-t  600" gives "-t", "", "600" and adds
                    // only "-t" and "600".
                    String params[] = ssParams.split(" ");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            if (!TextUtils.isEmpty(param)) {
                                param = param.trim();
                            }
                            if (!TextUtils.isEmpty(param)) {
                                comm.add(param);
                                ss_params_exists = true;
                            }
                        }
                    }
                }
            }
            // Added for every game proxy even without app extra data, in which case the mode is 0.
            comm.add("--direct-udp-mode");
            comm.add(String.valueOf(udpDirectMode));
        }

        if (!ss_params_exists) {
            comm.add("-u");
            comm.add("-v");
            comm.add("-b");
            comm.add("::");
            comm.add("-t");
            comm.add("1200");
        }

        comm.add("-l");
        comm.add(localPort);

        comm.add("-s");
        if (support_kcp == ReginBean.KCP_SUPPORT && isProxyGame) {
            //是否支持kcp
            comm.add(LOCAL_IP);
        } else {
            comm.add(ip);
        }

        comm.add("-p");
        if (support_kcp == ReginBean.KCP_SUPPORT && isProxyGame) {
            //是否支持kcp
            comm.add(PROXY_KCP);
        } else {
            comm.add(port);
        }

        if (isProxyGame) {
            // The real server address is recorded even when ss-local is pointed at the local
            // kcptun.
            recordSslocalGameIPInfo(context, pkgName, ip + ":" + port);
        }

        comm.add("-k");
        comm.add(up);

        comm.add("-m");
        comm.add(key);

        // The --ut-port value is the server port plus one: port "8388" yields "8389", and an
        // unparseable port leaves 0 and yields "1".
        if (support_kcp == ReginBean.KCP_SUPPORT && isProxyGame) {
            //是否支持kcp
            comm.add("--ut-server");
            comm.add(ip);
            comm.add("--ut-port");

            int servicePord = 0;
            try {
                servicePord = Integer.parseInt(port);
            } catch (Exception e) {
                e.printStackTrace();
            }
            comm.add(servicePord + 1 + "");
        }
        // The pid file name decides what getProcessPid reads later. Main and register ports get
        // their own files. In multi-game mode every other port gets pid_file_game_<pkg> when a
        // package is given and pid_file_download when not; with multi-game mode off, all other
        // ports share pid_file_download.
        comm.add("-f");
        if (TextUtils.equals(localPort, PROXY_MAIN)) {
            comm.add(PID_FILE_MAIN);
            //谷歌常规通道
        } else if (TextUtils.equals(localPort, PROXY_REGISTER)) {
            comm.add(PID_FILE_REGISTER);
            //谷歌注册/登录通道
        } else {
            if (MULTIPLE_GAME_PROXY_MODE) {
                //多个游戏独立出口模式
                if (TextUtils.isEmpty(pkgName)) {
                    comm.add(PID_FILE_DOWNLOAD);
                    //网页/下载/通用游戏通道
                } else {
                    comm.add(PID_FILE_GAME + pkgName);
                    //独立出口游戏通道
                }
            } else {
                comm.add(PID_FILE_DOWNLOAD);
            }
        }

        String loginIp = null;
        String loginPort = null;
        LoginAreaBean.DownloadPort si_port = null;

        // The login server is added only when ip, port, password and method are all non-empty;
        // otherwise si_port is reset to null so that bindGameAndDlPort records no login port.
        if (loginAreaBean != null) {
            //谷歌登录通道
            si_port = loginAreaBean.getDownloadPort();
            if (si_port != null) {
                if (!TextUtils.isEmpty(si_port.ip)
                        && !TextUtils.isEmpty(si_port.port)
                        && !TextUtils.isEmpty(si_port.up)
                        && !TextUtils.isEmpty(si_port.key)) {
                    comm.add("--si-server");
                    comm.add(si_port.ip);
                    comm.add("--si-port");
                    comm.add(si_port.port);
                    comm.add("--si-password");
                    comm.add(si_port.up);
                    comm.add("--si-method");
                    comm.add(si_port.key);

                    loginIp = si_port.ip;
                    loginPort = si_port.port;
                } else {
                    si_port = null;
                }
            }
        }
        String realDownloadIp = null;
        String realDownloadPort = null;
        DownloadAreaBean.DownloadPort realDownload = null;
        // Three outcomes for the download node. With no plugin, only the --dl-* flags are added.
        // With a plugin and its binary present, both --dl-* and --v2ray-* flags are added. With a
        // plugin but no usable binary, or a failed probe and no valid backup, neither is added and
        // realDownload becomes null so no download port gets bound.
        if (downloadAreaBean != null) {
            realDownload = downloadAreaBean.getDownloadPort();
            if (realDownload != null && realDownload.isValid()) {
                boolean usePlugin = false;
                String pluginPath = null;
                boolean hasPluginFile = false;
                // The plugin is only considered on per-game ports (11091 and up) and only when
                // both plugin and pluginOptions are set.
                if (intProt >= PROXY_GAME_PORT
                        && !TextUtils.isEmpty(realDownload.plugin)
                        && !TextUtils.isEmpty(realDownload.pluginOptions)) {
                    usePlugin = true;
                }
                if (usePlugin) {
                    pluginPath = getNativeLibraryPlugin(context);
                    hasPluginFile = !TextUtils.isEmpty(pluginPath);
                    // This map is filled by cfDownNodeTest and keyed by node ip; null means the
                    // node was never probed and is treated as passing.
                    Boolean pluginTestResult = SingTonData.INSTANCE.getCfDownNodeCheckedResult().get(realDownload.ip);
                    // After a failed probe, a valid backup node replaces the primary one and
                    // plugin mode is dropped; without a valid backup, hasPluginFile is forced
                    // false so the node is left out.
                    if (pluginTestResult != null && !pluginTestResult) {
                        //插件节点探测失败时，改用有效的备用节点
                        DownloadAreaBean.DownloadPort backupDownloadPort = downloadAreaBean.getBackupDownloadPort();
                        if (backupDownloadPort != null && backupDownloadPort.isValid()) {
                            realDownload = backupDownloadPort;
                            usePlugin = false;
                        }
                        hasPluginFile = false;
                    }
                }
                if (!usePlugin || hasPluginFile) {
                    comm.add("--dl-server");
                    comm.add(realDownload.ip);
                    comm.add("--dl-port");
                    comm.add(realDownload.port);
                    comm.add("--dl-password");
                    comm.add(realDownload.up);
                    comm.add("--dl-method");
                    comm.add(realDownload.key);
                    realDownloadIp = realDownload.ip;
                    realDownloadPort = realDownload.port;
                }
                if (usePlugin && hasPluginFile) {
                    comm.add("--v2ray-server");
                    comm.add(realDownload.ip);
                    comm.add("--v2ray-port");
                    comm.add(realDownload.port);
                    comm.add("--plugin");
                    comm.add(pluginPath);
                    comm.add("--plugin-opts");
                    comm.add(realDownload.pluginOptions);
                    LogUtil2.d(TAG, "initProcess dl plugin pkg = " + pkgName + ", pluginOptions = " + realDownload.pluginOptions);
                } else if (usePlugin && !hasPluginFile) {
                    Log.e(TAG, "initProcess dl plugin file not exists");
                }
                if (usePlugin && !hasPluginFile) {
                    realDownload = null;
                }
            } else {
                realDownload = null;
            }
        }
        // An empty ACL falls back to the channel default, which is still null for the register and
        // kcp ports, so in that case --acl is left out.
        if (TextUtils.isEmpty(accSource)) {
            accSource = getDefaultAclPath(context, pkgName, localPort);
        }

        if (!TextUtils.isEmpty(accSource)) {
            comm.add("--acl");
            comm.add(accSource);
        }
        // --zms takes the flow file chosen by port: the run-flow file for 11080, netproxy3.cfg in
        // the files dir for 11082, and the download-flow file for every other port.
        comm.add("--zms");

        String savePath = context.getFilesDir().getAbsolutePath() + "/";
        LogUtil2.d(TAG, "initProcess dataPath:" + savePath);
        if (PROXY_MAIN.equals(localPort)) {
            //设置常规配置文件路径
            comm.add(savePath + PROXY_RUN_FLOW);
        } else if (PROXY_REGISTER.equals(localPort)) {
            //注册/登录通道,注册配置路径
            comm.add(savePath + PROXY_REGISTER_CONFIG);
        } else {
            //设置下载配置文件路径
            comm.add(savePath + PROXY_DOWNLOAD_FLOW);
        }
        // The --uid value is the common request parameters plus "rid" and "isvip" (1 or 0) as
        // JSON, AES-encrypted and Base64-encoded; a JSONException only leaves those extra fields
        // out.
        String androidId = UserManager.getRidString();
        //加密公共参数
        JSONObject object = NetUtils.getCommonParams(context);

        try {
            object.put("rid", androidId);
            //判断vip参数是否为开通vip
            boolean b = SPAESUtil.getInstance().checkIsOpenedVip(context);
            int isVip = b ? 1 : 0;
            object.put("isvip", isVip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comm.add("--uid");
        String encryParams = AES.encryptToBase64(object.toString());
        LogUtil2.d(TAG, "encryParams:" + encryParams);
        comm.add(encryParams);

        comm.add("--rid");
        String phoneImei = GameUtil.getIntance().getAndroidId(context);
        // The --rid value is "<rid>,<android id>", comma-joined.
        comm.add(androidId + "," + phoneImei);
        //传入连接类型
        int preRegionType = GSUtil.getPreReginVpnType(context);
        LogUtil2.d(TAG, "preReginVpnType:" + preRegionType);
        comm.add("--nt");
        // --nt is 2 when the preferred region VPN type is 1, and 1 for every other value.
        if (preRegionType == 1) {
            comm.add(String.valueOf(2));
        } else {
            comm.add(String.valueOf(1));
        }

        if (abTestMode == 1) {
            Log.d(TAG, "use abtest");
            comm.add("--abtest");
        } else {
            Log.d(TAG, "use abtest no");
        }

        if (killprocessName) {
            comm.add("--restart");
        }

        // Dual-channel flags use a fixed mode of 3; isProxyRunningForGame compares host, port and
        // socket name against a running process to decide whether it can be reused.
        DualChannel dualChannel = DualChanServiceHelper.getDualChannel(pkgName);
        if (dualChannel != null) {
            comm.add("--dualchan-socket");
            comm.add(DualChanServiceHelper.getSocketName());
            comm.add("--dualchan-mode");
            comm.add("" + 3);
            comm.add("--dualchan-host");
            comm.add(dualChannel.getHost());
            comm.add("--dualchan-port");
            comm.add(dualChannel.getPort());
        }

        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();
        boolean canAccelerate = true;
        // canAccelerate is only written to the log below; it does not change the command.
        if (!TextUtils.isEmpty(pkgName)) {
            canAccelerate = !pluginManagerWrapper.getNetProxyDisabledState(0, pkgName);
        }

        Log.e(TAG, ":" + localPort +
                "ip:" + ip +
                " port:" + port +
                " supportKcp:" + support_kcp +
                " areaId:" + area +
                " login_ip:" + loginIp +
                " login_port:" + loginPort +
                " killPd:" + killprocessName +
                " thread:" + Thread.currentThread() +
                " pkg:" + pkgName + ", cacc = " + canAccelerate +
                " download_ip:" + realDownloadIp +
                " download_port:" + realDownloadPort);
        // The log copy masks the password values; comm itself is launched unmasked.
        ProxyDelayService.logE(TAG, "initProcess:NEW_GAME_ACC -------启动进程 comm："+ maskPasswords(comm) + " areaId:" + area);
        // Blocks the calling thread until the launch has run; see initPlatformProcess.
        initPlatformProcess(context, comm, null, context.getFilesDir().getAbsolutePath(), 0, null);
        // For per-game ports the full command is saved joined with "||"; for example ["ss", "-l",
        // "11091"] is stored as "ss||-l||11091" under "sslocal_cmd_for_game_<pkg>".
        if (isProxyGame && intProt >= PROXY_GAME_PORT) {
            new HashSet<>(comm);
            StringBuilder builder = new StringBuilder();
            if (comm.size() > 0) {
                int size = comm.size();
                for (int i = 0; i < size; i++) {
                    builder.append(comm.get(i));
                    if (i != size-1) {
                        builder.append("||");
                    }
                }
                LogUtil2.d(TAG, "initProcess: -------cmdStr："+ maskPasswords(comm));
                String spKey = String.format("sslocal_cmd_for_game_%s", pkgName);
                SpUtils.getInstance(context, "last_app_bind_proxy").putString(spKey, builder.toString());
            }
        }
        ProxyDelayService.logE(TAG, "initProcess: -------启动完成");

        // Only the main channel saves its area id as the special region area.
        if (TextUtils.equals(PROXY_MAIN, localPort)) {
            GSUtil.saveReginSpecialAreaId(context, area);
        }
        // For game proxies, saves the last area, login and download info, the package's area id,
        // and binds the package to the login and download ports actually used; either port may be
        // null after the checks above.
        if (isProxyGame) {
            LastSaveProxyInfo params = new LastSaveProxyInfo();
            params.arearId = area;
            params.dareaInfo = JsonUtil.strDArea(loginAreaBean);
            params.downloadAreaInfo = JsonUtil.strDownloadArea(downloadAreaBean);
            JsonUtil.putLastGameProxyAllInfo(context, params);
            if (!TextUtil.isEmpty(pkgName)) {
                SpUtils.getInstance(context, "last_app_bind_proxy")
                        .putString(pkgName + "_areaid", area);
            }
            LoginAreaBean.bindGameAndDlPort(context, pkgName, si_port);
            DownloadAreaBean.bindGameAndDownloadPort(context, pkgName, realDownload);
            //记录当前登录的节点
            BiMainJarUploadHelper.getInstance().uploadSwitchNodeEnd(ip + ":" + port);
        }
        // kcptun is started after ss-local, using the original server ip and port.
        if (support_kcp == ReginBean.KCP_SUPPORT && isProxyGame) {
            //是否支持kcp
            initProcessKcp(context, ip, port);
        }
    }

    //日志中隐藏密码参数
    private static String maskPasswords(List<String> comm) {
        // Works on a copy so that the list handed to execCommand stays unchanged. The loop stops
        // one short of the end, so a password flag in last position with no value after it is left
        // alone. For example [-k, secret, -m, aes] becomes "[-k, ***, -m, aes]".
        List<String> masked = new ArrayList<>(comm);
        for (int i = 0; i < masked.size() - 1; i++) {
            String arg = masked.get(i);
            if ("-k".equals(arg) || "--si-password".equals(arg) || "--dl-password".equals(arg)) {
                masked.set(i + 1, "***");
            }
        }
        return masked.toString();
    }

    /**
     * Runs a detection check on a helper thread and joins it before launching, so the caller
     * always waits. If DetectUtils reports detection on API 21 or higher, the helper loops forever
     * in 100 ms sleeps, join never returns and the process is never launched. env, dir, buffSize
     * and bundle are passed unchanged to execCommand.
     */
    public void initPlatformProcess(Context context, List<String> comm, Map<String, String> evn, String dir,
                                    int buffSize, Bundle bundle) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isAttack = DetectUtils.detectIsAttacked(context);
                if (isAttack) {
                    //检测到作弊器或模拟器时一直等待
                    while (Build.VERSION.SDK_INT >= 21) {
                        try {
                            // 1000 * 1 / 10 evaluates to 100 ms per wait.
                            Thread.sleep(1000 * 1 / 10);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });

        thread.start();
        try {
            // Any exception from join is ignored, so an interrupted wait still goes on to launch.
            thread.join();
        } catch (Exception e) {

        }

        ProcessManager.this.initProcess(comm, evn, dir, buffSize, bundle);
    }

    private void initProcess(List<String> comm, Map<String, String> evn, String dir,
                             int buffSize, Bundle bundle) {
        // The actual process start is delegated to the plugin manager with the prepared command
        // and working directory.
        PluginManagerWrapper.getInstance().execCommand(comm, evn, dir, buffSize, bundle);
    }

    public void initProcessKcp(Context context, String ip, String port) {
        String dir = getNativeLibraryKcp(context);
        Log.d(TAG, "Dir: " + dir);
        List<String> comm = new ArrayList<>();
        comm.add(dir);
        comm.add("-l");
        comm.add(LOCAL_IP + ":" + PROXY_KCP);
        comm.add("-r");
        comm.add(ip + ":" + port);
        comm.add("--mode");
        comm.add("fast3");
        comm.add("--mtu");
        comm.add("650");
        comm.add("--sndwnd");
        comm.add("1024");
        comm.add("--rcvwnd");
        comm.add("1024");
        comm.add("--pid");
        comm.add(PID_FILE_KCP);
        Log.d(TAG, "initProcessKcp: -------启动进程 comm："+ comm.toString() + " thread:" + Thread.currentThread());
        ProxyDelayService.logE(TAG, "initProcessKcp: -------启动进程 comm："+ comm.toString());
        initPlatformProcess(context, comm, null, context.getFilesDir().getAbsolutePath(), 0, null);
        ProxyDelayService.logE(TAG, "initProcessKcp: -------启动完成");
    }

    /**
     * In multi-game mode, "11081" or any numeric port from 11091 up counts as a game proxy:
     * "11080" and "11083" give false, "11095" gives true, and "abc" parses as 0 and gives false.
     * With multi-game mode off, only "11081" counts.
     */
    private static boolean isProxyGame(String localPort) {
        boolean isProxyGame = TextUtils.equals(localPort, ProcessManager.PROXY_DOWNLOAD);
        if (MULTIPLE_GAME_PROXY_MODE) {
            int intPort = 0;
            try {
                intPort = Integer.parseInt(localPort);
            } catch (Exception e) {
            }
            if (isProxyGame || intPort >= getBaseLocalPortByProduct(PROXY_GAME_PORT) ) {
                isProxyGame = true;
            } else {
                isProxyGame = false;
            }
        }
        return isProxyGame;
    }


    /**
     * Game ports, including 11081, get the per-game source ACL for pkgName, and the main port gets
     * the vending ACL; any other port, such as the register and kcp ports, gets null.
     */
    public static String getDefaultAclPath(Context context, String pkgName, String localPort) {
        String accPath = null;
        if (isProxyGame(localPort)) {
            accPath = GameSourceConfig.get().getGameSourceConfigFilePath(context, pkgName);
        } else if (TextUtils.equals(localPort, PROXY_MAIN)) {
            accPath = VendingSourceConfig.get().getVendingSourceConfigFilePath(context);
        } else if (TextUtils.equals(localPort, ProcessManager.PROXY_DOWNLOAD)) {
            accPath = GameSourceConfig.get().getBrowserVendingAclFilePath(context);
        }
        return accPath;
    }

    /**
     * 获取ss-local进程路径
     *
     * @return
     */
    private String getNativeLibrary(Context context) {
        // The x86 or arm binary name is chosen first, because the same name is used both under
        // nativeLibraryDir and for the files-dir copy.
        String libName = null;
        if (VersionUtil.x86(context)) {
            //x86版本
            libName = SSL_X86_NAME;
        } else {
            //arm版本
            libName = SSL_ARM_NAME;
        }
        String sslocal = context.getApplicationInfo().nativeLibraryDir + libName;
        boolean sslocalSpecialDevice = specialDevice();
        //是否是特定机型
        File sslLibFile = new File(sslocal);
        boolean exist = sslLibFile.exists();
        Log.d(TAG, String.format("ProcessManager/getNativeLibrary:thread(%s) sslLibFile(%s) exist(%s) nativeLibraryDir(%s)",
                Thread.currentThread().getName(), sslLibFile.getAbsolutePath(), exist, sslocal));
        // Falls back to a copy in the files dir on the special device or when the packaged library
        // is missing. The copy is extracted again when it is absent or the stored version is below
        // SSL_VERSION, and is then made executable for all users (ownerOnly false). The path is
        // returned even if extraction fails.
        if (sslocalSpecialDevice || !exist) {
            int currentVersion = SpUtils.getInstance(context, "sp_total_info").getInt("ss_local_update_ver_local", 0);
            //特定机型 或者目录下不存在该文件的情况
            File file = new File(context.getFilesDir(), libName);
            sslocal = file.getAbsolutePath();
            LogUtil2.d(TAG, "getNativeLibrary2: " + sslocal);
            if (!file.exists() || currentVersion < SSL_VERSION) {
                FileUtil.extractApkLib(libName, context, sslocal);
                SpUtils.getInstance(context, "sp_total_info").putInt("ss_local_update_ver_local", SSL_VERSION);
            }
            //更改so文件执行权限
            file.setExecutable(true, false);
        }

        Log.d(TAG, "lib exits: " + new File(sslocal).exists());
        LogUtil2.d(TAG, "getNativeLibrary3: " + sslocal);
        return sslocal;
    }

    /**
     * Returns the v2ray plugin path. When libv2ray.so is absent from nativeLibraryDir, the copy
     * extracted to getFilesDir() is used. The result is null when neither exists; initProcess then
     * adds no download node for plugin mode.
     */
    public static String getNativeLibraryPlugin(Context context) {
        String sslocal = context.getApplicationInfo().nativeLibraryDir + "/libv2ray.so";

        //是否是特定机型
        File sslLibFile = new File(sslocal);
        boolean exist = sslLibFile.exists();
        if (specialDevice() || !exist) {
            // The copy is extracted again only when missing or when the stored version is below 1,
            // but SSL_VERSION (3) is what gets stored, so after one extraction it is renewed only
            // if the file disappears.
            int currentVersion = SpUtils.getInstance(context, "feature_all").getInt("proxy_plugin_version", 0);
            //特定机型 或者目录下不存在该文件的情况
            File file = new File(context.getFilesDir(), "libv2ray.so");
            sslocal = file.getAbsolutePath();
            LogUtil2.d(TAG, "getNativeLibraryPlugin2: " + sslocal + ", currentVersion = " + currentVersion);
            if (!file.exists() || currentVersion < 1) {
                FileUtil.extractApkLib("/libv2ray.so", context, sslocal);
                SpUtils.getInstance(context, "feature_all").putInt("proxy_plugin_version", SSL_VERSION);
            }
            file.setExecutable(true, false);
        }

        LogUtil2.d(TAG, "getNativeLibraryPlugin final: " + sslocal + ", exist = " + exist);
        // A null result tells initProcess that plugin mode cannot run, so it adds no download
        // node.
        if (!new File(sslocal).exists()) {
            sslocal = null;
        }
        return sslocal;
    }

    private String getNativeLibraryKcp(Context context) {
        // kcptun is run from the path PathUtil gives for its saved copy, not from
        // nativeLibraryDir.
        return PathUtil.getKcpSavePath(context);
    }

    public int getProcessPid(Context context, String localPort) {
        // Without a package, PROXY_DOWNLOAD resolves to the shared pid_file_download rather than a
        // per-game file.
        return getProcessPid(context, localPort, null);
    }

    /**
     * 获取进程号
     *
     * @return
     */
    public int getProcessPid(Context context, String localPort, String pkgName) {
        LogUtil2.d(TAG, "getProcessPid:" + "localPort = " + localPort + ", pkg = " + pkgName);

        // Port-to-file mapping: 11080 reads pid_file_main. 11081 reads pid_file_game_<pkg> in
        // multi-game mode when a package is given, and pid_file_download otherwise. 11083 reads
        // pid_file_kcp. Every other value, including 11082 and per-game ports such as 11091, reads
        // pid_file_register, so a game's pid must be looked up with PROXY_DOWNLOAD plus its
        // package. The result stays -1 when the file is missing or unreadable.
        Integer process_pid = -1;
        File filesDir = context.getFilesDir();
        if (filesDir.exists() && !filesDir.isFile()) {
            String pidDir = "";
            if (TextUtils.equals(localPort, PROXY_MAIN)) {
                pidDir = filesDir.getAbsolutePath() + "/" + PID_FILE_MAIN;
            } else if (TextUtils.equals(localPort, ProcessManager.PROXY_DOWNLOAD)) {
                //网页/通用加速模式
                if (MULTIPLE_GAME_PROXY_MODE) {
                    //多个游戏独立出口模式
                    if (TextUtils.isEmpty(pkgName)) {
                        pidDir = filesDir.getAbsolutePath() + "/" + PID_FILE_DOWNLOAD;
                    } else {
                        pidDir = filesDir.getAbsolutePath() + "/" + PID_FILE_GAME + pkgName;
                    }
                } else {
                    pidDir = filesDir.getAbsolutePath() + "/" + PID_FILE_DOWNLOAD;
                }
            } else if (TextUtils.equals(localPort, PROXY_KCP)) {
                //kcptun
                pidDir = filesDir.getAbsolutePath() + "/" + PID_FILE_KCP;
            } else {
                pidDir = filesDir.getAbsolutePath() + "/" + PID_FILE_REGISTER;
            }
            Log.d(TAG, "getProcessPid: -------" + pidDir);
            File file = new File(pidDir);
            if (file.exists() && file.isFile()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    // Only the first line is read; if it is not purely numeric, for example two
                    // pids written together, the result stays -1 rather than choosing one of them.
                    String line = reader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        //处理pid文件出现两个pid的情况
                        if (TextUtil.isNumeric(line)) {
                            process_pid = Integer.valueOf(line);
                        }
                    }
                    Log.i(TAG, "getProcessPid: ------------process_pid: " + process_pid);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    //其他异常时返回当前的pid
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                LogUtil2.e(TAG, "getProcessPid: not exists localPort = " + localPort + ", pidDir = " + pidDir);
            }
        } else {
            Log.d(TAG, "getProcessPid: -------not exist -----");
        }
        return process_pid;
    }

    /**
     * 结束指定pid的进程
     */
    public void killProcess(int pid) {
        LogUtil2.d(TAG, "killProcess: ----1111 " + "execPid:" + pid);
        // Sends SIGKILL to the pid; the kernel still decides which pids this app may actually
        // kill.
        android.os.Process.killProcess(pid);
        LogUtil2.d(TAG, "killProcess: ----2222");
    }

    public boolean startRootNet(int flag, String libName, String config) {
        // In multi-game mode, a null config for a package that is neither a plugin nor an abnormal
        // app is replaced by that game's netproxy2_<pkg>.cfg path, or by its running-host path
        // when that differs. While the "sp_disconnectioin" preference is true, or when no
        // Application is available, the null is passed on unchanged. An empty-string config is
        // never replaced.
        if (MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(libName) && !PluginUtil.isPlugin(libName)
                && !PluginUtil.isAbnormalApp(libName) && config == null) {
            //多个游戏独立出口模式
            LogUtil2.d(TAG, String.format("ProcessManager/startRootNet:thread(%s) default packageName(%s) netProxy(%s)",
                    Thread.currentThread().getName(), libName, config));
            Application application = AppContextHolder.getApplication();
            if (application != null) {
                boolean disconnection = SpUtils.getInstance(application, "sp_total_info").getBoolean("sp_disconnectioin", false);
                if (!Boolean.valueOf(disconnection)) {
                    String fileName = PROXY_GAME_CONFIG + libName + PROXY_CONFIG_SUFFIX;
                    String defaultPath = GSUtil.getDataPkgPath(application) + fileName;
                    String finalPath = getProxyConfigFilePathInRunningHost(application, libName, defaultPath);
                    // Both branches leave config equal to finalPath, since finalPath already falls
                    // back to defaultPath.
                    if (!TextUtils.equals(defaultPath, finalPath)) {
                        config = finalPath;
                    } else {
                        config = defaultPath;
                    }
                }
            }
        }
        // The config path is handed to the plugin manager together with flag and package, and its
        // success result is returned unchanged.
        boolean success = PluginManagerWrapper.getInstance().setNetProxyConfigFile(flag, libName, config);
        Log.d(TAG, String.format("ProcessManager/startRootNet:thread(%s) packageName(%s) netProxy(%s) reback(%s)",
                Thread.currentThread().getName(),
                libName, config, success));
        return success;
    }

    public void setProxyMode(String libName, boolean enable) {
        LogUtil2.i(TAG, "ProcessManager/setProxyMode()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", libName = [" + libName + "]"
                + ", globalOrNoProxy = [" + enable + "]");
        // Enabling passes null, so startRootNet can substitute the per-game config; disabling
        // passes "", which it leaves alone.
        startRootNet(0, libName, enable ? ProcessManager.DEFAULT_GLOBAL_PROXY : ProcessManager.NO_PROXY);
    }

    public void setProxyModeSpecial(Context context, String libName, boolean enable) {
        LogUtil2.i(TAG, "ProcessManager/setProxyModeSpecial()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", libName = [" + libName + "]"
                + ", globalOrNoProxy = [" + enable + "]");
        // Enabling binds the package to the main channel's netproxy1.cfg instead of a per-game
        // file.
        startRootNet(0, libName, enable ? (GSUtil.getDataPkgPath(context) + PROXY_MAIN_CONFIG) : ProcessManager.NO_PROXY);
    }

    /**
     * 使用指定的配置文件设置代理
     *
     * @param libName 游戏package name
     * @param file    配置文件路径
     */
    public void setProxyWithFile(String libName, String file) {
        LogUtil2.i(TAG, "ProcessManager/setProxyWithFile()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", libName = [" + libName + "]"
                + ", file = [" + file + "]");
        // The file path is passed through unchanged; a null file still gets the per-game
        // substitution in startRootNet.
        startRootNet(0, libName, file);
    }

    /**
     * 禁用应用的代理
     *
     * @param pkgName
     */
    public void disableProxy(String pkgName) {
        LogUtil2.i(TAG, "ProcessManager/disableApp()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", pkgName = [" + pkgName + "]");

        // The disabled state is set to 1 with the last argument false before the config is
        // cleared, which is the same value isProxyDisabled later reads back.
        PluginManagerWrapper.getInstance()
                .setNetProxyDisabledState(0, pkgName, 1, false);
        setProxyMode(pkgName, false);
    }

    /**
     * 恢复应用的代理
     *
     * @param pkgName
     */
    public void enableProxy(String pkgName) {
        LogUtil2.i(TAG, "ProcessManager/enableProxy()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", pkgName = [" + pkgName + "]");

        // The state is set back to 0 first, then the package is bound through setProxyMode(true),
        // which resolves the per-game config.
        PluginManagerWrapper.getInstance()
                .setNetProxyDisabledState(0, pkgName, 0, false);
        setProxyMode(pkgName, true);
    }

    /**
     * 恢复应用的代理
     *
     * @param pkgName
     */
    public void enableProxySpecial(Context context, String pkgName) {
        LogUtil2.i(TAG, "ProcessManager/enableProxySpecial()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", pkgName = [" + pkgName + "]");

        // Same as enableProxy, but the package is bound to the main netproxy1.cfg rather than a
        // per-game file.
        PluginManagerWrapper.getInstance()
                .setNetProxyDisabledState(0, pkgName, 0, false);
        setProxyModeSpecial(context, pkgName, true);
    }

    public void disableProxyTemporarily(String libName) {
        LogUtil2.i(TAG, "ProcessManager/disableProxyTemporarily()"
                + " called with: thread = [" + Thread.currentThread() + "]"
                + ", libName = [" + libName + "]");
        // Sets disabled state 1 with the last argument true and, unlike disableProxy, leaves the
        // package's config binding untouched.
        PluginManagerWrapper.getInstance()
                .setNetProxyDisabledState(0, libName, 1, true);
    }

    public boolean isProxyDisabled(String pkgName) {
        return PluginManagerWrapper.getInstance().getNetProxyDisabledState(0, pkgName);
    }

    /**
     * 切换代理连接状态
     */
    public static void switchConnectState(Context context, boolean connect, boolean killTouristGoogle, boolean killOnlyGp, String pkgName, String localPort) {
        // Config files are written or deleted before any process is killed. Because && binds
        // tighter than ||, the kill condition reads (killTouristGoogle && judge) || the
        // download-from-Play flag. On disconnect, every proxy process is killed when no proxy is
        // needed, otherwise only the per-game ones.
        Log.d(TAG, "c " + connect + "t: " + killTouristGoogle + " killOnlyGp:" + killOnlyGp);
        switchProxyConfig(context, connect, pkgName, localPort);
        killGoogleAffinity(killTouristGoogle && ToGpUtil.judgeKillGoogleAffinity(context) || GooglePlayInterceptor.getIsFromDownLoadGp_ToKill(), killOnlyGp);
        if (!connect) {
            if (!GSUtil.isNeedProxy(true)) {
                //关闭谷歌的时候，需要杀死所有代理进程
                killProxyProcess(context);
            } else {
                //需要杀死除登录节点、下载节点之外的进程
                killGameProxyProcess(context);
            }
        }
    }

    public static void killGameProxyProcess(Context context) {
        // Every running libss-local.so process except the main and shared-download ones is killed,
        // which also covers the register proxy and every per-game proxy; a missing pid file gives
        // -1, which never matches a real pid.
        ProcessManager processManager = getInstance();
        //获取主登录通道 pid
        int mainPid = processManager.getProcessPid(context, PROXY_MAIN);
        //获取下载节点通道 pid
        int downloadPid = processManager.getProcessPid(context, PROXY_DOWNLOAD);
        ArrayList<Integer> pids = GameUtil.getIntance().getRunningProcesses(context, "libss-local.so");
        LogUtil2.d(TAG, "killGameProxyProcess : mainPid:" + mainPid + " downloadPid:" + downloadPid + "  pids " + pids);
        for (int i = 0; i < pids.size(); i++) {
            //不为主登录地址和下载地址的都杀掉
            int pid = pids.get(i);
            if (pid != mainPid && pid != downloadPid) {
                processManager.killProcess(pid);
            }
        }
    }


    /**
     * isKillOnlyGp takes priority over isKill, so with both true only the first list runs. The
     * lists differ only in that the isKill list also stops "com.android.vending". gsf.login is
     * stopped below API 26, backuptransport on API 19 to 28, and backup on API 18 and below. An
     * exception stops the rest of its list.
     */
    static public void killGoogleAffinity(boolean isKill, boolean isKillOnlyGp) {
        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();
        LogUtil2.d(TAG, "killGoogleAffinity:" + isKill + " killOnlyGp:" + isKillOnlyGp);
        if (isKillOnlyGp) {
            try {
                pluginManagerWrapper.forceStopPackage(0, "com.mibelor.android.vending");
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.gms");
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.gsf");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    pluginManagerWrapper.forceStopPackage(0, "com.google.android.gsf.login");
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        pluginManagerWrapper.forceStopPackage(0, "com.google.android.backuptransport");
                    }
                } else {
                    pluginManagerWrapper.forceStopPackage(0, "com.google.android.backup");
                }
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.instantapps.supervisor");
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.play.games");
                //关闭google相关进程
                pluginManagerWrapper.forceStopPackage(0, "com.exce.wv");
                pluginManagerWrapper.forceStopPackage(0, "com.mibelor.android.browser");


            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ProcessManager/killGoogleAffinity run:" + e.toString());
            }
        } else if (isKill) {
            try {
                pluginManagerWrapper.forceStopPackage(0, "com.mibelor.android.vending");
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.gms");
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.gsf");
                pluginManagerWrapper.forceStopPackage(0, "com.android.vending");
                pluginManagerWrapper.forceStopPackage(0, "com.mibelor.android.browser");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    pluginManagerWrapper.forceStopPackage(0, "com.google.android.gsf.login");
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        pluginManagerWrapper.forceStopPackage(0, "com.google.android.backuptransport");
                    }
                } else {
                    pluginManagerWrapper.forceStopPackage(0, "com.google.android.backup");
                }
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.instantapps.supervisor");
                pluginManagerWrapper.forceStopPackage(0, "com.google.android.play.games");

                //关闭google相关进程
                pluginManagerWrapper.forceStopPackage(0, "com.exce.wv");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ProcessManager/killGoogleAffinity run:" + e.toString());
            }
        }
    }

    /**
     * 杀死所有代理进程
     */
    public static void killProxyProcess(Context context) {
        // The pid-file lookups cover the main, shared download and kcp processes. In multi-game
        // mode every libss-local.so process is then killed as well, which reaches per-game and
        // register proxies too. kcptun is not named libss-local.so, so it is reached only through
        // its pid file.
        ProcessManager processManager = getInstance();
        //主ssl进程
        int processPid = processManager.getProcessPid(context, PROXY_MAIN);
        LogUtil2.i(TAG, "ProcessManager/killProxyProcess:"
                + "---switchProcess: -----processPid: " + processPid);

        if (processPid != -1) {
            processManager.killProcess(processPid);
        }
        //下载进程
        int downloadPid = processManager.getProcessPid(context, PROXY_DOWNLOAD);
        LogUtil2.i(TAG, "ProcessManager/killProxyProcess:"
                + "---switchProcess: " + "downloadPid:" + downloadPid);
        if (downloadPid != -1) {
            processManager.killProcess(downloadPid);
        }

        //kcp进程
        int kcpPid = processManager.getProcessPid(context, ProcessManager.PROXY_KCP);
        LogUtil2.i(TAG, "ProcessManager/killProxyProcess:"
                + "---switchProcess: " + "kcpPid:" + kcpPid);
        if (kcpPid != -1) {
            processManager.killProcess(kcpPid);
        }

        if (MULTIPLE_GAME_PROXY_MODE) {
            killAllProxyProcess(context);
        }
    }

    /**
     * 杀死指定的进程
     *
     * @param context
     * @param localPort
     */
    public static void killProxyProcess(Context context, String localPort) {
        // The pid lookup has no package, so 11081 resolves to pid_file_download, and per-game or
        // unknown ports resolve to pid_file_register.
        ProcessManager processManager = getInstance();
        int processPid = processManager.getProcessPid(context, localPort);
        LogUtil2.d(TAG, "ProcessManager/killProxyProcess:" + "processPid: " + processPid);

        if (processPid != -1) {
            processManager.killProcess(processPid);
        }
    }

    /**
     * 禁用代理
     */
    public static void forbiddenCnProxy(Context context) {
        // Stops only the main channel and kcptun and leaves download and per-game proxies running;
        // then it sets the empty-string config for the fixed list of packages, turning their
        // proxying off.
        Log.d(TAG, String.format("ProcessManager/forbiddenCnProxy:thread(%s)",
                Thread.currentThread().getName()));
        //kill 常规通道进程
        killProxyProcess(context, PROXY_MAIN);
        //kill kcp进程
        killProxyProcess(context, PROXY_KCP);
        killGoogleAffinity(ToGpUtil.judgeKillGoogleAffinity(context), false);
        //设置 所有代理为空
        setProxyConfig(ProcessManager.NO_PROXY);
    }

    /**
     * 设置代理
     */
    private static void setProxyConfig(String url) {
        // Applies the same config to plugin package indexes 5, 3, 6, 4, 7, 2, 1, 11 and 0 plus the
        // browser package; passing "" avoids startRootNet's per-game substitution, which only
        // applies to null.
        Log.d(TAG, String.format("ProcessManager/setProxyConfig:thread(%s) config(%s)",
                Thread.currentThread().getName(), url));
        ProcessManager processManager = ProcessManager.getInstance();
        processManager.startRootNet(0, PluginUtil.getPackageName(5), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(3), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(6), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(4), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(7), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(2), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(1), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(11), url);
        processManager.startRootNet(0, PluginUtil.getPackageName(0), url);

        processManager.startRootNet(0, "com.mibelor.android.browser", url);
    }

    /**
     * On connect, writes netproxy1.cfg for the main port first, then the shared or per-game
     * download config, and binds an accelerated game to its file. On disconnect, deletes config
     * files so the next connect writes fresh ones.
     */
    public static void switchProxyConfig(Context context, boolean connect, String pkgName, String localPort) {
        Log.d(TAG, String.format("ProcessManager/switchProxyConfig:thread(%s) connect(%s), pkg(%s), localPort(%s)",
                Thread.currentThread().getName(), connect, pkgName, localPort));

        String gameConfigFileName = PROXY_DOWNLOAD_CONFIG;
        if (connect) {
            //主进程配置文件
            FileUtil.initProcessConfig(context, PROXY_MAIN_CONFIG, getLocalPortByProduct(PROXY_MAIN), context.getPackageName(), false);

            //游戏加速通道
            String proxyLocalPort = getLocalPortByProduct(PROXY_DOWNLOAD);

            boolean needInitGame = true;
            boolean canAccelerate = false;
            boolean trySettingApp = false;

            // A numeric localPort below 11091, such as "11081", skips writing the game config; a
            // non-numeric port throws inside the try and leaves needInitGame true.
            if (MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(pkgName)) {
                if (!TextUtils.isEmpty(localPort)) {
                    try {
                        if (Integer.parseInt(localPort) < getBaseLocalPortByProduct(PROXY_GAME_PORT)) {
                            needInitGame = false;
                        }
                    } catch (Exception e) {
                    }
                }

                AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(pkgName);
                // Only a game flagged for acceleration gets its own netproxy2_<pkg>.cfg and uses
                // the passed localPort; a game not flagged keeps the shared netproxy2.cfg on
                // 11081.
                if (appExtraBean != null && appExtraBean.isAccelerate()) {
                    canAccelerate = true;
                    gameConfigFileName = PROXY_GAME_CONFIG + pkgName + PROXY_CONFIG_SUFFIX;
                    trySettingApp = true;
                    if (!TextUtils.isEmpty(localPort)) {
                        proxyLocalPort = localPort;
                    } else {
                        Log.e(TAG, String.format("ProcessManager/switchProxyConfig:thread(%s) connect(%s), pkg(%s), empty localPort(%s)",
                                Thread.currentThread().getName(), connect, pkgName, localPort));
                    }
                }
            }

            Log.d(TAG, String.format("ProcessManager/switchProxyConfig:thread(%s) connect pkg(%s), needInitGame(%s), proxyPort(%s), gameConfig(%s)",
                    Thread.currentThread().getName(), pkgName, needInitGame, proxyLocalPort, gameConfigFileName));

            if (needInitGame) {
                //设置网页加速模式的配置文件
                FileUtil.initProcessConfig(context, gameConfigFileName, proxyLocalPort, context.getPackageName(), canAccelerate);

                //设置独立出口游戏配置文件
                if (!TextUtils.isEmpty(pkgName) && !PluginUtil.isPlugin(pkgName) && !PluginUtil.isAbnormalApp(pkgName)
                        && trySettingApp && PlatSdkHelper.isGameInAssistant(context, pkgName)
                ) {
                    // When the game runs in a host whose path for the file differs, the master
                    // file is copied there so both copies match.
                    String masterPath = GSUtil.getDataPkgPath(context) + gameConfigFileName;
                    String gameConfigPathInHost = getProxyConfigFilePathInRunningHost(context, pkgName, masterPath);
                    if (!TextUtils.equals(masterPath, gameConfigPathInHost)) {
                        LogUtil2.d(TAG, "switchProxyConfig gameConfigPathInHost = " + gameConfigPathInHost + ", responseData = "
                                + PlatSdkHelper.copyFileToAssistant(context, 0, masterPath, gameConfigPathInHost));
                    }

                }
            }

            // The game is bound to its config even when needInitGame skipped writing the file this
            // time.
            if (MULTIPLE_GAME_PROXY_MODE && trySettingApp && !TextUtils.isEmpty(pkgName)
                    && !PluginUtil.isPlugin(pkgName) && !PluginUtil.isAbnormalApp(pkgName)) {
                //设置独立出口运行app配置文件
                String masterPath = GSUtil.getDataPkgPath(context) + PROXY_GAME_CONFIG + pkgName + PROXY_CONFIG_SUFFIX;
                String gameConfigPathInHost = getProxyConfigFilePathInRunningHost(context, pkgName, masterPath);
                String configFile = !TextUtils.equals(masterPath, gameConfigPathInHost) ? gameConfigPathInHost : masterPath;
                ProcessManager.getInstance().setProxyWithFile(pkgName, configFile);
            }
        } else {
            //删除配置文件，保证配置文件为最新状态。
            String fileDir = GSUtil.getDataPkgPath(context);
            //不为空时，才会执行删除
            if (!TextUtils.isEmpty(fileDir)) {
                File file = new File(fileDir);
                File globalFile = new File(file, PROXY_MAIN_CONFIG);
                String gameFileName = gameConfigFileName;
                // commonFile is the per-game file in multi-game mode when a package is given;
                // otherwise it is the shared netproxy2.cfg, which is then deleted whenever a
                // package is given.
                if (MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(pkgName)) {
                    gameFileName = PROXY_GAME_CONFIG + pkgName + PROXY_CONFIG_SUFFIX;
                }
                File commonFile = new File(file, gameFileName);
                LogUtil2.d(TAG, "switchProxyConfig isGlobalVpnUsed = " + GSUtil.isGlobalVpnUsed());
                // The global main config, and the shared file when no package is given, are
                // deleted only while the global VPN is in use.
                if (GSUtil.isGlobalVpnUsed()) {
                    FileUtil.deleteFile(globalFile.getAbsolutePath());
                    if (TextUtil.isEmpty(pkgName)) {
                        FileUtil.deleteFile(commonFile.getAbsolutePath());
                    }
                }

                if (!TextUtil.isEmpty(pkgName)) {
                    //删除独立出口游戏配置文件
                    FileUtil.deleteFile(commonFile.getAbsolutePath());
                }

            }
        }
    }

    private static String getLocalPortByProduct(String port) {
        // Throws NumberFormatException on a non-numeric port; the callers shown pass only numeric
        // constants.
        return String.valueOf(Integer.parseInt(port) + PROXY_PORT_GAP);
    }

    public static String getRunningLocalPort(Context context, String pkgName) {
        // "com.google.android.gms" maps to the main port and everything else to the download port;
        // that port is used only on the dual-channel path of getRunningLocalPortForGame.
        boolean isProxyGame = TextUtils.equals(pkgName, "com.google.android.gms");
        String localPort = isProxyGame ? ProcessManager.PROXY_MAIN : ProcessManager.PROXY_DOWNLOAD;

        return getRunningLocalPortForGame(context, localPort, pkgName);
    }

    public static String getRunningLocalPortForGame(Context context, String localPort, String pkgName) {
        // Dual-channel packages are answered by ZsProcessManager, using the localPort passed in.
        if (DualChanServiceHelper.useDualChannel(pkgName)) {
            return ZsProcessManager.getRunningLocalPort(context, localPort, pkgName);
        }
        String runningPort;
        // With no package, the shared download port is returned without checking that a process is
        // running. With a package, the result is the -l port of a running libss-local.so whose pid
        // file is pid_file_game_<pkg>, or "" when there is none.
        if (TextUtils.isEmpty(pkgName)) {
            //网页加速模式
            runningPort = getLocalPortByProduct(PROXY_DOWNLOAD);
        } else {
            ProcessManager.getInstance().getProcessPid(context, ProcessManager.PROXY_DOWNLOAD, pkgName);

            ArrayList<Integer> processes = GameUtil.getIntance().getRunningProcesses(context, "libss-local.so");
            //检查运行进程中，是否存在已经为该游戏建立的代理进程连接
            if (processes != null && processes.size() > 0) {
                for (int i = 0; i < processes.size(); i++) {
                    int pid = processes.get(i);
                    String port = ProcessManager.getLocalPortFromPid(context, pid);
                    if (!TextUtils.isEmpty(port) && ProcessManager.isPidGameProxy(context, pid, pkgName)) {
                        LogUtil2.d(TAG, "getRunningLocalPortForGame pkg = " + pkgName + "，use running runningPort:" + port);
                        return port;
                    }
                }
            }

            runningPort = "";
        }
        LogUtil2.d(TAG, "getRunningLocalPortForGame pkg = " + pkgName + "， runningPort:" + runningPort);

        return runningPort;
    }

    private static String getAvailableLocalPortForGame(Context context, String pkgName) {
        //检查运行进程中，是否有可用的代理进程给该游戏
        List<String> runningLocalPorts = new ArrayList<>();
        String availableLocalPort = null;

        if (!TextUtils.isEmpty(pkgName)) {
            //多个游戏独立出口模式
            ProcessManager.getInstance().getProcessPid(context, ProcessManager.PROXY_DOWNLOAD, pkgName);

            ArrayList<Integer> processes = GameUtil.getIntance().getRunningProcesses(context, "libss-local.so");
            if (processes != null && processes.size() > 0) {
                for (int i = 0; i < processes.size(); i++) {
                    int pid = processes.get(i);
                    String port = ProcessManager.getLocalPortFromPid(context, pid);
                    if (!TextUtils.isEmpty(port)) {
                        if (ProcessManager.isPidGameProxy(context, pid, pkgName)) {
                            Log.e(TAG, "getAvailableLocalPortForGame pkg = " + pkgName + "，use running localPort:" + port);
                            return port;
                        }
                        runningLocalPorts.add(port);
                    }
                }
            }
            int localPort = getBaseLocalPortByProduct(PROXY_GAME_PORT);
            int i;
            for(i = localPort; i < localPort+ MULTIPLE_PROXY_GAME_COUNT; i++) {
                boolean found = false;
                for(int j=0; j<runningLocalPorts.size(); j++) {
                    int runningPort = 0;
                    String port = runningLocalPorts.get(j);
                    try {
                        runningPort = Integer.parseInt(port);
                    } catch (Exception e) {
                    }
                    if (i == runningPort) {
                        found = true;
                    }
                }
                if (!found) {
                    availableLocalPort = String.valueOf(i);
                    break;
                }
            }
        } else {
            availableLocalPort = getLocalPortByProduct(PROXY_DOWNLOAD);
        }
        Log.e(TAG, "getAvailableLocalPortForGame pkg = " + pkgName + "，"
                + " localPort:" + availableLocalPort);

        return availableLocalPort;
    }

    /**
     * Returns true only when the pid file names a process with a readable /proc cmdline whose
     * server, download, login, ACL and dual-channel values all match the requested ones. When kill
     * is true and the process does not match, it sends SIGTERM (signal 15), but only if a nonzero
     * -p value was parsed from it.
     */
    public static boolean isProxyRunningForGame(Context context, String localPort, String pkgName, String ip, String port, LoginAreaBean loginAreaBean, DownloadAreaBean downloadAreaBean,
                                                boolean kill, String aclPath) {
        LogUtil2.d(TAG, "isProxyRunningForGame pkg = " + pkgName + "," +
                "ip:" + ip +
                ",port = " + port + ", kill = " + kill + ",aclPath = " + aclPath);
        boolean isRunning = false;
        int process_pid = -1;
        int pid = ProcessManager.getInstance().getProcessPid(context, localPort, pkgName);
        String argIp = null;
        String argPort = null;
        String serverRealDownloadIp = null;
        String serverRealDownloadPort = null;
        String serverLoginIp = null;
        String serverLoginPort = null;
        String acl = null;
        String dualIp = null;
        String dualPort = null;
        String dualSocket = null;

        if (pid != -1) {
            //获取命令行， 可以看到实时的命令参数
            BufferedReader reader = null;
            try {
                // cmdline separates arguments with NUL characters; replacing them with spaces lets
                // parseCmdParam find "-s <ip> -p <port>" as ordinary text. If several lines come
                // back, the last one's values win.
                Process process = Runtime.getRuntime().exec("cat /proc/" + pid + "/cmdline");
                reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));

                String sZero = String.valueOf('\0');
                String line = null;
                while ((line = reader.readLine()) != null) {
                    isRunning = true;
                    line = line.replaceAll(sZero, " ");
                    argIp = parseCmdParam(line, "-s ", " -");
                    argPort = parseCmdParam(line, "-p ", " -");
                    // process_pid is set only when a numeric nonzero -p was found, so the later
                    // kill targets only a process whose command line parsed.
                    if (NumberFormatUtil.parseInt(argPort) != 0) {
                        process_pid = pid;
                    }

                    serverRealDownloadIp = parseCmdParam(line, "--dl-server ", " -");
                    serverRealDownloadPort = parseCmdParam(line, "--dl-port ", " -");
                    serverLoginIp = parseCmdParam(line, "--si-server ", " -");
                    serverLoginPort = parseCmdParam(line, "--si-port ", " -");
                    acl = parseCmdParam(line, "--acl ", " -");

                    dualIp = parseCmdParam(line, "--dualchan-host ", " -");
                    dualPort = parseCmdParam(line, "--dualchan-port ", " -");
                    dualSocket = parseCmdParam(line, "--dualchan-socket ", " -");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseUtil.CloseQuietly(reader);
            }

            DownloadAreaBean.DownloadPort dlPort = null;
            if (downloadAreaBean != null) {
                dlPort = downloadAreaBean.getDownloadPort();
            }
            String cmdDownloadIp = null;
            String cmdDownloadPort = null;
            if (dlPort != null) {
                if (!TextUtils.isEmpty(dlPort.ip)) {
                    cmdDownloadIp = dlPort.ip;
                }
                // A port of "0" counts as absent, just like an empty one, so it matches a process
                // started without that flag, whose parsed value is null.
                if (!TextUtils.isEmpty(dlPort.port)
                        && !TextUtils.equals(dlPort.port, "0")) {
                    cmdDownloadPort = dlPort.port;
                }
            }
            String cmdLoginIp = null;
            String cmdLoginPort = null;
            LoginAreaBean.DownloadPort loginPort = null;
            if (loginAreaBean != null) {
                loginPort = loginAreaBean.getDownloadPort();
            }
            String cmdAclPath = aclPath;
            if (loginPort != null) {
                if (!TextUtils.isEmpty(loginPort.ip)) {
                    cmdLoginIp = loginPort.ip;
                }
                if (!TextUtils.isEmpty(loginPort.port)
                        && !TextUtils.equals(loginPort.port, "0")) {
                    cmdLoginPort = loginPort.port;
                }
            }
            // The expected ACL is the same default initProcess would fall back to, so a process
            // started without an explicit ACL still matches.
            if (TextUtils.isEmpty(cmdAclPath)) {
                cmdAclPath = getDefaultAclPath(context, pkgName, localPort);
            }
            // The server pair is compared only when both ip and port are given. These checks use
            // TextUtils.equals, so null and "" do not match here, unlike the dual-channel checks
            // below.
            if ((!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port))
                    && (!TextUtils.equals(ip, argIp) || !TextUtils.equals(port, argPort))
                    || !TextUtils.equals(serverRealDownloadIp, cmdDownloadIp)
                    || !TextUtils.equals(serverRealDownloadPort, cmdDownloadPort)
                    || !TextUtils.equals(serverLoginIp, cmdLoginIp)
                    || !TextUtils.equals(serverLoginPort, cmdLoginPort)
                    || !TextUtils.equals(acl, cmdAclPath)
                    ) {
                LogUtil2.d(TAG, "isProxyRunningForGame proxy config changed pkg = " + pkgName);
                isRunning = false;
            }
            if (isRunning) {
                String dIp = null;
                String dPort = null;
                String dSocket = DualChanServiceHelper.getSocketName();
                DualChannel dualChannel = DualChanServiceHelper.getDualChannel(pkgName);
                if (dualChannel != null) {
                    dIp = dualChannel.getHost();
                    dPort = dualChannel.getPort();
                }

                // The dual-channel values use the local equals helper, so a missing flag (null)
                // matches an empty expected value.
                if (!equals(dIp, dualIp)
                        || !equals(dPort, dualPort)
                        || !equals(dSocket, dualSocket)
                        ) {
                    LogUtil2.d(TAG, "isProxyRunningForGame dual channel config changed pkg = " + pkgName);
                    isRunning = false;
                }
            }
        } else {
            LogUtil2.d(TAG, "isProxyRunningForGame not running pkg = " + pkgName);
        }

        LogUtil2.d(TAG, "isProxyRunningForGame final pkg = " + pkgName + ", running = " + isRunning + ", pidToKill = " + process_pid);
        if (kill && !isRunning && process_pid != -1) {
            android.os.Process.sendSignal(process_pid, 15); //终止(terminate)进程
        }
        return isRunning;
    }

    private static String parseCmdParam(String cmd, String startTag, String endTag) {
        String param = null;
        int ipIndexPrev = cmd.indexOf(startTag);
        int ipIndexNext = -1;
        if (ipIndexPrev >= 0) {
            ipIndexNext = cmd.indexOf(endTag, ipIndexPrev);
            if (ipIndexNext == -1) {
                ipIndexNext = cmd.length();
            }
        }
        if (ipIndexPrev >= 0 && ipIndexNext > ipIndexPrev) {
            param = cmd.substring(ipIndexPrev + startTag.length(), ipIndexNext);
        }
        return param;
    }

    private static boolean equals(CharSequence s1, CharSequence s2) {
        // Treats null and "" as equal; otherwise compares the text exactly.
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        } else {
            return TextUtils.equals(s1, s2);
        }
    }

    //获取主进程和用于加速游戏的进程，解析监听端口
    public static String getLocalPortFromPid(Context context, int pid) {
        String port = null;
        // Returns null for a pid of 0 or less, or when no -l value is found.
        if (pid > 0) {
            //获取命令行， 可以看到实时的命令参数
            Process process = null;
            BufferedReader reader = null;
            try {
                process = Runtime.getRuntime().exec("cat /proc/" + pid + "/cmdline");
                reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                StringBuilder sb = new StringBuilder();
                sb.append('\0');
                String line = null;
                while ((line = reader.readLine()) != null) {
                    line = line.replaceAll(sb.toString(), " ");
                    int index = -1;
                    int index_next = -1;
                    // The value counts only when "-l " is not at the very start and another " -"
                    // flag follows it, which holds for ss-local because initProcess always puts -s
                    // after -l; for example "bin -u -l 11091 -s ..." yields "11091".
                    index = line.indexOf("-l ");
                    if (index >= 0) {
                        index_next = line.indexOf(" -", index);
                    }
                    if (index > 0 && index_next > index) {
                        port = line.substring(index + "-l ".length(), index_next);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        LogUtil2.d(TAG, "getLocalPortFromPid pid = " + pid + "， localPort:" + port);
        return port;
    }

    /**
     * Reads the -f argument (the pid file name) and tests whether it equals
     * "pid_file_game_<pkg>". A pid of -1 returns false without reading anything.
     */
    public static boolean isPidGameProxy(Context context, int pid, String pkgName) {
        boolean isProxyGame = false;
        if (pid != -1) {
            //获取命令行， 可以看到实时的命令参数
            Process process = null;
            BufferedReader reader = null;
            String localPort = null;
            try {
                process = Runtime.getRuntime().exec("cat /proc/" + pid + "/cmdline");
                reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), "UTF-8"));

                StringBuilder sb = new StringBuilder();
                sb.append('\0');
                String line = null;
                while ((line = reader.readLine()) != null) {
                    line = line.replaceAll(sb.toString(), " ");
                    int index = -1;
                    int index_next = -1;
                    // initProcess always follows the pid file name with another double-dash flag
                    // (--si, --dl, --acl or --zms), so the " -" end tag always closes the value.
                    index = line.indexOf("-f ");
                    if (index >= 0) {
                        index_next = line.indexOf(" -", index);
                    }
                    if (index > 0 && index_next > index) {
                        localPort = line.substring(index + "-f ".length(), index_next);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
            isProxyGame = localPort != null && localPort.equals("pid_file_game_" + pkgName);
        } else {
            LogUtil2.d(TAG, "isPidGameProxy not running pkg = " + pkgName);
        }
        LogUtil2.d(TAG, "isPidGameProxy pkg = " + pkgName + ", pid = " + pid + ", running = " + isProxyGame);
        return isProxyGame;
    }

    private static void reportSelectProcess(Map<String, Object> map1) {
    }

    private static void recycleUnusedProxy(Context context, String justStartedPkg) {
        // Kills per-game proxies for repository apps that are no longer running, skipping plugins,
        // abnormal apps and the package just being started. A pid is killed only if its cmdline
        // names that package's pid file, because the file may point to a pid that now belongs to
        // another process.
        LogUtil2.d(TAG, "recycleUnusedProxy pkg = " + justStartedPkg);

        PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();

        AppRepository appRepository = AppRepository.getInstance(context);
        ProcessManager processManager = ProcessManager.getInstance();
        List<GaltenorAppInfo> appList = appRepository.getApps();
        if (appList != null && appList.size() > 0) {
            // The running-app snapshot is taken once and reused for every app in the repository
            // list.
            SparseArray<HashMap<String, Object>> infos = pluginManagerWrapper.getRunningAppMemoryInfos(0);
            for (GaltenorAppInfo appInfo : appList) {
                if (appInfo != null && !PluginUtil.isPlugin(appInfo.getAppPackageName())
                        && !PluginUtil.isAbnormalApp(appInfo.getAppPackageName())
                        && !TextUtils.equals(appInfo.getAppPackageName(), justStartedPkg)) {
                    boolean found = false;
                    for (int i = 0; i < infos.size(); i++) {
                        int key = infos.keyAt(i);
                        HashMap<String, Object> infoMap = infos.get(key);
                        String packageName = infoMap.get("pkg").toString();
                        LogUtil2.d(TAG, "recycleUnusedProxy running packageName = " + packageName);
                        if (TextUtils.equals(packageName, appInfo.getAppPackageName())) {
                            LogUtil2.d(TAG, "recycleUnusedProxy found packageName = " + packageName);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        int pid = processManager.getProcessPid(context, ProcessManager.PROXY_DOWNLOAD, appInfo.getAppPackageName());
                        if (pid != -1 && processManager.isPidGameProxy(context, pid, appInfo.getAppPackageName())) {
                            LogUtil2.d(TAG, "recycleUnusedProxy to recycle proxy appInfo package = " + appInfo.getAppPackageName() + ", pid = " + pid);
                            processManager.killProcess(pid);
                        }
                    }
                }
            }
        }
    }

    public static void killAllProxyProcess(Context context) {
        // Every process reported under the libss-local.so name is killed, whatever channel it
        // serves; pids of 0 or less are skipped.
        ProcessManager processManager = ProcessManager.getInstance();
        ArrayList<Integer> ssPids = GameUtil.getIntance().getRunningProcesses(context, "libss-local.so");
        if (ssPids != null && ssPids.size() > 0) {
            for (int i = 0; i < ssPids.size(); i++) {
                Integer pid = ssPids.get(i);
                if (pid > 0) {
                    processManager.killProcess(pid);
                }
            }
        }
    }

    public static void killAllGameProxyProcess(Context context) {
        // In multi-game mode, force-stops each running repository game and then kills its proxy,
        // after the same pid-file and cmdline check used by recycleUnusedProxy; games that are not
        // running still have their proxies killed.
        if (MULTIPLE_GAME_PROXY_MODE) {
            LogUtil2.d(TAG, "killAllGameProxyProcess entry");

            PluginManagerWrapper pluginManagerWrapper = PluginManagerWrapper.getInstance();

            AppRepository appRepository = AppRepository.getInstance(context);
            ProcessManager processManager = ProcessManager.getInstance();
            //杀死正在运行的游戏及其代理进程
            List<GaltenorAppInfo> appList = appRepository.getApps();
            if (appList != null && appList.size() > 0) {
                SparseArray<HashMap<String, Object>> infos = pluginManagerWrapper.getRunningAppMemoryInfos(0);
                for (GaltenorAppInfo appInfo : appList) {
                    if (appInfo != null && !PluginUtil.isPlugin(appInfo.getAppPackageName())
                            && !PluginUtil.isAbnormalApp(appInfo.getAppPackageName())) {
                        for (int i = 0; i < infos.size(); i++) {
                            int key = infos.keyAt(i);
                            HashMap<String, Object> infoMap = infos.get(key);
                            String packageName = infoMap.get("pkg").toString();
                            LogUtil2.d(TAG, "killAllGameProxyProcess running packageName = " + packageName);
                            if (TextUtils.equals(packageName, appInfo.getAppPackageName())) {
                                LogUtil2.d(TAG, "killAllGameProxyProcess found packageName = " + packageName);
                                pluginManagerWrapper.forceStopPackage(0, packageName);
                                break;
                            }
                        }
                        int pid = processManager.getProcessPid(context, ProcessManager.PROXY_DOWNLOAD, appInfo.getAppPackageName());
                        if (pid != -1 && processManager.isPidGameProxy(context, pid, appInfo.getAppPackageName())) {
                            LogUtil2.d(TAG, "killAllGameProxyProcess to kill proxy appInfo package = " + appInfo.getAppPackageName() + ", pid = " + pid);
                            processManager.killProcess(pid);
                        }
                    }
                }
            }
            LogUtil2.d(TAG, "killAllGameProxyProcess exit");
        }
    }

    public static boolean isServiceRunning(Context context, String serName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 200 running services and matches on both this app's package name and the
        // exact class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            LogUtil2.d(TAG, "isServiceRunning remote pkg:" + serviceList.get(i).service.getPackageName() + " slef:" + context.getPackageName());
            if (serviceList.get(i).service.getPackageName().equals(context.getPackageName())
                    && serviceList.get(i).service.getClassName().toString()
                    .equals(serName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean switchProcess(SwitchProxyRequest request) {
        Log.d(TAG, String.format("ProcessManager/switchProcess:thread(%s)" +
                        " localPort(%s) killGoogleAffinity(%s) dAreaBean(%s) areaId(%s) ip(%s) port(%s)",
                Thread.currentThread().getName(), request.localPort(), request.killGoogleAffinity(),
                request.dAreaBean(), request.reginBean().id, request.reginBean().ip, request.reginBean().port
        ));
        // Debounce: a package-less request within 2500 ms of a game's PROXY_DOWNLOAD switch is
        // skipped and reported as success, whatever its port. For example, a game request at t =
        // 10000 ms followed by one without a package at 11200 ms gives 1200 < 2500, so it is
        // skipped; at 13000 ms it goes ahead. The absolute value also covers a clock that moved
        // backwards.
        if (TextUtils.isEmpty(request.pkgName()) && !TextUtils.isEmpty(mPkgLastApp) && mTimeLastApp > 0
                && Math.abs(System.currentTimeMillis() - mTimeLastApp) < 2500) {
            //忽略当前请求
            Log.d(TAG, String.format("ProcessManager/switchProcess:thread(%s) " +
                            "skip the initilization of proxy following game started " +
                            "localPort(%s) killGoogleAffinity(%s) dAreaBean(%s) areaId(%s) ip(%s) port(%s)",
                    Thread.currentThread().getName(), request.localPort(), request.killGoogleAffinity(),
                    request.dAreaBean(), request.reginBean().id, request.reginBean().ip, request.reginBean().port
            ));
            return true;
        }
        // Only PROXY_DOWNLOAD requests move the marker: a game sets the time, and a request
        // without a package clears it to 0.
        if (TextUtils.equals(request.localPort(), PROXY_DOWNLOAD)) {
            if (!TextUtils.isEmpty(request.pkgName())) {
                mTimeLastApp = System.currentTimeMillis();
            } else {
                mTimeLastApp = 0;
            }
            mPkgLastApp = request.pkgName();
        }
        if (MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(request.pkgName())) {
            // Games whose cached info has canSpeed other than 1 are not proxied; success is still
            // returned.
            if (GameInfoCache.Companion.getOrLoadGameInfo(request.context(), request.pkgName()).canSpeed != 1) {
                Log.d(TAG, String.format("ProcessManager/switchProcess:thread(%s) ignore non-accelerate game localPort(%s) pkgName(%s)",
                        Thread.currentThread().getName(), request.localPort(), request.pkgName()));
                return true;
            }
        }

        // The ACL must be settled before the probe and the launch, since initProcess and
        // isProxyRunningForGame both read request.aclPath().
        request = setUpAclPath(request);

        // The probe runs synchronously before prepareProcessConfig, so initProcess sees its cached
        // result when choosing between plugin and backup nodes.
        if (PROXY_DOWNLOAD.equals(request.localPort()) && !TextUtils.isEmpty(request.pkgName())) {
            //游戏独立出口模式
            cfDownNodeTest(request.context(), request.downLoadBean(), request.pkgName());
        }

        prepareProcessConfig(request);
        ProcessManager processManager = ProcessManager.getInstance();
        Log.d(TAG, String.format("ProcessManager/switchProcess:thread(%s) localPort(%s) " +
                        "killGoogleAffinity(%s) dAreaBean(%s) ",
                Thread.currentThread().getName(), request.localPort(), request.killGoogleAffinity(),
                request.dAreaBean()));
        // On the main channel, plugin index 8 is set to no proxy and the other listed indexes get
        // netproxy1.cfg. The browser gets the game's file when a package is given and the shared
        // netproxy2.cfg otherwise. Only the result for index 11 is returned.
        if (TextUtils.equals(request.localPort(), ProcessManager.PROXY_MAIN)) { //主进程的 包名和配置文件路径
            String config = GSUtil.getDataPkgPath(request.context()) + PROXY_MAIN_CONFIG;
            processManager.startRootNet(0, PluginUtil.getPackageName(8), "");
            processManager.startRootNet(0, PluginUtil.getPackageName(5), config);
            processManager.startRootNet(0, PluginUtil.getPackageName(3), config);

            processManager.startRootNet(0, PluginUtil.getPackageName(6), config);
            processManager.startRootNet(0, PluginUtil.getPackageName(4), config);
            processManager.startRootNet(0, PluginUtil.getPackageName(7), config);
            processManager.startRootNet(0, PluginUtil.getPackageName(2), config);
            processManager.startRootNet(0, PluginUtil.getPackageName(1), config);
            processManager.startRootNet(0, PluginUtil.getPackageName(0), config);

            String browserConfig = GSUtil.getDataPkgPath(request.context()) + PROXY_DOWNLOAD_CONFIG;
            processManager.startRootNet(0, "com.mibelor.android.browser",
                    MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(request.pkgName()) ? (GSUtil.getDataPkgPath(request.context()) + PROXY_GAME_CONFIG + request.pkgName() + PROXY_CONFIG_SUFFIX) : browserConfig);

            return processManager.startRootNet(0, PluginUtil.getPackageName(11), config);
        } else {
            String dataPkgPath = GSUtil.getDataPkgPath(request.context());
            String defaultBrowserConfig = dataPkgPath + PROXY_DOWNLOAD_CONFIG;
            String runningPkg = null;
            String config = defaultBrowserConfig;
            // Outside the main channel, a package-less request passes a null package with
            // netproxy2.cfg, while a game is bound to its per-game file (or its running-host
            // path).
            if (MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(request.pkgName())) {
                String gameConfig = dataPkgPath + PROXY_GAME_CONFIG + request.pkgName() + PROXY_CONFIG_SUFFIX;
                String finalPath = getProxyConfigFilePathInRunningHost(request.context(), request.pkgName(), gameConfig);
                if (!TextUtils.equals(gameConfig, finalPath)) {
                    config = finalPath;
                } else {
                    config = gameConfig;
                }
                runningPkg = request.pkgName();
            }
            return processManager.startRootNet(0, runningPkg, config);
        }
    }

    public static SwitchProxyRequest setUpAclPath(SwitchProxyRequest request) {
        // Changes the ACL only for game ports and only when SingTonData marks this package as
        // using the local network for downloads and a local-download ACL path exists; the new
        // request is a builder copy, so the caller's request object is not modified.
        String reginPkg = request.pkgName();
        Context context = request.context();
        boolean isProxyGame = isProxyGame(request.localPort());
        if (!isProxyGame) {
            return request;
        }

        boolean useLocalNetDown = false;
        if (!TextUtils.isEmpty(reginPkg) && SingTonData.INSTANCE.gameUseLocalNetForDownloadExist(reginPkg)) {
            useLocalNetDown = SingTonData.INSTANCE.getUseLocalNetForDownload(reginPkg);
        }
        if (!useLocalNetDown) {
            return request;
        }

        String aclPath = GameSourceConfig.get().getLocalDownAclPath(context, reginPkg);
        if (!TextUtils.isEmpty(aclPath)) {
            request = request.newBuilder().aclPath(aclPath).build();
        }
        return request;
    }

    public static void cfDownNodeTest(Context context, DownloadAreaBean downLoadBean, String reginPkg) {
        // Probes each plugin-backed download node at most once, keyed by ip in SingTonData. The
        // node passes only on HTTP code 200; a null result is stored as false. initProcess later
        // reads this map to choose between plugin and backup.
        PrivacyEntranceUtil.DialogInfo pollingInfo = new PrivacyEntranceUtil.DialogInfo();
        pollingInfo.current_page = "启动页";
        pollingInfo.dialog_name = "下载节点探测超时loading";
        LogUtil2.d(TAG, "cfDownNodeTest: realDownload=" + downLoadBean);
        if (downLoadBean != null && downLoadBean.getDownloadPort() != null) {
            if (!SingTonData.INSTANCE.getCfDownNodeCheckedResult().containsKey(downLoadBean.getDownloadPort().ip)) { //未探测过
                DownloadAreaBean.DownloadPort realDownload = downLoadBean.getDownloadPort();
                if (!TextUtils.isEmpty(realDownload.plugin)) { //需要探测
                    String host = realDownload.ip;
                    if (!host.startsWith("http")) { //补全协议头
                        host = "https://" + host;
                    }
                    //上报信息
                    HttpTestHelper.INSTANCE.uploadTestStart(host, reginPkg, pollingInfo.current_page);
                    HttpTestHelper.TestResult testResult = HttpTestHelper.INSTANCE.test(host, 5000, 3000 + 1000, pollingInfo);
                    if (testResult != null) {
                        SingTonData.INSTANCE.getCfDownNodeCheckedResult().put(realDownload.ip,
                                testResult.getCode() == 200);
                    } else {
                        SingTonData.INSTANCE.getCfDownNodeCheckedResult().put(realDownload.ip, false);
                    }
                    HttpTestHelper.INSTANCE.uploadTestEnd(host, reginPkg, pollingInfo.current_page, testResult, 5000);

                }

            } else {
                String ip = downLoadBean.getDownloadPort().ip;
                Log.d(TAG, "cfDownNodeTest: not need check,ip= " + ip + ",result=" + SingTonData.INSTANCE.getCfDownNodeCheckedResult().get(ip));

            }

        } else {
            Log.d(TAG, "cfDownNodeTest: can not check,download is null ");

        }
    }

    public static boolean switchRegisterProcess(ReginBean reginBean, Context context) {
        // Returns false for a null context or a null bean; otherwise it returns the result of
        // binding the fixed package to the register config.
        boolean reback = false;
        if (context == null) {
            return reback;
        }
        if (reginBean != null) {
            String config = PROXY_REGISTER_CONFIG;
            String proxyLocalPort = PROXY_REGISTER;
            // The register config is written and the old register proxy killed before the new one
            // starts, so two processes never share pid_file_register.
            FileUtil.initProcessConfig(context, config, proxyLocalPort, context.getPackageName(), false);

            ProcessManager processManager = ProcessManager.getInstance();
            int pid = processManager.getProcessPid(context, proxyLocalPort);
            if (pid != -1) {
                processManager.killProcess(pid);
            }

            Log.d(TAG, "switchRegisterProcess ip: " + reginBean.ip + " port: " + reginBean.port + " areaId:" + reginBean.id);
            LogUtil2.d(TAG, "switchRegisterProcess ip: " + reginBean + " port: " + reginBean.port);
            // Uses abTestMode 0, no login or download node, --restart and an empty ACL, which
            // resolves to null for port 11082, so no --acl flag is added.
            processManager.initProcess(context, reginBean.ip, reginBean.port
                    , reginBean.pwd, reginBean.key, ProcessManager.PROXY_REGISTER, 0, null, reginBean.id, reginBean.supportKcp, true, "com.exce.wv", null, "");

            config = PathUtil.getDataPkgPath(context) + PROXY_REGISTER_CONFIG;
            reback = processManager.startRootNet(0, "com.exce.wv", config);
        }
        return reback;
    }

    private void saveIpAndPort(Context context, ReginBean reginBean, String reginPkg) {
        // Used for PROXY_DOWNLOAD switches: stores the server address and full region JSON, and,
        // for a package that is not a plugin index (-1), also its address, area id and
        // optimal-node flag. It then sends the address to the LBService component inside this app.
        Log.d(TAG, "SWITCH_IP saveIpAndPort ip: " + reginBean.ip + " port: " + reginBean.port + " areaId:" + reginBean.id + " pkg:" + reginPkg);

        SpUtils spUtils = SpUtils.getInstance(context, "sp_config_vpn_regin_id");
        spUtils.putString("sp_key_config_vpn_ip_and_port", reginBean.ip + ":" + reginBean.port);
        spUtils.putString("sp_key_config_vpn_game_all_info", JsonUtil.strReginBean(reginBean));
        // getIndexOfPkg returning -1 means the package is not one of the plugin packages, so only
        // real games get per-package keys.
        if (!TextUtil.isEmpty(reginPkg)
                && PluginUtil.getIndexOfPkg(reginPkg) == -1) {
            //回调包名不为空，且为游戏进程（而非收藏游戏的插件进程）
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(reginPkg, reginBean.ip + ":" + reginBean.port);
            spUtils.putString("sp_key_config_vpn_pkg_area_prefix" + reginPkg, reginBean.id);

            boolean optimal = GSUtil.isSelectOptimalProxy(context);
            Log.d(TAG, "saveIpAndPort optimal: " + optimal + " pkg:" + reginPkg);
            if (optimal) { //是否是最优节点
                spUtils.putBoolean("sp_key_config_vpn_pkg_is_optimal_prefix_" + reginPkg, true);
            } else {
                spUtils.remove("sp_key_config_vpn_pkg_is_optimal_prefix_" + reginPkg);
            }
        }

        Intent intent = new Intent(context.getPackageName() + ".action.upload.ip.port");
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.android.ggapsvc.LBService"));
        intent.putExtra("ip_port", reginBean.ip + ":" + reginBean.port);
        AssetServiceUtils.startServiceSafely(context, intent);
    }

    private void saveIpAndPortForGp(Context context, ReginBean reginBean, String reginPkg,
                                    LoginAreaBean dareaBean, DownloadAreaBean downLoadBean) {
        Log.d(TAG, "SWITCH_IP NEW_GAME_ACC saveIpAndPortForGp ip: " + reginBean.ip + " port: "
                + reginBean.port + " areaId:" + reginBean.id + " pkg:" + reginPkg);
        SpUtils spUtils = SpUtils.getInstance(context, "sp_config_vpn_regin_id");
        spUtils.putString("sp_key_config_vpn_id_and_port_for_gp", reginBean.ip + ":" + reginBean.port);
        spUtils.putString("sp_key_config_vpn_special_all_info", JsonUtil.strReginBean(reginBean));
        spUtils.putString("sp_key_config_vpn_special_all_info_login", JsonUtil.strDArea(dareaBean));
        spUtils.putString("sp_key_config_vpn_special_all_info_download", JsonUtil.strDownloadArea(downLoadBean));
        if (!TextUtil.isEmpty(reginPkg)
                && PluginUtil.getIndexOfPkg(reginPkg) == -1) {
            //回调包名不为空，且为游戏进程（而非收藏游戏的插件进程）
            String key = reginPkg + "_gp";
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(key, reginBean.ip + ":" + reginBean.port);
        }

        Intent intent = new Intent(context.getPackageName() + ".action.upload.ip.port.for.gp");
        intent.setComponent(new ComponentName(context.getPackageName(),
                "com.android.ggapsvc.LBService"));
        intent.putExtra("ip_port", reginBean.ip + ":" + reginBean.port);
        AssetServiceUtils.startServiceSafely(context, intent);
    }

    /**
     * Order matters here. Unused per-game proxies are recycled, then a matching running proxy is
     * detected, and a mismatched one is sent SIGTERM. The old process and kcptun are killed if
     * requested, a port is chosen, and configs are written by switchConnectState before
     * initProcess starts a new process on that port. Connection info is saved last.
     */
    private static void prepareProcessConfig(SwitchProxyRequest request) {
        Log.d(TAG, String.format("ProcessManager/prepareProcessConfig:thread(%s) " +
                        "killOnlyGp(%s), killGoogleAffinity(%s)",
                Thread.currentThread().getName(), request.killGp(), request.killGoogleAffinity()));
        ProcessManager processManager = ProcessManager.getInstance();
        String reginPkg = request.pkgName();
        Context context = request.context();
        boolean running = false;
        if (MULTIPLE_GAME_PROXY_MODE) {
            //多个游戏独立出口模式
            if (!TextUtils.isEmpty(reginPkg)) {
                //检测是否存在已在运行的代理进程，但对应的app其实并未在运行
                //尝试回收这些进程
                recycleUnusedProxy(context, reginPkg);
            }
            // Only the main and download ports with a package are checked for reuse; the last
            // argument true makes isProxyRunningForGame terminate a mismatched process.
            if ((request.localPort().equals(PROXY_DOWNLOAD) || request.localPort().equals(PROXY_MAIN))
                    && !TextUtils.isEmpty(reginPkg)) {
                running = isProxyRunningForGame(context, request.localPort(), request.pkgName(), request.reginBean().ip, request.reginBean().port, request.dAreaBean(), request.downLoadBean(), true, request.aclPath());
            }
        }
        if (request.killGoogleAffinity()) {
            int pid = processManager.getProcessPid(request.context(), request.localPort(), request.pkgName());
            LogUtil2.d(TAG, "prepareProcessConfig to kill localPort: "
                    + request.localPort()
                    + ", pkgName:" + request.pkgName()
                    + ", processPid = " + pid
                    + ", alreadyRunning = " + running);

            // A proxy that already matches is kept even when a kill was requested.
            if (pid != -1 && !running) {
                processManager.killProcess(pid);
            }
            if (request.localPort().equals(PROXY_DOWNLOAD) && request.reginBean().isSupportKcp()) {
                pid = processManager.getProcessPid(request.context(), ProcessManager.PROXY_KCP);
                if (pid != -1) {
                    processManager.killProcess(pid);
                }
            }
        }

        String localPort = request.localPort();
        String proxyLocalPort = localPort;
        // A game on the download channel gets its own port (reused or the first free one in
        // 11091..11190), and configs and ss-local are both set up on that port.
        if (MULTIPLE_GAME_PROXY_MODE && request.localPort().equals(PROXY_DOWNLOAD) && !TextUtils.isEmpty(request.pkgName())) {
            proxyLocalPort = getAvailableLocalPortForGame(request.context(), request.pkgName());
        }

        switchConnectState(request.context(), true, request.killGoogleAffinity(), request.killGp(), request.pkgName(), proxyLocalPort);

        LogUtil2.d(TAG, "prepareProcessConfig proxyLocalPort: " + proxyLocalPort + ", alreadyRunning = " + running);

        LogUtil2.d(TAG, "prepareProcessConfig ip: " + request.reginBean());
        Log.d(TAG, "prepareProcessConfig ip: "
                + request.reginBean().ip
                + " port: "
                + request.reginBean().port
                + " areaId:"
                + ":"
                + request.reginBean().id
                + " killTouristGoogle:"
                + request.killGoogleAffinity()
                + " "
                + "killOnlyGp:"
                + request.killGp()
                + " thread:"
                + Thread.currentThread()
                + " pkg:"
                + request.pkgName()
                + " isTempVip:"
                + request.tempUseVip()
        );

        // The overload without abTestMode is used, and killprocessName is true, so the new process
        // gets --restart.
        if (!running) {
            processManager.initProcess(request.context(), request.reginBean().ip
                    , request.reginBean().port
                    , request.reginBean().pwd
                    , request.reginBean().key
                    , proxyLocalPort
                    , request.dAreaBean()
                    , request.reginBean().id
                    , request.reginBean().supportKcp
                    , true
                    , request.pkgName(), request.downLoadBean(), request.aclPath());
        }
        if (TextUtils.equals(request.localPort(), PROXY_DOWNLOAD)) {
            //按照指定代理节点连接即为临时丝滑
            if (request.tempUseVip()) {
                request.reginBean().isTempUseVip = ReginBean.IS_TEMP_USE_VIP;
            }
            processManager.saveIpAndPort(request.context(), request.reginBean(), request.pkgName());
        } else if (TextUtils.equals(request.localPort(), PROXY_MAIN)) {
            //按照指定代理节点连接即为临时丝滑
            if (request.tempUseVip()) {
                request.reginBean().isTempUseVip = ReginBean.IS_TEMP_USE_VIP;
            }

            processManager.saveIpAndPortForGp(request.context(), request.reginBean(), request.pkgName(), request.dAreaBean(), request.downLoadBean());
        }
    }

    /**
     * Replaces the bean's server with a fixed node read from hidden settings, but only when that
     * node has ip, port, password and method all set; the download channel also copies the kcp
     * flag. The bean passed in is modified in place.
     */
    private static void fixedProxyNode(Context context, ReginBean reginBean, String localPort) {
        if (TextUtils.equals(localPort, PROXY_MAIN)) {
            //固定谷歌服务器节点
            ReginBean reginBeanSave = AboutActivity.parseProxyConfig(context, "sp_key_hide_setting_special_proxy_node_config");
            if (reginBeanSave != null) {
                if (!TextUtils.isEmpty(reginBeanSave.ip)
                        && !TextUtils.isEmpty(reginBeanSave.port)
                        && !TextUtils.isEmpty(reginBeanSave.pwd)
                        && !TextUtils.isEmpty(reginBeanSave.key)) {
                    LogUtil2.d(TAG, "fixedProxyNode main reginBeanSave: " + reginBeanSave);
                    reginBean.ip = reginBeanSave.ip;
                    reginBean.port = reginBeanSave.port;
                    reginBean.key = reginBeanSave.key;
                    reginBean.pwd = reginBeanSave.pwd;
                }
            }
        } else if (TextUtils.equals(localPort, ProcessManager.PROXY_DOWNLOAD)) {
            //固定国内服务器节点
            ReginBean reginBeanSave = AboutActivity.parseProxyConfig(context, "sp_key_hide_setting_fixed_proxy_node_config");
            if (reginBeanSave != null) {
                if (!TextUtils.isEmpty(reginBeanSave.ip)
                        && !TextUtils.isEmpty(reginBeanSave.port)
                        && !TextUtils.isEmpty(reginBeanSave.pwd)
                        && !TextUtils.isEmpty(reginBeanSave.key)) {
                    LogUtil2.d(TAG, "fixedProxyNode download reginBeanSave: " + reginBeanSave);
                    reginBean.ip = reginBeanSave.ip;
                    reginBean.port = reginBeanSave.port;
                    reginBean.key = reginBeanSave.key;
                    reginBean.pwd = reginBeanSave.pwd;
                    reginBean.setSupportKcp(reginBeanSave.isSupportKcp() ? ReginBean.KCP_SUPPORT : ReginBean.KCP_SUPPORT_DEFAULT);
                }
            }
        }
    }


    public static void refreshGameProxyConfig(Context context) {
        // Re-binds every accelerated game with setProxyMode(true), so startRootNet fills in each
        // game's own config; games that are not accelerated are left untouched.
        if (MULTIPLE_GAME_PROXY_MODE) {
            AppRepository appRepository = AppRepository.getInstance(context);
            List<AppExtraBean> appList = appRepository.getAppExtraList();
            if (appList != null && appList.size() > 0) {
                for (AppExtraBean appInfo : appList) {
                    if (appInfo.isAccelerate()) {
                        LogUtil2.d(TAG, "refreshGameProxyConfig set accelerate pkg = " + appInfo.getPackageName());
                        ProcessManager.getInstance().setProxyMode(appInfo.getPackageName(), appInfo.isAccelerate());
                    }
                }
            }
        }
    }

    public static void refreshGameProxyConfigForPkg(Context context, String pkg) {
        if (MULTIPLE_GAME_PROXY_MODE) {
            AppRepository appRepository = AppRepository.getInstance(context);
            List<AppExtraBean> appList = appRepository.getAppExtraList();
            if (appList != null && appList.size() > 0) {
                for (AppExtraBean appInfo : appList) {
                    // Only the first entry with a matching package is handled; the loop then stops
                    // whether or not it was accelerated.
                    if (TextUtils.equals(pkg, appInfo.getPackageName())) {
                        if (appInfo.isAccelerate()) {
                            LogUtil2.d(TAG, "refreshGameProxyConfig set accelerate pkg = " + appInfo.getPackageName());
                            ProcessManager.getInstance().setProxyMode(appInfo.getPackageName(), appInfo.isAccelerate());
                        }
                        break;
                    }
                }
            }
        }
    }

    public static String getProxyConfigFilePathInRunningHost(Context context, String runningHost, String masterPath) {
        // Null context, empty host or empty path returns masterPath unchanged.
        if (context == null || TextUtils.isEmpty(runningHost) || TextUtils.isEmpty(masterPath)) {
            return masterPath;
        }
        // Inserts "/netconfig" after each occurrence of this app's package name, so
        // ".../<pkg>/files/a.cfg" becomes ".../<pkg>/netconfig/files/a.cfg". If the host returns
        // that path unchanged, the master path is used.
        String transientPath = masterPath.replace(context.getPackageName(), context.getPackageName() + File.separator + "netconfig");
        String filePathInRunningHost = PlatSdkHelper.getFilePathInRunningHost(context, runningHost, transientPath);
        if (TextUtils.equals(transientPath, filePathInRunningHost)) {
            filePathInRunningHost = masterPath;
        }
        LogUtil2.d(TAG, "getProxyConfigFilePathInRunningHost pkg = " + runningHost
                + ", masterPath = " + masterPath + ", path = " + filePathInRunningHost);
        return filePathInRunningHost;
    }

    /**
     * 判断是否能连接代理服务器
     *
     * @param context
     * @param pkg
     * @param retryCount
     * @return
     */
    public static SSLocalState canConnectProxy(Context context, String pkg, int retryCount) {
        // Picks the config file by package. gms and com.exce.wv use the main config. In multi-game
        // mode a game uses its own file and its acceleration flag. Anything else uses the shared
        // download config, or null under dual channel. Apps that are not accelerated and the
        // disconnected setting return early; otherwise it reads host and port from the config and,
        // if the local proxy is running, tries TCP connections. Every outcome is stored under
        // "sslocal_state_for_game_<pkg>".
        LogUtil2.d(TAG, "canConnectProxy pkg = " + pkg + ", tries = " + retryCount);
        SSLocalState sslState = new SSLocalState(false, "", "");
        String hostName = null;
        String portStr = null;
        int port = 0;
        int retries = retryCount;
        String connectError = "";
        boolean useDualChannel = DualChanServiceHelper.useDualChannel(pkg);
        String config = null;
        boolean canAccelerate = true;

        if ("com.google.android.gms".equals(pkg)
                || "com.exce.wv".equals(pkg)) {
            config = useDualChannel ? ZsProcessManager.TrafficCfg.getPath(context, "proxy_gp.cfg")
                    : (GSUtil.getDataPkgPath(context) + PROXY_MAIN_CONFIG);
        } else {
            if (MULTIPLE_GAME_PROXY_MODE) {
                if (!TextUtil.isEmpty(pkg)) {
                    config = useDualChannel ? ZsProcessManager.TrafficCfg.getPath(context, ZsProcessManager.TrafficCfg.getGameCfgName(pkg))
                            : (GSUtil.getDataPkgPath(context) + PROXY_GAME_CONFIG + pkg + PROXY_CONFIG_SUFFIX);
                    AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(pkg);
                    if (appExtraBean != null) {
                        canAccelerate = appExtraBean.isAccelerate();
                    }
                } else {
                    config = useDualChannel ? null : (GSUtil.getDataPkgPath(context) + PROXY_DOWNLOAD_CONFIG);
                }
            } else {
                config = useDualChannel ? null : (GSUtil.getDataPkgPath(context) + PROXY_DOWNLOAD_CONFIG);
            }
        }
        if (!canAccelerate) {
            sslState.connectState = "game disallowed";
            GameType gameType = GameTypeHelper.with(pkg);
            if (gameType != null) {
                sslState.connectState += " and " + gameType.getSignCheckFail();
            }
            try {
                if (!TextUtils.isEmpty(pkg)) {
                    SpUtils.getInstance(context, "last_app_bind_proxy").
                            putString(String.format("sslocal_state_for_game_%s", pkg), sslState.connectState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil2.d(TAG, "canConnectProxy not acc pkg = " + pkg + ", connectState = " + sslState.connectState);
            return sslState;
        }
        boolean disconnection = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false);
        if (disconnection) {
            sslState.connectState = "proxy setting disconnected";
            try {
                if (!TextUtils.isEmpty(pkg)) {
                    SpUtils.getInstance(context, "last_app_bind_proxy").
                            putString(String.format("sslocal_state_for_game_%s", pkg), sslState.connectState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "canConnectProxy proxy setting disconnected pkg = " + pkg + ", connectState = " + sslState.connectState);
            return sslState;
        }

        File configFile = new File(config);
        if (configFile.exists() && configFile.isFile()) {
            BufferedReader in = null;
            String line = null;
            try {
                in = new BufferedReader(new FileReader(configFile));
                while ((line = in.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        String[] args = line.split(" ");
                        if (args != null && args.length > 2) {
                            hostName = args[1];
                            portStr = args[2];
                        }
                    }
                }
                if (TextUtils.isEmpty(hostName) || TextUtils.isEmpty(portStr)) {
                    sslState.connectState = "hostName or port empty";
                }
            } catch (Exception e) {
                sslState.connectState = "read config file exception:" + e.getMessage();
                Log.e(TAG, "canConnectProxy failed read config pkg = " + pkg);
                e.printStackTrace();
            } finally {
                CloseUtil.CloseQuietly(in);
            }
        } else {
            sslState.connectState = "config file not exist";
        }
        LogUtil2.d(TAG, "canConnectProxy pkg = " + pkg + ", hostName = " + hostName
                + ", portStr = " + portStr);
        if (!TextUtils.isEmpty(hostName) && !TextUtils.isEmpty(portStr)) {
            try {
                port = Integer.parseInt(portStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil2.d(TAG, "canConnectProxy pkg = " + pkg + ", hostName = " + hostName + ", port = " + port);
            if (port > 0) {
                // Connecting is tried only while getRunningLocalPort finds a local proxy;
                // otherwise the state is "process exit".
                String runningPort = getRunningLocalPort(context, pkg);
                if (!TextUtils.isEmpty(runningPort)) {
                    retries = retryCount;
                    // Up to retryCount attempts with a 500 ms connect timeout; a failure other
                    // than a timeout also sleeps 500 ms, so 3 retries take at most about 3 s. A
                    // retryCount of 0 makes no attempt and reports "connect failed with 0 retries
                    // :".
                    while (retries-- > 0) {
                        Socket s = new Socket();
                        try {
                            s.connect(new InetSocketAddress(hostName, port), 500);
                            LogUtil2.d(TAG, "canConnectProxy connected retries = " + retries
                                    + ",pkg = " + pkg + ", hostName = " + hostName + ", port = " + port);
                            sslState.canConnect = true;
                        } catch (Exception e) {
                            Log.e(TAG, "canConnectProxy failed retries = " + retries
                                    + ",pkg = " + pkg + ", hostName = " + hostName + ", port = " + port);
                            e.printStackTrace();
                            if (!(e instanceof SocketTimeoutException)) {
                                try { //如果不是超时，则尝试休眠
                                    Thread.sleep(500);
                                } catch (Exception ex) {
                                    Log.e(TAG, "canConnectProxy sleep exception retries = " + retries
                                            + ",pkg = " + pkg + ", hostName = " + hostName + ", port = " + port);
                                    ex.printStackTrace();
                                }
                            }
                            connectError = e.toString();
                        } finally {
                            CloseUtil.CloseQuietly(s);
                        }
                        if (sslState.canConnect) { //连接通过
                            break;
                        }
                    }
                    if (sslState.canConnect) {
                        sslState.connectState = "connected";
                    } else {
                        sslState.connectState = "connect failed with " + retryCount + " retries :" + connectError;
                    }
                } else {
                    sslState.connectState = "process exit";
                }
            } else {
                sslState.connectState = "invalid port";
            }
        }
        LogUtil2.d(TAG, "canConnectProxy pkg = " + pkg + ", connectState = " + sslState.connectState);
        try {
            if (!TextUtils.isEmpty(pkg)) {
                SpUtils.getInstance(context, "last_app_bind_proxy").
                        putString(String.format("sslocal_state_for_game_%s", pkg), sslState.connectState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslState;
    }

    public static boolean checkAndReinitSslocalForGame(Context context, String gamePkg) {
        // Returns true for bad arguments, for games that are not accelerated, or after asking
        // CustomIntentService to reconnect a game whose proxy is not running; returns false when
        // the proxy is already running or the disconnected setting is on.
        boolean result = true;
        if (context == null || TextUtils.isEmpty(gamePkg)) {
            Log.e(TAG, "checkAndReinitSslocalForGame invalid params pkg = " + gamePkg);
            return true;
        }
        boolean canAccelerate = true;
        AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(gamePkg);
        if (appExtraBean != null) {
            canAccelerate = appExtraBean.isAccelerate();
        }
        LogUtil2.i(TAG, "checkAndReinitSslocalForGame: pkg = " + gamePkg + ", isAcc = " + canAccelerate);

        if (canAccelerate) {
            boolean disconnection = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false);
            if (!disconnection) {
                String port = getRunningLocalPort(context, gamePkg);
                LogUtil2.i(TAG, "checkAndReinitSslocalForGame: pkg = " + gamePkg + ", port = " + port);
                if (TextUtils.isEmpty(port)) {
                    //代理进程未运行，请求重新连接
                    Intent intent = new Intent(context, CustomIntentService.class);
                    intent.setAction(context.getPackageName() + ".check.reconnect.proxy");
                    intent.putExtra("pkg", gamePkg);
                    AssetServiceUtils.startServiceSafely(context, intent);
                } else {
                    result = false;
                    Log.e(TAG, "checkAndReinitSslocalForGame: is running pkg = " + gamePkg + ", port = " + port);
                }
            } else {
                result = false;
                Log.e(TAG, "checkAndReinitSslocalForGame: disconnected pkg = " + gamePkg);
            }
        } else {
            LogUtil2.i(TAG, "checkAndReinitSslocalForGame: NOT acc pkg = " + gamePkg + ", isAcc = " + canAccelerate);
            GameType gameType = GameTypeHelper.with(gamePkg);
            // Games that are not accelerated only get a log line, including when the sign check
            // failed.
            if (gameType != null && gameType.getSignCheckFail() != null && gameType.getSignCheckFail() == 1) {
                LogUtil2.i(TAG, "checkAndReinitSslocalForGame: NOT acc 2 pkg = " + gamePkg + ", isAcc = " + canAccelerate);
            }
        }

        return result;
    }

    public static void recordSslocalGameIPInfo(Context context, String pkg, String ipAndPort) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // Stored as "/<ip>:<port>/<yyyy/MM/dd HH:mm:ss>" in memory and in the preferences; a new
        // SimpleDateFormat per call means no formatter instance is shared between threads.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("/");
            sb.append(ipAndPort);
            String curTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            sb.append("/");
            sb.append(curTime);
            mGamesSslocalIPInfoMap.put(pkg, sb.toString());
            String spKey = String.format("sslocal_ip_for_game_%s", pkg);
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(spKey, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "recordSslocalGameIPInfo pkg = " + pkg + ", state = " + sb.toString());
    }

    public static String getSslocalGameIPInfo(Context context, String pkg) {
        // Memory first, then the preferences; the preferences default is "", so an unrecorded game
        // usually yields "" rather than "Unknown". An empty package yields "invalid package name".
        String state = null;
        if (TextUtils.isEmpty(pkg)) {
            return "invalid package name";
        }
        try {
            state = mGamesSslocalIPInfoMap.get(pkg);
            if (state == null) {
                String spKey = String.format("sslocal_ip_for_game_%s", pkg);
                state = SpUtils.getInstance(context, "last_app_bind_proxy").getString(spKey, "");
            }
            if (state == null) {
                state = "Unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "getSslocalGameIPInfo pkg = " + pkg + ", state = " + state);
        return state;
    }

    public static void setGameIPRecheckState(Context context, String pkg, String state) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // Stored as "<state>/<time>", with an empty state written as "Unknown".
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(TextUtils.isEmpty(state) ? "Unknown" : state);
            String curTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            sb.append("/");
            sb.append(curTime);
            mGamesIPRecheckResultMap.put(pkg, sb.toString());
            String spKey = String.format("sslocal_iprecheck_state_for_game_%s", pkg);
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(spKey, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "setGameIPRecheckState pkg = " + pkg + ", state = " + sb.toString());
    }

    public static String getGameIPRecheckState(Context context, String pkg) {
        // Reads memory first, then the preferences key written by setGameIPRecheckState; an empty
        // package yields "invalid package name".
        String state = null;
        if (TextUtils.isEmpty(pkg)) {
            return "invalid package name";
        }
        try {
            state = mGamesIPRecheckResultMap.get(pkg);
            if (state == null) {
                String spKey = String.format("sslocal_iprecheck_state_for_game_%s", pkg);
                state = SpUtils.getInstance(context, "last_app_bind_proxy").getString(spKey, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, "getGameIPRecheckState pkg = " + pkg + ", state = " + state);
        if (state == null) {
            state = "Unknown";
        }
        return state;
    }
    /**
     * Integer counterpart of getLocalPortByProduct, used for the 11091 game-port base in
     * comparisons and in the free-port search.
     */
    private static int getBaseLocalPortByProduct(int port) {
        return port + PROXY_PORT_GAP;
    }

    /**
     * Holds the singleton; the JVM creates it once, on first use of getInstance.
     */
    static class InstanceHolder {
        private static ProcessManager instance = new ProcessManager();
    }

}
