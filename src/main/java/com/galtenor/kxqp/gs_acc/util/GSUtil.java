/*
 * Static helpers for the app's managed games and plugins. They build SearchedGame and
 * GaltenorAppInfo records from APK files or installed packages, read package info from APK paths
 * (using base.apk inside split directories), and change per-package settings through the
 * PluginManagerWrapper singleton. Most persistent state lives in SpUtils preference files, notably
 * the selected proxy region index and the stored city JSON; most region getters parse that JSON
 * and pass it through JsonUtil.regroup, so a saved index is a position in the regrouped list.
 * Reports, coupon calls and install requests are queued on ThreadPool executors, while other calls
 * block the calling thread. Two static fields hold process-wide state: isActive latches once true,
 * and mCurrentForgroundGamePkg records the game that checkBackgroudGames and
 * isGameRunningForground compare against.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.coupon.CouponBean;
import com.galtenor.kxqp.coupon.CouponManager;
import com.galtenor.kxqp.coupon.CouponServerBean;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.StatisticsBuilder;
import com.galtenor.kxqp.gs_acc.bean.AddGameBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.AppNativeGametype;
import com.galtenor.kxqp.gs_acc.bean.AppStartedInfo;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DataHolder;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GameDetail;
import com.galtenor.kxqp.gs_acc.bean.GoogleAppDownloadInfo;
import com.galtenor.kxqp.gs_acc.bean.ImportParams;
import com.galtenor.kxqp.gs_acc.bean.LaunchState;
import com.galtenor.kxqp.gs_acc.bean.ObbNativeInfo;
import com.galtenor.kxqp.gs_acc.bean.SearchedGame;
import com.galtenor.kxqp.gs_acc.bean.ServerBroadcastInfo;
import com.galtenor.kxqp.gs_acc.bean.StartPageNativeGame;
import com.galtenor.kxqp.gs_acc.bean.VMExternalArrayResult;
import com.galtenor.kxqp.gs_acc.bean.VersionBean;
import com.galtenor.kxqp.gs_acc.bean.WebDownBean;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.helper.DateHelper;
import com.galtenor.kxqp.gs_acc.install.InstallerClient;
import com.galtenor.kxqp.gs_acc.launch.GmsState;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.api.GoodsApi;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.order.OrderData;
import com.galtenor.kxqp.ui.ranking.OrderRepository;
import com.galtenor.kxqp.util.AssetServiceUtils;
import com.galtenor.kxqp.util.NetUtils;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.util.AccountStore;
import com.fred.patcher.PatcherInstall;
import com.cyreno.bytedancebi.base.ItemInfo;
import com.cyreno.bytedancebi.manager.BiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.app.network.multi.down.bean.DownBean;
import com.zero.support.core.AppContextHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSUtil {
    private static final String TAG = "GSUtil";
    public static final String DONWLOAD_B64 = "downloadb64";
    public static final String REGRESH_CURRENT_CONNECT_AREA = "regresh.current.connect.area";

    /**
     * Latched flag: once isActive(Context) finds any recorded start it stays true for the rest of
     * the process, and the preferences and start list are no longer read.
     */
    private static boolean isActive;

    /**
     * 获取扫描后的游戏信息
     */
    public static SearchedGame getSearchedGame(Context context, String pkgName, String apkPath, ApkRepairHelper apkRepairHelper) {
        // Builds a record from an APK on disk. When the archive cannot be parsed the label stays
        // empty and the caller's pkgName is used, so a SearchedGame is always returned, never
        // null.
        String appLable = "";
        PackageManager pm = context.getPackageManager();
        String pkgn;
        String verN;
        int verC = 0;
        PackageInfo pkgInfo = getPackageInfoFromApk(context, apkPath);
        if (pkgInfo != null) {
            pkgn = pkgInfo.packageName;
            verN = pkgInfo.versionName;
            verC = pkgInfo.versionCode;
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                LogUtil2.d(TAG, "getSearchedGame before apkPath:" + apkPath);
                // Split installs are directories, so sourceDir is pointed at their base.apk. An
                // ApplicationInfo parsed from an archive has no source path of its own, and
                // loadLabel needs sourceDir and publicSourceDir set to read the label from the
                // file.
                if (PathUtil.isSplitApkPath(context, apkPath)) {
                    String basePath = apkPath + "/base.apk";
                    appInfo.sourceDir = basePath;
                    appInfo.publicSourceDir = basePath;
                    LogUtil2.d(TAG, "getSearchedGame after basePath:" + basePath);
                } else {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                appLable = appInfo.loadLabel(pm).toString();
            }

            LogUtil2.d(TAG, "---- verN:" + verN + "-verC:" + verC + " ppa: " + appLable);
        } else {
            pkgn = pkgName;
        }

        // The uid is the hash of label plus package name. For example, label "Demo" and package
        // "a.b" hash the string "Demoa.b", so the same APK always maps to the same uid, and an
        // empty label still yields a stable id from the package alone.
        String id = appLable + pkgn;
        String uid = "" + id.hashCode();
        SearchedGame game = new SearchedGame(uid, null, "0", appLable, pkgn, 1, 1, 0, 1);
        game.version = "" + verC;
        game.iconDrawable = null;
        game.downloadStatus = 1;
        game.icon = ApkRepairHelper.getIconPath(context, game.gameLib);
        game.dmd5 = "";
        game.omd5 = "";
        game.nmd5 = "";
        game.downloadType = 0;
        game.autodl = false;
        game.forceUpdate = "0";
        game.size = 0;
        game.savePath = apkPath;
        game.cid = 0;
        game.sid = 0;
        game.patch = false;
        game.notifyTitle = "";
        game.notifyMsg = "";
        game.nettype = 1;
        game.level = "1";
        game.appProvider = null;

        //适配谷歌应用商店名字
        PluginManagerWrapper pluginManager = PluginManagerWrapper.getInstance();
        // If the package is already present for user 0 in the plugin manager, the label stored
        // there replaces the one read from the APK, unless it is empty. The special vending
        // package constant instead always gets the localized "tourist_play" string.
        ApplicationInfo info = pluginManager.getApplicationInfo(0, pkgn, 0);
        if (info != null && !"com.mibelor.android.vending".equals(pkgn)) {
            CharSequence appName = pluginManager.loadAppLabel(0, info);
            if (!TextUtils.isEmpty(appName)) {
                game.gameName = appName.toString();
            }
        } else if ("com.mibelor.android.vending".equals(pkgn)) {
            game.gameName = ConvertSource.getString(context, "tourist_play");
        }
        return game;
    }

    public static SearchedGame getSearchedGame(Context context, ApkRepairHelper apkRepairHelper, String pkgName) {
        // Variant for a package already installed on the device. Label and versions come from
        // PackageManagerHelper, and the save path comes from GameUtil. When the lookup is refused
        // or finds nothing, appLable stays null, so the id string becomes "null" plus the package
        // name and the label passed to the constructor is null.
        SearchedGame game = null;
        String appLable = null;
        PackageManager pm = context.getPackageManager();
        String pkgn;
        String verN;
        int verC = 0;
        try {
            PackageInfo pkgInfo = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkgName, 0);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                if (appInfo != null) {
                    appLable = appInfo.loadLabel(pm).toString();
                }
                pkgn = pkgInfo.packageName;
                verN = pkgInfo.versionName;
                verC = pkgInfo.versionCode;
            } else {
                pkgn = pkgName;
                verN = null;
            }

            // Same uid rule as the APK variant. The fifth numeric constructor argument here is 5,
            // where the APK-based builders pass 1.
            String id = appLable + pkgn;
            String uid = "" + id.hashCode();
            game = new SearchedGame(uid, verN, "0", appLable, pkgn, 5, 1, 0, 1);
            game.version = "" + verC;
            game.iconDrawable = null;
            game.downloadStatus = 1;
            game.icon = ApkRepairHelper.getIconPath(context, game.gameLib);
            game.dmd5 = "";
            game.omd5 = "";
            game.nmd5 = "";
            game.downloadType = 0;
            game.autodl = false;
            game.forceUpdate = "0";
            game.size = 0;
            game.savePath = GameUtil.getIntance().getInstalledApkPath(pkgn);
            game.cid = 0;
            game.sid = 0;
            game.patch = false;
            game.notifyTitle = "";
            game.notifyMsg = "";
            game.nettype = 1;
            game.level = "1";
            game.appProvider = null;

        } catch (Exception e) {
            // Because the return sits in finally, an exception before construction returns null
            // and one after it returns the partly filled game. The exception is printed, never
            // rethrown.
            e.printStackTrace();
        } finally {
            return game;
        }

    }

    /**
     * 从apk路径获取包信息
     * @param context 上下文
     * @param apkPath apk 路径
     */
    public static PackageInfo getPackageInfoFromApk(Context context, String apkPath) {
        // Delegates with a fixed flags value of 15. Callers that need a different level of detail
        // use the three-argument form.
        return getPackageInfoFromApk(context, apkPath, 15);
    }

    /**
     * 从apk路径获取包信息，路径为目录时使用其中的base.apk
     * @param context 上下文
     * @param apkPath apk 路径
     */
    public static PackageInfo getPackageInfoFromApk(Context context, String apkPath, int flags) {
        PackageInfo pkgInfo = null;
        // A null context or an empty path returns null before any I/O, and a path that
        // PlatSdkHelper reports as missing returns null just below.
        if (context == null || TextUtils.isEmpty(apkPath)) {
            //数据异常不处理
            return null;
        }

        final PackageManager pm = context.getPackageManager();
        // The File.exists() result here is only logged; the check that decides is
        // PlatSdkHelper.isPathExists, which also knows about assistant-side paths.
        LogUtil2.d(TAG, "getPackageInfoFromApk ----" + apkPath + ", -exist:" + new File(apkPath).exists());

        if (!PlatSdkHelper.isPathExists(context, apkPath)) {
            return null;
        }

        // sdk27Special records that the assistant process has already answered. The local parse is
        // then skipped even when that answer was null, so an assistant path never falls back to
        // getPackageArchiveInfo.
        boolean sdk27Special = false;
        if (PlatSdkHelper.isPathInAssistant(context, apkPath) &&
                PlatSdkHelper.needCompatibleWithTargetSdkOfAssistantApp(context, Build.VERSION_CODES.P)) {
            //小助手apk路径，使用小助手进程的接口获取
            pkgInfo = PlatSdkHelper.getPackageInfoFromAssistant(context, apkPath, flags);
            sdk27Special = true;
            LogUtil2.d(TAG, "getPackageInfoFromApk in assistant apkPath: " + apkPath + ", pkgInfo = " + pkgInfo);
        }
        if (!sdk27Special) {
            File file = new File(apkPath);
            // For a split-APK directory, the first entry named base.apk (case-insensitive)
            // replaces the path. If no such entry exists, the directory path itself is handed
            // unchanged to getPackageArchiveInfo.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File file1 = files[i];
                        if (file1 != null) {
                            String name = file1.getName();
                            if (name.equalsIgnoreCase("base.apk")) {
                                //返回路径
                                apkPath = file1.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }
            }
            // Parse exceptions are logged and leave pkgInfo null rather than propagating, so
            // callers treat an unreadable archive and a missing one alike.
            try {
                pkgInfo = pm.getPackageArchiveInfo(apkPath, flags);
            } catch (Exception e) {
                LogUtil2.d(TAG, "getPackageInfoFromApk e=" + e.getMessage());
            }
        }

        return pkgInfo;
    }

    @Deprecated
    public static String getDataPkgPath(Context context) {
        return PathUtil.getDataPkgPath(context);
    }

    /**
     * 获取已安装游戏的安装路径
     */
    public static String getInstalledGameApkPath(Context context, String pkgName) {
        // Linear scan of the downloaded-app list from InitialData. The first entry whose package
        // matches wins, and null is returned when the list is null, empty or has no match.
        String apkPath = null;
        final ArrayList<GaltenorAppInfo> mDownloadApplist = InitialData.getInstance(context).getMDownloadedAppList();
        if (mDownloadApplist != null && mDownloadApplist.size() > 0) {
            for (GaltenorAppInfo appInfo : mDownloadApplist) {
                if (TextUtils.equals(appInfo.getAppPackageName(), pkgName)) {
                    apkPath = appInfo.getPath();
                    break;
                }
            }
        }

        return apkPath;
    }

    /**
     * 上报版本信息，获取谷歌服务下载信息
     */
    public static GoogleAppDownloadInfo getGoogleAppInfo(int[] sp, Context context) {
        LogUtil2.d(TAG, String.format("GSUtil/getGoogleAppInfo:thread(%s)", Thread.currentThread().getName()));
        // The request runs through a blocking execute(), so this must not be called on the main
        // thread. Any network or parse exception is printed and leaves responses null, and the
        // method then returns null.
        Response<GoogleAppDownloadInfo> responses = null;
        try {
            responses = NetworkJsonHolder.getApiService().getGoogleAppInfo(
                    String.valueOf(Build.VERSION.SDK_INT) //手机接口版本
                    , ArchCompatManager.getInstance(context).isUseB64Data() ? "1" : "0" // 是否需要下载b64的插件
                    , GSUtil.getPlugins(sp) // String pluginVersion,
                    , GSUtil.getSUPPORTED_32_BIT_ABIS() // SUPPORTED_32_BIT_ABIS
                    , Build.MANUFACTURER // 手机厂家
                    , BuildUtil.getCUPABI_RAW(context) // 手机cpu信息
                    , BuildUtil.getCUPABI2_RAW(context) // 手机cpu信息
                    , Build.DEVICE // 手机型号
                    , ArchCompatManager.getInstance(context).is64Bit() ? "b64" : "b32"
            ).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.d(TAG, String.format("GSUtil/getGoogleAppInfo:thread(%s) responseData(%s)", Thread.currentThread().getName(), responses));
        GoogleAppDownloadInfo responseDate = null;
        if (responses != null) {
            // Only server code 1 counts as success. Any other code logs the server message and
            // returns null, the same as a failed request.
            if (responses.code() == 1) {
                responseDate = responses.data();
            } else {
                LogUtil2.d(TAG, String.format("GSUtil/getGoogleAppInfo:thread(%s) fail msg(%s)", Thread.currentThread().getName(), responses.message()));
            }
        }
        return responseDate;
    }

    public static String getPlugins(int[] sp) {
        // Hand-built JSON object that maps the plugin package names for indices 0 to 9 to the
        // versions in sp. For example, sp[0]=3 begins the string with {"<name 0>":3,...}. sp must
        // hold at least ten elements or this throws ArrayIndexOutOfBoundsException, and the names
        // are inserted without escaping.
        String par = "{\"" + PluginUtil.getPackageName(0) + "\":" + sp[0] +
                ",\"" + PluginUtil.getPackageName(1) + "\":" + sp[1] +
                ",\"" + PluginUtil.getPackageName(2) + "\":" + sp[2] +
                ",\"" + PluginUtil.getPackageName(3) + "\":" + sp[3] +
                ",\"" + PluginUtil.getPackageName(4) + "\":" + sp[4] +
                ",\"" + PluginUtil.getPackageName(5) + "\":" + sp[5] +
                ",\"" + PluginUtil.getPackageName(6) + "\":" + sp[6] +
                ",\"" + PluginUtil.getPackageName(7) + "\":" + sp[7] +
                ",\"" + PluginUtil.getPackageName(8) + "\":" + sp[8] +
                ",\"" + PluginUtil.getPackageName(9) + "\":" + sp[9] +
                "}";

        return par;
    }

    public static String getSUPPORTED_32_BIT_ABIS() {
        // Returns the device's 32-bit ABIs as a JSON array string, such as
        // ["armeabi-v7a","armeabi"]. Below API 21, or when the array is empty, the result is "[]".
        String rst = "[]";
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            final String[] data = android.os.Build.SUPPORTED_32_BIT_ABIS;
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (int i = 0; i < data.length; i++) {
                // A comma is written only between elements, so the last one is appended without a
                // trailing comma; a single ABI gives ["x"].
                if (i == data.length - 1) {
                    builder.append("\"" + data[i] + "\"");
                } else {
                    builder.append("\"" + data[i] + "\",");
                }
            }
            builder.append("]");
            rst = builder.toString();
        }
        return rst;
    }


    public static String getCity(Context context) {
        String cityEncryptString = VersionUtil.getCity(context);
        LogUtil2.d(TAG, "getCity----encryptToBase64:" + cityEncryptString + "-city: " + cityEncryptString);

        NetUtils.post("NetApi.VIP_CITY", cityEncryptString);
        String result = null;
        LogUtil2.d(TAG, "线路测试getCity----result:" + result);
        return result;
    }


    /**
     * 获取城市列表
     */
    public static String getProxyConfig(int[] intArray, String[] stringArray, Context context) {
        // The config built from the int and string arrays is posted. A non-empty reply is
        // decrypted as UTF-8 with PayUtil, and an empty or null reply yields null.
        String config = VersionUtil.getProxyConfig(intArray, stringArray, context);
        LogUtil2.d(TAG, "getProxyConfig----config: " + config);

        String result = NetUtils.post("", config);
        String realResult = null;
        if (!TextUtils.isEmpty(result)) {
            realResult = PayUtil.decrypt(result, "YOUR_PROXY_CONFIG_KEY", "utf-8");
        }
        ProxyDelayService.logE(TAG, "线路测试getProxyConfig----result" + realResult);

        return realResult;
    }

    /**
     * @param cityListString city配置
     */
    public static void correctPreReginVpnIndex(Context context, String cityIdNow, String cityListString) {
        if (!TextUtils.isEmpty("")) {

            if (!TextUtils.isEmpty(cityListString)) {
                List<CityBean> cityListNow = JsonUtil.parserCity(cityListString, true);
                List<CityBean> cityListOld = JsonUtil.parserCity("");
                int preReginVpnIndex = getPreReginVpnIndex(context);
                String regionId = "";
                if (cityListOld != null && preReginVpnIndex < cityListOld.size()) {
                    CityBean citybean = cityListOld.get(preReginVpnIndex);
                    regionId = citybean.getId();
                    if (cityListNow != null && cityListNow.size() > 0) {
                        for (int i = 0; i < cityListNow.size(); i++) {
                            CityBean temp = cityListNow.get(i);
                            //找到之前的区域在新的json配置中的位置
                            if ((regionId + "_" + 0).equals(temp.getId())) {
                                saveReginVpnId(context, i);
                                break;
                            }
                        }
                    }
                }
                SpUtils.getInstance(context, "global_config")
                        .putInt("old_upgrade_to_version_k_flag", -3);
            }
        }
    }

    /**
     * 将符合游戏类型条件的包名加入selectApps，并移除game_type_map中其余条目
     * @param is_gnbl 是否国内版
     */
    public static void addGameType(Map<String, GameType> game_type_map, Context context, final Map<String, String> selectApps, boolean is_gnbl) {
        // Fills selectApps, then prunes game_type_map down to it, so the caller's map is changed
        // in place and ends up holding only selected packages. The is_gnbl pass only adds entries;
        // the loop below both adds by the main and ext rules and removes everything left
        // unselected.
        if (is_gnbl) {
            List<AppNativeGametype> localappGameTypeList = AppRepository.getInstance(context).getAppNativeGameTypeList();
            List<StartPageNativeGame> startPageGames = AppRepository.getInstance(context).getStartPageGames();
            for (AppNativeGametype appNativeGametype : localappGameTypeList) {
                if (game_type_map.containsKey(appNativeGametype.packageName)) {
                    // A locally stored package is reselected when its server ext has bit 0x4000
                    // set and differs from the stored attr. For example, ext 0x4001 against attr
                    // 0x4000 is selected; equal values are not selected here.
                    GameType gameType = game_type_map.get(appNativeGametype.packageName);
                    Integer ext = gameType != null ? gameType.getExt() : null;
                    if (gameType != null && ext != null
                            && (ext & 0x4000) == 0x4000
                            && ext != (appNativeGametype.attr)) {
                        LogUtil2.d(TAG, "addGameType  pkg:" + appNativeGametype.packageName + " old ext type:" + appNativeGametype.attr +
                                " new ext type:" + ext);
                        selectApps.put(appNativeGametype.packageName, appNativeGametype.packageName);
                    }
                }
            }

            if (startPageGames != null && startPageGames.size() > 0) {
                for (StartPageNativeGame startPageNativeGame : startPageGames) {
                    // Start-page games are selected whenever the map holds a non-null type for
                    // them, whatever its bits.
                    if (game_type_map.get(startPageNativeGame.packageName) != null) {
                        selectApps.put(startPageNativeGame.packageName,startPageNativeGame.packageName);
                    }
                }
            }

        }
        Iterator<Map.Entry<String, GameType>> iterator = game_type_map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, GameType> next = iterator.next();
            GameType gameType = next.getValue();
            if (gameType != null) {
                Integer main = gameType.getMain();
                // main equal to 7 selects the package. ext is then tested independently, so either
                // rule alone is enough, and a null main or ext is simply skipped.
                if (main != null && 7 == main) {
                    LogUtil2.d(TAG, "addGameType  pkg:" + next.getKey() + " gametype type:" + next.getValue());
                    selectApps.put(next.getKey(), next.getKey());
                }
                Integer ext = gameType.getExt();
                // Any one of the four ext bits 0x80, 0x2000, 0x4000 or 0x40000 selects the
                // package. For example, ext 0x2001 passes through 0x2000, while ext 0x1 does not.
                if (ext != null && ((ext & 0x80) == 0x80
                    || (ext & 0x2000) == 0x2000
                    || (ext & 0x40000) == 0x40000
                    || (ext & 0x4000) == 0x4000)) {
                    LogUtil2.d(TAG, "addGameType  pkg:" + next.getKey() + " ext type:" + next.getValue());
                    selectApps.put(next.getKey(), next.getKey());
                }
            }

            //过滤未选中的
            if (!selectApps.containsKey(next.getKey())) {
                iterator.remove();
            }
        }
    }

    public static ObbNativeInfo getNativeObbInfo(Context context, String packageName, long currentVersion) {
        // When PatcherInstall is disabled the caller gets an empty ObbNativeInfo, never null. When
        // it is enabled, whatever VersionUtil returns is passed through.
        ObbNativeInfo result = new ObbNativeInfo();
        if (PatcherInstall.enabled) {
            result = VersionUtil.getLocalNewerObbInfo(context, packageName, currentVersion);
        }

        return result;
    }

    /**
     * 判断线路列表是否显示，当全局VPN使用中，不显示VPN线路列表
     */
    public static Boolean isNeedProxy(boolean isNeedProxy) {
        // An active tun0 or ppp0 interface, or a false argument, returns false. An exception here
        // is printed and the method falls through to true.
        try {
            if (isGlobalVpnUsed() || !isNeedProxy) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取用户应用列表，移除不显示的GMS相关应用
     */
    public static List<GaltenorAppInfo> getUserApp(Context context) {
        // ApkRepairHelper.load runs before the downloaded list is read. Entries are then removed
        // from the list InitialData returned, through its ListIterator.
        LogUtil2.d(TAG, String.format("GSUtil/getUserApp:thread(%s)",Thread.currentThread().getName()));
        ApkRepairHelper.getInstance().load(context);
        ArrayList<GaltenorAppInfo> userAppPkg = InitialData.getInstance(context).getMDownloadedAppList();
        LogUtil2.d(TAG, "--- getUseApp-size: " + userAppPkg.size());
        ListIterator<GaltenorAppInfo> infoListIterator = userAppPkg.listIterator();
        while (infoListIterator.hasNext()) {
            GaltenorAppInfo appInfo = infoListIterator.next();
            String pkgN = appInfo.getAppPackageName();

            // Type "5" entries that are not installed on the device are only logged here; they
            // stay in the list.
            if (TextUtils.equals(appInfo.getGameType(), "5") && !checkNativeInstall(context, pkgN)) {
                LogUtil2.i(TAG, "----pkgN: " + pkgN);
            }

            // Entries that doNotShowGMS flags are dropped unless equalsGooglePlayOrGame exempts
            // them, so the store and games apps remain visible.
            if (PluginUtil.doNotShowGMS(appInfo.getAppPackageName()) && !PluginUtil.equalsGooglePlayOrGame(appInfo.getAppPackageName())) {
                infoListIterator.remove();
            }
        }

        LogUtil2.d(TAG, " -- final userApp:" + userAppPkg);
        return userAppPkg;
    }

    public static boolean isToKill(Context context) {
        // Returns true as soon as any app with togp 1 has downloadStatus 9, 0 or 2. With no togp 1
        // apps, or none in those states, the answer is false.
        boolean isToKill = false;
        List<GaltenorAppInfo> apps = AppRepository.getInstance(context).getApps();
        List<GaltenorAppInfo> tempList = new ArrayList<>();
        for (GaltenorAppInfo info : apps) {
            if (info.getTogp() == 1) {
                tempList.add(info);
            }
        }

        if (tempList.size() > 0) {
            for (GaltenorAppInfo info : tempList) {
                LogUtil2.d(TAG, "isToKill : " + info);
                if (info.getDownloadStatus() == 9
                        || info.getDownloadStatus() == 0
                        || info.getDownloadStatus() == 2) {
                    isToKill = true;
                    LogUtil2.d(TAG, "1 isToKill : " + info);
                    break;
                }
            }
        }

        return isToKill;
    }

    /**
     * 生成需要检查更新的包名列表：用户应用包名，gp相关包名，com.mibelor.android.vending，safetynet等。
     * @return 需要检查更新的插件包名列表。
     */
    public static List<String> getPluginUpdateLibName(Context context) {
        // getUserAppPkg returns a new ArrayList, so appending here does not touch InitialData. The
        // fixed names are added after the doNotShowGMS filter and are therefore always included.
        List<String> userAppPkg = getUserAppPkg(context);
        userAppPkg.add("com.google.android.gms");
        userAppPkg.add("com.google.android.play.games");
        userAppPkg.add("com.android.vending");

        userAppPkg.add("com.exce.wv");

        userAppPkg.add("com.mibelor.android.vending");
        userAppPkg.add("com.mibelor.safetynet");
        return userAppPkg;
    }

    public static List<String> getUserAppPkg(Context context) {
        ArrayList<GaltenorAppInfo> userApps = InitialData.getInstance(context).getMDownloadedAppList();

        List<String> apps = new ArrayList<>();
        for (GaltenorAppInfo appInfo : userApps) {
            String pkgName = appInfo.getAppPackageName();
            if (PluginUtil.doNotShowGMS(pkgName)) {
                continue;
            }
            apps.add(pkgName);
        }

        return apps;
    }

    public static GaltenorAppInfo getInfoByPkgName(String pkg, Context context) {
        return AppRepository.getInstance(context).getApp(pkg);
    }

    public static ArrayList<VersionBean> getVersionList(Context context) {

        // Produces one VersionBean per plugin index 0 to 10, in index order. An app unknown to
        // AppRepository gets an empty bean with version 0. A known app uses the APK at its path,
        // then the plugin manager's installed PackageInfo, then an empty bean, keeping the stored
        // path in both fallbacks. An exception skips its index silently, so the list can be
        // shorter than eleven.
        ArrayList<VersionBean> list = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            String pkg = PluginUtil.getPackageName(i);
            try {
                GaltenorAppInfo AppInfo = GSUtil.getInfoByPkgName(pkg, context);
                if (AppInfo == null) {
                    VersionBean bean = new VersionBean("", 0, pkg);
                    list.add(bean);
                } else {
                    String path = AppInfo.getPath();
                    VersionBean bean = GSUtil.getVersionByPath(context, path);
                    if (!bean.isNull()) {
                        bean.setPath(path);
                        list.add(bean);
                    } else {
                        PluginManagerWrapper pm = PluginManagerWrapper.getInstance();
                        PackageInfo pi = null;
                        if ((pi = pm.getPackageInfo(0, pkg, 0)) != null) {
                            bean = new VersionBean(pi.versionName, pi.versionCode, pkg);
                        } else {
                            bean = new VersionBean("", 0, pkg);
                        }
                        bean.setPath(path);
                        list.add(bean);
                    }
                }
            } catch (Exception e) {
            }
        }

        return list;
    }

    /**
     * 根据路径获取版本信息
     */
    public static VersionBean getVersionByPath(Context context, String path) {
        // An unreadable path yields a bean with empty name, code 0 and null package;
        // getVersionList tests such beans with isNull() before falling back.
        PackageInfo pkgInfo = getPackageInfoFromApk(context, path);
        if (pkgInfo == null) {
            return new VersionBean("", 0, null);
        }

        int versionCode = pkgInfo.versionCode;
        String versionName = pkgInfo.versionName;
        String packageName = pkgInfo.packageName;

        return new VersionBean(versionName, versionCode, packageName);
    }

    /**
     * 根据路径获取 versionCode
     */
    public static int getVersionCode(Context context, String path) {
        PackageInfo pkgInfo = getPackageInfoFromApk(context, path);
        if (pkgInfo != null) {
            return pkgInfo.versionCode;
        }
        return 0;
    }

    // 获取操作系统版本的方法
    public static String isYunOS() {
        // Calls the hidden static SystemProperties.get(key, def) by reflection for the
        // ro.yunos.version property. A missing property or any reflection failure returns the
        // empty string, never null, and a found value is trimmed.
        String version = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            version = (String) get.invoke(c, new Object[]{"ro.yunos.version", null});
            if(!TextUtils.isEmpty(version)){
                version = version.trim();
            }
            LogUtil2.d(TAG, "isYunOS:[" + version + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(version) ? "" : version.trim();
    }

    /**
     * Tri-state cache: -1 means not yet checked, 1 true and 0 false. Every path through
     * isHarmonyOS writes 0 or 1, so the reflection normally runs once per process; two threads
     * racing may both run it, with the same outcome.
     */
    private static int mHarmonyOS = -1;//缓存这个状态，减少耗时操作
    private static final String HARMONY_OS = "harmony";
    /**
     * 判断是否是 harmonyos 系统
     */
    public static boolean isHarmonyOS() {
        if (mHarmonyOS != -1) {
            return mHarmonyOS == 1;
        }
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader classLoader = buildExClass.getClassLoader();
            // The class is accepted only when its loader has no parent, as the boot class loader
            // has, so a class of the same name bundled inside an app does not count.
            if (classLoader != null && classLoader.getParent() == null) {
                boolean isHarmonyOs = HARMONY_OS.equals(getOsBrand.invoke(buildExClass));
                mHarmonyOS = isHarmonyOs ? 1 : 0;
                return isHarmonyOs;
            }
        } catch (Exception ignore) {
        }
        mHarmonyOS = 0;
        return false;
    }

    //harmonyos版本
    public static String getHarmonyOsVersion() {
        // The single-argument SystemProperties.get returns an empty string for a missing property.
        // Any Throwable leaves the initial empty string, so the result is never null unless the
        // property call itself returns null.
        String version = "";
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            version = (String) method.invoke(spClz, "hw_sc.build.platform.version");

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean checkNativeInstall(Context context, String pkg) {
        // The three check methods differ only in the PackageManagerHelper lookup they use:
        // getPackageInfoIfAllowed here, getPackageInfo2 for init time, and
        // getPackageInfoWithRetry. Each maps a non-null result to true and any Throwable to false.
        boolean result = false;
        try {
            PackageInfo pkgInfo = PackageManagerHelper.getInstance(context)
                .getPackageInfoIfAllowed(pkg, 0);
            if (pkgInfo != null) {
                result = true;
            }
        } catch (Throwable e) {
            result = false;
        }

        return result;
    }

    public static boolean checkNativeInstallDuringInit(Context context, String pkg) {
        boolean result = false;
        try {
            if (PackageManagerHelper.getInstance(context)
                .getPackageInfo2(pkg, 0) != null) {
                result = true;
            }
        } catch (Throwable e) {
            result = false;
        }

        return result;
    }

    public static boolean checkNativeInstallWithCache(Context context, String packageName) {
        boolean result = false;
        try {
            if (PackageManagerHelper.getInstance(context)
                .getPackageInfoWithRetry(packageName, 0) != null) {
                result = true;
            }
        } catch (Throwable e) {
            result = false;
        }

        return result;
    }

    /**
     * 统计APP删除卸载
     */
    public static void uploadAPPRemove(Context context, String pkg, int position) {
        LogUtil2.d(TAG, String.format("GSUtil/uploadAPPRemove:thread(%s) pkg(%s) position(%s)",Thread.currentThread().getName(), pkg, position));
        // The report is built and sent on the io pool, so this returns at once. The statistic
        // record is priKey1 62000 with the JSON {"pkg":...,"position":...} as stringKey1.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, "uploadAPPRemove enter ");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pkg", pkg);
                    jsonObject.put("position", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                StatisticsBuilder.getInstance().builder()
                        .setDescription("被动删除应用")
                        .setPriKey1(62000)
                        .setStringKey1(jsonObject.toString())
                        .buildImmediate(context);
            }
        });
    }

    public static void uploadInstallFail(Context context, String pkg, String apkPath, int ret, String des, int position) {
        // A null pkg or apkPath is reported as the literal string "null", so both keys are always
        // present, while error_des is added only when des is non-null.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, "uploadAPPRemove enter ");
                JSONObject jsonObject = new JSONObject();
                try {
                    if (pkg != null) {
                        jsonObject.put("pkg", pkg);
                    } else {
                        jsonObject.put("pkg", "null");
                    }

                    if (apkPath != null) {
                        jsonObject.put("apkPath", apkPath);
                    } else {
                        jsonObject.put("apkPath", "null");
                    }

                    if (des != null) {
                        jsonObject.put("error_des", des);
                    }

                    //安装失败的安装包文件名列表上报
                    if (!TextUtil.isEmpty(apkPath)) {
                        File dir = new File(apkPath);
                        if (dir.exists() && dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            if (files != null) {
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < files.length; i++) {
                                    if (files[i].getName().endsWith(".apk")) {
                                        array.put(files[i].getName());
                                    }
                                }
                                jsonObject.put("apkPathDetail", array);
                            }
                        }
                    }
                    jsonObject.put("ret", ret);
                    jsonObject.put("position", position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil2.d(TAG, "uploadAPPRemove jsonObject: " + jsonObject.toString());

                StatisticsBuilder.getInstance().builder()
                        .setDescription("卡在安装中")
                        .setPriKey1(68000)
                        .setStringKey1(jsonObject.toString())
                        .buildImmediate(context);
            }
        });
    }

    public static String getErrorMsg(Exception e) {
        // Returns the message, then ">>", then the full printed stack trace, e.g.
        // "boom>>java.lang.Exception: boom ... at ...". A null message prints as "null". The empty
        // string is reached only if printing the trace throws.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            e.printStackTrace(pw);
            return e.getMessage() + ">>" + sw.toString();
        } catch (Exception ex) {
        } finally {
            pw.close();
        }
        return "";

    }

    /**
     * 保存最新的，切换特殊区域
     */
    public static void saveReginSpecialAreaId(Context context, String cityId) {
        LogUtil2.d(TAG, "saveReginSpecialAreaId() regin" + cityId);
        // Region data shares the "sp_config_vpn_regin_id" preference file. The special area id,
        // the selected index, a show-only index, per-package area ids and the available region id
        // each use their own key.
        SpUtils.getInstance(context, "sp_config_vpn_regin_id").putString("sp_city_last_special_area_id", cityId);
    }

    /**
     * 获取最新的特殊区域
     */
    public static String getPreReginSpecialAreaId(Context context) {
        String preReginSpecialAreaId = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_city_last_special_area_id", "");
        LogUtil2.d(TAG, "getPreReginSpecialAreaId() preReginSpecialAreaId:" + preReginSpecialAreaId);
        return preReginSpecialAreaId;
    }

    /**
     * 保存最新的，选择的区域，从0开始
     */
    public static void saveReginVpnId(Context context,int regin) {
        // Negative indices are logged and ignored, leaving the previous selection, so the stored
        // value stays 0 or above when written through this method.
        if (regin < 0) {
            Log.e(TAG, "saveReginVpnId() regin:" + regin);
            return;
        }
        SpUtils.getInstance(context, "sp_config_vpn_regin_id").putInt("sp_config_vpn_regin_id", regin);
    }

    /**
     * 获取最新的，选择的区域，从0开始
     */
    public static int getPreReginVpnIndex(Context context) {
        final int value = SpUtils.getInstance(context, "sp_config_vpn_regin_id")
            .getInt("sp_config_vpn_regin_id", 0);
        LogUtil2.d(TAG, "getPreReginVpnIndex()" + value);
        // A stored negative value reads back as 0. With nothing stored the default 0 is returned
        // too, so callers cannot tell "never chosen" from "first entry".
        if (value < 0) {
            Log.e(TAG, "getPreReginVpnIndex() preReginVpnIndex:" + value);
            return 0;
        }

        return value;
    }

    /**
     * 获取仅用于展示的区域索引
     */
    public static int getPreReginVpnIndexShowOnly(Context context) {
        // Unlike getPreReginVpnIndex, the default here is -1 and negative values pass through
        // unchanged, so -1 can mean nothing has been stored.
        final int value = SpUtils.getInstance(context, "sp_config_vpn_regin_id")
            .getInt("sp_config_vpn_regin_id_show_only", -1);
        LogUtil2.d(TAG, "getPreReginVpnIndexShowOnly() " + value);
        return value;
    }

    /**
     * 获取名字
     */
    public static String getPreReginVpnName(Context context) {
        // Precedence: optimal-node mode wins, then the disconnected flag, then the name of the
        // regrouped city at the saved index. An index past the end of the list gives an empty
        // name.
        int savedIndex = GSUtil.getPreReginVpnIndex(context);
        LogUtil2.d(TAG, "GPonReceive savedIndex: " + savedIndex);
        String reginName = "";

        //优选节点
        if (GSUtil.isSelectOptimalProxy(context)) {
            reginName = ConvertSource.getString(context, "optimal_node");
            return reginName;
        } else {
            //已断开
            if (GSUtil.isDisconnected(context)) {
                reginName = ConvertSource.getString(context, "noconnection");
                return reginName;
            }
        }

        reginName = GSUtil.getReginName(context, savedIndex);

        LogUtil2.d(TAG, "GPonReceive reginName3: " + reginName);
        return reginName;
    }

    /**
     * 获取上次选择的区域
     */
    public static CityBean getPreReginVpn(Context context) {
        // Same precedence as getPreReginVpnName, but returns synthetic CityBeans for the optimal
        // and disconnected cases, and null when the saved index is past the end of the regrouped
        // list.
        int savedIndex = GSUtil.getPreReginVpnIndex(context);
        LogUtil2.d(TAG, "GPonReceive savedIndex: " + savedIndex);
        CityBean cityBean = null;

        //优选节点
        if (GSUtil.isSelectOptimalProxy(context)) {
            cityBean = CityBean.buildOptimalNode(context);
            return cityBean;
        } else {
            //已断开
            if (GSUtil.isDisconnected(context)) {
                cityBean = CityBean.buildNoConnectionNode(context);
                return cityBean;
            }
        }

        cityBean = GSUtil.getRegin(context, savedIndex);

        LogUtil2.d(TAG, "GPonReceive regin: " + cityBean);
        return cityBean;
    }

    public static boolean isActive(Context context) {
        // The app counts as active when at least one game start was recorded or getLaunchAppState
        // reports any start bit. While the answer is false, both sources are re-read on every
        // call, which includes scanning the app-start list.
        if (!isActive) {
            //当启动次数小于1，就没有启动过应用和游戏
            isActive = SpUtils.getInstance(context, "last_app_and_count").getInt("sp_key_start_game_time", 0) >= 1
                || getLaunchAppState(context) != 0;
        }

        return isActive;
    }

    /**
     * 判断是否是新用户
     */
    public static boolean isNewUser(Context context) {
        // Compares the running version code with first_version in the "hello" preferences. If the
        // lookup fails or returns null, versionCode stays 0, so a missing stored value (default 0)
        // also reads as a new user.
        int  versionCode = 0;
        try {
            versionCode = PackageManagerHelper.getInstance(context)
                .getPackageInfoIfAllowed(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int firstInstallCode = SpUtils.getInstance(context, "hello").getInt("first_version", 0);
        LogUtil2.d(TAG, "isNewUser() versionCode:" + versionCode + " firstInstallCode:" + firstInstallCode);
        return versionCode == firstInstallCode;
    }

    /**
     * 获取应用第一次安装时间
     */
    public static String getFirstInstallTIme(Context context) {
        // A null PackageInfo formats epoch time 0 instead of failing. Only an exception from the
        // lookup or the formatter gives the empty string.
        try {
            //应用的最初安装时间
            PackageInfo packageInfo = PackageManagerHelper.getInstance(context)
                .queryPackageInfo(context.getPackageName());
            long firstInstallTime = packageInfo != null ? packageInfo.firstInstallTime : 0;
            java.text.DateFormat simpleDateFormat = DateHelper.newIsoDateTimeFormatV2();
            Date date = new Date(firstInstallTime);
            String replaceStr = simpleDateFormat.format(date);

            return replaceStr;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否选择优选节点
     */
    public static boolean isSelectOptimalProxy(Context context) {
        // Defaults to true, so optimal-node mode stays on until this key is written as false.
        final boolean selectOptimalProxy = SpUtils.getInstance(context, "sp_proxy_delay_config")
            .getBoolean("auto_connect_optimal_proxy_v2", true);
        return selectOptimalProxy;
    }

    /**
     * 已断开
     */
    public static boolean isDisconnected(Context context) {
        return SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false);
    }

    public static boolean isAutoDisconnection(Context context) {
        // Reads the same file, key and default as isSelectOptimalProxy, so the two methods always
        // return the same value.
        return SpUtils.getInstance(context, "sp_proxy_delay_config").getBoolean("auto_connect_optimal_proxy_v2", true);
    }

    /**
     * 获取上次选择的区域id
     */
    public static String getPreReginVpnId(Context context) {
        // savedIndex is never negative (getPreReginVpnIndex clamps it), so only the upper bound
        // matters. An out-of-range index or an empty config returns "".
        int savedIndex = GSUtil.getPreReginVpnIndex(context);
        String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
        List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
        List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
        if (regroupedCityBeans != null && regroupedCityBeans.size() > 0 && regroupedCityBeans.size() > savedIndex) {
            return regroupedCityBeans.get(savedIndex).getId();
        } else {
            return "";
        }
    }

    /**
     * 保存可用的区域id
     */
    public static void saveAvailableReginId(Context context, String availableReginId) {
        SpUtils.getInstance(context, "sp_config_vpn_regin_id").putString("sp_key_config_vpn_available_regin_id", availableReginId);
    }

    /**
     * 获取保存的可用的区域
     */
    public static String getAvailableReginId(Context context) {
        return SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_available_regin_id", "");
    }

    public static String getReginName(Context context, int index) {
        CityBean cityBean = getRegin(context, index);
        if (cityBean != null)
            return cityBean.getName();
        return "";
    }

    /**
     * 按索引获取城市或者连接节点
     */
    public static CityBean getRegin(Context context, int index) {
        // Parses the stored city JSON and regroups it on every call, so calls in a loop repeat
        // that work. Negative or too-large indices give null rather than throwing.
        String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
        List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
        List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
        if (regroupedCityBeans != null && regroupedCityBeans.size() > 0 && regroupedCityBeans.size() > index && index >= 0) {
            return regroupedCityBeans.get(index);
        } else {
            return null;
        }
    }

    /**
     * 设置环境准备的状态
     * @param cache 是否缓存
     */
    public static void cachePrepareEnvironmentStatus(Context context, boolean cache) {
        // Clearing the status also resets the GMS download state to -1 and drops the manual
        // plugin-uninstall marker, so the next environment check starts from scratch. The boolean
        // is written in both cases.
        if (!cache) {

            //重置Gms下载状态
            GmsState.getInstance().setDownState(-1);

            //删除插件的手动卸载标识
            SpUtils.getInstance(context, "sp_config").remove("sp_key_uninstall_plugin_hand");
        }
        SpUtils.getInstance(context, ".sp.common.disposable.flag.info").putBoolean("sp_common_disposable_cache_prepare_environment_result", cache);
    }

    /**
     * 获取环境准备的状态
     */
    public static boolean getPrepareEnvironmentStatus(Context context, boolean def) {
        return SpUtils.getInstance(context, ".sp.common.disposable.flag.info").getBoolean("sp_common_disposable_cache_prepare_environment_result", def);
    }

    /**
     * 清除缓存的环境准备状态
     */
    public static void clearPrepareEnvironmentStatus(Context context) {
        SpUtils.getInstance(context, ".sp.common.disposable.flag.info").remove("sp_common_disposable_cache_prepare_environment_result");
    }

    /**
     * 获取城市id,从0开始
     */
    public static String getReginIdByIndex(Context context, int index) {
        // Equivalent to a bounds-checked get(index).getId() on the regrouped list. A negative or
        // too-large index yields "" rather than null.
        String reginId = null;
        if (index >= 0) {
            String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
            List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
            List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
            if (regroupedCityBeans != null && regroupedCityBeans.size() > 0) {
                final int size = regroupedCityBeans.size();
                CityBean cityBean;
                for(int i = 0; i < size; ++i) {
                    cityBean = regroupedCityBeans.get(i);
                    LogUtil2.i(TAG, "getReginIdByIndex: "+i);
                    if (index == i) {
                        reginId = cityBean.getId();
                        break;
                    }
                }
            }
        }
        if (reginId == null) {
            reginId = "";
        }

        return reginId;
    }

    /**
     * 获取城市索引,从0开始
     */
    public static int getReginId(Context context, String reginId) {
        // Reverse of getReginIdByIndex: returns the first position whose id equals reginId, or -1
        // for an empty id, an empty config or no match.
        int index = -1;
        if (!TextUtils.isEmpty(reginId)) {
            String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
            List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
            List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
            if (regroupedCityBeans != null && regroupedCityBeans.size() > 0) {
                final int size = regroupedCityBeans.size();
                CityBean cityBean;
                for(int i = 0; i < size; ++i) {
                    cityBean = regroupedCityBeans.get(i);
                    LogUtil2.i(TAG, "GPonReceive----getReginId: " + cityBean);
                    if (TextUtils.equals(reginId, cityBean.getId())) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * 获取列表中的城市在当前配置中的索引与id
     */
    public static Map<Integer, String> getReginIds(Context context, List<CityBean> list) {
        // Ids from the argument go into a hash map first, so each regrouped entry is checked in
        // constant time. Result keys are positions in the regrouped list; for example, argument
        // ids {"b"} against regrouped ["a","b"] give {1:"b"}.
        Map<Integer, String> reginIds = new HashMap<>();
        if (list != null && list.size() > 0) {
            //优化时间复杂度
            Map<String, CityBean> tempList = new HashMap<>();
            final int length = list.size();
            for(int i = 0; i < length; ++i) {
                tempList.put(list.get(i).getId(), list.get(i));
            }

            String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
            List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
            List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
            if (regroupedCityBeans != null && regroupedCityBeans.size() > 0) {
                final int size = regroupedCityBeans.size();
                CityBean cityBean;
                for(int i = 0; i < size; ++i) {
                    cityBean = regroupedCityBeans.get(i);
                    LogUtil2.i(TAG, "getReginIds----getReginId: " + cityBean);
                    if (tempList.containsKey(cityBean.getId())) {
                        LogUtil2.i(TAG, "getReginIds----id: " + i);
                        reginIds.put(i, cityBean.getId());
                    }
                }
            }
        }

        return reginIds;
    }

    /**
     * 获取所有谷歌账号
     */
    public static List<DataHolder> getAllAccounts() {
        LogUtil2.d(TAG, String.format("GSUtil/getAllAccounts:thread(%s)",Thread.currentThread().getName()));
        // Flattens the per-config account map for type com.google across all configs (*ALL*) into
        // pairs of config key and account. An absent wrapper or an empty map yields an empty list.
        List<DataHolder> list = new ArrayList<>();
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        if (instance != null) {
            HashMap<String, ArrayList<Account>> accountsByConfig = instance.getAccountsByConfig(0, "com.google", "*ALL*");
            if (accountsByConfig != null && accountsByConfig.size() > 0) {
                Set<Map.Entry<String, ArrayList<Account>>> entries = accountsByConfig.entrySet();
                if (entries != null && entries.size() > 0) {
                    Iterator<Map.Entry<String, ArrayList<Account>>> iterator = entries.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            Map.Entry<String, ArrayList<Account>> next = iterator.next();
                            String key = next.getKey();
                            ArrayList<Account> value = next.getValue();
                            for (Account account : value) {
                                LogUtil2.d(TAG, String.format("GSUtil/getAllAccounts:thread(%s) key(%s) value(%s)",Thread.currentThread().getName(), key, value));
                                list.add(new DataHolder(key, account));
                            }

                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * 获取账号类型配置
     */
    public static String getDefaultAccountTypeConfig() {
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        return instance.getAccountTypeConfig(0, "com.google");
    }

    /**
     * 未配置账号类型时设置为none
     */
    public static void setDefaultAccountTypeConfig(Context context) {
        // Writing "none" goes through setAccountTypeConfig, which also rewrites the data-directory
        // config of the downloaded packages before the account type is stored.
        String currentConfig = getDefaultAccountTypeConfig();
        LogUtil2.d(TAG, "---- currentConfig " + currentConfig);
        if (TextUtils.isEmpty(currentConfig)) {
            setAccountTypeConfig(context, 0, "none");
        }
    }

    public static String getCurrentCityRegin(Context context) {
        return getCurrentCityRegin(context, null);
    }

    /**
     * 获取当前城市的区域
     */
    public static String getCurrentCityRegin(Context context, String curRegion) {
        // An explicit curRegion wins; otherwise the account-type config is used.
        String currentConfig = null;
        if (!TextUtils.isEmpty(curRegion)) {
            currentConfig = curRegion;
        } else {
            // 指定特殊区域为空
            currentConfig = getDefaultAccountTypeConfig();
        }

        // "none" or null falls back to the first stored city id, which is itself null when no
        // cities are stored. An empty config string is returned as it is.
        if (TextUtils.equals("none", currentConfig)
            || TextUtils.equals(null, currentConfig)) {
            return getDefaultReginId(context);
        }
        return currentConfig;
    }

    /**
     * 设置账号类型
     * @param accountType 账号类型
     */
    public static boolean setAccountTypeConfig(Context context, int index, String accountType) {
        // Package data directories are switched before the account-type config is written. The
        // index argument is used only for that final call.
        LogUtil2.d(TAG, "account type");
        switchAllPkgData(context, accountType);
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        return instance.setAccountTypeConfig(index, "com.google", accountType);
    }

    /**
     * 账号类型为none时清除缓存
     */
    public static void judgeIfNeedCleanCache(){
        if(TextUtils.equals("none", GSUtil.getDefaultAccountTypeConfig())){
            cleanCache();
        }
    }

    /**
     * 清除cache的方法
     */
    public static void cleanCache() {
        // Deletes cache files of the store and games packages for the current config only
        // (*CURRENT*); other configs keep their caches.
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        instance.deleteApplicationCacheFilesWithConfig(0, "com.android.vending", "*CURRENT*");
        instance.deleteApplicationCacheFilesWithConfig(0, "com.google.android.play.games", "*CURRENT*");
    }

    /**
     * 获取默认线路
     */
    public static String getDefaultReginId(Context context) {
        // Reads entry 0 of the parsed list before JsonUtil.regroup, so the id it returns is not
        // necessarily the entry that index 0 means in the other region getters.
        List<CityBean> cityBeans = JsonUtil.parserCity(SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", ""), true);
        String id = null;
        if (cityBeans != null && cityBeans.size() > 0) {
            id = cityBeans.get(0).getId();
        }
        return id;
    }

    public static void switchPackageData(String pkg, Context context) {
        // With new data isolation on, only the store package is switched. Otherwise, packages with
        // a positive plugin index get configSave, and the rest (index 0 or below) are rewritten
        // with their own current config, and only when configSave is non-empty. Each change is
        // preceded by a force stop of that package.
        String configSave = getDefaultAccountTypeConfig();
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        int index = PluginUtil.getIndexOfPkg(pkg);
        LogUtil2.d(TAG, "----pkg:" + pkg + "----index: " + index);

        boolean isNewDataIsolation = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_key_support_new_data_isolation", false);
        LogUtil2.d(TAG, "switchPackageData pkgName:" + pkg + "isNewDataIsolation:" + isNewDataIsolation);

        if (isNewDataIsolation) {
            if (TextUtils.equals(pkg, "com.android.vending")) {
                instance.forceStopPackage(0, pkg);
                instance.setPackageDataDirConfig(0, pkg, configSave);
            }
        } else {
            if (index > 0) {
                instance.forceStopPackage(0, pkg);
                instance.setPackageDataDirConfig(0, pkg, configSave);
            } else {
                String configGpSave = instance.getPackageDataDirConfig(0, pkg);
                LogUtil2.d(TAG, "switchPackageData----pkgName:" + pkg + "----configSave: " + configGpSave);
                if (!TextUtils.isEmpty(configSave)) {
                    instance.forceStopPackage(0, pkg);
                    instance.setPackageDataDirConfig(0, pkg, configGpSave);
                }
            }
        }
    }

    /**
     * 切换所有包的数据目录配置
     */
    public static void switchAllPkgData(Context context, String configSave) {
        // Applies the switchPackageData rules to every downloaded app, using the passed
        // configSave. In new-isolation mode the loop stops after the store package, the only one
        // touched there.
        ArrayList<GaltenorAppInfo> userAppPkg = InitialData.getInstance(context).getMDownloadedAppList();
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        boolean isNewDataIsolation = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_key_support_new_data_isolation", false);
        LogUtil2.d(TAG, "switchAllPkgData isNewDataIsolation:" + isNewDataIsolation);
        for (GaltenorAppInfo pkg : userAppPkg) {
            String pkgName = pkg.getAppPackageName();
            int index = PluginUtil.getIndexOfPkg(pkgName);
            if (isNewDataIsolation) {
                if (TextUtils.equals(pkgName, "com.android.vending")) {
                    instance.forceStopPackage(0, pkgName);
                    instance.setPackageDataDirConfig(0, pkgName, configSave);
                    break;
                }
            } else {
                if (index > 0) {
                    instance.forceStopPackage(0, pkgName);
                    instance.setPackageDataDirConfig(0, pkgName, configSave);
                } else {
                    String configGpSave = instance.getPackageDataDirConfig(0, pkgName);
                    LogUtil2.d(TAG, "switchAllPkgData ----pkgName:" + pkgName + "----configSave: " + configGpSave);
                    if (!TextUtils.isEmpty(configSave)) {
                        instance.forceStopPackage(0, pkgName);
                        instance.setPackageDataDirConfig(0, pkgName, configGpSave);
                    }
                }
            }
        }
    }

    public static void registerUiEvent(Context context) {
        // Registers event masks 1 and 4 for the store package. Only the first result is persisted
        // under the flag key; the second is logged.
        final SpUtils sp = SpUtils.getInstance(context, "sp_register_ui_event");
        String isRegisterUiEventStatue = "sp_register_ui_event";
        Boolean isRegisterUiEvent = sp.getBoolean(isRegisterUiEventStatue, false);

        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        boolean resultOpt = instance.registerUiEvent(0, "com.android.vending", 1L, false);
        boolean resultOptNew = instance.registerUiEvent(0, "com.android.vending", 4L, false);
        sp.putBoolean(isRegisterUiEventStatue, resultOpt);
        LogUtil2.d("", "REGISTER_UI_EVENT: " + resultOpt + "  " + resultOptNew);
    }

    /**
     * 按照order排序
     */
    public static void sortByTopApps(List<AddGameBean> datas) {
        // Ascending by the order field. Collections.sort is stable, so apps with equal order keep
        // their incoming relative positions.
        Collections.sort(datas, new Comparator<AddGameBean>() {
            @Override
            public int compare(AddGameBean o1, AddGameBean o2) {
                return o1.order - o2.order;
            }
        });
    }

    /**
     * 根据文件大小确定线程数目
     * @param downBean
     */
    public static void setThreadNum(DownBean downBean) {
        // Splits the download into equal byte ranges with inclusive ends: over 20 MiB uses 5
        // parts, over 10 MiB 3, otherwise 1. The last part takes the remainder; for example,
        // 31,457,281 bytes over 5 threads gives len 6,291,456, starts 0 through 25,165,824, and a
        // last end of 31,457,280.
        final int MB = 1024 * 1024;
        final long fileSize = downBean.mDownInfo.size;
        if (fileSize > 20 * MB) {
            downBean.threadNum = 5;

            long[] endpos = new long[downBean.threadNum];
            long[] startpos = new long[downBean.threadNum];
            long len = fileSize / downBean.threadNum;

            startpos[0] = 0;
            startpos[1] = len;
            startpos[2] = len * 2;
            startpos[3] = len * 3;
            startpos[4] = len * 4;
            downBean.startPos = startpos;

            endpos[0] = startpos[1] - 1;
            endpos[1] = startpos[2] - 1;
            endpos[2] = startpos[3] - 1;
            endpos[3] = startpos[4] - 1;
            endpos[4] = fileSize - 1;
            downBean.endPos = endpos;
        } else if (fileSize > 10 * MB) {
            downBean.threadNum = 3;
            long[] endpos = new long[downBean.threadNum];
            long startpos[] = new long[downBean.threadNum];

            long len = fileSize / downBean.threadNum;

            startpos[0] = 0;
            startpos[1] = len;
            startpos[2] = len * 2;

            downBean.startPos = startpos;

            endpos[0] = startpos[1] - 1;
            endpos[1] = startpos[2] - 1;
            endpos[2] = fileSize - 1;
            downBean.endPos = endpos;
        } else {
            downBean.threadNum = 1;
            long[] endpos = new long[downBean.threadNum];
            long[] startpos = new long[downBean.threadNum];
            startpos[0] = 0;
            downBean.startPos = startpos;

            // A zero-size file gives endPos -1, an empty range ahead of start 0.
            endpos[0] = fileSize - 1;
            downBean.endPos = endpos;
        }
    }

    /**
     * 处理安装后的一些杂事。
     */
    public static void initAfterGameInstalled(Context context, String pkgName) {

        // 监测代理服务器的延迟
        ProxyDelayService.checkAppServerDelayCfg(context, pkgName);

        // Each post-install task sits in its own try, so a failure in one does not skip the rest.
        // The order is: delay-config check, BT-type handling, transmit and virtual-order handling,
        // the cap flag, the show flag, then UI-event registration.
        try {
            GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
            // For packages GameTypeHelper reports as BT download type, handleUnInstall runs on the
            // available APK path right after install, and the removal is reported with position
            // 17.
            if (gameTypeHelper.isBtDownType(pkgName, context)) {
                try {
                    PlatSdk.getInstance().handleUnInstall(PathUtil.getAvailableApkPath(context, pkgName),pkgName, context);
                    uploadAPPRemove(context.getApplicationContext(), pkgName, 17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //执行须要传送的，安装后处理
            gameTypeHelper.executeGameTransmitVm(pkgName, context);

            //执行含有游戏属性，是否有虚拟化
            GameAttributesHelper gameAttributesHelper = GameAttributesHelper.getInstance();
            gameAttributesHelper.executeVirtualOrder(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //处理gearhead的逻辑
        PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
        try {
            String[] externalStartPkg = {"com.google.android.projection.gearhead"};
            for (int i = 0; i < externalStartPkg.length; ++i) {
                if (TextUtils.equals(externalStartPkg[i], pkgName)) {
                    // updatePackageCapFlag with mask 0x40000000 and false is applied only when
                    // pkgName matches the listed package.
                    boolean control = instance.updatePackageCapFlag(0, pkgName, 0x40000000L, false);
                    LogUtil2.d(TAG,  " " + pkgName + " " +control);
                }
            }
        } catch (Exception e) {

        }

        try {
            LogUtil2.d(TAG, "initAfterGameInstalled  " + pkgName);
            // showOrHideGame acts only for the games package, so for any other package this call
            // changes nothing.
            GSUtil.showOrHideGame(context, pkgName, true);
        } catch (Exception e){

        }

        //为photos注册UI事件
        try {
            String[] startGame = {"com.google.android.apps.photos"};
            for (int i = 0; i < startGame.length; ++i) {
                if (TextUtils.equals(pkgName, startGame[i])) {
                    boolean resultOptNew = instance.registerUiEvent(0, startGame[i], 4L, false);
                    LogUtil2.d("", "REGISTER_UI_EVENT: " + resultOptNew + " libName: " + pkgName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Every installed package gets masks 8 and 1 registered, on top of mask 4 for the
            // photos package above.
            instance.registerUiEvent(0, pkgName, 8L, false);
            instance.registerUiEvent(0, pkgName, 1L, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或者是隐藏game
     * @param showGame
     */
    @Deprecated
    public static boolean showOrHideGame(Context context, String pkg, boolean showGame) {
        // Only the games package writes "<pkg>.sp.show.game.affix" and returns true; any other
        // package returns false without touching preferences.
        boolean result = false;

        if (TextUtils.equals(pkg, "com.google.android.play.games")) {
            SpUtils.getInstance(context, "sp_total_info").putBoolean(pkg + ".sp.show.game.affix", showGame);
            result = true;
            LogUtil2.d(TAG, "showOrHideGame " + showGame);
        }
        return result;
    }

    public static  String copyApkToTempPath(Context context, String pkg, String srcPath) {
        // The temp path per package comes from PathUtil and is returned whether or not the copy
        // succeeded. deleteTempNativeApk removes the whole folder that holds it.
        String tempAPkPath = PathUtil.getTempAPkPath(context, pkg);

        FileUtil.copyFile(srcPath, tempAPkPath);

        return tempAPkPath;
    }

    public static void deleteTempNativeApk(Context context, String pkg) {
        String tempAPkPath = PathUtil.getTempAPkPath(context, pkg);
        File file = new File(tempAPkPath);
        // The parent directory is deleted, not only the APK, so anything else stored next to the
        // temp APK is removed as well.
        if (file.exists()) {
            FileUtil.deleteFile(file.getParentFile().getAbsolutePath());
            LogUtil2.d("Install", "Install delete");
        }
    }

    public static void forceStopGame(String packageName) {
        PluginManagerWrapper.getInstance().forceStopPackage(0, packageName);
    }

    /**
     * gameType为2且设备不支持64位abi时返回false
     */
    public static boolean gameSupport64(int gameType) {
        // Looks for any 64-bit ABI whose name contains "64". Below API 21 none are found, so type
        // 2 is rejected there, and every other game type is always accepted.
        boolean result = true;
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS;
            if (supported64BitAbis != null) {
                for (String abi : supported64BitAbis) {
                    if (!TextUtils.isEmpty(abi) && abi.contains("64")) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        if (gameType == 2 && !flag) {
            return false;
        }
        return result;
    }

    /**
     * 获取vpn类型
     */
    public static int getPreReginVpnType(Context context) {
        // Type of the city at the saved index, or 0 when the config is empty or the index is out
        // of range.
        int savedIndex = GSUtil.getPreReginVpnIndex(context);
        String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
        List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
        List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
        int reginVpnType = 0;
        if (regroupedCityBeans != null && regroupedCityBeans.size() > 0 && regroupedCityBeans.size() > savedIndex) {
            CityBean cityBean = regroupedCityBeans.get(savedIndex);
            reginVpnType = cityBean.getType();
        }
        return reginVpnType;
    }

    /**
     * 获取包名对应的vpn类型
     */
    public static int getPreReginVpnTypeWithPkg(Context context, String pkg) {
        //获取全局的vpn类型
        int preReginVpnType = getPreReginVpnType(context);
        // A per-package area id overrides the global type: an id ending in "_1" means type 1 and
        // any other non-empty id means type 0, e.g. "12_1" gives 1 and "12_0" gives 0.
        if (!TextUtils.isEmpty(pkg)) {
            String preReginVpnTypePkg = SpUtils.getInstance(context, "sp_config_vpn_regin_id")
                .getString("sp_key_config_vpn_pkg_area_prefix" + pkg, "");
            if (!TextUtils.isEmpty(preReginVpnTypePkg)) {
                if (preReginVpnTypePkg.endsWith("_1")) {
                    preReginVpnType = 1;
                } else {
                    preReginVpnType = 0;
                }
            }
        }
        return preReginVpnType;
    }

    /**
     * 模拟默认一个游戏
     */
    public static void mockGame(Context context, String packageName, String apkPath) {
        // Builds the same SearchedGame fields as the APK-based getSearchedGame, except that
        // sourceDir is always the raw path, even for split directories. It is then converted to a
        // GameDetail of type 7, and from there to a GaltenorAppInfo whose game type is overwritten
        // to "1".
        LogUtil2.d(TAG, "mockGame packageName: " + packageName + " apkPath: " + apkPath);
        String appLable = "";
        String pkgn;
        String verN;
        int verC = 0;
        ApkRepairHelper apkRepairHelper = ApkRepairHelper.getInstance();
        PackageInfo pkgInfo = getPackageInfoFromApk(context, apkPath);
        if (pkgInfo != null) {
            pkgn = pkgInfo.packageName;
            verN = pkgInfo.versionName;
            verC = pkgInfo.versionCode;
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                appLable = appInfo.loadLabel(context.getPackageManager()).toString();
            }
            LogUtil2.d(TAG, "mockGame verN:" + verN + "-verC:" + verC + " ppa: " + appLable);
        } else {
            pkgn = packageName;
            verN = null;
        }

        String id = appLable + pkgn;
        String uid = "" + id.hashCode();
        SearchedGame game = new SearchedGame(uid, verN, "0", appLable, pkgn, 1, 1, 0, 1);
        game.version = "" + verC;
        game.downloadStatus = 1;
        game.icon = ApkRepairHelper.getIconPath(context, game.gameLib);
        game.dmd5 = "";
        game.omd5 = "";
        game.nmd5 = "";
        game.autodl = false;
        game.forceUpdate = "0";
        game.savePath = apkPath;
        game.patch = false;
        game.notifyTitle = "";
        game.notifyMsg = "";
        game.level = "1";

        // An existing InitialData record for the same uid and package keeps its downloadStatus, so
        // adding the mock does not reset progress. The app is then added through ApkRepairHelper
        // and GameTypeHelper is notified with source "apk".
        GameDetail gameDetail = ConvertUtils.SearchedGameToGameDetail(game);
        gameDetail.gameType = 7;
        GaltenorAppInfo appInfo = ConvertUtils.gameDetailToGaltenorAppInfo(context, gameDetail);

        GaltenorAppInfo galtenorAppInfo = InitialData.getInstance(context).getGaltenorAppInfo(-1, appInfo.getUid(), appInfo.getAppPackageName());
        if (galtenorAppInfo != null) {
            appInfo.setDownloadStatus(galtenorAppInfo.getDownloadStatus());
        }

        appInfo.setVersionCode(verC);
        appInfo.setGameType("1");
        LogUtil2.d(TAG, "mockGame appInfo: " + appInfo);
        apkRepairHelper.addApp(appInfo, 0, false, false);
        GameTypeHelper.getInstance().onCheckAppCompleted(context, "apk", 0, pkgn);
    }

    /**
     * 通过网卡名判断是否在使用全局VPN
     */
    public static boolean isGlobalVpnUsed() {
        // Any interface named tun0 or ppp0 that is up and has at least one address counts as a
        // system VPN. Other names such as tun1 are not matched, and any Throwable results in
        // false.
        boolean vpnInUse = false;
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    LogUtil2.log(TAG, "" + intf.getName());
                    if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return vpnInUse;
    }

   public static void checkAbiCompatible(Context context, String pkgName) {
       // Stores the compatibility result per package in GAME_ABI_UNCOMPATIBLE and resets the
       // GAME_ABI_UNCOMPATIBLE_IGNORE entry to false, so a previously stored ignore is cleared
       // each time the check runs.
       PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
       try {
           boolean compatible = PlatSdk.getInstance().checkAbiCompatible(instance, 0, pkgName);
           Log.i(TAG, "compatible: " + compatible);
           SpUtils.getInstance(context, "GAME_ABI_UNCOMPATIBLE").putBoolean(pkgName, compatible);
           SpUtils.getInstance(context, "GAME_ABI_UNCOMPATIBLE_IGNORE").putBoolean(pkgName, false);
       } catch (Exception e) {
           e.printStackTrace();
           Log.i(TAG, "compatible: " + e.getMessage());
       }
   }

    public static String getBaseApkPath(String apkPath) {
        // The path itself is never altered: empty input is returned as is, a non-existent path
        // becomes "", and an existing path comes back unchanged.
        String result = apkPath;
        if (TextUtils.isEmpty(apkPath)) {
            return result;
        }

        File file = new File(apkPath);
        if (!file.exists()) {
            return "";
        }

        return result;
    }

    /**
     * 所有账号，是否包含name
     */
    public static boolean isAccountLogin(String name) {
        // Exact, case-sensitive match against the name of each account from getAllAccounts; an
        // exception during the lookup gives false.
        boolean result = false;
        try {
            List<DataHolder> allAccounts = getAllAccounts();
            for (DataHolder dataHolder : allAccounts) {
                if (TextUtils.equals(name,dataHolder.account.name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 游戏安装前，更新游客模式和导入游戏的应用信息
     */
    public static void beforeGameInstalled(Context context, String pkgName) {
        LogUtil2.d(TAG, "beforeGameInstalled:" + pkgName);
        LogUtil2.init();
        GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkgName);

        if (appInfo == null) {
            return;
        }

        // togp other than 1 is treated as a first install, and only then is the InitialData record
        // consulted; an app unknown to AppRepository returns early.
        boolean firstInstall = appInfo.getTogp() != 1;
        if (firstInstall) {
            GaltenorAppInfo galtenorAppInfo = InitialData.getInstance(context).getGaltenorAppInfo(-1, 0, pkgName);
            LogUtil2.d(TAG, "beforeGameInstalled galtenorAppInfo:" + galtenorAppInfo);

            if (galtenorAppInfo != null) {
                int downloadStatus = galtenorAppInfo.getDownloadStatus();
                String gameType = galtenorAppInfo.getGameType();
                // Type "7" with downloadStatus 1, or type "5" with status 8, is moved to state 14
                // through ApkRepairHelper.updateAppInfo. Every other combination only logs, and
                // each log line calls getUserApp, which reloads ApkRepairHelper.
                if (String.valueOf(7).equals(gameType)
                        && downloadStatus == 1) {
                    ApkRepairHelper.updateAppInfo(context, galtenorAppInfo, 14);
                    LogUtil2.d(TAG, "GAME_TYPE_TOURIST update success:" + GSUtil.getUserApp(context));
                } else if (String.valueOf(5).equals(gameType)
                        && downloadStatus == 8) {
                    ApkRepairHelper.updateAppInfo(context, galtenorAppInfo, 14);
                    LogUtil2.d(TAG, "GAME_TYPE_IMPORT update success:" + GSUtil.getUserApp(context));
                } else {
                    LogUtil2.d(TAG, "gameType:" + gameType + " downloadStatus:" + downloadStatus);
                    LogUtil2.d(TAG, "userApp:" + GSUtil.getUserApp(context));
                }
            }
        }
    }


    /**
     * 是否登录google账号
     */
    public static boolean isLoginGoogle() {
        // True when at least one com.google-type account exists in any config.
        boolean isLoginGoogle = true;
        List<DataHolder> allAccounts = GSUtil.getAllAccounts();
        if (CollectionUtil.isEmpty(allAccounts)) {
            isLoginGoogle = false;
        }

        return isLoginGoogle;
    }

    /**
     * 删除非原生安装应用的obb
     */
    public static void deleteObb(Context context, GaltenorAppInfo galtenorAppInfo) {
        //删除obb
        LogUtil2.d(TAG, String.format("deleteObb/mainObb:%s patchObb:%s native install:%b"
                , galtenorAppInfo.getMainObb(), galtenorAppInfo.getPatchObb(), GSUtil.checkNativeInstall(context, galtenorAppInfo.getAppPackageName())));
        // OBB data is deleted only when the app has some and is not installed natively on the
        // device. Type "7" removes just the named main and patch files, while every other type
        // removes the package's whole OBB directory.
        if (hasObb(context, galtenorAppInfo) && !GSUtil.checkNativeInstall(context, galtenorAppInfo.getAppPackageName())) {

            if (TextUtils.equals(galtenorAppInfo.getGameType(), String.valueOf(7))) {
                if (!TextUtils.isEmpty(galtenorAppInfo.getMainObb())) {
                    FileUtil.deleteFile(PathUtil.getObbFilePath(context, galtenorAppInfo.getAppPackageName(), galtenorAppInfo.getMainObb()));
                }
                if (!TextUtils.isEmpty(galtenorAppInfo.getPatchObb())) {
                    FileUtil.deleteFile(PathUtil.getObbFilePath(context, galtenorAppInfo.getAppPackageName(), galtenorAppInfo.getPatchObb()));
                }
            } else {
                FileUtil.deleteDir(new File(PathUtil.getObbPath(context, galtenorAppInfo.getAppPackageName())));
            }
        }
    }

    public static boolean hasObb(Context context, GaltenorAppInfo galtenorAppInfo) {
        // When the app record reports no OBB, the existence of the package's OBB directory still
        // counts as having one.
        boolean result = galtenorAppInfo.hasObb();
        if (!result) {
            File file = new File(PathUtil.getObbPath(context, galtenorAppInfo.getAppPackageName()));
            if (file.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取上次选择的cityBean
     */
    public static CityBean getLastCityBean(Context context) {
        // Equivalent to getRegin(context, getPreReginVpnIndex(context)): the saved index is
        // non-negative, so size > savedIndex also implies a non-empty list.
        String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
        List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
        List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
        int savedIndex = GSUtil.getPreReginVpnIndex(context);
        if (regroupedCityBeans != null && regroupedCityBeans.size() > savedIndex) {
            return regroupedCityBeans.get(savedIndex);
        } else {
            return null;
        }
    }

    /**
     * 获取上次选择的cityBean，以游戏为单位
     */
    public static CityBean getLastCityBeanWithPackageName(Context context, String packageName) {
        if (TextUtil.isEmpty(packageName)) {
            return null;
        }
        // The per-package key holds a city id, not an index, so the regrouped list is searched by
        // id. An empty package name or an empty saved id returns null before any parsing.
        final String preReginVpnId = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_pkg_area_prefix" + packageName, "");
        Log.i(TAG,"SWITCH_IP  getLastCityBeanWithPackageName: id  " + preReginVpnId + ",  pkg " + packageName);
        if (TextUtil.isEmpty(preReginVpnId)) {
            return null;
        }
        try {
            String cityConfig = SpUtils.getInstance(context, "sp_city_config")
                    .getString("sp_city_config", "");

            List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
            List<CityBean> regroupedCityBeans = JsonUtil.regroup(context, cityBeans);
            if (regroupedCityBeans != null && regroupedCityBeans.size() > 0) {
                final int length = regroupedCityBeans.size();
                for (int i = 0; i < length; ++i) {
                    CityBean curBean = regroupedCityBeans.get(i);
                    Log.i(TAG,"SWITCH_IP getLastCityBeanWithPackageName cur.id  : " + curBean.getId() + ", id " + preReginVpnId);
                    if (curBean.getId().equals(preReginVpnId)) {
                        return curBean;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 线路是否可用
     */
    public static boolean isAvailable(Context context) {
        // Decision table: on an emulator, the allowed-switch or a simplified-Chinese locale. On a
        // device with any readable SIM operator, true if one starts with "460", else the switch.
        // With no readable operator, the switch or a simplified-Chinese locale.
        boolean isAvailable = false;
        boolean switch_is_sim_allowed = ViewSwitcher.getInstance(context).getSwitch_is_sim_allowed();
        boolean simulator = DeviceUtil.isSimulator(context);
        List<String> simOperators = new ArrayList<>();
        if (simulator) {
            LogUtil2.d(TAG, "当前为模拟器");
            isAvailable = switch_is_sim_allowed || isSimpleZh();
        } else {
            //非模拟器
            //第一张卡
            int simState1 = DeviceUtil.getSimState(context, 0);
            //第二张卡
            int simState2 = DeviceUtil.getSimState(context, 1);
            String simOperator1 = null, simOperator2 = null;
            // An operator is read only for a slot whose SIM state is neither unknown nor absent.
            // Other slots add null, which the emptiness checks below skip.
            if (!(simState1 == TelephonyManager.SIM_STATE_UNKNOWN || simState1 == TelephonyManager.SIM_STATE_ABSENT)) {
                simOperator1 = DeviceUtil.getSimOperator(context, 0);
            }
            if (!(simState2== TelephonyManager.SIM_STATE_UNKNOWN || simState2== TelephonyManager.SIM_STATE_ABSENT)) {
                simOperator2 = DeviceUtil.getSimOperator(context, 1);
            }
            LogUtil2.d(TAG, "isAvailable/simOperator1:" + simOperator1 + ", simOperator2 = " + simOperator2);
            simOperators.add(simOperator1);
            simOperators.add(simOperator2);

            boolean notNull = false;
            for (String temp : simOperators) {
                if (!TextUtils.isEmpty(temp)) {
                    notNull = true;
                    break;
                }
            }

            //非空
            if (notNull) {
                //其中一张卡的运营商以460开头，可用
                boolean cn = false;
                for (String temp : simOperators) {
                    if (!TextUtils.isEmpty(temp)) {
                        if (temp.startsWith("460")) {
                            cn = true;
                        }
                    }
                }
                if (cn) {
                    isAvailable = true;
                } else {
                    isAvailable = switch_is_sim_allowed;
                }
            } else {
                isAvailable = switch_is_sim_allowed || isSimpleZh();
            }
        }


        return isAvailable;
    }

    /**
     * Accepts a display name containing 中文 or a display language starting with "zh", then rejects
     * names that mention the traditional-script regions. For example, "中文 (中国)" passes and "中文
     * (台灣)" does not.
     */
    private static boolean isSimpleZh() {
        boolean result = false;
        String feature = Locale.getDefault().getDisplayName();
        String language = Locale.getDefault().getDisplayLanguage();
        if ((feature != null && feature.contains("中文"))
                || (language != null && language.startsWith("zh"))){

            if (!(feature.contains("繁體") ||
                    feature.contains("台灣") ||
                    feature.contains("香港") ||
                    feature.contains("澳门"))
            ) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 伪实名认证：中国大陆IP或简体中文语言时不允许启动
     */
    public static boolean isAllowStartGameWithoutRealName(Context context) {
        SpUtils instance = SpUtils.getInstance(context, "sp_config");
        boolean isAllowStartGame = true;
        // Defaults to true, so starting is refused until the mainland flag has been stored as
        // false.
        final boolean userIpInMainland = instance.getBoolean("sp_key_user_ip_in_mainland", true);
        String feature = Locale.getDefault().getDisplayName();//如：中文(中国)
        String language = Locale.getDefault().getDisplayLanguage();//如：中文
        LogUtil2.d(TAG, "isAllowStartGame/getDisplayName:" + feature + ", getDisplayLanguage = " + language);
        boolean chinese_single ;//简体
        // For non-Chinese locales the simplified flag is true only when the display name is empty,
        // as it is for the root locale.
        if (!((feature != null && feature.contains("中文")) || (language != null && language.toLowerCase().startsWith("zh")))) {
            //当前语言 非中文
            chinese_single = TextUtils.isEmpty(feature);
        } else {
            //繁体
            if (feature.contains("繁體") || feature.contains("台灣") ||
                    feature.contains("香港") || feature.contains("澳门")
                    || isChineseTraditinalLanguage()) {
                //繁体
                chinese_single = false;
            } else {
                //简体
                chinese_single = true;
            }
        }
        // Allowed only when the IP is not flagged as mainland and the locale is not simplified
        // Chinese. For example, inMainland false with an English locale gives true, and inMainland
        // false with "中文 (中国)" gives false.
        isAllowStartGame = !(userIpInMainland || chinese_single);
        LogUtil2.d(TAG, "isAllowStartGame/allow:" + isAllowStartGame + ", inMainland = " + userIpInMainland + ", chineseSimple = " + chinese_single);
        return isAllowStartGame;
    }

    /**
     * 系统语言是否为繁体中文（zh-tw、zh-hk、zh-hant）
     */
    public static boolean isChineseTraditinalLanguage() {
        // Matches the lowercased persist.sys.locale property; for example, "zh-Hant-TW" becomes
        // "zh-hant-tw", which contains zh-hant. An unset property reads as "" and returns false.
        String importLanguage = GSUtil.getLanguageFromSystemProperty().toLowerCase();
        boolean isTraditional = false;
        if (!TextUtils.isEmpty(importLanguage)) {
            if (importLanguage.contains("zh-tw")
                    || importLanguage.contains("zh-hk")
                    || importLanguage.contains("zh-hant")) {
                isTraditional = true;
            }
        }
        LogUtil2.d(TAG, "isChineseTraditinalLanguage:isTraditional=" + isTraditional);
        return isTraditional;
    }

    private static String getLanguageFromSystemProperty() {
        String value = SystemPropertyUtil.getStringValue("persist.sys.locale");
        value = TextUtils.isEmpty(value) ? "" : value.trim();

        return value;
    }
    /**
     * 获取语言及SIM卡运营商信息
     */
    public static String getSIMInfo(Context context) {
        // The JSON carries display name, language, emulator flag, rid as an int (0 as the
        // fallback), and an array of operators for slots 0 and 1 whose SIM state is known and not
        // absent, so the array holds zero to two entries.
        JSONObject jsonObject = new JSONObject();
        String feature = Locale.getDefault().getDisplayName();//如：中文(中国)
        String language = Locale.getDefault().getDisplayLanguage();//如：中文
        try {
            jsonObject.put("feature", feature);
            jsonObject.put("language", language);
            jsonObject.put("isSimulator", DeviceUtil.isSimulator(context));
            jsonObject.put("rid", JsonUtil.strToInt(SPAESUtil.getInstance().getRid(context), 0));
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < 2; ++i) {
                int simState = DeviceUtil.getSimState(context, i);
                if (!(simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT)) {
                    String simOperator2 = DeviceUtil.getSimOperator(context, i);
                    jsonArray.put(simOperator2);
                }
            }
            jsonObject.put("simOperators", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 移除market_install_local为1的应用
     */
    public static void removeMarketNoshort(List<GaltenorAppInfo> galtenorAppInfos) {
        // Mutates the caller's list in place through its iterator, so the list must support
        // remove().
        if (galtenorAppInfos != null && galtenorAppInfos.size() > 0) {
            ListIterator<GaltenorAppInfo> iterator = galtenorAppInfos.listIterator();
            while (iterator.hasNext()) {
                GaltenorAppInfo next = iterator.next();
                if (next.market_install_local == 1) {
                    iterator.remove();
                }
            }
        }
    }

    public static CityBean getCityBeanById(Context context, String id) {
        // Searches the parsed list before regrouping and returns the first entry with an equal id,
        // or null.
        String cityConfig  = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");
        List<CityBean> cityBeans = JsonUtil.parserCity(cityConfig, true);
        if (!CollectionUtil.isEmpty(cityBeans)) {

            ListIterator<CityBean> iterator = cityBeans.listIterator();
            while (iterator.hasNext()) {
                CityBean cityBean = iterator.next();
                if (TextUtils.equals(id, cityBean.getId())) {
                    return cityBean;
                }
            }
        }
        return null;
    }

    /**
     * 禁用谷歌商店和游戏商店的代理
     */
    public static void disableGpAndGpGame(Context context) {
        // Only packages present in AppRepository are touched. enableGpAndGpGame below mirrors this
        // over the same two packages.
        LogUtil2.d(TAG, "disableGpAndGpGame: enter");
        //gp
        GaltenorAppInfo galtenorAppInfo_GP = AppRepository.getInstance(context).getApp("com.android.vending");
        //pg
        GaltenorAppInfo galtenorAppInfo_GP_GAME = AppRepository.getInstance(context).getApp("com.google.android.play.games");
        if (galtenorAppInfo_GP != null) {
            LogUtil2.d(TAG, "disableGpAndGpGame: galtenorAppInfo_GP:" + galtenorAppInfo_GP);
            ProcessManager.getInstance().disableProxy(galtenorAppInfo_GP.getAppPackageName());
        }
        if (galtenorAppInfo_GP_GAME != null) {
            LogUtil2.d(TAG, "disableGpAndGpGame: galtenorAppInfo_GP_GAME:" + galtenorAppInfo_GP_GAME);
            ProcessManager.getInstance().disableProxy(galtenorAppInfo_GP_GAME.getAppPackageName());
        }
    }

    /**
     * 启用谷歌商店和游戏商店的代理
     */
    public static void enableGpAndGpGame(Context context) {
        LogUtil2.d(TAG, "enableGpAndGpGame: enter");
        //gp
        GaltenorAppInfo galtenorAppInfo_GP = AppRepository.getInstance(context).getApp("com.android.vending");
        //pg
        GaltenorAppInfo galtenorAppInfo_GP_GAME = AppRepository.getInstance(context).getApp("com.google.android.play.games");
        if (galtenorAppInfo_GP != null) {
            LogUtil2.d(TAG, "enableGpAndGpGame: galtenorAppInfo_GP:" + galtenorAppInfo_GP);
            ProcessManager.getInstance().enableProxySpecial(context, galtenorAppInfo_GP.getAppPackageName());
        }
        if (galtenorAppInfo_GP_GAME != null) {
            LogUtil2.d(TAG, "enableGpAndGpGame: galtenorAppInfo_GP_GAME:" + galtenorAppInfo_GP_GAME);
            ProcessManager.getInstance().enableProxySpecial(context, galtenorAppInfo_GP_GAME.getAppPackageName());
        }
    }

    /**
     * 加速状态与speed不一致或isAddProxy为true时，关闭正在运行的gp和pg
     */
    public static void killGpAndGpGame(Context context, boolean isAddProxy, boolean speed) {
        try {
            LogUtil2.d(TAG, "killGpAndGpGame:enter force:" + isAddProxy + " speed:" + speed);
            //gp
            GaltenorAppInfo galtenorAppInfo_GP = AppRepository.getInstance(context).getApp("com.android.vending");
            //pg
            GaltenorAppInfo galtenorAppInfo_GP_GAME = AppRepository.getInstance(context).getApp("com.google.android.play.games");
            // isSpeed is the inverse of isProxyDisabled. A running package is stopped when its
            // proxy state differs from speed, or always when isAddProxy is true. For example,
            // speed true with the proxy disabled stops it, and speed true with the proxy enabled
            // leaves it running.
            PluginManagerWrapper instance = PluginManagerWrapper.getInstance();
            boolean gp_run = PlatSdk.getInstance().isRunning("com.android.vending");
            boolean isSpeedGP = ProcessManager.getInstance().isProxyDisabled("com.android.vending") ? false : true;
            LogUtil2.d(TAG, "killGpAndGpGame: gp_run:" + gp_run + " isSpeedGP:" + isSpeedGP + " speed:" + speed);
            if (galtenorAppInfo_GP != null && gp_run) {
                if (speed != isSpeedGP || isAddProxy) {
                    LogUtil2.d(TAG, "killGpAndGpGame: 1 gp_run:" + gp_run + " isSpeedGP:" + isSpeedGP + " speed:" + speed);
                    instance.forceStopPackage(0, "com.android.vending");
                }
            }
            boolean pg_run = PlatSdk.getInstance().isRunning("com.google.android.play.games");
            boolean isSpeedPG = ProcessManager.getInstance().isProxyDisabled("com.google.android.play.games") ? false : true;
            LogUtil2.d(TAG, "killGpAndGpGame: pg_run:" + pg_run + " isSpeedPG:" + isSpeedPG + " speed:" + speed);
            if (galtenorAppInfo_GP_GAME != null && pg_run) {
                if (speed != isSpeedPG || isAddProxy) {
                    LogUtil2.d(TAG, "killGpAndGpGame: 1 pg_run:" + pg_run + " isSpeedPG:" + isSpeedPG + " speed:" + speed);
                    instance.forceStopPackage(0, "com.google.android.play.games");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.d(TAG, "killGpAndGpGame:" + e.toString());
        }
    }

    public static void notSpeedToSppedKillGpAndPlayGame(Context context) {
        // Order matters here. Interception and the disconnection flag are reset, then
        // killGpAndGpGame(…, false, true) stops running store apps whose proxy is still disabled,
        // and only then is the proxy enabled. Enabling first would make their state already match
        // speed true, so nothing would be stopped.
        LogUtil2.d(TAG, String.format("GSUtil/notSpeedToSppedKillGpAndPlayGame:thread(%s)", Thread.currentThread().getName()));
        PluginUtil.setPluginIntercept(context, true);
        SpUtils.getInstance(context, "sp_total_info").putBoolean("gp_and_gpgame_due_disconnection", false);
        killGpAndGpGame(context, false, true);
        enableGpAndGpGame(context);
    }

    public static void setExternalStart(PluginManagerWrapper instance, String pkg, String[] externalStartPkg, boolean isForbid, String tag) {
            // Reads the package's current incompatible-packages list, then adds (isForbid) or
            // removes externalStartPkg. The list is written back only when the merge reports a
            // change, after removeChrome filtering.
            LogUtil2.d(tag, "setForbidExternalStart pkg" + pkg + " isAdd:" + isForbid);

            //获取已经禁用的pkg包名
            String[] forbidPkgExternalSet = instance.getIncompatiblePackagesForPackage(0, pkg);
            //合并
            VMExternalArrayResult vmExternalArrayResult = null;
            if (isForbid) {
                vmExternalArrayResult = mergeStringArrayAndisSame(forbidPkgExternalSet, externalStartPkg);
            } else {
                vmExternalArrayResult = deleteStringArrayToNew(forbidPkgExternalSet, externalStartPkg);
            }

            if (vmExternalArrayResult.toChange) {
                LogUtil2.d(tag, "setForbidExternalStart pkg" + pkg + " forbidPkgExternalSet:" + Arrays.toString(vmExternalArrayResult.newArray)
                        + " isAdd:" + isForbid);
                forbidPkgExternalSet = vmExternalArrayResult.newArray;
                forbidPkgExternalSet = removeChrome(pkg, forbidPkgExternalSet, tag);
                instance.setIncompatiblePackagesForPackage(0, pkg, forbidPkgExternalSet);
            }
    }

    public static String[] removeChrome(String pkg, String[] forbidPkgExternalSet, String tag) {
        LogUtil2.d(tag, "removeChrome pkg"+pkg);
        // Only the two package names tested here are filtered; every other package gets its array
        // back untouched.
        if (TextUtils.equals(pkg, "com.riotgames.league.wildrift") ||
                TextUtils.equals(pkg, "com.riotgames.league.wildrifttw")) {
        } else {
            return forbidPkgExternalSet;
        }
        List<String> saveArray = new ArrayList();
        if (forbidPkgExternalSet != null && forbidPkgExternalSet.length > 0) {
            LogUtil2.d(tag, "removeChrome pkg"+pkg + " saveArray:"+Arrays.toString(forbidPkgExternalSet));
            for (int i = 0; i < forbidPkgExternalSet.length; i++) {
                //不等于包含chrome  || 等于，但当前不使用chrome
                if ((forbidPkgExternalSet[i] != null && !forbidPkgExternalSet[i].endsWith("com.android.chrome"))) {
                    saveArray.add(forbidPkgExternalSet[i]);
                } else if (forbidPkgExternalSet[i] != null && forbidPkgExternalSet[i].endsWith("com.android.chrome")){
                    PackageInfo packageInfo = getCurrentWebViewPackageInfo();
                    if (packageInfo != null && TextUtils.equals(packageInfo.packageName, "com.android.chrome")) {

                    } else {
                        saveArray.add(forbidPkgExternalSet[i]);
                    }
                }
            }
        }
        // A null or empty input array is returned as it is, rather than being replaced by a new
        // empty array.
        if (forbidPkgExternalSet != null && forbidPkgExternalSet.length > 0) {
            forbidPkgExternalSet = new String[saveArray.size()];
            for (int i = 0; i < saveArray.size(); i++) {
                forbidPkgExternalSet[i] = saveArray.get(i);
            }
        }
        LogUtil2.d(tag, "removeChrome pkg"+pkg + " newArry:"+Arrays.toString(forbidPkgExternalSet));
        return forbidPkgExternalSet;
    }

    public static PackageInfo getCurrentWebViewPackageInfo() {
        PackageInfo webviewPackage = null;
        // API 26 and above use the public WebView.getCurrentWebViewPackage. API 21 to 25 call the
        // hidden WebViewFactory.getLoadedPackageInfo by reflection, and a failure there returns
        // null. Older versions always return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webviewPackage = WebView.getCurrentWebViewPackage();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
                Method getLoadedPackageInfo;
                getLoadedPackageInfo =
                        webViewFactoryClass.getMethod("getLoadedPackageInfo");
                webviewPackage = (PackageInfo) getLoadedPackageInfo.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return webviewPackage;
    }

    /**
     * 合并两个包名数组，并判断是否有变化
     */
    public static VMExternalArrayResult mergeStringArrayAndisSame(String[] source, String[] externalStartPkg) {
        // Returns the union of source and externalStartPkg, together with a flag saying whether it
        // differs from source.
        boolean forbidPkgExternalSetEmpty = (source == null || source.length == 0)
                ? true
                : false;
        boolean externalStartPkgEmpty = (externalStartPkg == null || externalStartPkg.length == 0)
                ? true
                : false;
        VMExternalArrayResult vmExternalArrayResult = new VMExternalArrayResult();

        // Empty cases: an empty source with non-empty additions returns the additions and a
        // change. Both empty returns no array and no change. A non-empty source with empty
        // additions returns the source and no change.
        if (forbidPkgExternalSetEmpty && !externalStartPkgEmpty) {
            vmExternalArrayResult.newArray = externalStartPkg;
            vmExternalArrayResult.toChange = true;
            return vmExternalArrayResult;
        } else if (forbidPkgExternalSetEmpty && externalStartPkgEmpty) {
            vmExternalArrayResult.toChange = false;
            return vmExternalArrayResult;
        } else {
            if (!forbidPkgExternalSetEmpty && externalStartPkgEmpty) {
                vmExternalArrayResult.newArray = source;
                vmExternalArrayResult.toChange = false;
                return vmExternalArrayResult;
            }
        }

        //都不为空
        boolean isSame = true;
        // Different lengths mark a change up front; below, every source name missing from the
        // additions also marks one. So source [a,b] with additions [a] is flagged as a change even
        // though the union equals the source.
        if (source.length != externalStartPkg.length) {
            isSame = false;
        }
        List<String> strings = new ArrayList();
        HashMap<String, String> RHashMap = new HashMap<>();
        for (String temp : externalStartPkg) {
            RHashMap.put(temp, temp);
        }
        // Source order is kept, and names found only in the additions are appended after it in
        // HashMap order. For example, source [a,b] with additions [b,c] gives [a,b,c] and a
        // change, while source [a] with additions [a] returns the additions and no change.
        for (String temp : source) {
            if (RHashMap.containsKey(temp)) {
                RHashMap.remove(temp);
            } else {
                isSame = false;
            }
            strings.add(temp);
        }
        if (!isSame) {
            if (RHashMap.size() > 0) {
                Set<Map.Entry<String, String>> entries = RHashMap.entrySet();
                for (Map.Entry<String, String> stringStringEntry : entries) {
                    strings.add(stringStringEntry.getKey());
                }
            }
            String[] mergeArr = new String[strings.size()];
            int n = 0;
            for (String s : strings) {
                mergeArr[n++] = s;
            }
            vmExternalArrayResult.newArray = mergeArr;
            vmExternalArrayResult.toChange = true;
            return vmExternalArrayResult;
        } else {
            vmExternalArrayResult.newArray = externalStartPkg;
            vmExternalArrayResult.toChange = false;
            return vmExternalArrayResult;
        }
    }

    public static VMExternalArrayResult deleteStringArrayToNew(String[] source, String[] externalStartPkg) {
        boolean forbidPkgExternalSetEmpty = (source == null || source.length == 0)
                ? true
                : false;
        boolean externalStartPkgEmpty = (externalStartPkg == null || externalStartPkg.length == 0)
                ? true
                : false;
        VMExternalArrayResult vmExternalArrayResult = new VMExternalArrayResult();
        // With nothing to remove, or nothing to remove from, source comes back unchanged and no
        // change is flagged.
        if (externalStartPkgEmpty) {
            vmExternalArrayResult.newArray = source;
            vmExternalArrayResult.toChange = false;
            return vmExternalArrayResult;
        }
        if (forbidPkgExternalSetEmpty) {
            vmExternalArrayResult.newArray = source;
            vmExternalArrayResult.toChange = false;
            return vmExternalArrayResult;
        }
        List<String> strings = new ArrayList();
        HashMap<String, String> RHashMap = new HashMap<>();
        for (String temp : externalStartPkg) {
            RHashMap.put(temp, temp);
        }
        for (String temp : source) {
            if (!RHashMap.containsKey(temp)) {
                strings.add(temp);
            }
        }

        // Whenever both arrays are non-empty the result is flagged as changed, even if no name was
        // removed. For example, [a,b] minus [b] gives [a], and [a,b] minus [a,b] gives an empty
        // array.
        if (strings.size() != 0) {
            String[] newArray = new String[strings.size()];
            int i1 = 0;
            for (String s : strings) {
                newArray[i1++] = s;
            }
            vmExternalArrayResult.newArray = newArray;
            vmExternalArrayResult.toChange = true;
            return vmExternalArrayResult;
        } else {
            vmExternalArrayResult.newArray = new String[]{};
            vmExternalArrayResult.toChange = true;
            return vmExternalArrayResult;
        }
    }

    /**
     * 判断是否进行了隔离，非互斥
     */
    public static void intDataIsolation(Context context) {

        // Runs on the io pool. If the new-isolation flag is unset and no accounts exist, it is
        // turned on and persisted; when accounts exist it stays off. Nothing in this method ever
        // sets the flag back to false.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, "intDataIsolation enter");
                SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
                boolean isNewDataIsolation = spUtils.getBoolean("sp_key_support_new_data_isolation", false);
                LogUtil2.d(TAG, "intDataIsolation isNewDataIsolation:" + isNewDataIsolation);
                //如果没有记录，先判断是否有以前的数据， 非互斥
                if (!isNewDataIsolation) {
                    List<DataHolder> allAccounts = GSUtil.getAllAccounts();
                    //当前有账号，不是新用户
                    if (!(allAccounts == null || allAccounts.size() <= 0)) {
                    } else {
                        LogUtil2.d(TAG, "intDataIsolation 2 isNewDataIsolation:" + isNewDataIsolation);
                        isNewDataIsolation = true;
                        spUtils.putBoolean("sp_key_support_new_data_isolation", isNewDataIsolation);
                    }
                }
            }
        });
    }

    public static void reinstallInfiniteflight(Context context, GaltenorAppInfo appinfo) {
        LogUtil2.e(TAG, "GSUtil/reinstallInfiniteflight enter appinfo" + appinfo);
        // Queued with ioAfterSerial. Imported apps (type "5") are re-added through InstallerClient
        // with startApp set and position 6. Others are sent to SmtServService with the
        // installDownApps action, their stored path and installType 1.
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                if (appinfo.gameType.equals(String.valueOf(5))) {
                    LogUtil2.e(TAG, "GSUtil/reinstallInfiniteflight import install appinfo" + String.valueOf(appinfo));
                    ImportParams importParams = new ImportParams();
                    importParams.setPkgs(appinfo.getAppPackageName());
                    importParams.setStartApp(true);
                    importParams.setPosition(6);
                    InstallerClient.with(context).addApps(importParams);
                } else {
                    LogUtil2.e(TAG, "GSUtil/reinstallInfiniteflight path install appinfo" + String.valueOf(appinfo));
                    Intent intent = new Intent("com.galtenor.kxqp.action.installDownApps");
                    intent.setComponent(new ComponentName(context, SmtServService.class));
                    Bundle bundle = new Bundle();
                    bundle.putString("pkg", appinfo.getAppPackageName());
                    bundle.putString("apkPath", appinfo.getPath());
                    bundle.putInt("installType", 1);
                    intent.putExtra("bundle", bundle);
                    AssetServiceUtils.startServiceSafely(context, intent);
                }
            }
        });
    }

    /**
     * 把当前正在启动的游戏、应用设置到sharedpreference,以便于在后续事件中被读取
     * @param context context
     * @param pkgName 游戏或者应用的pkgName
     * @param type : 1 ---> sp_key_start_app_need_assistant
     *               2 ---> sp_key_start_app_need_accelerator
     */
    public static void setStartGameAboutFlag(Context context, String pkgName, int type) {
        // The stored value is "pkg;millis", e.g. "a.b;123456", which getStartGameAboutFlag splits
        // and ages. Types other than 1 and 2, or an empty pkg, write nothing.
        LogUtil2.e(TAG, "getStartGameAboutFlag pkg:" + pkgName + " type:" + type);
        if (!TextUtils.isEmpty(pkgName)) {
            if (type == 1) {
                SpUtils.getInstance(context, "sp_total_info").putString("sp_key_start_app_need_assistant", pkgName + ";" + System.currentTimeMillis());
            } else if (type == 2) {
                SpUtils.getInstance(context, "sp_total_info").putString("sp_key_start_app_need_accelerator", pkgName + ";" + System.currentTimeMillis());
            }
        }
    }

    /**
     * 获取6小时内记录的要启动的包名，读取后清空记录
     * @param type 1 ---> sp_key_start_app_need_assistant
     *             2 ---> sp_key_start_app_need_accelerator
     */
    public static String getStartGameAboutFlag(Context context, int type) {
        // Read-once handoff: returns the recorded package only if it is fresh, and empties the
        // slot for that type.
        String pkg = null;
        String flag = null;
        if (type == 1) {
            flag = SpUtils.getInstance(context, "sp_total_info").getString("sp_key_start_app_need_assistant", "");
        } else if (type == 2) {
            flag = SpUtils.getInstance(context, "sp_total_info").getString("sp_key_start_app_need_accelerator", "");
        }
        LogUtil2.e(TAG, "getStartGameAboutFlag flag:" + flag);
        if (!TextUtils.isEmpty(flag)) {
            String[] split = flag.split(";");
            // A value that does not split into exactly two parts, such as a package name
            // containing ';', yields null.
            if (split.length == 2 && !TextUtils.isEmpty(split[0])) {
                String timeStr = split[1];
                try {
                    long preTime = Long.parseLong(timeStr);
                    // 21600000 ms is six hours; older or unparsable timestamps give null.
                    if (System.currentTimeMillis() - preTime <= 21600000L) {
                        pkg = split[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The record is cleared whenever it was non-empty, fresh or not, so each flag can be
            // consumed only once.
            if (type == 1) {
                SpUtils.getInstance(context, "sp_total_info").putString("sp_key_start_app_need_assistant", "");
            } else if (type == 2) {
                SpUtils.getInstance(context, "sp_total_info").putString("sp_key_start_app_need_accelerator", "");
            }
        }
        return pkg;
    }

    /**
     * 原生安装成功后上报
     */
    public static void uploadOpToNativeInstallSuccess(Context context, String pkgName) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // Reports only when AppRepository has the app and marks it as installed; otherwise
                // nothing is sent.
                GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(pkgName);
                boolean installed = appInfo != null ? appInfo.isInstalled() : false;
                if (installed) {
                    StatisticsHelper.getInstance().reportStartGameConfirmComplete(context, 3, pkgName);
                }
            }
        });
    }

    public static WebDownBean getWebDownloadInfo(Context context, String pkgName) {
        // Read-once: the banner id for pkgName is returned and its key is removed from the stored
        // JSON, so a second call gets an empty bannerId from optString. Invalid stored JSON is
        // printed and leaves the bean with pkgName unset.
        WebDownBean webDownBean = new WebDownBean();
        String fixedConfig = SpUtils.getInstance(context, "global_config").getString("sp_key_banner_bind_pkg", "");
        LogUtil2.d(TAG, "getWebDownloadInfo  pkg:" + pkgName + " fixedConfig:" + fixedConfig);
        if (TextUtils.isEmpty(fixedConfig)) {
            return webDownBean;
        }

        try {
            JSONObject jsonObject = new JSONObject(fixedConfig);
            webDownBean.bannerId = jsonObject.optString(pkgName);
            webDownBean.fromServerDownloadPkg = pkgName;
            LogUtil2.d(TAG, "getWebDownloadInfo webDownBean:" + webDownBean);
            jsonObject.remove(pkgName);
            SpUtils.getInstance(context, "global_config").putString("sp_key_banner_bind_pkg", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webDownBean;
    }

    public static void putWebDownloadInfo(Context context, String pkg, String bannerId) {
        LogUtil2.d(TAG, "putWebDownloadInfo pkg:" + pkg + " bannerId:" + bannerId);
        String fixedConfig = SpUtils.getInstance(context, "global_config").getString("sp_key_banner_bind_pkg", "");
        // Adds or overwrites one pkg-to-bannerId pair. If the stored JSON is invalid, the
        // JSONException is printed and the preference is left untouched.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(fixedConfig)) {
                jsonObject = new JSONObject(fixedConfig);
                jsonObject.put(pkg, bannerId);
            } else {
                jsonObject.put(pkg, bannerId);
            }
            LogUtil2.d(TAG, "putWebDownloadInfo pkg:" + pkg + " bannerId:" + bannerId + " jsonObject:" + jsonObject.toString());
            SpUtils.getInstance(context, "global_config").putString("sp_key_banner_bind_pkg", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报并置空banner的标识逻辑
     */
    public static void uploadOpToNativeInstallSuccessBannerBindPkg(Context context, String pkg) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                // getWebDownloadInfo also removes the binding, so a banner download is reported at
                // most once per putWebDownloadInfo.
                WebDownBean webDownBean = GSUtil.getWebDownloadInfo(context, pkg);
                if (!TextUtils.isEmpty(webDownBean.bannerId)) {
                    StatisticsHelper.getInstance().reportWebViewDownload(context, 4, pkg, webDownBean.bannerId);
                }
            }
        });
    }

    public static boolean isSyFriend(Context context) {
        return SpUtils.getInstance(context, "sp_config").getBoolean("sp_key_is_sy_friends", false);
    }

    /**
     * 设置是否启动
     * @param isStarted
     */
    public static void setNativeVpnOrUnableGameStarted(Context context, String pkgName, boolean isStarted) {
        SpUtils.getInstance(context,"extractInfo").putBoolean("sp_key_native_vpn_and_op_unable_started_" + pkgName, isStarted);
    }

    /**
     * 是否启动了原生vpn游戏或者一直无法启动游戏，固定返回false
     */
    public static boolean isNativeVpnOrUnableGameStarted(Context context, String pkgName) {
        return false;
    }

    /**
     * Last package passed to checkBackgroudGames with runingForeground false; getForgroundGame and
     * isGameRunningForground compare against it.
     */
    private static String mCurrentForgroundGamePkg;
    /**
     * Created on its own HandlerThread the first time a delayed stop is needed, then reused for
     * later delayed stops.
     */
    private static Handler mHandler;

    /**
     * 检查后台游戏，关闭不符合条件的游戏
     */
    public static void checkBackgroudGames(final Context context, String pkg, boolean runingForeground) {
        LogUtil2.d(TAG, "checkBackgroudGame:pkg = " + pkg + ",onProcessCreated=" + runingForeground + ",mCurrentForgroundGamePkg=" + mCurrentForgroundGamePkg);

        // Called with runingForeground false, this records pkg as the current game and checks
        // right away. Called with true, the check runs only if a different game is already
        // recorded, and the stops are delayed by 5 seconds.
        if (runingForeground) {
            if (!TextUtils.isEmpty(mCurrentForgroundGamePkg)
                    && !TextUtils.equals(mCurrentForgroundGamePkg, pkg)
            ) {
            } else {

                return;
            }
        } else {
            mCurrentForgroundGamePkg = pkg;
        }

        if (context == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(mCurrentForgroundGamePkg)) {
                Map<String, GameType> gameTypeMap = GameTypeHelper.getGameTypeMap();
                LogUtil2.d(TAG, "checkBackgroudGame:pkgToCheck = " + mCurrentForgroundGamePkg
                        + ", gameTypeMap size = " + gameTypeMap.size());
                boolean check = false;
                GameType currentGt = gameTypeMap.get(mCurrentForgroundGamePkg);
                int ext = 0;
                if (currentGt != null) {
                    if (currentGt.getExt() != null) {
                        ext = currentGt.getExt();
                    }
                }
                // Nothing is stopped unless the current game's ext has bit 0x200000; a game with
                // no type or a null ext counts as 0.
                check = (ext & 0x200000) == 0x200000;
                LogUtil2.d(TAG, "checkBackgroudGame:pkg = " + mCurrentForgroundGamePkg
                        + ", check = " + check + ", currentGt = " + currentGt);
                if (!check) {
                    return;
                }
                List<GaltenorAppInfo> list = AppRepository.getInstance(context).getApps();
                for (final GaltenorAppInfo i : list) {
                    //跳过当前前台游戏、插件、隐藏及异常应用
                    if (TextUtils.equals(mCurrentForgroundGamePkg, i.getAppPackageName())
                        || PluginUtil.isPlugin(i.getAppPackageName())
                        || PluginUtil.isHide(i.getAppPackageName())
                        || PluginUtil.isAbnormalApp(i.getAppPackageName())
                    ) {
                        continue;
                    }

                    GameType gt = gameTypeMap.get(i.getAppPackageName());
                    int ext1 = 0;
                    if (gt != null) {
                        if (gt.getExt() != null) {
                            ext1 = gt.getExt();
                        }
                    }
                    // Other apps are stopped when they have no type, when main is null or 0 and
                    // ext is null or 0, or when ext lacks bit 0x400000. For example, ext 0x400000
                    // keeps an app running and ext 0x1 stops it.
                    boolean check1 = (ext1 & 0x400000) == 0x400000;
                    GameAttributesHelper.getInstance().isAccelerate(context,i.getAppPackageName());
                    //无游戏类型，或者不带0x400000标识时关闭
                    if (gt == null
                        || ((gt.getMain() == null || gt.getMain() == 0)
                            && !(gt.getExt() != null && gt.getExt() != 0)
                        ) || (!check1)
                    ) {
                        LogUtil2.d(TAG, "checkBackgroudGame:stop pkg = " + i.getAppPackageName()
                                + ", gt = "
                                + gt);
                        if (runingForeground) {
                            // Delayed stops run 5000 ms later on the HandlerThread instead of the
                            // caller's thread; immediate stops happen inline.
                            if (mHandler == null) {
                                final HandlerThread thread = new HandlerThread("checkBackgroudGames");
                                thread.start();
                                mHandler = new Handler(thread.getLooper());
                            }
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlatSdk.getInstance().stopApp(context, i.getAppPackageName(), 0);
                                }
                            }, 5000L);
                        } else {
                            PlatSdk.getInstance().stopApp(context, i.getAppPackageName(), 0);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前前台游戏的包名，mCurrentForgroundGamePkg
     */
    public static String getForgroundGame() {
        return mCurrentForgroundGamePkg;
    }

    /**
     * 游戏是否运行到了前台，只判断 getTopActivity
     */
    public static boolean isGameRunningForground(Context context, String pkg) {
        boolean isGameRunningForground = false;
        if (context != null && !TextUtils.isEmpty(pkg)) {
            // Both conditions are needed: pkg must be the recorded current game, and the top
            // activity must belong to the gameplugin proxy package or be SwitchProxyActivity.
            if (TextUtils.equals(pkg, getForgroundGame())) {
                String topActivity = GameUtil.getTopActivity(context);
                LogUtil2.d(TAG, "isGameRunningForground:stop pkg = " + pkg
                        + ", topActivity = "
                        + topActivity);
                if (!TextUtils.isEmpty(topActivity)
                        && (topActivity.contains("com.galtenor.kxqp.platform.proxy.gameplugin") || TextUtils.equals(topActivity,"com.galtenor.kxqp.gs.out.SwitchProxyActivity"))
                ) {
                    isGameRunningForground = true;
                }
            }
            LogUtil2.d(TAG, "isGameRunningForground:stop pkg = " + pkg
                + ", running = "
                + isGameRunningForground
                + ", getForgroundGame = " + getForgroundGame());
        }

       return isGameRunningForground;
    }

    /**
     * 检查apex游戏的日志
     */
    public static void checkApexCrashLog(Context context, String pkg) {
        // Only the one listed package is handled. Its log under the app's gameplugins data folder
        // is scanned only when it is under 1 MiB, and the file is deleted when it contains the
        // GL-program restore error line.
        if (context == null || !TextUtils.equals(pkg, "com.ea.gp.apexlegendsmobilefps")) {
            return;
        }

        BufferedReader bufferedReader = null;
        boolean found = false;
        String path = "";
        try {
            path = context.getFilesDir().getParent() + File.separator + "gameplugins" + File.separator + pkg + File.separator + "files/UE4Game/AClient/AClient/Saved/Logs/AClient.log";
            LogUtil2.d(TAG, "checkApexCrashLog:path = " + path);

            File file = new File(path);
            if (file.exists() && file.length() < 1024 * 1024) {
                LogUtil2.d(TAG, "checkApexCrashLog:file exists");
                // Closing the reader in finally also closes the wrapped FileInputStream.
                FileInputStream fileInputStream = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.contains("Error: RestoreGLProgramFromBinary : Failed to restore GL program from binary data")) {
                        LogUtil2.d(TAG, "checkApexCrashLog:found");
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtil2.d(TAG, "checkApexCrashLog:found = " + found);
        if (found) {
            try {
                FileUtil.deleteFile(path);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取已关闭的服务器广播
     */
    public static HashMap<Integer, ServerBroadcastInfo.BroadcastItem> getCloseBroadcast(Context context) {

        // An empty preference or unparsable JSON yields an empty map. If the stored text is the
        // JSON literal null, Gson returns null, and so does this method.
        HashMap<Integer, ServerBroadcastInfo.BroadcastItem> map = new HashMap<>();
        String data = SpUtils.getInstance(context, "sp_config").getString("sp_key_close_server_msg","");
        try {
            if (!TextUtil.isEmpty(data)) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic types, so map keys come back as Integer rather
                // than String.
                Type type = new TypeToken<HashMap<Integer, ServerBroadcastInfo.BroadcastItem>>(){}.getType();
                map = gson.fromJson(data, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static void saveCloseBroadcast(Context context, HashMap<Integer, ServerBroadcastInfo.BroadcastItem> map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        SpUtils.getInstance(context, "sp_config").putString("sp_key_close_server_msg", json);
    }

    public static int getLaunchAppState(Context context) {
        List<AppStartedInfo> appStartedList = AppRepository.getInstance(context).getAppStartedList();
        // ORs the parseLaunchState bits over every recorded start, so the result tells which kinds
        // were ever started. For example, one overseas game (2|32) and one mainland app (1|4) give
        // 39.
        int state = 0;
        if (!CollectionUtil.isEmpty(appStartedList)) {
            List<GaltenorAppInfo> apps = AppRepository.getInstance(context).getApps();
            Map<String, GaltenorAppInfo> pkgNameAndAppInfoMap = new HashMap<>();
            if (!CollectionUtil.isEmpty(apps)) {
                for (GaltenorAppInfo app : apps) {
                    pkgNameAndAppInfoMap.put(app.appPackageName, app);
                }
            }
            LaunchState launchState = new LaunchState();
            for (AppStartedInfo appStartedInfo : appStartedList) {
                launchState.setAppOrGame(appStartedInfo.appOrGame);
                launchState.setApkFrom(appStartedInfo.appFrom);
                // A single LaunchState is reused for every entry, but both fields are set before
                // each parse, so no value leaks from one entry into the next.
                int result = parseLaunchState(launchState);
                if (result != 0) {
                    //配置文件中配置了游戏还是应用
                    state |= result;
                    continue;
                }
                //如果配置文件中没有配置应用或者游戏，通过pkgName查询是否有应用或者游戏的appInfo
                GaltenorAppInfo appInfo = pkgNameAndAppInfoMap.get(appStartedInfo.packageName);
                if (appInfo != null) {
                    launchState.setAppOrGame(appInfo.getAppOrGame());
                    launchState.setApkFrom(appInfo.getApkFrom());
                    result = parseLaunchState(launchState);
                    if (result != 0) {
                        state |= result;
                    }
                }
            }
        }
        Log.d(TAG, "getLaunchAppState: result=" + state);
        return state;
    }

    public static int parseLaunchState(LaunchState launchState) {
        // Bits: 1 app, 2 game, 4 mainland app, 8 mainland game, 16 overseas app, 32 overseas game;
        // apkFrom 2 is mainland and 0 or 1 is overseas, per the inline notes. Any other appOrGame
        // yields 0, and an unlisted apkFrom sets only the app or game bit.
        int state = 0;
        if (launchState.getAppOrGame() == 1) {
                //应用
                state |= 1;
                if (launchState.getApkFrom() == 2) {
                    //国内应用
                    state |= 4;
                } else if (launchState.getApkFrom() == 0 || launchState.getApkFrom() == 1) {
                    //海外应用
                    state |= 16;
                }
        } else if (launchState.getAppOrGame() == 0){
            //游戏
            state |= 2;
            if (launchState.getApkFrom() == 2) {
                //国内游戏
                state |= 8;
            } else if (launchState.getApkFrom() == 0 || launchState.getApkFrom() == 1) {
                //海外游戏
                state |= 32;
            }
        }
        return state;
    }

    public static void setLaunchStateBi(int launchState) {
        ThreadPool.statistic(new Runnable() {
            @Override
            public void run() {
                // Every key starts at 2 and is set to 1 for each bit present. For example, state
                // 10 (2|8) sets is_start_game and is_start_game_gn to 1 and leaves the other four
                // at 2.
                Map<String, Object> map = new HashMap<>();
                map.put("is_start_app", 2);
                map.put("is_start_game", 2);
                map.put("is_start_app_gn", 2);
                map.put("is_start_game_gn", 2);
                map.put("is_start_app_hw", 2);
                map.put("is_start_game_hw", 2);
                if ((launchState & 1) == 1) {
                    Log.d(TAG, "reportAppStartResult: LaunchApp");
                    map.put("is_start_app", 1);
                }
                if ((launchState & 2) == 2) {
                    Log.d(TAG, "reportAppStartResult: LaunchGame");
                    map.put("is_start_game", 1);
                }
                if ((launchState & 4) == 4) {
                    Log.d(TAG, "reportAppStartResult: LaunchMainLandApp");
                    map.put("is_start_app_gn", 1);
                }
                if ((launchState & 8) == 8) {
                    Log.d(TAG, "reportAppStartResult: LaunchMainLandGame");
                    map.put("is_start_game_gn", 1);
                }
                if ((launchState & 0x10) == 0x10) {
                    Log.d(TAG, "reportAppStartResult: LaunchOverseaApp");
                    map.put("is_start_app_hw", 1);
                }
                if ((launchState & 0x20) == 0x20) {
                    Log.d(TAG, "reportAppStartResult: LaunchOverseaGame");
                    map.put("is_start_game_hw", 1);
                }

                BiManager.setPublicPresetParam(map);
            }
        });
    }

    public static void saveLogToFileForGame(Context mContext, GaltenorAppInfo appInfo, String reason) {
        if (mContext == null || appInfo == null) {
            return;
        }

        // The Exception is never thrown; it only captures the caller's stack trace, which is
        // written at the end of the entry.
        Exception exception = new Exception();
        String pkg = appInfo.getAppPackageName();
        BufferedWriter bufferedWriter = null;
        try {
            String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator;
            String fileName = "debug_log_for_issues.log";
            String fileAbsoluatePath = filePath + fileName;
            File debugLogFile = new File(fileAbsoluatePath);
            if (debugLogFile.getParentFile() != null) {
                if(!debugLogFile.getParentFile().exists()){
                    debugLogFile.getParentFile().mkdirs();
                }
            }
            boolean exists = debugLogFile.exists();
            if (!exists) {
                debugLogFile.createNewFile();
            } else {
                // Past 1 MiB the file is deleted and recreated, so all older entries are lost at
                // once.
                if (debugLogFile.length() > 1024 * 1024) {
                    debugLogFile.delete();
                    debugLogFile.createNewFile();
                }
            }

            // The stream opens in append mode and is closed through the BufferedWriter in finally,
            // including when a write fails.
            FileOutputStream fos = new FileOutputStream(debugLogFile, true);

            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            bufferedWriter = new BufferedWriter(out);
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss");
            String str = sdf.format(date);
            // A newline separates the new entry from earlier content whenever the file already
            // existed, including right after a size reset.
            if (exists) {
                bufferedWriter.newLine();
            }
            bufferedWriter.write(pkg + "::" + str);
            if (!TextUtils.isEmpty(reason)) {
                bufferedWriter.newLine();
                bufferedWriter.write(reason);
            }
            bufferedWriter.newLine();
            bufferedWriter.write(appInfo.toString());
            String path = appInfo.getPath();
            String pathMsg = "";
            if (TextUtils.isEmpty(path)) {
                pathMsg = "new path is null or empty";
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    pathMsg = "new path is not exist " + path;
                } else {
                    boolean canRead = file.canRead();
                    String apkMsg = "";
                    try {
                        boolean apkExist =  PlatSdkHelper.existApk(mContext, file);
                        apkMsg = apkExist ? "exist" : "not exist";
                    } catch (Exception e) {
                        e.printStackTrace();
                        apkMsg = "exception";
                    }
                    pathMsg = path + " new path is exist canRead = " + canRead + ", apkStatus = " + apkMsg;
                }
            }
            bufferedWriter.newLine();
            bufferedWriter.write(pathMsg);

            // The passed appInfo is logged as the new state, then the repository's stored record
            // as the old one, each with a status line for its path.
            GaltenorAppInfo oldAppInfo = AppRepository.getInstance(mContext).getApp(pkg);
            if (oldAppInfo != null) {
                String oldPathMsg = "";
                String oldPath = oldAppInfo.getPath();
                if (TextUtils.isEmpty(oldPath)) {
                    oldPathMsg = "path is null or empty";
                } else {
                    File oldFile = new File(oldPath);
                    if (!oldFile.exists()) {
                        oldPathMsg = "path is not exist " + oldPath;
                    } else {
                        boolean canRead = oldFile.canRead();
                        String apkMsg = "exception";
                        try {
                            boolean apkExist = PlatSdkHelper.existApk(mContext, oldFile);
                            apkMsg = apkExist ? "exist" : "not exist";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        oldPathMsg = oldPath +  " path is exist canRead = " + canRead + ", apkStatus = " + apkMsg;
                    }
                }
                bufferedWriter.newLine();
                bufferedWriter.write(oldPathMsg);
                bufferedWriter.newLine();
                bufferedWriter.write(oldAppInfo.toString());
            }
            AppExtraBean appExtraBean = AppRepository.getInstance(mContext).getAppExtra(pkg);
            if (appExtraBean != null) {
                bufferedWriter.newLine();
                bufferedWriter.write(appExtraBean.toString());
            }
            bufferedWriter.newLine();
            StackTraceElement[] stackTrace = exception.getStackTrace();
            if (stackTrace != null) {
                for (StackTraceElement stackTraceElement : stackTrace) {
                    LogUtil2.e(TAG, "saveLogToFileForGame() updateApp/removeApp:stackTrace = " + stackTraceElement);
                    if (stackTraceElement != null) {
                        bufferedWriter.write(stackTraceElement.toString());
                        bufferedWriter.newLine();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isSkipAccGameState(Context mContext, String pkg) {
        // True only when the disconnected flag is set and pkg is not a plugin.
        int result = isDisconnected(mContext) && !PluginUtil.isPlugin(pkg) ? 1 : 0;
        return result == 1;
    }

    public static void checkVoucher() {
        // Both calls block, so they run in one io task: the claim completes before the coupon list
        // is refreshed.
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                GSUtil.receiveCoupon();
                GSUtil.getVoucher();
            }
        });
    }

    public static List<CouponBean> getVoucher () {

        // Logged-out users get CouponManager cleared to an empty list with 0 usable. Failed calls
        // and unsuccessful responses leave the stored coupons as they were and return an empty
        // list.
        if (!UserManager.isLoggedIn()) {
            final ArrayList<CouponBean> couponBeans = new ArrayList<>();
            CouponManager.updateCoupons(AppContextHolder.getContext() , couponBeans ,0 );
            return new ArrayList<>();
        }
        try {
            Response<CouponServerBean> response = ApiClient.INSTANCE.getRetrofit()
                    .create(GoodsApi.class)
                    .getVoucherList()
                    .execute()
                    .body();
            if (response != null && response.isSuccessful()) {
                CouponManager.updateCoupons(AppContextHolder.getContext(), response.data().couponBeans, response.data().usableNum);
                return response.data().couponBeans;
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "run: " + e.toString());
        }

        return new ArrayList<>();
    }

    /**
     * 领取优惠券
     */
    public static List<CouponBean> receiveCoupon(){
        if (!UserManager.isLoggedIn()) {
            return new ArrayList<>();
        }
        try{
            // Posts {"actType":1}. A logged-out user or a failed call returns an empty list
            // without touching CouponManager.
            final JSONObject object = new JSONObject();
            object.put("actType",1);

            Response<CouponServerBean> response= ApiClient.INSTANCE.getRetrofit()
                    .create(GoodsApi.class)
                    .receiveCoupon(ApiClient.jsonToRequestBody(object))
                    .execute()
                    .body();

            if (response != null && response.isSuccessful()) {
                CouponManager.updateCoupons(AppContextHolder.getContext() , response.data().couponBeans ,response.data().usableNum);
                return response.data().couponBeans;
            }
        }catch (Exception e){

            e.printStackTrace();
            Log.d(TAG, "run: " + e.toString());

        }
        return new ArrayList<>();
    }

    public static void setStartApp(String pkg) {
        // Empty names and the one excluded package are not recorded; getLastStartApp returns ""
        // until a name has been stored.
        if(!TextUtils.isEmpty(pkg) && !TextUtils.equals(pkg, "com.hotplaygames.gt")) {
            SpUtils.getInstance(AppContextHolder.getContext(),"last_app_and_count").putString("sp_key_last_Launched_game_pkg_not_special",pkg);
        }
    }
    public static String getLastStartApp() {
        return SpUtils.getInstance(AppContextHolder.getContext(),"last_app_and_count").getString("sp_key_last_Launched_game_pkg_not_special","");
    }
    public static String getLatestAccType() {
        // Blocking fetch: when the account is ready and the order list is non-empty, returns the
        // add title of the first order, else "".
        boolean accountReady = AccountStore.isAccountReady(AppContextHolder.getContext());
        if (accountReady) {
            Response<OrderData> response = OrderRepository.Companion.getInstance().fetchOrders();
            if (response != null && response.isSuccessful() && response.data() != null && !CollectionUtil.isEmpty(response.data().getList())) {
                return response.data().getList().get(0).getAddTitle();
            }
        }
        return "";
    }


    public static void addBiItemGameInfo(ItemInfo itemInfo, String pkg) {
        // Packages found in the local database are added as a game item with a fixed category
        // label and the stored name; unknown ones are set as a raw "game" item keyed by the
        // package.
        if (itemInfo != null && !TextUtils.isEmpty(pkg)) {
            GameInfo gameInfo = GameInfo.parseInfoFromDb(AppContextHolder.getContext(), pkg);
            if (gameInfo.existIndb) {
                itemInfo.addGameItem(gameInfo.packageName, "游戏", gameInfo.name);
            } else {
                itemInfo.set__items("game", pkg);
            }
        }

    }
}
