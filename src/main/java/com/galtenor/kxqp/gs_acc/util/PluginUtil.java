/*
 * Classifies and checks the fixed set of Google-service plugin packages that the app installs into
 * its plugin environment, each tied to an index from 0 to 11 and, for indices 0–10, to one of
 * three download groups. The scan path runs scanGmsPlugins over an index-ordered GoogleAppInfo
 * list to choose an install type per plugin, then initPluginDownloadInfo and initDownloadRecord
 * prepare resumable multi-thread byte ranges for the plugins left to download. Completion checks
 * such as allPluginComplete, getLostPkgList and groupComplete rebuild a list of accepted packages
 * from app records, then count indices 0–10, treating indices skipped on the device as present.
 * Flags and caches live in SharedPreferences files reached through SpUtils, so results depend on
 * values stored by earlier calls.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.StatisticsBuilder;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.GoogleAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallInfo;
import com.galtenor.kxqp.gs_acc.bean.VersionBean;
import com.galtenor.kxqp.gs_acc.compat.Phone_Manufacturer;
import com.galtenor.kxqp.gs_acc.database.DownDao;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.galtenor.kxqp.gs_acc.manager.AssistantAppManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginUtil {
    private static final String TAG = "PluginUtil";
    public static final String PKG_MIBELOR_SAFETYNET = "com.mibelor.safetynet";
    public static final String PKG_ANDROID_VENDING = "com.android.vending";
    public static final String PKG_ANDROID_WEBVIEW = "com.google.android.webview";
    public static final String PKG_ANDROID_BACKUPTRANSPORT_1 = "com.google.android.backup";
    public static final String PKG_ANDROID_BACKUPTRANSPORT_2 = "com.google.android.backuptransport";
    public static final String PKG_ANDROID_GSF = "com.google.android.gsf";
    public static final String PKG_ANDROID_GSF_LOGIN = "com.google.android.gsf.login";
    public static final String PKG_ANDROID_GMS = "com.google.android.gms";
    public static final String PKG_ANDROID_DOWNLOAD = "com.android.providers.downloads";
    public static final String PKG_ANDROID_MEDIAPROVIDER = "com.android.providers.media";
    public static final String PKG_ANDROID_PLAY_GAMES = "com.google.android.play.games";
    public static final String PKG_EXCE_WV = "com.exce.wv";
    public static final String PKG_TOURIST_GOOGLE_PLAY = "com.mibelor.android.vending";
    public static final String PKG_ANDROID_SUPERVISOR = "com.google.android.instantapps.supervisor";
    public static final String PKG_XSPACE_VIP = "com.mibelor.gspace.vip";
    public static final String PKG_XSPACE_FREE_ACCOUNT = "com.mibelor.gspace.google.free.account";
    public static final String PKG_XSPACE_GOOGLE_CARD = "com.mibelor.gspace.google.card";
    public static final String PKG_XSPACE_ADD_ACCOUNT = "com.mibelor.gspace.google.add.account";
    public static final String PKG_XSPACE_GOOGLE_ACCOUNT = "com.mibelor.gspace.google.account";
    public static final String WEB_PKG = "com.mibelor.web";
    public static final String PKG_BROWSER = "com.mibelor.android.browser";
    public static final String PKG_GOOGLE_AUTOINSTALLS = "android.autoinstalls.config.google.nexus";

    /**
     * Packages that gmsEnabled requires to be both found and enabled; a failure on either one
     * makes it return false.
     */
    public static final String[] GMS = {
            PKG_ANDROID_GMS,
            PKG_ANDROID_GSF,
    };
    public static final String[] GMS_FOR_LAUNCH = {
            PKG_ANDROID_GMS,
            PKG_ANDROID_GSF,
            PKG_ANDROID_GSF_LOGIN,
            PKG_ANDROID_PLAY_GAMES,
    };
    /**
     * Plugin indices: in the plugin lists handled here, position i holds the plugin with index i,
     * and the loops run from 0 to TOTAL_PLUGIN_NUMBER - 1, so INDEX_ANDROID_SUPERVISOR (11) lies
     * outside every such loop. Both backup-transport package names share index 5.
     */
    public static final int INDEX_EXCE_WV = 0;
    public static final int INDEX_TOURIST_GOOGLE_PLAY = 1;
    public static final int INDEX_ANDROID_VENDING = 2;
    public static final int INDEX_ANDROID_GMS = 3;
    public static final int INDEX_ANDROID_GSF_LOGIN = 4;
    public static final int INDEX_ANDROID_BACKUPTRANSPORT = 5;
    public static final int INDEX_ANDROID_GSF = 6;
    public static final int INDEX_ANDROID_PLAY_GAMES = 7;
    public static final int INDEX_ANDROID_DOWNLOAD = 8;
    public static final int INDEX_ANDROID_MEDIAPROVIDER = 9;
    public static final int INDEX_SAFETYNET = 10;
    public static final int INDEX_ANDROID_SUPERVISOR = 11;
    /**
     * Three groups, whose sizes are GROUP_NUMBER_1..3 (4, 3, 4): group 0 holds indices 0–3, group
     * 1 holds 4–6 and group 2 holds 7–10, and the three sizes add up to TOTAL_PLUGIN_NUMBER.
     */
    public static final int GROUP_NUMBER = 3;
    public static final int GROUP_NUMBER_1 = 4;
    public static final int GROUP_NUMBER_2 = 3;
    public static final int GROUP_NUMBER_3 = 4;
    public static final int TOTAL_PLUGIN_NUMBER = 11;
    public static final int TOGETHER_PLUGIN_COUNT = 4;
    /**
     * Install types that scanGmsPlugins stores in InstallInfo.installType: already installed,
     * import from the native system copy, download, copy from a bundled asset jar, or retry the
     * install. Apart from zero they are distinct powers of two, but every comparison uses ==, not
     * bit masks.
     */
    public static final int APK_HAVE_INTALLED = 0;
    public static final int APK_NATIVE_TYPE = 2;
    public static final int APK_DOWNLD_TYPE = 4;
    public static final int APK_ASSETS_TYPE = 8;
    public static final int APK_NEED_RETRY_INSTALL_TYPE = 16;
    public static final int CPU_32_64 = 0;
    public static final int CPU_32 = 1;
    public static final int CPU_64 = 2;
    /**
     * Suffix appended to the save path of split-APK downloads in initDownloadRecord.
     */
    public static final String ZIP_POSTFIX = ".zip";

    public static boolean isBooster1() {
        return false;
    }



    /**
     * True for every package name that getIndexOfPkg maps to an index, which includes both
     * backup-transport names and the supervisor at index 11.
     */
    public static boolean isPlugin(String pkg) {
        int index = getIndexOfPkg(pkg);
        return index >= 0;
    }

    /**
     * Matches only the in-app web and browser packages; a null name returns false because the
     * constants are the receivers of equals.
     */
    public static boolean isAbnormalApp(String pkg) {
        return WEB_PKG.equals(pkg) ||
                PKG_BROWSER.equals(pkg);
    }

    public static boolean isNewInnerBrowser(String pkg) {
        return TextUtils.equals(PKG_BROWSER, pkg);
    }

    public static boolean isGmsOrVending(String pkg) {
        return TextUtils.equals(PKG_ANDROID_GMS, pkg) || TextUtils.equals(PKG_ANDROID_VENDING, pkg);
    }

  /**
   * Synchronized on the class, like the one-argument overload it calls, so both share one lock; a
   * non-plugin name returns false without touching preferences.
   */
  public static synchronized boolean initPluginPath(String packageName, Context context) {
    if (isPlugin(packageName)) {
      return initPluginPath(context);
    }
    return false;
  }

    /**
     * Records a one-time flag in sp_total_info: the first call writes it, later calls only read
     * it, and every path returns true.
     */
    public static synchronized boolean initPluginPath(Context context) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
        boolean hasInit = spUtils.getBoolean(".force.plugin.data.path", false);
        if (hasInit) return true;
        spUtils.putBoolean(".force.plugin.data.path", true);
        return true;
    }

    /**
     * Fallback install check, used only when the assistant app is installed but PlatSdkHelper
     * reports it unavailable. It trusts the recorded extra info, which must show an installed
     * state and a non-null install path that exists. In any other assistant state it returns
     * false, leaving isGameInstalled as the only source.
     */
    public static boolean assumeGameInstalled(Context context, final String pkgName, int getFalgs) {
        if (AssistantAppManager.getInstance(context).isAssistantAppInstalled()
                && !PlatSdkHelper.isAssistantAvailable(context)) {
            AppExtraBean mExtraBean = Utils.getAppExtraInfo(context, pkgName, getFalgs);
            Log.d(TAG, "assumeGameInstalled: " + mExtraBean);
            return mExtraBean != null && mExtraBean.isInstallState()
                    && mExtraBean.getInstallPath() != null
                    && PlatSdkHelper.isPathExists(context, mExtraBean.getInstallPath());
        }
        return false;
    }

    /**
     * Queries the plugin manager for the package. A null wrapper is replaced by the singleton, and
     * an empty name, negative flags or any thrown exception all yield false instead of
     * propagating.
     */
    public static boolean isGameInstalled(PluginManagerWrapper pm, final String libName, int getFalgs) {
        if (!TextUtils.isEmpty(libName) && getFalgs >= 0) {
            try {
                if (pm == null) pm = PluginManagerWrapper.getInstance();
                PackageInfo packageInfo = pm.getPackageInfo(libName, getFalgs);
                Log.d(TAG, String.format("PluginUtil/isGameInstalled:thread(%s) libName(%s) packageInfo(%s)",
                        Thread.currentThread().getName(), libName, packageInfo));
                return packageInfo != null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Accepts plugin names and their b64 variants. For example "com.google.android.gmsb64" is cut
     * before the trailing "b64" to "com.google.android.gms", which isPlugin accepts; endsWith
     * guarantees that lastIndexOf finds that suffix.
     */
    public static boolean downloadPlugin(String pkg) {
        if (TextUtils.isEmpty(pkg)) return false;
        if (isPlugin(pkg)) return true;
        if (pkg.endsWith("b64")) {
            String origiPkg = pkg.substring(0, pkg.lastIndexOf("b64"));
            Log.d(TAG, "downloadPlugin: " + origiPkg);
            return isPlugin(origiPkg);
        }
        return false;
    }

    /**
     * Same test as isPlugin, kept as a separate entry point.
     */
    public static boolean isGooglePackages(String pkg) {
        int index = getIndexOfPkg(pkg);
        return index != -1 ? true : false;
    }

  /**
   * Builds the indices this device needs, applying the same three skips that the completion checks
   * count as present. For example, on API 29 with a model string other than the one compared,
   * indices 4 (GSF login), 9 (media provider) and 5 (backup transport) are dropped, which leaves
   * [0, 1, 2, 3, 6, 7, 8, 10].
   */
  public static List<Integer> getAvaliableGooglePackageIndex() {
    List<Integer> indexList = new ArrayList<>();
    for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
      if (Build.VERSION.SDK_INT >= 26 && i == INDEX_ANDROID_GSF_LOGIN) continue;
      if (!TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == INDEX_ANDROID_MEDIAPROVIDER)
        continue;
      if (Build.VERSION.SDK_INT >= 29 && i == INDEX_ANDROID_BACKUPTRANSPORT) continue;
      indexList.add(i);
    }
    return indexList;
  }

    /**
     * Returns true only if each package in GMS is found and enabled; a missing package, a disabled
     * one or an exception on any lookup ends the loop with false.
     */
    public static boolean gmsEnabled(Context context) {
        for (String packageName : GMS) {
            try {
                ApplicationInfo applicationInfo = PackageManagerHelper.getInstance(context).getAppInfo(packageName, 0);
                if (applicationInfo == null || !applicationInfo.enabled) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The same four packages that assetJarPlugin accepts; these are the only ones that can receive
     * the assets install type in scanGmsPlugins.
     */
    public static String[] getAllAssertJar() {
        return new String[]{PKG_TOURIST_GOOGLE_PLAY, PKG_EXCE_WV,
                PKG_MIBELOR_SAFETYNET, PKG_ANDROID_DOWNLOAD};
    }

    /**
     * Narrower than assertJarName, which also maps the browser and web packages. Those two have
     * jar names but can never take the asset branch of scanGmsPlugins.
     */
    public static boolean assetJarPlugin(String packageName) {
        return PKG_TOURIST_GOOGLE_PLAY.equals(packageName) ||
                PKG_EXCE_WV.equals(packageName) ||
                PKG_ANDROID_DOWNLOAD.equals(packageName) ||
                PKG_MIBELOR_SAFETYNET.equals(packageName);
    }

    /**
     * Asset file name for a bundled plugin, or null for other packages; copyAssertJar decodes the
     * copied file only when this name is "providers.jar".
     */
    public static String assertJarName(String packageName) {
        switch (packageName) {
            case PKG_TOURIST_GOOGLE_PLAY:
                return "vending.jar";
            case PKG_EXCE_WV:
                return "register.jar";
            case PKG_BROWSER:
                return "browser.jar";
            case PKG_MIBELOR_SAFETYNET:
                return "safetynet.jar";
            case PKG_ANDROID_DOWNLOAD:
                return "providers.jar";
            case WEB_PKG:
                return "web.jar";
            default:
                return null;
        }
    }

    /**
     * Meta-data key in the host app's manifest that checkAssertPluginNeedUpdate reads to get the
     * bundled version of each asset jar; unknown packages give null.
     */
    public static String assertJarPlaceHolderName(String packageName) {
        switch (packageName) {
            case PKG_TOURIST_GOOGLE_PLAY:
                return "WebGoogleVersion";
            case PKG_EXCE_WV:
                return "RegisterVersion";
            case PKG_MIBELOR_SAFETYNET:
                return "SafeNetVersion";
            case PKG_ANDROID_DOWNLOAD:
                return "DownProviderVersion";
            case WEB_PKG:
                return "webVersion";
            case PKG_BROWSER:
                return "WebBrowser";
            default:
                return null;
        }
    }

    /**
     * Returns the group number when pkg is the last member of its group, and -1 otherwise. GMS
     * (index 3) is in group 0, which starts at 0 with 4 members, so the group ends at 3 and 0 is
     * returned. GSF (index 6) gives group 1, and the supervisor (11) has no group and gives -1.
     */
    public static int endOfGroupByPkg(String pkg) {
        int indexOfPkg = getIndexOfPkg(pkg);
        LogUtil2.debug(TAG, "endOfGroupByPkg indexOfPkg: " + indexOfPkg);
        if (indexOfPkg == -1) return -1;
        int pluginGroup = getPluginGroup(indexOfPkg);
        if (pluginGroup == -1) return -1;
        int groupStartIndex = getGroupStartIndex(pluginGroup);
        int groupEndIndex = groupStartIndex + getGroupChildNum(pluginGroup) - 1;
        LogUtil2.debug(TAG, "endOfGroupByPkg endOfPkg: " + groupEndIndex + " indexOfPkg: " + indexOfPkg);
        if (groupEndIndex == indexOfPkg) {
            return pluginGroup;
        }
        return -1;
    }

    /**
     * Flag 0 is passed, and any failure inside isGameInstalled reads as not installed.
     */
    public static boolean pkgIsInstall(String pkg) {
        return isGameInstalled(PluginManagerWrapper.getInstance(), pkg, 0);
    }

    /**
     * Maps isUpdate to 0 when it is true and to 1 when it is false.
     */
    public static int searchVersion(Context context) {
        return isUpdate(context) ? 0 : 1;
    }

    /**
     * Returns true for every context.
     */
    public static boolean hideFunction(Context context) {
        return true;

    }

    public static void setPluginIntercept(Context context, boolean auto) {
        LogUtil2.debug(TAG, "setPluginIntercept auto:" + auto);
        SpUtils.getInstance(context, "sp_total_info").putBoolean("key_plugin_auto_intercept", auto);
    }

    /**
     * True while the statistics_version stored in the "hello" preferences is below the constant,
     * which includes the case where nothing is stored (default 0).
     */
    public static boolean isUpdate(Context context) {
        return SpUtils.getInstance(context, "hello").getInt("statistics_version", 0) < 439;
    }

    /**
     * Defaults to true, so interception stays on until setPluginIntercept stores false.
     */
    public static boolean isPluginIntercept(Context context) {
        return SpUtils.getInstance(context, "sp_total_info").
                getBoolean("key_plugin_auto_intercept", true);
    }

    /**
     * Read-then-set: the first call returns false and stores true, and every later call returns
     * true. Calling it therefore has a side effect, and only the first caller sees a new user.
     */
    public static boolean isOldUsr(Context context) {
        SpUtils sp = SpUtils.getInstance(context, "sp_total_info");
        Boolean result = sp.getBoolean("SP_DEAULT_RANKING_TAB", false);
        sp.putBoolean("SP_DEAULT_RANKING_TAB", true);
        return result;
    }

    public static void startTrace() {

    }

    public static void stopTrace() {

    }

    public static void registerTrace(Application app) {

    }

    /**
     * True for packages that are not plugins at all (index -1) and for six plugin indices. The
     * backup transport, GSF, download provider, media provider, safetynet and supervisor return
     * false.
     */
    public static boolean needInstallPlugin(String pkg) {
        final int index = getIndexOfPkg(pkg);
        return index == -1 ||
                index == INDEX_ANDROID_VENDING
                || index == INDEX_ANDROID_GMS
                || index == INDEX_ANDROID_PLAY_GAMES
                || index == INDEX_TOURIST_GOOGLE_PLAY
                || index == INDEX_ANDROID_GSF_LOGIN
                || index == INDEX_EXCE_WV;
    }

    /**
     * Reverse of getPackageName, except that both backup-transport names map to index 5.
     * TextUtils.equals accepts null, so a null or unknown name falls through to -1.
     */
    public static int getIndexOfPkg(String pkg) {
        if (TextUtils.equals(pkg, PKG_TOURIST_GOOGLE_PLAY)) {
            return INDEX_TOURIST_GOOGLE_PLAY;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_DOWNLOAD)) {
            return INDEX_ANDROID_DOWNLOAD;
        } else if (TextUtils.equals(pkg, PKG_EXCE_WV)) {
            return INDEX_EXCE_WV;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_1)
                || TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_2)) {
            return INDEX_ANDROID_BACKUPTRANSPORT;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_PLAY_GAMES)) {
            return INDEX_ANDROID_PLAY_GAMES;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_GSF)) {
            return INDEX_ANDROID_GSF;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_GSF_LOGIN)) {
            return INDEX_ANDROID_GSF_LOGIN;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_VENDING)) {
            return INDEX_ANDROID_VENDING;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_GMS)) {
            return INDEX_ANDROID_GMS;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_SUPERVISOR)) {
            return INDEX_ANDROID_SUPERVISOR;
        } else if (TextUtils.equals(pkg, PKG_ANDROID_MEDIAPROVIDER)) {
            return INDEX_ANDROID_MEDIAPROVIDER;
        } else if (TextUtils.equals(pkg, PKG_MIBELOR_SAFETYNET)) {
            return INDEX_SAFETYNET;
        }
        return -1;
    }

    public static boolean allPluginSuccessInstalled(Context context) {
        // Collects the distinct package names from the downloaded list, without checking paths or
        // install state.
        List<GaltenorAppInfo> mAppList = InitialData.getInstance(context).getMDownloadedAppList();
        List<String> pkgList = new ArrayList<>();
        for (GaltenorAppInfo bean : mAppList) {
            final String libName = bean.getAppPackageName();
            if (!pkgList.contains(libName)) {
                pkgList.add(libName);
            }
        }
        int count = 0;
        // && binds tighter than ||, so each skip applies only to its own index. For index 9 on a
        // non-matching model, the condition is true before the list is consulted. Success needs
        // all 11 indices to be counted.
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            // plugins skipped on this device count as present
            if (Build.VERSION.SDK_INT >= 26 && i == INDEX_ANDROID_GSF_LOGIN
                    || !TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == INDEX_ANDROID_MEDIAPROVIDER
                    || Build.VERSION.SDK_INT >= 29 && i == INDEX_ANDROID_BACKUPTRANSPORT
                    || pkgList.contains(getPackageName(i))) {
                count += 1;
            }
        }
        LogUtil2.info(TAG, "count: " + count);
        return count == TOTAL_PLUGIN_NUMBER;
    }

    /**
     * Asks PlatSdk about each needed plugin directly instead of using app records, collecting the
     * missing names for the log. It also requires PlatSdkHelper.isValidToghter to pass.
     */
    public static boolean haveInstalledAllPlugin(Context context) {
        int count = 0;
        StringBuilder discontinue = new StringBuilder();
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            // plugins skipped on this device count as installed
            if (Build.VERSION.SDK_INT >= 26 && i == INDEX_ANDROID_GSF_LOGIN
                    || !TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == INDEX_ANDROID_MEDIAPROVIDER
                    || Build.VERSION.SDK_INT >= 29 && i == INDEX_ANDROID_BACKUPTRANSPORT) {
                count += 1;
                continue;
            }
            final String pkg = getPackageName(i);
            PackageInfo packageInfo = PlatSdk.getInstance().getPackageInfo(pkg, 0);
            LogUtil2.debug(TAG, "haveInstalledAllPlugin " + packageInfo + "\t" + pkg);
            if (packageInfo != null) {
                count += 1;
            } else {
                discontinue.append(pkg + "|");
            }
        }
        Log.d(TAG, "haveInstalledAllPlugin count: " + count);
        boolean b = count == TOTAL_PLUGIN_NUMBER;
        if (!b) Log.d(TAG, "haveInstalledAllPlugin: " + discontinue.toString());
        return b
                && PlatSdkHelper.isValidToghter(context);
    }

    /**
     * Rebuilds the list of completed plugins from AppRepository. A record counts when it has a
     * path, its package is installed or assumed installed, and the path exists. Records with game
     * type "5" are removed again when the native check fails. This can remove a package accepted
     * from an earlier record in the same pass, because the removal sits outside the first if.
     */
    public static boolean allPluginComplete(Context context) {
        List<GaltenorAppInfo> mAppList = AppRepository.getInstance(context).getApps();
        List<String> gameList = new ArrayList<>();
        Pattern pattern = Pattern.compile(getB64RootPathPattern(context));
        boolean assistantMustPkg;
        // b64 is computed once per call from switch2B64. Together with assistantMustPkg, it
        // decides whether a record's path must also match the b64 root pattern before the record
        // counts.
        boolean b64 = switch2B64(context);
        PluginManagerWrapper pm = PluginManagerWrapper.getInstance();
        for (GaltenorAppInfo bean : mAppList) {
            final String libName = bean.getAppPackageName();
            final String apkPath = bean.getPath();
            final String gameType = bean.getGameType();
            LogUtil2.debug(TAG, String.format(
                    "PluginUtil/allPluginComplete:thread(%s) libName(%s) apkPath(%s) gameType(%s)",
                    Thread.currentThread().getName(), libName, apkPath, gameType));

            // gameList also works as a de-duplication set: once a package is accepted, later
            // records with the same package are not checked again.
            if (!gameList.contains(libName) && !TextUtils.isEmpty(apkPath)) {
                boolean gameInstalled = isGameInstalled(pm, libName, 0) ||
                        assumeGameInstalled(context, libName, 0);
                boolean pathExists = PlatSdkHelper.isPathExists(context, apkPath);
                Log.d(TAG, String.format("PluginUtil/allPluginComplete:thread(%s) libName(%s) " +
                        "gameInstalled(%s) apkExist(%s)", Thread.currentThread().getName(), libName, gameInstalled, pathExists));
                if (pathExists && gameInstalled) {
                    assistantMustPkg = assistantMustPkg(libName);
                    Log.d(TAG, "PluginUtil/allPluginComplete: libName: " + libName +
                            " assistantMustPkg: " + assistantMustPkg + " b64: " + b64);
                    if (b64 && assistantMustPkg) {
                        boolean find = pattern.matcher(apkPath).find();
                        Log.d(TAG, "PluginUtil/allPluginComplete: find: " + find);
                        if (find) {
                            gameList.add(libName);
                        }
                    } else {
                        gameList.add(libName);
                    }
                }
            }
            if (TextUtils.equals("5", gameType)) {
                boolean isNativeInstalled = GSUtil.checkNativeInstallWithCache(context, libName);
                if (!isNativeInstalled) gameList.remove(libName);
            }
        }
        // Same counting rule as allPluginSuccessInstalled, with each missing index logged.
        int count = 0;
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            if (Build.VERSION.SDK_INT >= 26 && i == INDEX_ANDROID_GSF_LOGIN
                    || !TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == INDEX_ANDROID_MEDIAPROVIDER
                    || Build.VERSION.SDK_INT >= 29 && i == INDEX_ANDROID_BACKUPTRANSPORT
                    || gameList.contains(getPackageName(i))) {
                count += 1;
            } else {
                Log.d(TAG, "allPluginComplete: lose " + getPackageName(i));
            }
        }
        // Completion also needs PlatSdkHelper.isValidToghter, which is evaluated once after the
        // counting.
        boolean isGooglePackgeInstalledTogether = PlatSdkHelper.isValidToghter(context);
        Log.d(TAG, String.format("PluginUtil/allPluginComplete:thread(%s) complete count(%s) isGooglePackgeInstalledTogether(%s)",
                Thread.currentThread().getName(), count, isGooglePackgeInstalledTogether));
        return count == TOTAL_PLUGIN_NUMBER && isGooglePackgeInstalledTogether;
    }

    /**
     * Same selection as allPluginComplete, but over InitialData's downloaded list, and it returns
     * the missing package names instead of a boolean. When no index is missing, the result comes
     * from PlatSdkHelper.isValidTogetherList instead.
     */
    public static List<String> getLostPkgList(Context context) {
        List<String> lostList = new ArrayList<>();
        List<GaltenorAppInfo> mAppList = InitialData.getInstance(context).getMDownloadedAppList();
        List<String> gameList = new ArrayList<>();
        Pattern pattern = Pattern.compile(getB64RootPathPattern(context));
        boolean assistantMustPkg;
        boolean b64 = switch2B64(context);
        PluginManagerWrapper pm = PluginManagerWrapper.getInstance();
        for (GaltenorAppInfo bean : mAppList) {
            final String libName = bean.getAppPackageName();
            final String apkPath = bean.getPath();
            final String gameType = bean.getGameType();
            if (!gameList.contains(libName) && !TextUtils.isEmpty(apkPath)) {
                boolean gameInstalled = (isGameInstalled(pm, libName, 0)
                        || assumeGameInstalled(context, libName, 0));
                Log.d(TAG, "getLostPkgList libName: " + libName + " gameInstalled: " + gameInstalled);
                if (PlatSdkHelper.isPathExists(context, apkPath) && gameInstalled) {
                    assistantMustPkg = assistantMustPkg(libName);
                    Log.d(TAG, "getLostPkgList libName: " + libName +
                            " assistantMustPkg: " + assistantMustPkg + " b64: " + b64);
                    if (b64 && assistantMustPkg) {
                        boolean find = pattern.matcher(apkPath).find();
                        Log.d(TAG, "getLostPkgList find: " + find);
                        if (find) {
                            gameList.add(libName);
                        } else {
                            Log.e(TAG, "getLostPkgList: " + apkPath);
                        }
                    } else {
                        gameList.add(libName);
                    }
                }
            }
            if (TextUtils.equals("5", gameType)) {
                if (!GSUtil.checkNativeInstallWithCache(context, libName)) {
                    gameList.remove(libName);
                }
            }
        }
        int count = 0;
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            if (Build.VERSION.SDK_INT >= 26 && i == INDEX_ANDROID_GSF_LOGIN
                    || !TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == INDEX_ANDROID_MEDIAPROVIDER
                    || Build.VERSION.SDK_INT >= 29 && i == INDEX_ANDROID_BACKUPTRANSPORT
                    || gameList.contains(getPackageName(i))) {
                count += 1;
            } else {
                final String pkg = getPackageName(i);
                Log.d(TAG, "getLostPkgList: lose " + pkg);
                lostList.add(pkg);
            }
        }
        LogUtil2.info(TAG, "getLostPkgList count: " + count);
        return lostList.size() > 0 ? lostList : PlatSdkHelper.isValidTogetherList(context);
    }

    /**
     * Returns false for every package and ignores the argument. Callers that pair it with b64 mode
     * therefore accept packages without the path-pattern check.
     */
    public static boolean assistantMustPkg(String pkg) {
        return false;
    }

    /**
     * The two-argument form also returns false regardless of its input.
     */
    public static boolean assistantMustPkg(String pkg, boolean gmsInstalled) {
        return false;
    }

    /**
     * Fixed path fragment that callers compile as a regex and match with find(), so it may appear
     * anywhere in the path.
     */
    public static String getB64RootPathPattern(Context context) {
        return ".b64/";
    }

    /**
     * Chooses the install type of each of the 11 plugins and sorts them into work lists.
     * Preconditions: mGmsAllList has at least 11 entries, with entry i being plugin index i;
     * needCheckList has at least 11 slots; and counter has at least two. Results are written in
     * place: each InstallInfo and its GoogleAppInfo get installType and nativeHave; native, asset
     * and retry entries are appended to installList; counter[0] counts installed entries and
     * counter[1] download entries; and needCheckList[i] becomes 1 for each download entry.
     */
    public static void scanGmsPlugins(
            Context context,
            List<GoogleAppInfo> mGmsAllList,
            List<InstallInfo> installList,
            int[] needCheckList,
            final int[] counter) {
        boolean apkInstalled;
        boolean assertJar;
        ApkRepairHelper helper;
        // Assistant presence and Wi-Fi usability are read once per scan, and either one being true
        // disables native import for every plugin.
        boolean exitAssistancePkg = existAssistancePkg(context);
        boolean wifiUsable = NetworkStateUtils.isWifiUsable(context);
        boolean importNativeFailure;
        boolean nativeInstalled;
        long versioncode;
        boolean isCompatible;
        boolean isPathInAssistant;
        boolean inAssistanceOfGms;
        String pkgName;
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            InstallInfo installInfo = mGmsAllList.get(i).installInfo;
            pkgName = installInfo.getPackageName();
            GaltenorAppInfo assetJarInfo = null;
            // Native import needs all of the following: no assistant, no usable Wi-Fi, no recorded
            // import failure for this package, a native copy on the system, and both the
            // experiment switch and the user opt-in checked by allowNativePluginImport.
            importNativeFailure = judgeImportNativeFailure(context, pkgName);
            nativeInstalled = GSUtil.checkNativeInstallWithCache(context, pkgName);
            installInfo.nativeHave = nativeInstalled;
            installInfo.nativeAllowImport = !exitAssistancePkg && !wifiUsable && !importNativeFailure
                    && nativeInstalled && allowNativePluginImport(context);
            // The together check g and the GMS assistant location are read again for each plugin;
            // g feeds the three mismatch branches below.
            boolean g = PlatSdkHelper.isValidToghter(context);
            inAssistanceOfGms = Utils.isInAssistance(context, PKG_ANDROID_GMS, 0);
            GaltenorAppInfo info = AppRepository.getInstance(context).getApp(pkgName);
            LogUtil2.debug(TAG, String.format("PluginUtil/scanGmsPlugins:thread(%s) packageName(%s) " +
                            "inAssistanceOfGms(%s), isInAssistance(%s), validToghter(%s), info(%s)",
                    Thread.currentThread().getName(), pkgName, inAssistanceOfGms,
                    info != null ? Utils.isInAssistance(context, info.getAppPackageName(), 0) : "nul",
                    g, info));
            if (info != null) {
                String libName = info.getAppPackageName();
                String apkPath = info.getPath();
                // Kept so that the asset-jar branch further down can pass this record's path to
                // checkAssertPluginNeedUpdate. Without a record, an empty path is passed, and an
                // empty path always reports an update.
                if (PluginUtil.assetJarPlugin(libName)) {
                    assetJarInfo = info;
                }
                if (TextUtils.isEmpty(apkPath)) apkInstalled = false;
                else {
                    versioncode = installInfo.getVersioncode();
                    // An installed plugin must pass isInstalled at the version from installInfo
                    // and must also have a repository record whose game type is not "7".
                    apkInstalled = isInstalled(libName, apkPath, context, versioncode)
                            && isInstalledInDatabase(context, libName);
                    // Three exclusive checks, tested in this order, demote an installed plugin.
                    // First: it must sit with GMS, the together check fails, and GMS is in the
                    // assistant. Second: it is listed in mustInstallToMaster yet sits in the
                    // assistant. Third: it must sit with GMS, the together check fails, and it
                    // sits on the other side from GMS.
                    if (apkInstalled && !g && inAssistanceOfGms
                            && PlatSdkHelper.needTogether(libName)) {
                        Log.d(TAG, "scanGmsPlugins: together error " + libName);
                        installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                        apkInstalled = false;
                    } else if (apkInstalled &&
                            PlatSdkHelper.mustInstallToMaster.containsKey(libName) &&
                            Utils.isInAssistance(context, libName, 0)) {
                        Log.d(TAG, "scanGmsPlugins: mustInstallToMaster error " + libName);
                        installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                        apkInstalled = false;
                    } else if (apkInstalled && !g &&
                            PlatSdkHelper.needTogether(libName) &&
                            inAssistanceOfGms != Utils.isInAssistance(context, libName, 0)
                    ) {
                        Log.d(TAG, "scanGmsPlugins: not together with gms error " + libName
                                + ", inAssistanceOfGms = " + inAssistanceOfGms
                                + ", nativeAllowImport = " + installInfo.nativeAllowImport);
                        // In the third case the bitness checked is the host's own when GMS is
                        // outside the assistant and the opposite one when GMS is inside. An APK
                        // without that support is not installed and falls back to native import or
                        // download; a compatible one is marked for retry.
                        int retryType = installInfo.nativeAllowImport ? APK_NATIVE_TYPE : APK_DOWNLD_TYPE;
                        if (!ArchCompatManager.getInstance(context).is64Bit()) {
                            if (!inAssistanceOfGms) {
                                isCompatible = PlatSdkHelper.isSupport32Bit(context, apkPath);
                                if (!isCompatible) {
                                    apkInstalled = false;
                                    installInfo.installType = retryType;
                                } else installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                                // On a 32-bit host with GMS outside the assistant, an APK path in
                                // the assistant's directory is rewritten to the host package and
                                // saved back to the repository. If no file exists at the new path,
                                // the plugin drops to the fallback type.
                                isPathInAssistant = PlatSdkHelper.isPathInAssistant(context, apkPath);
                                if (isPathInAssistant) {
                                    apkPath = apkPath.replace(
                                            Utils.getAssistancePkg(context),
                                            context.getPackageName()
                                    );
                                    info.setPath(apkPath);
                                    AppRepository.getInstance(context).updateApp(info);
                                    File file = new File(apkPath);
                                    if (!file.exists()) {
                                        installInfo.installType = retryType;
                                        apkInstalled = false;
                                    }
                                }
                            } else {
                                isCompatible = PlatSdkHelper.isSupport64Bit(context, apkPath);
                                if (!isCompatible) {
                                    apkInstalled = false;
                                    installInfo.installType = retryType;
                                } else installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                                // The mirror case: a path under the host package directory is
                                // rewritten to the assistant package and saved, and a missing file
                                // again forces the fallback type. String.replace changes every
                                // occurrence of the package name in the path.
                                if (apkPath.contains(File.separator + context.getPackageName() + File.separator)) {
                                    apkPath = apkPath.replace(
                                            context.getPackageName(),
                                            Utils.getAssistancePkg(context)
                                    );
                                    info.setPath(apkPath);
                                    AppRepository.getInstance(context).updateApp(info);
                                    File file = new File(apkPath);
                                    if (!file.exists()) {
                                        installInfo.installType = retryType;
                                        apkInstalled = false;
                                    }
                                }
                            }
                        } else {
                            // On a 64-bit host, compatibility is checked for 64 bits when GMS is
                            // outside the assistant and for 32 bits when it is inside; no path is
                            // rewritten in this branch.
                            if (!inAssistanceOfGms) {
                                isCompatible = PlatSdkHelper.isSupport64Bit(context, apkPath);
                                if (!isCompatible) {
                                    apkInstalled = false;
                                    installInfo.installType = retryType;
                                } else installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                            } else {
                                isCompatible = PlatSdkHelper.isSupport32Bit(context, apkPath);
                                if (!isCompatible) {
                                    apkInstalled = false;
                                    installInfo.installType = retryType;
                                } else installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                            }
                        }
                    }
                    LogUtil2.debug(TAG, "scanGmsPlugins apkInstalled: " + apkInstalled
                            + " pkg: " + libName + " path: " + apkPath);
                }
                // Records with game type "5" are validated again. Without native-import
                // permission, the record is removed through ApkRepairHelper and reported with code
                // 8. With permission, the file's version code must be positive and equal to the
                // record's; otherwise the record is removed and reported with code 9. Either
                // removal makes the plugin count as not installed.
                if (TextUtils.equals("5", info.getGameType())) {
                    if (!installInfo.nativeAllowImport) {
                        helper = ApkRepairHelper.getInstance();
                        helper.init(context);
                        GSUtil.uploadAPPRemove(context.getApplicationContext(), pkgName, 8);
                        helper.remove(pkgName);
                        apkInstalled = false;
                    } else {
                        VersionBean version = GSUtil.getVersionByPath(context, apkPath);
                        if (version.getVersioncode() > 0
                                && info.getVersionCode() == version.getVersioncode()) {
                            apkInstalled = true;
                        } else {
                            helper = ApkRepairHelper.getInstance();
                            helper.init(context);
                            GSUtil.uploadAPPRemove(context.getApplicationContext(), pkgName, 9);
                            helper.remove(pkgName);
                            apkInstalled = false;
                        }
                    }
                }
            } else {
                apkInstalled = false;
            }
            Log.d(TAG, "scanGmsPlugins packageName1: " + pkgName + " apkInstalled: " + apkInstalled);
            // Asset-jar plugins finish here. An update from assets wins; otherwise the type is
            // installed or download, and nativeHave is cleared. The continue skips every later
            // override, including any retry type set above.
            if (assetJarPlugin(pkgName)) {
                String path = assetJarInfo != null ? assetJarInfo.getPath() : "";
                assertJar = checkAssertPluginNeedUpdate(pkgName, path, context, true);
                Log.d(TAG, "scanGmsPlugins packageName2: " + pkgName + " assertJar: " + assertJar);
                if (assertJar) installInfo.installType = APK_ASSETS_TYPE;
                else {
                    if (apkInstalled) installInfo.installType = APK_HAVE_INTALLED;
                    else installInfo.installType = APK_DOWNLD_TYPE;
                }
                installInfo.nativeHave = false;
                continue;
            }
            // The media provider is treated as installed unless the model equals the one compared
            // string, mirroring the skip in the completion checks, and native use is never offered
            // for it.
            if (i == INDEX_ANDROID_MEDIAPROVIDER) {
                if (!TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9"))
                    apkInstalled = true;
                installInfo.nativeHave = false;
            }
            // An installed plugin keeps a retry type set above; otherwise it becomes installed.
            if (apkInstalled) {
                if (installInfo.installType != APK_NEED_RETRY_INSTALL_TYPE) {
                    installInfo.installType = APK_HAVE_INTALLED;
                    installInfo.nativeHave = false;
                }
            } else {
                if (i == INDEX_EXCE_WV) {
                    installInfo.installType = APK_DOWNLD_TYPE;
                    installInfo.nativeHave = false;
                } else if (i == INDEX_ANDROID_DOWNLOAD) {
                    boolean change2Download = needCheckList[INDEX_ANDROID_DOWNLOAD] == 1;
                    Log.d(TAG, "special " + change2Download);
                    installInfo.installType = change2Download ? APK_DOWNLD_TYPE : APK_NATIVE_TYPE;
                    installInfo.nativeAllowImport = !change2Download;
                    installInfo.nativeHave = !change2Download;
                } else {
                    installInfo.installType = installInfo.nativeAllowImport
                            ? APK_NATIVE_TYPE : APK_DOWNLD_TYPE;
                }
            }

            // From API 26 the GSF login package is looked up through PlatSdk. If it is found but
            // not installed, it is marked for retry; anything else counts as installed, overriding
            // the type chosen above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && i == INDEX_ANDROID_GSF_LOGIN) {
                boolean hiddeLogin = PlatSdk.getInstance().getPackageInfo(pkgName, 0) != null;
                if (hiddeLogin && !apkInstalled) {
                    installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                } else {
                    installInfo.installType = APK_HAVE_INTALLED;
                }
                installInfo.nativeHave = false;
                Log.d(TAG, "scanGmsPlugins: LOGIN " + installInfo.installType);
            }

            // Strictly above API 26 (not on 26 itself), vending and GMS never use native import.
            // Vending is either installed or download. GMS is download unless installed, and when
            // installed it keeps any retry type.
            if (Build.VERSION.SDK_INT > 26) {
                if (i == INDEX_ANDROID_VENDING) {
                    installInfo.installType = apkInstalled ? APK_HAVE_INTALLED : APK_DOWNLD_TYPE;
                    installInfo.nativeHave = false;
                }
                if (i == INDEX_ANDROID_GMS) {
                    installInfo.installType = apkInstalled ? (installInfo.installType != APK_NEED_RETRY_INSTALL_TYPE ? APK_HAVE_INTALLED : APK_NEED_RETRY_INSTALL_TYPE) : APK_DOWNLD_TYPE;
                    installInfo.nativeHave = false;
                }
            }

            // From API 29 the backup transport follows the same PlatSdk-based retry-or-installed
            // rule as the login package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && i == INDEX_ANDROID_BACKUPTRANSPORT) {
                boolean hiddePkg = PlatSdk.getInstance().getPackageInfo(pkgName, 0) != null;
                if (hiddePkg && !apkInstalled) {
                    installInfo.installType = APK_NEED_RETRY_INSTALL_TYPE;
                } else {
                    installInfo.installType = APK_HAVE_INTALLED;
                }
                installInfo.nativeHave = false;
                Log.d(TAG, "scanGmsPlugins: BACKUP " + installInfo.installType);
            }
        }
        // The second pass maps each final install type to a download state, list membership and
        // the external flag. Every type not matched by the earlier branches, including download,
        // falls into the last branch.
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            GoogleAppInfo bean = mGmsAllList.get(i);
            InstallInfo installInfo = bean.installInfo;
            bean.installType = installInfo.installType;
            bean.nativeHave = installInfo.nativeHave;
            if (installInfo.installType == APK_HAVE_INTALLED) {
                LogUtil2.debug(TAG, String.format(
                        "PluginUtil/scanGmsPlugins:thread(%s) packageName(%s) APK_HAVE_INTALLED",
                        Thread.currentThread().getName(), bean.packageName));
                counter[0] += 1;
                bean.downloadState = 6;
            } else if (installInfo.installType == APK_NATIVE_TYPE) {
                LogUtil2.debug(TAG, String.format(
                        "PluginUtil/scanGmsPlugins:thread(%s) packageName(%s) STATE_INSTALL_SUCCESS",
                        Thread.currentThread().getName(), bean.packageName));
                bean.downloadState = 4;
                installList.add(installInfo);
                installInfo.isExternal = false;
                bean.nativeOrExternal = false;
            } else if (installInfo.installType == APK_ASSETS_TYPE) {
                LogUtil2.debug(TAG, String.format(
                        "PluginUtil/scanGmsPlugins:thread(%s) packageName(%s) APK_ASSETS_TYPE",
                        Thread.currentThread().getName(), bean.packageName));
                bean.downloadState = 4;
                installList.add(installInfo);
                installInfo.isExternal = true;
                bean.nativeOrExternal = true;
            } else if (installInfo.installType == APK_NEED_RETRY_INSTALL_TYPE) {
                LogUtil2.debug(TAG, String.format(
                        "PluginUtil/scanGmsPlugins:thread(%s) packageName(%s) APK_NEED_RETRY_INSTALL_TYPE",
                        Thread.currentThread().getName(), bean.packageName));
                bean.downloadState = 4;
                installList.add(installInfo);
                installInfo.isExternal = true;
                bean.nativeOrExternal = true;
            } else {
                LogUtil2.debug(TAG, String.format(
                        "PluginUtil/scanGmsPlugins:thread(%s) packageName(%s) APK_DOWNLD_TYPE",
                        Thread.currentThread().getName(), bean.packageName));
                needCheckList[i] = 1;
                bean.downloadState = 1;
                counter[1] += 1;
                installInfo.isExternal = true;
                bean.nativeOrExternal = true;
            }
            // The group is computed from the position, so entries must be in index order for the
            // groups to be right.
            bean.group = getPluginGroup(i);
            Log.d(TAG, String.format("PluginUtil/scanGmsPlugins:thread(%s) pluginBean(%s)",
                    Thread.currentThread().getName(), bean));
        }
    }

    /**
     * Requires a repository record whose game type string differs from "7"; a missing record
     * counts as not installed.
     */
    private static boolean isInstalledInDatabase(Context context, String pkg) {
        GaltenorAppInfo info = AppRepository.getInstance(context).getApp(pkg);
        return info != null && !String.valueOf(7).equals(info.getGameType());
    }

    /**
     * Only entries left as download get progress reset to zero, their index and group set, and a
     * resumable record from initDownloadRecord. The list must be index-ordered with at least 11
     * entries.
     */
    public static void initPluginDownloadInfo(Context context, List<GoogleAppInfo> list) {
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            GoogleAppInfo bean = list.get(i);
            if (bean.installInfo.installType == APK_DOWNLD_TYPE) {
                bean.currnetPos = 0;
                bean.index = i;
                bean.group = getPluginGroup(i);
                initDownloadRecord(context, bean);
            }
        }
    }

    /**
     * Entry i tells whether a native copy of plugin i exists, using GSUtil's cached check; index
     * 11 is not covered.
     */
    public static Boolean[] haveInstalled(Context context) {
        final Boolean[] hasList = new Boolean[TOTAL_PLUGIN_NUMBER];
        for (int i = 0; i < TOTAL_PLUGIN_NUMBER; i++) {
            final String pkg = getPackageName(i);
            hasList[i] = GSUtil.checkNativeInstallWithCache(context, pkg);
        }
        return hasList;
    }

    /**
     * Returns true only for a non-empty name and an existing APK path whose package is installed
     * or assumed installed, and then one of two path rules applies. Assistant-bound packages in
     * b64 mode with an assistant present need the b64 pattern, 64-bit support and a file version
     * of at least versionCode. All others need the path to contain the host package followed by
     * the PathUtil.getGoogleMarket segment, a version of at least versionCode, and the package not
     * in the assistant. Example: required 100 and file 120 on a host path gives true; file 99
     * gives false and is logged.
     */
    public static boolean isInstalled(String pkgName, String apkPath, Context context, long versionCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(apkPath)
                && PlatSdkHelper.isPathExists(context, apkPath)) {
            boolean install = isGameInstalled(PluginManagerWrapper.getInstance(), pkgName, 0)
                    || assumeGameInstalled(context, pkgName, 0);
            Log.d(TAG, "isInstalled pkgName: " + pkgName + " | " + install);
            if (!install) return false;
            if (TextUtils.equals(PKG_ANDROID_GSF_LOGIN, pkgName)) {
                Log.d(TAG, "isInstalled: " + apkPath);
            }
            boolean mustPkg = assistantMustPkg(pkgName, install);
            boolean inAssistance = Utils.isInAssistance(context, pkgName, 0);
            boolean exitAssistant = Utils.existAssistant(context);
            boolean b64 = switch2B64(context);
            LogUtil2.debug(TAG, "isInstalled assist: " + (mustPkg || inAssistance)
                    + " exitAssistan: " + exitAssistant
                    + " allowB64State: " + b64);
            if ((mustPkg || inAssistance) && exitAssistant && b64) {
                Pattern pattern = Pattern.compile(getB64RootPathPattern(context));
                Matcher matcher = pattern.matcher(apkPath);
                boolean find = matcher.find();
                LogUtil2.debug(TAG, "isInstalled1 pkgName: " + pkgName + " apkPath: " + apkPath + " find: " + find);
                if (find && PlatSdkHelper.isSupport64Bit(context, apkPath)) {
                    VersionBean versionPlugin = GSUtil.getVersionByPath(context, apkPath);
                    LogUtil2.debug(TAG, "isInstalled2 versionCode: " + versionCode + " bean: " + versionPlugin);
                    result = versionPlugin.getVersioncode() >= versionCode;
                }
            } else {
                Pattern pattern = Pattern.compile(context.getPackageName() + "/" + PathUtil.getGoogleMarket(context));
                Matcher matcher = pattern.matcher(apkPath);
                boolean find = matcher.find();
                LogUtil2.debug(TAG, "isInstalled3 pkgName: " + pkgName + " apkPath: " + apkPath + " find: " + find);
                if (find) {
                    VersionBean bean = GSUtil.getVersionByPath(context, apkPath);
                    boolean inAssistance2 = Utils.isInAssistance(context, pkgName, 0);
                    LogUtil2.debug(TAG, "isInstalled4 versionCode: " + versionCode + " bean: " + bean + "\t" + inAssistance2);
                    if (bean.getVersioncode() >= versionCode && !inAssistance2) {
                        result = true;
                    } else
                        Log.e(TAG, "isInstalled: err " + pkgName + ", versionCode = " + versionCode
                                + ", bean version = " + bean.getVersioncode() + ", inAssistance = " + inAssistance2
                                + ", apkPath = " + apkPath);
                }
            }
        }
        return result;
    }

    /**
     * Blocks pre-start only for one manufacturer string, and only when the assistant is available
     * and the assistance prompt has not been shown; every other combination returns true.
     */
    public static boolean allowPreStart(Context context) {
        String manufacturer = Phone_Manufacturer.getManufacturer(context);
        boolean maybeError = "360".equals(manufacturer);
        return !maybeError || !PlatSdkHelper.isAssistantAvailable(context)
                || havedShowedAssistanceProp(context);
    }

    /**
     * Defaults to false when the flag has never been stored.
     */
    public static boolean havedShowedAssistanceProp(Context context) {
        return SpUtils.getInstance(context, "sp_total_info").getBoolean("showed_asistance_prop", false);
    }

    /**
     * String form of the grouping, with literal bounds 4, 7 and 11 that match GROUP_NUMBER_1..3.
     * The supervisor and unknown names give -1.
     */
    public static int getPluginGroup(String pkg) {
        int indexOfPkg = getIndexOfPkg(pkg);
        if (indexOfPkg >= 0 && indexOfPkg < 4) {
            return 0;
        }
        if (indexOfPkg >= 4 && indexOfPkg < 7) {
            return 1;
        }
        if (indexOfPkg >= 7 && indexOfPkg < 11) {
            return 2;
        }
        return -1;
    }

    /**
     * b64 mode needs the assistant both to exist and to be available; both are read on every call.
     */
    public static boolean switch2B64(Context context) {
        boolean assistantAvailable = PlatSdkHelper.isAssistantAvailable(context);
        boolean existAssistant = Utils.existAssistant(context);
        Log.d(TAG, "PluginUtil/switch2B64: assistantAvailable: "
                + assistantAvailable + " existAssistant: " + existAssistant);
        return existAssistant && assistantAvailable;
    }

    /**
     * The vending auto-update state is a 0/1 integer in its own preferences file. This method sets
     * 1 and clearVendingAutoUpdate sets 0, and both ignore every package except vending.
     */
    public static void checkVendingAutoUpdate(String pkg, Context context) {
        if (PKG_ANDROID_VENDING.equals(pkg)) {
            context.getSharedPreferences("vending_app_auto_update", Context.MODE_PRIVATE).edit().putInt("vending_auto_update_state", 1).apply();
            Log.d(TAG, String.format("PluginUtil/checkVendingAutoUpdate:thread(%s) vending is auto updating",
                    Thread.currentThread().getName()));
        }
    }

    public static void clearVendingAutoUpdate(String pkg, Context context) {
        if (PKG_ANDROID_VENDING.equals(pkg)) {
            context.getSharedPreferences("vending_app_auto_update", Context.MODE_PRIVATE).edit().putInt("vending_auto_update_state", 0).apply();
            Log.d(TAG, String.format("PluginUtil/clearVendingAutoUpdate:thread(%s) set vending is not auto update",
                    Thread.currentThread().getName()));
        }
    }

    /**
     * Only vending with a stored 1 reads as auto-updating; a missing state defaults to 0.
     */
    public static boolean isVendingAutoUpdate(String pkg, Context context) {
        boolean autoUpdating = false;
        if (PKG_ANDROID_VENDING.equals(pkg)) {
            int vendingUpdateState = context.getSharedPreferences("vending_app_auto_update", Context.MODE_PRIVATE).getInt("vending_auto_update_state", 0);
            Log.d(TAG, String.format("PluginUtil/isVendingAutoUpdate:thread(%s) state(%s)",
                    Thread.currentThread().getName(), vendingUpdateState));
            if (vendingUpdateState == 1) autoUpdating = true;
        }
        return autoUpdating;
    }

    /**
     * Sends one statistics event immediately, carrying the vending package and the given position
     * as a JSON string. A JSON error only leaves fields out; the event is still sent.
     */
    public static void uploadVendingUpdate(final int position, Context context) {
        Log.d(TAG, String.format("PluginUtil/uploadVendingUpdate:thread(%s) position(%s)",
                Thread.currentThread().getName(), position));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg", PKG_ANDROID_VENDING);
            jsonObject.put("position", position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.debug(TAG, "uploadAPPRemove jsonObject: " + jsonObject.toString());
        StatisticsBuilder.getInstance().builder()
                .setDescription("Vending自更新").setPriKey1(136000)
                .setStringKey1(jsonObject.toString()).buildImmediate(context);
    }

    /**
     * Returns true only for a found and enabled vending package; exceptions are logged and read as
     * disabled.
     */
    public static boolean vendingEnabled(Context context) {
        try {
            ApplicationInfo applicationInfo = PackageManagerHelper.getInstance(context)
                    .getAppInfo(PluginUtil.PKG_ANDROID_VENDING, 0);
            if (applicationInfo != null && applicationInfo.enabled) return true;
        } catch (Exception e) {
            Log.e(TAG, "vendingEnabled: " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Sums the sizes of entries whose InstallInfo reports that an update is needed; the list must
     * not be null.
     */
    public static long getUpdatePluginSize(List<GoogleAppInfo> pluginList) {
        long total = 0;
        for (GoogleAppInfo bean : pluginList) {
            if (bean.installInfo.isNeedUpdate())
                total += bean.installInfo.getSize();
        }
        return total;
    }

    /**
     * Remaining bytes across plugins, computed as size minus current position: 30 MiB with 10 MiB
     * done adds 20 MiB. A null list gives 0.
     */
    public static long getPluginSize(List<GoogleAppInfo> pluginList) {
        long total = 0;
        if (pluginList != null) {
            for (int i = 0, size = pluginList.size(); i < size; i++) {
                GoogleAppInfo bean = pluginList.get(i);
                total += (bean.size - bean.currnetPos);
            }
        }
        return total;
    }

    /**
     * Score from group and size: group 1 adds 5, group 2 adds 20 and other groups add 0; a size
     * under 25 MiB adds 10, under 30 MiB adds 20, and anything else adds 30. Example: group 1 with
     * 28 MiB gives 5 + 20 = 25.
     */
    public static int getBasicFooter(int group, long byteSize) {
        int basicFooter = 0;
        if (group == 0) {
            basicFooter += 0;
        } else if (group == 1) {
            basicFooter += 5;
        } else if (group == 2) {
            basicFooter += 20;
        }
        if (byteSize < 25 * 1024 * 1024) {
            basicFooter += 10;
        } else if (byteSize < 30 * 1024 * 1024) {
            basicFooter += 20;
        } else {
            basicFooter += 30;
        }
        return basicFooter;
    }

    /**
     * Ratio per group: 0.5 for group 0, 0.4 for group 1 and 0.3 for group 2; any other group keeps
     * 0.5.
     */
    public static float getBasicRatio(int group) {
        float basicRatio = 0.5f;
        if (group == 0) {
            basicRatio = 0.5f;
        } else if (group == 1) {
            basicRatio = 0.4f;
        } else if (group == 2) {
            basicRatio = 0.3f;
        }
        return basicRatio;
    }

    public static boolean existAssistancePkg(Context context) {
        return Utils.existAssistant(context);
    }

    /**
     * The native-import experiment is on only when global_config stores the style value 36. A null
     * context or a missing value (-1) turns it off.
     */
    public static boolean abTestForImportNative(Context context) {
        if (context == null) return false;
        boolean result = false;
        int abTestStyle = SpUtils.getInstance(context, "global_config")
                .getInt("defDisplayStyle", -1);
        result = abTestStyle == 36;
        return result;
    }

    /**
     * Needs both the experiment and the user flag in sp_total_info, and the flag defaults to
     * false.
     */
    public static boolean allowNativePluginImport(Context context) {
        if (!abTestForImportNative(context)) return false;
        return SpUtils.getInstance(context, "sp_total_info")
                .getBoolean("allow_import_plugin", false);
    }

    /**
     * Stored whether or not the experiment is on, but allowNativePluginImport reads it only while
     * the experiment is on.
     */
    public static void setAllowNativePluginImport(Context context, boolean allow) {
        SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
        spUtils.putBoolean("allow_import_plugin", allow);
    }


    /**
     * Considers only entries with the native type and skips the download provider. Any such entry
     * that is neither installed nor flagged as a failed import returns false at once; an entry
     * that failed import counts as done. The result is true only if at least one native entry was
     * seen, so an empty list or one without native entries gives false. Example: vending native
     * and installed, plus GMS native, not installed but flagged failed, gives true.
     */
    public static boolean isImportSuccess(Context context, List<GoogleAppInfo> pluginBeanList) {
        if (!abTestForImportNative(context)) {
            return false;
        }

        Log.d(TAG, "\n\n\n\n\nwhenAllInstalled pluginBeanList: " + pluginBeanList);
        if (pluginBeanList == null || pluginBeanList.size() <= 0) {
            return false;
        }

        boolean result = false;


        PluginManagerWrapper pm = PluginManagerWrapper.getInstance();

        for (GoogleAppInfo pluginBean : pluginBeanList) {
            if (TextUtils.equals(pluginBean.packageName, PKG_ANDROID_DOWNLOAD)) {
                continue;
            }

            if (pluginBean.installType != APK_NATIVE_TYPE) {
                continue;
            }

            boolean gameInstalled = isGameInstalled(pm, pluginBean.packageName, 0);
            Log.d(TAG, "whenAllInstalled gameInstalled: " + gameInstalled
                    + " packageName: " + pluginBean.packageName);

            if (!gameInstalled) {
                boolean nativeFailure = judgeImportNativeFailure(context, pluginBean.packageName);

                Log.d(TAG, "\twhenAllInstalled nativeFailure: " + nativeFailure
                        + " packageName: " + pluginBean.packageName);

                if (!nativeFailure) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }


    /**
     * Collects entries that have a native copy and no recorded import failure, excluding the
     * download provider, and returns false if any of them is not installed. When nothing is
     * collected, including for a null or empty list, it returns true.
     */
    public static boolean cancelOrImportNative(Context context, List<GoogleAppInfo> gplist) {
        ArrayList<GoogleAppInfo> mList = new ArrayList<>();

        if (gplist != null && gplist.size() > 0) {
            for (GoogleAppInfo pluginBean : gplist) {
                Log.d(TAG, "cancelOrImportNative bean: " + pluginBean);

                if (TextUtils.equals(pluginBean.packageName, PKG_ANDROID_DOWNLOAD)) {
                    continue;
                }

                if (pluginBean.nativeHave) {
                    boolean importNativeFailure = judgeImportNativeFailure(context, pluginBean.packageName);
                    if (!importNativeFailure) {
                        mList.add(pluginBean);
                    }
                    continue;
                }
            }
        }

        Log.d(TAG, "cancelOrImportNative list: " + gplist);
        Log.d(TAG, "cancelOrImportNative mList: " + mList);


        if (mList.size() > 0) {
            PluginManagerWrapper pm = PluginManagerWrapper.getInstance();

            for (GoogleAppInfo bean : mList) {

                boolean gameInstalled = isGameInstalled(pm, bean.packageName, 0);
                Log.d(TAG, "cancelOrImportNative gameInstalled: " + gameInstalled
                        + " bean.packageName: " + bean.packageName);
                if (!gameInstalled) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Per-package failure flag in its own preferences file, defaulting to false; it is read
     * whether or not the experiment is on.
     */
    public static boolean judgeImportNativeFailure(Context context, String packageName) {
        final SpUtils spUtils = SpUtils.getInstance(context, "IMPORT_NATIVE_GAME_FAILURE");
        return spUtils.getBoolean(packageName, false);
    }


    /**
     * Writes only while the experiment is on, so flags stored earlier remain readable after it
     * turns off.
     */
    public static void markImportNativeFailure(Context context, String packageName, boolean failure) {
        if (!abTestForImportNative(context)) {
            return;
        }

        final SpUtils spUtils = SpUtils.getInstance(context, "IMPORT_NATIVE_GAME_FAILURE");
        spUtils.putBoolean(packageName, failure);
    }

    /**
     * Reports hidden whenever ViewSwitcher's switch is off.
     */
    public static boolean isHide(Context context) {
        return !ViewSwitcher.getInstance(context).getSwitch();
    }

    /**
     * The entrance defaults to open when nothing is stored; a null context reads as closed.
     */
    public static boolean isGoogleAccSellOpen(Context context) {
        if (context == null) return false;
        SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
        boolean sellOpen = (boolean) spUtils.getBoolean("SP_GOOGLE_ACCOUNT_ENTRANCE", true);
        if (!sellOpen) return false;
        return true;
    }

    /**
     * Returns -1 when the context is null or the entrance is closed; otherwise it returns the
     * stored display style, which is also -1 when unset.
     */
    public static int getABTestStyle(Context context) {
        if (context == null) return -1;
        int style = -1;
        SpUtils spUtils = SpUtils.getInstance(context, "sp_total_info");
        boolean sellOpen = (boolean) spUtils.getBoolean("SP_GOOGLE_ACCOUNT_ENTRANCE", true);
        if (!sellOpen) return style;
        return SpUtils.getInstance(context, "global_config")
                .getInt("defDisplayStyle", -1);
    }

    /**
     * Calls the three-argument form with no package name, so the installed-package lookup in
     * getSignStrFromApk is never tried.
     */
    public static String getSignStr(Context context, final String apkPath) {
        return getSignStr(context, apkPath, null);
    }

    /**
     * Returns the APK's first signature as a char string, or "" for a null context, an empty path
     * or any failure. APKs over 512 MiB that exist on a path containing the host package are
     * cached in games_info_config, keyed by path. A cached value is returned at once while a
     * background task recomputes it, and after a cache miss the fresh result is stored.
     */
    public static String getSignStr(Context context, final String apkPath, final String pkgName) {
        String signStr = "";
        if (context == null || TextUtils.isEmpty(apkPath)) return signStr;

        boolean mustCache;
        File file = new File(apkPath);
        mustCache = apkPath.contains(context.getPackageName())
                && file.exists()
                && file.length() > 512 * 1024 * 1024;
        if (mustCache) {
            SpUtils spUtils = SpUtils.getInstance(context, "games_info_config");
            String cSign = spUtils.getString(apkPath, "");
            if (!TextUtils.isEmpty(cSign)) {
                LogUtil2.debug(TAG, "getSignStr\t" + apkPath + ", cSign = " + cSign);
                final Context context1 = context;
                // The background refresh writes its result without conditions, so an empty string
                // from a failed recomputation replaces the cached value.
                ThreadPool.io(new Runnable() {
                    @Override
                    public void run() {
                        String signStr = getSignStrFromApk(context1, apkPath, pkgName);
                        LogUtil2.debug(TAG, "getSignStr\t" + apkPath + ",new signStr = " + signStr);
                        SpUtils spUtils = SpUtils.getInstance(context1, "games_info_config");
                        spUtils.putString(apkPath, signStr);
                    }
                });
                return cSign;
            }
        }

        Log.d(TAG, String.format("PluginUtil/getSignStr:thread(%s) apkPath(%s) exist(%s)",
                Thread.currentThread().getName(), apkPath, file.exists()));

        try {
            signStr = getSignStrFromApk(context, apkPath, pkgName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtil2.debug(TAG, "getSignStr\t" + apkPath + "\t" + signStr);

        if (mustCache) {
            SpUtils spUtils = SpUtils.getInstance(context, "games_info_config");
            spUtils.putString(apkPath, signStr);
        }

        return signStr;
    }

    /**
     * Chooses where to read the signature. For APKs in the assistant's area, when PlatSdkHelper
     * says compatibility with API level P is needed, the assistant provides it. Otherwise, given a
     * package name and either a /data path outside the host or a missing file, the installed
     * package is asked first, with an archive parse as fallback; in all other cases the archive is
     * parsed directly. Only signatures[0] is used.
     */
    private static String getSignStrFromApk(Context context, String apkPath, String pkgName) {
        String signStr = "";

        try {
            boolean inAssistant = PlatSdkHelper.isPathInAssistant(context, apkPath);
            if (inAssistant && PlatSdkHelper
                    .needCompatibleWithTargetSdkOfAssistantApp(context, Build.VERSION_CODES.P)) {
                signStr = PlatSdkHelper.getSignStrFromAssistant(context, apkPath);
            } else {
                PackageManager pm = context.getPackageManager();

                boolean dataPathPrefix = !apkPath.contains(context.getPackageName())
                        && apkPath.startsWith("/data");

                PackageInfo packageInfo = null;
                File file = new File(apkPath);

                if (!TextUtils.isEmpty(pkgName) && (dataPathPrefix || !file.exists())) {
                    packageInfo = PackageManagerHelper.getInstance(context)
                            .getPackageInfoIfAllowed(pkgName, PackageManager.GET_SIGNATURES);
                    if (packageInfo == null) {
                        packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                    }
                } else {
                    packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                }

                if (packageInfo != null) {
                    signStr = packageInfo.signatures[0].toCharsString();
                } else {
                    Log.e(TAG, String.format("PluginUtil/getSignStr:thread(%s) apkPath(%s) " +
                            "can not get packageInfo or signatures", Thread.currentThread().getName(), apkPath));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return signStr;
    }

  /**
   * Start offset of a group in index order: 0 for group 0, 4 for group 1 and 7 for group 2.
   * Negative and unknown groups give 0.
   */
  public static int getGroupStartIndex(int group) {
    if (group < 0) return 0;
    int allCount = 0;
    switch (group) {
      case 0:
        break;
      case 1:
        allCount = GROUP_NUMBER_1;
        break;
      case 2:
        allCount = GROUP_NUMBER_1 + GROUP_NUMBER_2;
        break;
    }
    return allCount;
  }

  public static boolean isGpOrGpGame(String pkg) {
    return TextUtils.equals(pkg, PKG_ANDROID_VENDING) || TextUtils.equals(pkg, PKG_ANDROID_PLAY_GAMES);
  }

  /**
   * Starts the safetynet plugin's service through the plugin manager, passing 0 as the first
   * argument.
   */
  public static void startSafetyNet() {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(PKG_MIBELOR_SAFETYNET, "com.mibelor.safetynet.SafetyNetService"));
    PluginManagerWrapper.getInstance().startService(0, intent);
  }

  /**
   * Package-name form of isHide: a fixed set of plugin, web and one further package, plus any
   * package the VPN helper accepts.
   */
  public static boolean isHide(String pkg) {
    return TextUtils.equals(pkg, PKG_TOURIST_GOOGLE_PLAY)
        || TextUtils.equals(pkg, PKG_ANDROID_VENDING)
        || TextUtils.equals(pkg, PKG_ANDROID_PLAY_GAMES)
        || TextUtils.equals(pkg, PKG_EXCE_WV)
        || TextUtils.equals(pkg, PKG_MIBELOR_SAFETYNET)
        || OurPlayNativeVpnHelper.isOurPlayNativeVpn(pkg)
        || TextUtils.equals(pkg, PKG_BROWSER)
        || TextUtils.equals(pkg, "com.google.ar.core");
  }

  public static boolean isSetExtraBundlePkgs(String pkg) {
    return TextUtils.equals(pkg, PKG_ANDROID_VENDING) || TextUtils.equals(pkg, PKG_EXCE_WV);
  }

  /**
   * Inverse of getIndexOfPkg for indices 0–11. The backup index returns the backuptransport name
   * above API 18 and the older name otherwise, and any other index returns null.
   */
  public static String getPackageName(int which) {
    switch (which) {
      case INDEX_ANDROID_DOWNLOAD:
        return PKG_ANDROID_DOWNLOAD;
      case INDEX_EXCE_WV:
        return PKG_EXCE_WV;
      case INDEX_SAFETYNET:
        return PKG_MIBELOR_SAFETYNET;
      case INDEX_TOURIST_GOOGLE_PLAY:
        return PKG_TOURIST_GOOGLE_PLAY;
      case INDEX_ANDROID_VENDING:
        return PKG_ANDROID_VENDING;
      case INDEX_ANDROID_PLAY_GAMES:
        return PKG_ANDROID_PLAY_GAMES;
      case INDEX_ANDROID_GMS:
        return PKG_ANDROID_GMS;
      case INDEX_ANDROID_GSF:
        return PluginUtil.PKG_ANDROID_GSF;
      case INDEX_ANDROID_BACKUPTRANSPORT:
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                ? PKG_ANDROID_BACKUPTRANSPORT_2
                : PKG_ANDROID_BACKUPTRANSPORT_1;
      case INDEX_ANDROID_GSF_LOGIN:
        return PKG_ANDROID_GSF_LOGIN;
      case INDEX_ANDROID_SUPERVISOR:
        return PKG_ANDROID_SUPERVISOR;
      case INDEX_ANDROID_MEDIAPROVIDER:
        return PKG_ANDROID_MEDIAPROVIDER;
      default:
    }
    return null;
  }

  /**
   * Packages treated as updating themselves; both backup names are listed.
   */
  public static boolean watchingUpdateSelf(String pkg) {
    return TextUtils.equals(pkg, PKG_ANDROID_GSF_LOGIN)
        || TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_1) || TextUtils
        .equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_2)
        || TextUtils.equals(pkg, PKG_ANDROID_GSF)
        || TextUtils.equals(pkg, PKG_ANDROID_GMS)
        || TextUtils.equals(pkg, PKG_ANDROID_VENDING)
        || TextUtils.equals(pkg, PKG_ANDROID_DOWNLOAD)
        || TextUtils.equals(pkg, PKG_ANDROID_SUPERVISOR)
        ;
  }

  /**
   * Covers the plugins plus the webview, autoinstalls and browser packages; safetynet is not on
   * the list.
   */
  public static boolean doNotNeedLimitDownloadSpeed(String pkg) {
    return TextUtils.equals(pkg, PKG_ANDROID_DOWNLOAD)
        || TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_1)
        || TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_2)
        || TextUtils.equals(pkg, PKG_ANDROID_GSF)
        || TextUtils.equals(pkg, PKG_ANDROID_GSF_LOGIN)
        || TextUtils.equals(pkg, PKG_ANDROID_VENDING)
        || TextUtils.equals(pkg, PKG_ANDROID_GMS)
        || TextUtils.equals(pkg, PKG_EXCE_WV)
        || TextUtils.equals(pkg, PKG_TOURIST_GOOGLE_PLAY)
        || TextUtils.equals(pkg, PKG_ANDROID_SUPERVISOR)
        || TextUtils.equals(pkg, PKG_ANDROID_WEBVIEW)
        || TextUtils.equals(pkg, PKG_GOOGLE_AUTOINSTALLS)
        || TextUtils.equals(pkg, PKG_ANDROID_MEDIAPROVIDER)
        || TextUtils.equals(pkg, PKG_ANDROID_PLAY_GAMES)
        || TextUtils.equals(pkg, PKG_BROWSER);
  }

  public static boolean doNotShowGMS(String pkg) {
    return isInternalApp(pkg);
  }

  /**
   * Superset used by doNotShowGMS. It includes both backup names, the web and browser packages and
   * one space package.
   */
  public static boolean isInternalApp(String pkg) {
    return TextUtils.equals(pkg, PKG_ANDROID_GSF_LOGIN)
        || TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_1)
        || TextUtils.equals(pkg, PKG_ANDROID_BACKUPTRANSPORT_2)
        || TextUtils.equals(pkg, PKG_ANDROID_GSF)
        || TextUtils.equals(pkg, PKG_ANDROID_GMS)
        || TextUtils.equals(pkg, PKG_ANDROID_VENDING)
        || TextUtils.equals(pkg, PKG_TOURIST_GOOGLE_PLAY)
        || TextUtils.equals(pkg, PKG_ANDROID_PLAY_GAMES)
        || TextUtils.equals(pkg, PKG_ANDROID_MEDIAPROVIDER)
        || TextUtils.equals(pkg, PKG_ANDROID_DOWNLOAD)
        || TextUtils.equals(pkg, PKG_EXCE_WV)
        || TextUtils.equals(pkg, PKG_ANDROID_SUPERVISOR)
        || TextUtils.equals(pkg, PKG_GOOGLE_AUTOINSTALLS)
        || TextUtils.equals(pkg, PKG_XSPACE_VIP)
        || TextUtils.equals(pkg, PKG_ANDROID_WEBVIEW)
        || TextUtils.equals(pkg, PKG_MIBELOR_SAFETYNET)
        || TextUtils.equals(pkg, WEB_PKG)
        || TextUtils.equals(pkg, PKG_BROWSER);
  }

  public static boolean equalsGooglePlayOrGame(String pkg) {
    return TextUtils.equals(pkg, PKG_ANDROID_VENDING)
        || TextUtils.equals(pkg, PKG_ANDROID_PLAY_GAMES)
        || TextUtils.equals(pkg, PKG_TOURIST_GOOGLE_PLAY)
        || TextUtils.equals(pkg, PKG_EXCE_WV)
        || TextUtils.equals(pkg, PKG_XSPACE_VIP);
  }

  /**
   * Index form of the grouping using the GROUP_NUMBER sizes. For example, index 8 lies in [7, 11)
   * and gives group 2, while index 11 and negative indices give -1.
   */
  public static int getPluginGroup(int index) {
    if (index < 0) return -1;
    int group = -1;
    if (index >= 0 && index < GROUP_NUMBER_1) {
      group = 0;
    } else if (index >= GROUP_NUMBER_1 && index < GROUP_NUMBER_1 + GROUP_NUMBER_2) {
      group = 1;
    } else if (index >= GROUP_NUMBER_1 + GROUP_NUMBER_2
        && index < GROUP_NUMBER_1 + GROUP_NUMBER_2 + GROUP_NUMBER_3) {
      group = 2;
    }
    return group;
  }

  /**
   * Member count per group (4, 3, 4); any other group gives -1, and groupComplete relies on that
   * for unknown packages.
   */
  public static int getGroupChildNum(int group) {
    if (group < 0) return -1;

    int childNum = -1;
    switch (group) {
      case 0:
        childNum = GROUP_NUMBER_1;
        break;
      case 1:
        childNum = GROUP_NUMBER_2;
        break;
      case 2:
        childNum = GROUP_NUMBER_3;
        break;
    }
    return childNum;
  }

  /**
   * Fills the download fields from installInfo and restores progress from DownDao when possible.
   * setThreadNum must run before the restore loop, because it sizes startPos and endPos to the
   * thread count that the restore is checked against.
   */
  public static GoogleAppInfo initDownloadRecord(Context context, GoogleAppInfo bean) {
    InstallInfo installInfo = bean.installInfo;
    bean.savePath = PathUtil.getAvailableApkPath(context, bean.packageName) + (bean.isSplitApk ? ZIP_POSTFIX : "");
    bean.downloadUrl = installInfo.getDownUrl();
    bean.downloadUrl2 = installInfo.getDownUrl2();
    bean.versioncode = installInfo.getVersioncode();
    bean.vesionname = installInfo.getVesionname();
    bean.md5 = installInfo.getMd5();
    bean.size = installInfo.getSize();
    setThreadNum(bean);
    final DownDao downDao = DownDao.getInstance(context);

    String gaPath = PathUtil.getGoogleMarket(context);
    // A save path inside the downloadb64 folder under the market directory marks the download as
    // b64, which changes its record key: "com.android.vending" becomes "com.android.vendingb64".
    Pattern b64Pattern = Pattern.compile(gaPath + "/downloadb64");
    Matcher matcher = b64Pattern.matcher(bean.savePath);
    if (matcher.find()) {
      bean.b64Suffix = "b64";
    }

    final String key = bean.packageName + (!TextUtils.isEmpty(bean.b64Suffix) ? bean.b64Suffix : "");
    String downJson = downDao.query(key);
    LogUtil2.debug(TAG, "initDownloadRecord recordDbKey: " + key + " downJson: " + downJson);
    if (!TextUtils.isEmpty(downJson)) {
      try {
        JSONObject json = new JSONObject(downJson);
        String md5 = json.optString("md5");
        long versionCode = json.optLong("versionCode");
        int threadNum = json.optInt("threadNum");
        String savePath = json.optString("filePath");
        final boolean md5Equal = TextUtils.equals(md5, bean.md5);
        final boolean versionEqual = versionCode == bean.versioncode;
        final boolean threadEqual = threadNum == bean.threadNum;
        // Saved ranges are reused only when md5, version code and thread count all match and the
        // saved file still exists; otherwise the fresh ranges from setThreadNum stand. Since
        // threadNum equals bean.threadNum here, the loop stays within the arrays.
        if (md5Equal && versionEqual
                && threadEqual && !TextUtils.isEmpty(savePath)
                && PlatSdkHelper.isPathExists(context, savePath)) {
          JSONArray startPosArray = json.getJSONArray("startPos");
          JSONArray endPosArray = json.getJSONArray("endPos");
          for (int i = 0; i < threadNum; i++) {
            bean.endPos[i] = endPosArray.optLong(i);
            bean.startPos[i] = startPosArray.optLong(i);
          }
          if (!TextUtils.isEmpty(savePath)) {
            bean.savePath = savePath;
          }
        }
        LogUtil2.debug(TAG, "initDownloadRecord md5Equals: " + md5Equal
            + ", versionEqual: " + versionEqual + ", threadEqual: " + threadEqual
            + ", filePath: " + savePath
            + ", savePath: " + bean.savePath + ", startPos=" + Arrays.toString(bean.startPos) + ", endPos=" + Arrays.toString(bean.endPos));
      } catch (Exception e) {
        e.printStackTrace();
        LogUtil2.debug(TAG, "initDownloadRecord md5Equals: " + e.getMessage());
      }
    }
    LogUtil2.debug(TAG, "initDownloadRecord bean: " + bean + " stateBean: " + installInfo);
    return bean;
  }

  /**
   * Splits the file into byte ranges: over 20 MiB uses 3 threads, over 10 MiB uses 2, and anything
   * smaller uses 1. The last range takes the remainder: size 25,000,001 gives pre 8,333,333 and
   * ranges ending at 8,333,332, 16,666,665 and 25,000,000. A size of 0 gives a single range from 0
   * to -1.
   */
  private static void setThreadNum(GoogleAppInfo bean) {
    if (bean.size > 20971520L) {
      bean.threadNum = 3;
      long pre = bean.size / bean.threadNum;
      bean.startPos = new long[]{0, pre, 2 * pre};
      bean.endPos = new long[]{pre - 1, 2 * pre - 1, bean.size - 1};
    } else if (bean.size > 10485760L) {
      bean.threadNum = 2;
      long pre = bean.size / bean.threadNum;
      bean.startPos = new long[]{0, pre};
      bean.endPos = new long[]{pre - 1, bean.size - 1};
    } else {
      bean.threadNum = 1;
      bean.startPos = new long[]{0};
      bean.endPos = new long[]{bean.size - 1};
    }
  }

  /**
   * Version key name: "ver." followed by the progress name.
   */
  private static String getPluginVersionSpName(GoogleAppInfo bean) {
    return "ver." + PluginUtil.getPluginDownProgressSpName(bean);
  }

  /**
   * Update downloads, marked by a non-empty type, get a separate ".update" name so they are kept
   * apart from first installs.
   */
  public static String getPluginDownProgressSpName(GoogleAppInfo bean) {
    return bean.packageName + (TextUtils.isEmpty(bean.type) ? "" : ".update");
  }

  /**
   * Compares the version inside the APK at apkPath with the bundled version stored in the host's
   * meta-data under assertJarPlaceHolderName. With force, equal versions count as an update: APK 5
   * and bundled 5 give true with force and false without. An empty path, an unreadable APK or a
   * failed meta-data read all report an update, while a missing meta-data bundle leaves the
   * bundled version at 0.
   */
  public static boolean checkAssertPluginNeedUpdate(String packageName,
      final String apkPath,
      Context context,
      boolean force) {
    boolean updateT = true;
    try {
      if (TextUtils.isEmpty(apkPath)) return updateT;
      PackageInfo packageInfo = GSUtil.getPackageInfoFromApk(context, apkPath);
      if (packageInfo == null) {
        Log.d(TAG, "checkAssertPluginNeedUpdate packageInfo empty needUpdate force: " + force);
        return updateT;
      }
      int newVersion = 0;
      boolean error = false;
      int oldVersion = packageInfo.versionCode;
      try {
        ApplicationInfo applicationInfo = PackageManagerHelper.getInstance(context).getApplicationInfo(
            context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = applicationInfo.metaData;
        if (bundle != null) {
          newVersion = bundle.getInt(assertJarPlaceHolderName(packageName));
        } else {
          Log.e(TAG, "PluginUtil/checkAssertPluginNeedUpdate bundle null: "
            + "oldVersion = " + oldVersion + ", packageName = " + packageName);
        }
      } catch (Exception e) {
        Log.e(TAG, "PluginUtil/checkAssertPluginNeedUpdate:" + e.toString());
        error = true;
      }
      updateT = force ? newVersion >= oldVersion : newVersion > oldVersion;
      updateT = updateT || error;
      LogUtil2.debug(TAG, "checkAssertPluginNeedUpdate newVersion " + newVersion + " | oldVersion: "+ oldVersion + " | Path: "+ apkPath);
    } finally {
      Log.d(TAG, "checkAssertPluginNeedUpdate needUpdate: " + updateT);
    }
    return updateT;
  }

  /**
   * Makes up to five attempts: delete any old file, copy the asset, decode it when it is
   * providers.jar, and stop as soon as FileUtil.checkApkFile accepts the result. An IOException
   * moves on to the next attempt, and after five failures the method returns without signalling.
   */
  public static void copyAssertJar(Context context, String apkFilePath, String jarName) {
    for (int tryCount = 5; tryCount > 0; tryCount--) {
      try {
        File file = new File(apkFilePath);
        if (file.exists()) {
          file.delete();
        }
        InputStream testInput = context.getAssets().open(jarName);
        FileUtil.copyFile(testInput, apkFilePath);
        if (jarName.equals("providers.jar")) {
          FileUtil.decodeApk(apkFilePath);
        }
        boolean zipFile = FileUtil.checkApkFile(context, apkFilePath);
        LogUtil2.debug(TAG, "copyAssertJar isZipFile: " + zipFile
            + " JarName: " + jarName + ", path = " + apkFilePath + ", length = " + new File(apkFilePath).length());
        if (zipFile) break;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns extra packages that must go with the store: the supervisor only if a native copy
   * exists, and the autoinstalls package only if it has a receiver for the auto-install broadcast.
   * Packages already in AppRepository are removed, and null is returned instead of an empty list.
   */
  public static List<String> checkGooglePlayMustNeedApp(Context context) {
    List<String> list = new ArrayList<>();
    list.add(PKG_ANDROID_SUPERVISOR);
    ListIterator<String> listIterator = list.listIterator();
    while (listIterator.hasNext()) {
      String next = listIterator.next();
      if (!GSUtil.checkNativeInstallWithCache(context, next)) {
        listIterator.remove();
      }
    }
    String model = Build.BRAND.toLowerCase();
    Log.d(TAG, "model: " + model);
      try {
        List<ResolveInfo> resolveInfos = null;
        Intent intent = new Intent("android.autoinstalls.config.action.PLAY_AUTO_INSTALL");
        intent.setPackage(PKG_GOOGLE_AUTOINSTALLS);
        PackageManager pm = context.getPackageManager();
        resolveInfos = pm.queryBroadcastReceivers(intent, 0);
        Log.d(TAG, " resolveInfos: " + resolveInfos);
        if (resolveInfos != null) {
          Log.d(TAG, " size2: " + resolveInfos.size());
        }
        if (resolveInfos != null && resolveInfos.size() > 0) {
          list.add(PKG_GOOGLE_AUTOINSTALLS);
          PackageManagerHelper.getInstance(context).
              loadApplicationInfo(PKG_GOOGLE_AUTOINSTALLS, 0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    if (list.size() == 0) return null;
    ListIterator<String> iterator = list.listIterator();
    while (iterator.hasNext()) {
      String next = iterator.next();
      GaltenorAppInfo appInfo = AppRepository
          .getInstance(context)
          .getApp(next);
      if (appInfo != null) {
        iterator.remove();
      }
    }
    if (list.size() == 0) return null;
    return list;
  }

  /**
   * Per-group version of allPluginComplete: it selects records from InitialData's list the same
   * way, but b64 path matching depends only on the assistant existing, and game type "5" records
   * are not checked again. It then counts the members of libName's group with the same skips.
   * Example: GSF on API 29 gives indices 4–6, where 4 and 5 are skipped, so only GSF must be
   * present. An unknown libName gives childNum -1 and an empty loop, so 0 != -1 and the result is
   * false.
   */
  public static boolean groupComplete(Context context, final String libName) {
    List<GaltenorAppInfo> mAppList = InitialData.getInstance(context).getMDownloadedAppList();
    List<String> gameList = new ArrayList<>();
    Pattern pattern = Pattern.compile(getB64RootPathPattern(context));
    boolean existAssistan = Utils.existAssistant(context);
    PluginManagerWrapper pm = PluginManagerWrapper.getInstance();
    for (GaltenorAppInfo bean : mAppList) {
      final String libName1 = bean.getAppPackageName();
      final String apkPath = bean.getPath();
      if (!gameList.contains(libName1) && !TextUtils.isEmpty(apkPath)) {
        boolean gameInstalled = (isGameInstalled(pm, libName1, 0)
            || assumeGameInstalled(context, libName1, 0));
        if (PlatSdkHelper.isPathExists(context, apkPath) && gameInstalled) {
          boolean assistantMustPkg = assistantMustPkg(libName1);
          Log.d(TAG, "allPluginComplete libName: " + libName1
              + " assistantMustPkg: " + assistantMustPkg
              + " exitAssistan: " + existAssistan);
          if (existAssistan && assistantMustPkg) {
            boolean find = pattern.matcher(apkPath).find();
            Log.d(TAG, "allPluginComplete find: " + find);
            if (find) gameList.add(libName1);
          } else {
            gameList.add(libName1);
          }
        }
      }
    }

    int counter = 0;
    int index = PluginUtil.getIndexOfPkg(libName);
    int group = PluginUtil.getPluginGroup(index);
    int childNum = PluginUtil.getGroupChildNum(group);
    int startIndex = PluginUtil.getGroupStartIndex(group);
    int endIndex = startIndex + childNum - 1;
    for (int i = startIndex; i <= endIndex; i++) {
      if (Build.VERSION.SDK_INT >= 26 && i == INDEX_ANDROID_GSF_LOGIN
          || !TextUtils.equals(VersionUtil.getMobileModel(), "vivo x9") && i == INDEX_ANDROID_MEDIAPROVIDER
          || Build.VERSION.SDK_INT >= 29 && i == INDEX_ANDROID_BACKUPTRANSPORT
          || gameList.contains(getPackageName(i))) {
        counter = counter + 1;
      }
    }
    LogUtil2.info(TAG, "ok count ... " + counter);
    return counter == childNum;
  }
}
