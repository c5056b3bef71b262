/*
 * Bridges this app and a separately installed helper package, identified by getLowGmsPkg.
 * installTogms checks that the helper is present, starts its environment activity, can hand an APK
 * file or a directory to the helper's content provider for copying, and records the resulting
 * install path in the app's extra info with position flag 1. startGame and startGooglePlayDetail
 * send explicit intents to one helper activity, whose action is the helper package plus a suffix
 * constant. Apps that cannot be run there are passed to resStore, which sends them back into the
 * regular download-and-install flow. Blocking calls first pass through waitConnect, which shares
 * the class lock with checkConnect.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.intercept.GooglePlayInterceptor;
import com.galtenor.kxqp.gs_acc.util.ConvertUtils;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.Utils;
import com.galtenor.kxqp.gs_acc.util.ZipUtils;
import com.galtenor.kxqp.util.AssetServiceUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PlatSdkHelperOfLowGms {
    /**
     * Action constants are suffixes: each launch builds its action as the helper package name plus
     * the suffix, for example lowGmsPkg + ".action.start.game".
     */
    public static final String ACTION_REMOVE = ".action.remove";
    private static final String METHOD_REMOVE = "method.remove";
    public static final String ACTION_KILL = ".action.kill";
    public static final String ACTION_LAUNCH_GAME = ".action.start.game";
    public static final String ACTION_ENVIRONMENT = ".action.environment";

    public static boolean connect;
    public static final String INSTALL_RESULT = "install.result";
    public static final String INSTALL_STANDBY = "install.standby";
    public static final String ENVIRONMENT_RESULT = "environment.result";
    /**
     * Returned by installTogms, without any other work, when the helper package is not installed.
     */
    public static final int INSTALL_NO_LOW_GMS = -111;
    public static final int INSTALL_NO_CONNECT = -112;

    /**
     * startGame(Context, String) returns this value when the helper is installed but no existing
     * path is found for the package; startGooglePlayDetail returns the same number as the literal
     * -2, and -3 when the helper is missing.
     */
    public static final int WAIT_PLUGINS = -2;
    public static final int NOT_EXIST = -3;

    public static final String TARGET_PACKAGE = "extra.fp.arg.packagename";
    public static final String DONWLOAD = "download";
    public static final String PING = "ping";
    //复制file描述符的key
    public static final String COPY_ARG_FD = "extra.fp.arg.fd";
    /**
     * These keys fill the Bundle sent to the provider's copy method. A single file travels as a
     * read-only descriptor together with its MD5. A directory is instead sent as a zip path
     * together with the is-dir flag.
     */
    public static final String COPY_ARG_FD_MD5 = "extra.fp.arg.fd.md5";
    public static final String COPY_ARG_FD_APK_ZIP = "extra.fp.arg.fd.apk.zip";
    public static final String COPY_ARG_FD_IS_DIR = "extra.fp.arg.fd.is.dir";
    //复制vuid的key
    public static final String COPY_ARG_VUID = "extra.fp.arg.vuid";
    //复制结果的key
    public static final String COPY_RESULT_PACKAGEPATH = "extra.fp.result.packagepath";



    private static final String METHOD_ENVIRONMENT = "method.environment";
    private static final String METHOD_CONNECT = "method.connect";
    private static final String METHOD_INSTALL = "method.install";

    public static final String TAG = "PlatSdkHelperOfLowGms";
    /**
     * Combined in getContentProviderClient as helper package + ":" + this string to form the
     * provider authority.
     */
    public static final String ASSISTANT_FILE_PROVIDER_AUTHORITY = "com.galtenor.kxqp.low.provider.FileContentProvider";

    private static final String METHOD_COPY_PACKAGE = "method.fp.copypackage";
    public static final String BASE_APK_NAME = "base.apk";

    public static final String ACTION_DOWNLOAD_GAME = ".action.download.game";

    public static void switchLoadTarget(String loadTarget, boolean custom){

    }

    public static void switchPloyTarget(String ployTarget, boolean custom){

    }

    public static void preStartGms(int vuid){

    }

    /**
     * 返回值：
     * 小于0，表示异常
     * 大于0，表示正常
     */
    public static int installTogms(Context context, String path, int vuid, String pkg,
                                   PluginManagerWrapper loaderIns, int gametype, boolean needParseTool,
                                   int page) {
        // Result contract from the Javadoc: a negative value means failure. Every result other
        // than a positive one goes to the failure report.
        int result;
        if (isLowGmsInstalled(context)) {
            String lowGmsPkg = getLowGmsPkg(context);
            // The environment activity is launched before any copy. The launch itself runs after
            // waitConnect, so this call can block for the full retry time.
            checkEnvironmentState(context, lowGmsPkg);
            String newPath = path;
            Log.d(TAG, "installTogms: "+needParseTool);
            // A copy is made only when parsing is needed and the path does not already lie under a
            // path containing the helper package name. A path already inside the helper is
            // installed from where it is.
            if (needParseTool && !path.contains(lowGmsPkg + "")) {
                File pathFile = new File(path);
                PlatSdkHelper.setCanReadOfFile(pathFile);//更新读取权限
                // copyPackageToLowGms returns null on any failure. That null is passed to install
                // and, on success, stored as the install path.
                newPath = copyPackageToLowGms(context, vuid, pkg, pathFile);
            }
            result = install(context, pkg, newPath, lowGmsPkg, needParseTool);
            // On success, position flag 1 is what reStoreApps checks to skip the app later. The
            // matching GaltenorAppInfo, looked up with -1 and 0, gets the new install path only if
            // it exists.
            if (result > 0) {
                AppExtraBean appExtraInfo = Utils.getAppExtraInfo(context, pkg, vuid);
                appExtraInfo.setPositionFlag(1);
                appExtraInfo.setInstallPath(newPath);
                Utils.updateAppExtraInfo(context, appExtraInfo);
                GaltenorAppInfo searchAppInfo = InitialData.getInstance(context).getGaltenorAppInfo(-1, 0, pkg);
                if (searchAppInfo != null) {
                    Utils.updateInstallPathToGaltenorAppInfo(context, searchAppInfo);
                }
            } else {
                // The failure report carries the original path, not newPath, together with the
                // negative result code.
                GSUtil.uploadInstallFail(context, pkg, path, result, null, 5);
            }
        } else {
            result = INSTALL_NO_LOW_GMS;
        }
        Log.d(TAG, "installTogms: " + result);
        return result;
    }

    // 最多等待三次连接
    private static synchronized void waitConnect(Context context) {
        // Up to three polls of checkConnect with 200 ms sleeps between them. While checkConnect
        // keeps returning false, this returns after three sleeps, about 600 ms. An interrupt is
        // logged and the loop goes on counting retries.
        int retry = 0;
        while (!checkConnect(context) && retry < 3) {
            Log.d(TAG, " wait connect");
            retry++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "waitConnect: connected");
    }

    private static int install(Context context, String pkg, String path, String lowGmsPkg, boolean needParseTool) {
        int result = 0;
        // Blocks on waitConnect before returning, so callers pay the connection wait even though
        // the result is the fixed initial value 0.
        waitConnect(context);
        return result;
    }

    public static void unInstall(final Context context, String pkg, final String gameLib) {
        Log.d(TAG, "unInstall: " + gameLib);

        // The wait and the work run on a new thread, so the caller returns immediately and sees no
        // result.
        new Thread() {
            @Override
            public void run() {
                waitConnect(context);
                try {
                    Log.d(TAG, "unInstall: start " + gameLib);
                    Log.d(TAG, "unInstall: end " + gameLib);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public static void startGame(Context context, final GaltenorAppInfo appInfo) {
        if (appInfo != null) {
            final String pkg = appInfo.getAppPackageName();
            int start = startGame(context, pkg);
            // WAIT_PLUGINS means the helper exists but the game is not in it. The code then opens
            // Google Play only when no APK is found at the recorded path and the game type is "5".
            // Otherwise it re-queues the app for regular install. A result of 0 (helper missing)
            // or 1 (launched) does nothing more here.
            if (start == WAIT_PLUGINS) {
                // Appending "" turns a null path into the string "null", so File is never built
                // from null.
                String s = appInfo.getPath() + "";
                File file = new File(s);
                if (!PlatSdkHelper.existApk(context, file) && TextUtils.equals(appInfo.getGameType(), "5")) {
                    GooglePlayInterceptor.startGooglePlay(context, pkg, GSUtil.getPreReginVpnId(context), false);
                } else {
                    resStore(context, appInfo);
                }
            }
        } else {
            Log.e(TAG, "startGame: appInfo==null");
        }
    }

    public static int startGame(Context context, final String pkg) {
        int code = 0;
        // When the helper is not installed, code stays 0, which is neither success nor
        // WAIT_PLUGINS.
        if (isLowGmsInstalled(context)) {
            String path = getInstalledPath(context, pkg);
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // The launch runs on a new thread because checkEnvironmentState blocks in
                // waitConnect. Its errors are only logged, and the caller has already received 1.
                Runnable startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkEnvironmentState(context, getLowGmsPkg(context));
                            Intent intent = new Intent();
                            String lowGmsPkg = getLowGmsPkg(context);
                            intent.setComponent(new ComponentName(lowGmsPkg, "com.galtenor.kxqp.low.ui.HandleActivity"));
                            intent.setAction(lowGmsPkg + ACTION_LAUNCH_GAME);
                            intent.putExtra(TARGET_PACKAGE, pkg);
                            context.startActivity(intent);
                            Log.d(TAG, "startGame: " + pkg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "startGame: error " + pkg);
                        }
                    }
                };
                new Thread(startRunnable).start();
                // 1 means the launch was scheduled, not that the activity actually started.
                code = 1;
            } else {
                Log.d(TAG, "startGame: no exist " + pkg);
                //未安装时返回-2。
                code = WAIT_PLUGINS;
            }
        }
        return code;
    }

    public static String getInstalledPath(Context context, String pkg) {
        String result = null;
        try {
            // The connection check runs only for its side effects; its exceptions are printed and
            // the result stays null.
            checkConnect(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static ContentProviderClient getContentProviderClient(Context context, String lowGmsPkg) {
        String authority = lowGmsPkg + ":" + ASSISTANT_FILE_PROVIDER_AUTHORITY;
        // From API 16 an unstable client is used, so a crash of the provider's process does not
        // take the caller down with it. Both calls return null when no provider is published under
        // the authority.
        ContentProviderClient assistantProvider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                context.getContentResolver().acquireUnstableContentProviderClient(authority) :
                context.getContentResolver().acquireContentProviderClient(authority);
        return assistantProvider;
    }

    private static void closeFd(ParcelFileDescriptor fd) {
        if (fd != null) {
            try {
                fd.close();
            } catch (Exception e) {
                Log.e(TAG, "close fd", e);
            }
        }
    }

    /**
     * Returns the path reported by the helper, or null when the provider is missing, preparing the
     * extras fails, both call attempts fail, or the returned path is neither readable nor a
     * directory.
     */
    private static String copyPackageToLowGms(Context context, int vuid, String packageName, File dataFile) {
        String result = null;
        Bundle bundle = null;

        String lowGmsPkg = getLowGmsPkg(context);
        waitConnect(context);
        ContentProviderClient assistantProvider = getContentProviderClient(context, lowGmsPkg);
        if (assistantProvider == null) {
            Log.e(TAG, "copyPackageToLowGms Assistant file provider isn't defined or published !");
            return result;
        }
        Bundle extra = new Bundle();
        ParcelFileDescriptor fd = null;
        try {
            // A path that is neither a file nor a directory adds only the vuid and package, so the
            // provider gets no file data.
            if (dataFile.isFile()) {
                fd = ParcelFileDescriptor.open(dataFile, ParcelFileDescriptor.MODE_READ_ONLY);
                extra.putString(COPY_ARG_FD_MD5, Utils.computeFileMd5(dataFile.getAbsolutePath()));
                extra.putParcelable(COPY_ARG_FD, fd);
            } else if (dataFile.isDirectory()) {
                // 目录先压缩成zip再交给对方
                String dirPath = dataFile.getAbsolutePath();
                String temp = Utils.getExternalStorageDataDirOfAPk(context, vuid, packageName);
                // The zip is written next to the app's external data path with ".apks.zip"
                // appended. Only that path string is sent, so the helper must read the file
                // itself.
                temp += ".apks.zip";
                ZipUtils.zip(dirPath, temp);
                extra.putString(COPY_ARG_FD_APK_ZIP, temp);
                extra.putBoolean(COPY_ARG_FD_IS_DIR, true);
            }
            extra.putInt(COPY_ARG_VUID, vuid);
            extra.putString(TARGET_PACKAGE, packageName);
        } catch (Exception e) {
            Log.e(TAG, "IO error", e);
            // The descriptor may already be open when zipping or hashing throws, so it is closed
            // here before the early return.
            closeFd(fd);
            return result;
        }
        try {
            Log.d(TAG, "copyPackageToLowGms: s " + packageName);
            // One retry: if the first call throws, that client is released and a fresh one is
            // acquired. The same extras, including the same descriptor, are sent once more. A
            // second failure is logged and leaves bundle null.
            bundle = assistantProvider.call(METHOD_COPY_PACKAGE, null, extra);
            assistantProvider.release();
            Log.d(TAG, "copyPackageToLowGms: " + bundle);
        } catch (Exception e) {
            Log.d(TAG, "copyPackageToLowGms: again " + e);
            assistantProvider.release();
            ContentProviderClient retryProvider = getContentProviderClient(context, lowGmsPkg);
            if (retryProvider == null) {
                Log.e(TAG, "copyPackageToLowGms Assistant file provider isn't defined or published !");
                closeFd(fd);
                return result;
            }
            try {
                bundle = retryProvider.call(METHOD_COPY_PACKAGE, null, extra);
            } catch (Exception e1) {
                Log.e(TAG, "call", e1);
            } finally {
                retryProvider.release();
            }
        }
        // The descriptor stays open until both call attempts are finished, because the calls are
        // what pass it to the provider.
        closeFd(fd);
        if (bundle != null) {
            result = bundle.getString(COPY_RESULT_PACKAGEPATH);
        }
        // A directory result is accepted even when canRead fails, which covers split-APK folders
        // produced from the zip.
        if (result != null && (new File(result).canRead() || new File(result).isDirectory())) {
            return result;
        } else {
            Log.e(TAG, String.format("copy file (%s ==> %s) failed or permission error!", dataFile, result));
        }
        return null;
    }


    /**
     * Relies on GSUtil's cached native-install check. Nearly every public entry point gates on
     * this check.
     */
    public static boolean isLowGmsInstalled(Context context) {
        String lowGmsPkg = getLowGmsPkg(context);
        return GSUtil.checkNativeInstallWithCache(context, lowGmsPkg);
    }

    /**
     * Static synchronized, so it shares the class lock with waitConnect. The installed check runs
     * for its side effects, and the method returns false on both paths.
     */
    public static synchronized boolean checkConnect(Context context) {
        if (isLowGmsInstalled(context)) {
            String lowGmsPkg = getLowGmsPkg(context);
        }
        return false;
    }

    public static void reStoreApps(Context context) {
        // Walks every downloaded app when the helper is present and re-queues the helper-type apps
        // whose position flag is not 1, that is, those not recorded as installed into the helper.
        if (isLowGmsInstalled(context)) {
            Iterator<GaltenorAppInfo> iterator = InitialData.getInstance(context).getMDownloadedAppList().iterator();
            GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
            while (iterator.hasNext()) {
                GaltenorAppInfo item = iterator.next();
                if (gameTypeHelper.isLowGms(item.getAppPackageName(), context)) {
                    AppExtraBean appExtraInfo = Utils.getAppExtraInfo(context, item.getAppPackageName(), item.getUid());
                    int positionFlag = appExtraInfo.getPositionFlag();
                    if (positionFlag != 1) {
                        resStore(context, item);
                    }
                }
            }
        }
    }

    /**
     * Order matters. The download state is set first, then the UI is notified by local broadcast,
     * then the install service is started. A non-numeric or null game type makes parseInt throw
     * only after the first two steps have happened, so the install request is skipped while the
     * state change stands.
     */
    private static void resStore(final Context context, final GaltenorAppInfo temp) {
        try {
            Log.d(TAG, "resStore: " + temp);
            String gameType = temp.getGameType();
            ApkRepairHelper instance = ApkRepairHelper.getInstance();
            instance.setDownloadState(context, temp, "7");
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".download.notify.state");
            Bundle bundle = new Bundle();
            // Index -1 with state 4 and errorCount 0 is the notification payload; receivers match
            // the app by "pkg".
            bundle.putInt("index", -1);
            bundle.putInt("state", 4);
            bundle.putInt("errorCount", 0);
            bundle.putString("pkg", temp.getAppPackageName());
            intent.putExtra("bundle", bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            Intent i = new Intent("com.galtenor.kxqp.action.installDownApps");
            i.setComponent(new ComponentName(context.getPackageName(), "com.galtenor.kxqp.SmtServService"));
            Bundle b = new Bundle();
            b.putString("pkg", temp.getAppPackageName());
            b.putString("apkPath", temp.getPath());
            b.putInt("installType", Integer.parseInt(gameType));
            b.putInt("sourceType", 0);
            i.putExtra("bundle", b);
            AssetServiceUtils.startServiceSafely(context, i);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private static void initEnvrionment(Context context, String lowGmsPkg) {
        // Opens the helper activity without an action, and only while the static connect flag is
        // false.
        if (!connect) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(lowGmsPkg, "com.galtenor.kxqp.low.ui.HandleActivity"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查环境
     */
    private static boolean checkEnvironmentState(Context context, String lowGmsPkg) {
        // Always returns false. The environment intent is sent after waitConnect, and a failed
        // launch is only printed.
        waitConnect(context);
        try {
            Intent intent = new Intent();
            intent.setAction(lowGmsPkg + PlatSdkHelperOfLowGms.ACTION_ENVIRONMENT);
            intent.setComponent(new ComponentName(lowGmsPkg, "com.galtenor.kxqp.low.ui.HandleActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int startGooglePlayDetail(Context context, String pkg) {
        int result = 0;
        if(isLowGmsInstalled(context)) {
            // The detail launch runs only when the environment check reports success. Otherwise
            // the result falls through to -2.
            boolean success = checkEnvironmentState(context, getLowGmsPkg(context));
            if (success) {
                Intent intent;
                try {
                    intent = new Intent();
                    String lowGmsPkg = getLowGmsPkg(context);
                    intent.setComponent(new ComponentName(lowGmsPkg, "com.galtenor.kxqp.low.ui.HandleActivity"));
                    intent.setAction(lowGmsPkg + ACTION_DOWNLOAD_GAME);
                    intent.putExtra(TARGET_PACKAGE, pkg);
                    context.startActivity(intent);
                    Log.d(TAG, "startGooglePlayDetail: ");
                    // 0 is returned only after startActivity succeeds; a thrown exception leads to
                    // -2 below.
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "startGooglePlayDetail: " + success);
            result = -2;
        }else{
            // -3 means the helper package is not installed; it matches NOT_EXIST.
            result = -3;
        }
        return result;
    }


    public static Set<String> installedPkgs(Context context) {
        // Builds a new empty set after waiting for the connection. Callers may modify it, and
        // asysData removes items from it while iterating.
        HashSet<String> set = new HashSet<>();
        waitConnect(context);
        checkConnect(context);
        return set;
    }

    /**
     * Syncs packages reported by the helper back into this app's list. Plugin packages and
     * packages whose APK is already installed are removed first; an empty set ends the method
     * early.
     */
    public static void asysData(Context context) {
        ApkRepairHelper instance = ApkRepairHelper.getInstance();
        instance.init(context);
        Set<String> set = installedPkgs(context);
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (PluginUtil.getIndexOfPkg(next) != -1) {
                // iterator.remove is used because removing from the set inside a for-each would
                // throw ConcurrentModificationException.
                iterator.remove();
            }
        }

        if (set.isEmpty()) {
            return;
        }

        for (GaltenorAppInfo item : InitialData.getInstance(context).getMDownloadedAppList()) {
            String pkg = item.getAppPackageName();
            if (set.contains(pkg)) {
                boolean haveApkInstalled = item.haveApkInstalled();
                if (haveApkInstalled) {
                    set.remove(pkg);
                }
            }
        }

        for (String pkg : set) {
            String installedPath = getInstalledPath(context, pkg);
            LogUtil.d(TAG, "asysData: "+installedPath+"\t"+pkg);
            // Only packages whose installed path contains the helper package name are adopted.
            // They are added under vuid 0.
            if (!TextUtils.isEmpty(installedPath) && installedPath.contains(getLowGmsPkg(context))) {
                int vuid = 0;
                instance.addAppInfo(ConvertUtils.gameDetailToGaltenorAppInfo(context,
                        ConvertUtils.SearchedGameToGameDetail(GSUtil.getSearchedGame(context, pkg, installedPath, instance))),
                        vuid, false);
                Log.d(TAG, "asysData: "+installedPath);

                AppExtraBean appExtraInfo = Utils.getAppExtraInfo(context, pkg, vuid);
                if (!appExtraInfo.isLowGms()) {
                    // updateLowGms reports whether anything changed, and only then is the
                    // repository copy written. The position flag 1 is stored in either case while
                    // the app was not yet marked.
                    if (appExtraInfo.updateLowGms(1)) {
                        AppRepository.getInstance(context).updateAppExtraInfo(appExtraInfo);
                    }
                    appExtraInfo.setPositionFlag(1);
                    Utils.updateAppExtraInfo(context, appExtraInfo);
                }
            }
        }
    }

    /**
     * The helper package is a fixed constant; the context argument is not used.
     */
    public static String getLowGmsPkg(Context context) {
        return "com.mibelor.dgspace";
    }


}
