/*
 * Gathers per-game helpers keyed by package name. It builds local cache paths and a base.apk MD5,
 * asks the server for download info, and keeps the last launch node in shared preferences.
 * PkgInfoRequest builds one JSON entry per package plus a "||"-joined name list;
 * postPkgInfoRequest then adds device and ABI fields and posts them, and fetchDownloadsForPkg
 * turns the matching reply into download tasks. saveNodeCache writes per-package keys in the
 * "sp_node_cache" store, and the getters below read them back, returning an empty or zero value
 * when nothing was saved. requestAppId serves a cached app id at once, or after a background
 * details fetch.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.db.DownInfoDao;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.android.app.util.phone.PhoneInfo2;
import com.galtenor.kxqp.download.bean.DownloadResponse;
import com.galtenor.kxqp.download.bean.DownloadWrapper;
import com.galtenor.kxqp.download.plugin.GameDecorate;
import com.galtenor.kxqp.download.split.SplitInstaller;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PathUtil2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.ui.add.AppIconSaver;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.NodeBeanWrapper;
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean;
import com.galtenor.kxqp.ui.ranking.GameDetailsRepository;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoUtil {

    /**
     * Shared Gson instance, created on first use by getGson and reused for node JSON.
     */
    static Gson gson;
    public static Set<String> pkgSet;

    /**
     * Path of base.apk inside the package's cache folder; calling it also creates that folder,
     * since it goes through getGameCacheDir.
     */
    public static String getBaseApkPath(Context context, String pkg) {
        return getGameCacheDir(context, pkg) + "base.apk";
    }

    /**
     * Builds <external files>/ACC/game/cache/<pkg>/ with a trailing slash so file names can be
     * appended directly, and makes sure the folder exists on every call, so callers get a usable
     * directory even the first time.
     */
    public static String getGameCacheDir(Context context, String pkg) {
        String path = PathUtil2.getExternalFilesPath(context) + "ACC/game/cache/" + pkg + "/";
        PathUtil2.ensureDirExists(path);
        return path;
    }

    /**
     * 根据包名查询下载信息
     *
     * @param context 上下文
     * @param pkg     包名
     * @return 下载信息
     */
    public static DownBean queryDownloadInfo(Context context, String pkg) {
        // One-element array so the anonymous callback can hand its result back; the method returns
        // null when pkg is empty or when no row was stored before queryDownInfo returns.
        final DownBean[] downBean = new DownBean[1];
        if (!TextUtils.isEmpty(pkg)) {
            DownInfoDao.getInstance(context).queryDownInfo(pkg, new DownInfoDao.QueryCallback() {
                @Override
                public void exec(Cursor cursor) {
                    // Only the first row is read; a null or empty cursor leaves the result null.
                    if (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String info = cursor.getString(cursor.getColumnIndex("info"));
                        DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
                        downloadFileInfo.filePath = path;
                        downloadFileInfo.url = url;
                        DownBean result = new DownBean(downloadFileInfo);
                        downBean[0] = result;
                        // The bean is returned even when resetInfo fails to apply the stored info;
                        // the failure is only logged.
                        if (!result.resetInfo(info, true)) {
                            Log.e("GameInfoUtil", "resetBean: download error!!");
                        }
                        LogUtil2.d("GameInfoUtil", "exec: " + String.valueOf(result));
                    }
                }
            });
        }
        return downBean[0];
    }

    /**
     * 游戏包信息的简单封装
     */
    public static class PkgInfoRequest {
        /**
         * Request state is set only through setRequestData, and each add call replaces it rather
         * than adding to it, so only the packages of the last add call are sent.
         */
        JSONArray pkgInfos;
        /**
         * False for bare package names, true when built from GameInfo objects with real version
         * and CPU support values.
         */
        boolean fullInfo = false;
        /**
         * Package names joined with "||"; for example a set holding a and b gives "a||b", in the
         * set's iteration order.
         */
        String pkgs;

        /** 添加一个包名 */
        public PkgInfoRequest addPkg(Context context, String pkg) {
            // A one-item set reuses addPkgs, so a single package gets ver, cpu and pos of 0 like
            // any bare name.
            Set<String> pkgs = new HashSet<>();
            pkgs.add(pkg);
            return addPkgs(context, pkgs);
        }

        /** 添加多个包名 */
        public PkgInfoRequest addPkgs(Context context, Set<String> pkgs) {
            JSONArray pkgInfos = new JSONArray();
            StringBuffer pkgStr = new StringBuffer();

            Iterator<String> iterator = pkgs.iterator();
            while (iterator.hasNext()) {
                JSONObject jo = new JSONObject();
                String pkg = iterator.next();
                // The cached GameInfo is used here only to look up or compute the base.apk MD5.
                GameInfo gameInfo = GameInfoCache.INSTANCE.getGameInfo(context, pkg);
                try {
                    jo.put("pkg", pkg);
                    jo.put("ver", 0);
                    jo.put("cpu", 0);
                    jo.put("md5", getBaseApkMd5(context, gameInfo));
                    jo.put("pos", 0);
                    pkgInfos.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pkgStr.append((pkgStr.length() > 0 ? "||" : "") + pkg);
            }
            return setRequestData(pkgInfos, false, pkgStr.toString());
        }

        public PkgInfoRequest addGameInfos(Context context, Collection<GameInfo> gameInfos) {
            JSONArray pkgInfos = new JSONArray();
            StringBuffer pkgStr = new StringBuffer();

            for (GameInfo gameInfo : gameInfos) {
                String pkg = gameInfo.packageName;
                Long ver = gameInfo.versionCode;
                // A support state of -1 is sent as cpu 0; any other value is sent unchanged.
                int supportState = AppInfoUtils.getSupportState(context, pkg);

                JSONObject jo = new JSONObject();
                try {
                    jo.put("pkg", pkg);
                    jo.put("ver", ver);
                    jo.put("cpu", supportState == -1 ? 0 : supportState);
                    jo.put("md5", getBaseApkMd5(context, gameInfo));
                    jo.put("pos", 0);
                    pkgInfos.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pkgStr.append((pkgStr.length() > 0 ? "||" : "") + gameInfo.packageName);
            }

            // fullInfo true marks these entries as carrying real version and CPU values.
            return setRequestData(pkgInfos, true, pkgStr.toString());
        }

        private PkgInfoRequest setRequestData(JSONArray pkgInfos,
                                              boolean fullInfo, String pkgs) {
            this.pkgInfos = pkgInfos;
            this.fullInfo = fullInfo;
            this.pkgs = pkgs;
            return this;
        }

        /**
         * Gives null when no add call has run or the name list is empty, because
         * postPkgInfoRequest rejects those cases.
         */
        public Response<DownloadWrapper> request(Context context) {
            return postPkgInfoRequest(context, pkgs, pkgInfos, fullInfo);
        }
        public List<DownloadResponse> fetchPkgs(Context context) {
            // Falls back to an empty list when the response is null, unsuccessful or has no data;
            // getPkgs itself may still give null, which fetchDownloadsForPkg checks.
            List<DownloadResponse> result = new ArrayList<>(2);
            Response<DownloadWrapper> response = request(context);
            if (response != null && response.isSuccessful() && response.data() != null) {
                result = response.data().getPkgs();
            }
            return result;
        }
    }

    private static Response<DownloadWrapper> postPkgInfoRequest(Context context,
            String pkgs, JSONArray pkgInfos, boolean fullInfo) {
        // Both checks return null before any network work is done.
        if (pkgInfos == null) {
            LogUtil2.e("GameInfoUtil", "pkgInfos==null");
            return null;
        }
        if (TextUtils.isEmpty(pkgs)) {
            LogUtil2.e("GameInfoUtil", "pkgs==isEmpty");
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            // Device fields go in first; if any put throws, the remaining fields are skipped, but
            // the request is still sent with what was added.
            putDeviceInfo(context, params);
            //app参数
            params.put("pkgs", pkgs);
            params.put("pkgInfos", pkgInfos);
            params.put("client", 0);
            // 支持的abis
            String supportedAbisJ32 = DevicesUtil.getSupported32BitAbisJson();
            params.put(supportedAbisJ32.split(":")[0].replaceAll("\"", ""),
                    supportedAbisJ32.split(":")[1]);
            String supportedAbisJ64 = DevicesUtil.getSupported64BitAbisJson();
            params.put(supportedAbisJ64.split(":")[0].replaceAll("\"", ""),
                    supportedAbisJ64.split(":")[1]);
            String supportedAbisJson = DevicesUtil.getSupportedAbisJson();
            params.put(supportedAbisJson.split(":")[0].replaceAll("\"", ""),
                    supportedAbisJson.split(":")[1]);

            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            params.put("dpi", densityDpi);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response from NetworkJsonHolder.execute is returned as it comes.
        Response<DownloadWrapper> response = NetworkJsonHolder.execute(NetworkJsonHolder.getApiService()
                .getGameDownloadInfo(NetworkJsonHolder.jsonToRequestBody(params)));

        return response;
    }


    /**
     * Adds ABI values from PhoneInfo2 and from the ro.product.cpu.abi system properties, plus the
     * SDK level; a JSONException goes to the caller.
     */
    public static void putDeviceInfo(Context context, JSONObject jo) throws JSONException {
        jo.put("CPU_ABI", PhoneInfo2.getAbi());
        jo.put("CPU_ABI2", PhoneInfo2.getAbi2());
        jo.put("CPU_ABI_RAM", PhoneInfo2.getStringOfProperty("ro.product.cpu.abi"));
        jo.put("CPU_ABI2_RAM", PhoneInfo2.getStringOfProperty("ro.product.cpu.abi2"));
        jo.put("sdkInt", PhoneInfo2.getSDKVersion());
    }

    public static List<GameDecorate.GameDownInfo> fetchDownloadsForPkg(Context context, String pkg) {
        // Only this one package is requested, with bare values and fullInfo false.
        List<DownloadResponse> pkgsResponse = new PkgInfoRequest()
                .addPkg(context, pkg)
                .fetchPkgs(context);

        List<GameDecorate.GameDownInfo> result = new ArrayList<>();

        if (pkgsResponse != null) {
            for (DownloadResponse response : pkgsResponse) {
                // The first reply whose package matches is used: its OBB info is cached and its
                // split download tasks are built. With no match, the result stays an empty list.
                if (pkg.equals(response.getPkg())) {
                    ObbUtils.cacheObbInfo(response);
                    result = SplitInstaller.buildDownloadTasks(response, context);
                    break;
                }
            }
        }

        return result;
    }

    public static void updateGameFromBean(Context context, AppEntry bean) {
        // Fills the cached GameInfo from the installed app entry; an existing name is kept, and
        // the label is used only when the name is empty.
        GameInfo gameInfo = GameInfoCache.INSTANCE.getGameInfo(context, bean.packageName);
        if (TextUtils.isEmpty(gameInfo.name)) {
            gameInfo.name = bean.label;
        }
        gameInfo.versionCode = bean.installTime;
        // The icon is written to the per-package third-party image path, and that path is stored
        // as the native icon.
        String iconPath = PathUtil2.get3rdImagePath(context, bean.packageName);
        AppIconSaver.saveIconToFile(bean.icon, iconPath);
        gameInfo.icon_native = iconPath;
        // Once the stored version has reached the update version, the pending download path list
        // is dropped before saving.
        if (gameInfo.versionCode >= gameInfo.updateVersionCode) {
            //更新版本已经已下载
            gameInfo.downPathList = null;
        }
        gameInfo.update(context);
    }

    public static String getBaseApkMd5(Context context, GameInfo gameInfo) {
        // The MD5 is computed only when none is cached and something exists at the base.apk path;
        // otherwise the cached value, which may be empty or null, is returned.
        String path = getBaseApkPath(context, gameInfo.packageName);

        if (path != null) {
            File f = new File(path);
            if (TextUtils.isEmpty(gameInfo.baseApkMd5) && f.exists()) {
                // If the path is a folder, a file named base.apk inside it is used instead; with
                // no such file, f stays a folder and no MD5 is computed.
                if (f.isDirectory()) {
                    File files[] = f.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile() && TextUtils.equals("base.apk", files[i].getName())) {
                            f = files[i];
                            break;
                        }
                    }
                }

                if (f.isFile()) {
                    // The new MD5 is saved through GameInfo.update, so later calls skip the
                    // hashing.
                    gameInfo.baseApkMd5 = FileUtil.computeFileMd5(f.getAbsolutePath());
                    gameInfo.update(context);
                    Log.d("GameInfoUtil", "getBaseApkMd5: " + f.getAbsolutePath() + "\t" + gameInfo.baseApkMd5);
                }
            }
        }
        return gameInfo.baseApkMd5;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 保存启动游戏使用节点的缓存
     */
    public static void saveNodeCache(Context context, String packageName, ProxyConfigBean configBean) {
        GameInfo gameInfo = GameInfoCache.INSTANCE.getGameInfo(context, packageName);
        SpUtils spUtils = SpUtils.getInstance(context, "sp_node_cache");

        // Games that cannot be sped up get their five node keys cleared to empty strings; the last
        // game package and UDP bypass keys are left as they were.
        if (gameInfo.canSpeed != 1) {
            spUtils.putString("sp_node_cache_region_" + packageName, "");
            spUtils.putString("sp_node_cache_game_ip_" + packageName, "");
            spUtils.putString("sp_node_cache_dl_ip_" + packageName, "");
            spUtils.putString("sp_node_cache_login_ip_" + packageName, "");
            spUtils.putString("sp_node_cache_dl_area_name_" + packageName, "");
        } else {
            NodeBeanWrapper node = configBean.getNode();
            // Written only on this branch, so getLastGamePkg returns the last package saved with
            // canSpeed 1.
            spUtils.putString("sp_node_cache_game_pkg", packageName);

            // The region key stores the whole game node as JSON for getRegionNode, and the game IP
            // key stores host and port joined by a colon, so host h and port 443 give "h:443".
            // With no game node, both keys keep their old values, unlike the download and login
            // keys below, which are cleared.
            if (node.getGameNode() != null) {
                String nodeCache = getGson().toJson(node.getGameNode());
                spUtils.putString("sp_node_cache_region_" + packageName, nodeCache);
                LogUtil2.d("GameInfoUtil", "save last RegionBean: " + nodeCache);

                String gameIp = node.getGameNode().getIp() + ":" + node.getGameNode().getPort();
                spUtils.putString("sp_node_cache_game_ip_" + packageName, gameIp);
                LogUtil2.d("GameInfoUtil", "save last gameIp: " + gameIp);
            }

            if (node.getDownNode() != null) {
                String dlIp = node.getDownNode().getIp() + ":" + node.getDownNode().getPort();
                spUtils.putString("sp_node_cache_dl_ip_" + packageName, dlIp);
                LogUtil2.d("GameInfoUtil", "save last dlIp: " + dlIp);
            } else {
                spUtils.putString("sp_node_cache_dl_ip_" + packageName, "");

            }

            if (node.getLoginNode() != null) {
                String loginIp = node.getLoginNode().getIp() + ":" + node.getLoginNode().getPort();
                spUtils.putString("sp_node_cache_login_ip_" + packageName, loginIp);
                LogUtil2.d("GameInfoUtil", "save last login Ip: " + loginIp);
            } else {
                spUtils.putString("sp_node_cache_login_ip_" + packageName, "");

            }

            spUtils.putString("sp_node_cache_dl_area_name_" + packageName, node.getRegion());

            // The log reads the value back through getUdpBypass to show what was stored.
            spUtils.putInt("sp_node_cache_key_udp_bypass_" + packageName, configBean.getUdpBypass());
            LogUtil2.d("GameInfoUtil", "save last udp bypass: " + getUdpBypass(context, packageName));
        }
    }

    public static void setAcceleratedOverseaFlag(Context context) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_launch_info");
        // Only ever sets the flag to true; nothing in this class clears it.
        spUtils.commitBoolean("SP_KEY_ACCELERATED_OVERSEA_GAME", true);
    }

    /**
     * 获取最后启动游戏包名
     */
    public static String getLastGamePkg(Context context) {
        SpUtils sp = SpUtils.getInstance(context, "sp_node_cache");
        // Empty string when no speed-enabled launch has been saved.
        return sp.getString("sp_node_cache_game_pkg", "");
    }

    public static NodeBeanWrapper.NodeBean getRegionNode(Context context, String packageName) {
        // Returns null for a missing context or package, for no saved JSON, or for JSON that Gson
        // cannot parse.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        SpUtils sp = SpUtils.getInstance(context, "sp_node_cache");
        String s = sp.getString("sp_node_cache_region_" + packageName, "");
        if (!TextUtils.isEmpty(s)) {
            try {
                return getGson().fromJson(s, NodeBeanWrapper.NodeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getGameIp(Context context, String packageName) {
        // Like the other node getters, a missing context, an empty package or no saved value gives
        // an empty string.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        SpUtils sp = SpUtils.getInstance(context, "sp_node_cache");
        return sp.getString("sp_node_cache_game_ip_" + packageName, "");
    }

    public static String getDownIp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        SpUtils sp = SpUtils.getInstance(context, "sp_node_cache");
        return sp.getString("sp_node_cache_dl_ip_" + packageName, "");
    }

    public static String getLoginIp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        SpUtils sp = SpUtils.getInstance(context, "sp_node_cache");
        return sp.getString("sp_node_cache_login_ip_" + packageName, "");
    }

    public static String getDownAreaName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        SpUtils sp = SpUtils.getInstance(context, "sp_node_cache");
        return sp.getString("sp_node_cache_dl_area_name_" + packageName, "");
    }

    public static int getUdpBypass(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }

        int result = 0;
        try {
            // If reading throws, the key is removed so later reads fall back to the default 0, and
            // 0 is returned this time.
            result = SpUtils.getInstance(context, "sp_node_cache")
                    .getInt("sp_node_cache_key_udp_bypass_" + packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            SpUtils.getInstance(context, "sp_node_cache")
                    .remove("sp_node_cache_key_udp_bypass_" + packageName);
        }
        return result;
    }

    public static String getAppId(Context context, String packageName) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_game_appids");
        // Empty string when no app id was stored for the package.
        String spKey = "SP_KEY_GAME_APPID_PKG_" + packageName;
        return spUtils.getString(spKey, "");
    }
    public static void requestAppId(final Context context, final String pkgName, final AppIdCallback callback) {
        // With no cached app id, the details are fetched on an IO thread, the cache is read again,
        // and the callback gets that value, which may still be empty, on the main thread.
        final String appid = GameInfoUtil.getAppId(context, pkgName);
        LogUtil2.d("GameInfoUtil", pkgName +", appid: " + appid);
        final GameDetailsRepository repo = new GameDetailsRepository(context);
        if (appid.isEmpty()) {
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    repo.getGameDetails(pkgName);
                    final String appid = GameInfoUtil.getAppId(context, pkgName);
                    LogUtil2.d("GameInfoUtil", pkgName +"| appid: " + appid);
                    ThreadPool.mainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onAppId(appid);
                            }
                        }
                    });
                }
            });
        } else {
            // A cached id is delivered at once on the caller's thread, and the details are still
            // refreshed in the background.
            if (callback != null) {
                callback.onAppId(appid);
            }
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    repo.getGameDetails(pkgName);
                }
            });
        }
    }

    public static boolean isValidStatus(int status) {
        // Only statuses 1, 2 and 3 count as valid.
        return status == 1
                || status == 2
                || status == 3;
    }
    /**
     * Receives the app id from requestAppId; the value may be empty.
     */
    public interface AppIdCallback {
        void onAppId(String appId);
    }
}
