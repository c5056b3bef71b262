/*
 * Tracks apps whose split-APK install is in progress and decides whether a new install may start.
 * A singleton keeps a package-to-name map plus an insertion-ordered package list, so the earliest
 * added package can be read back as the "top" entry. The static checks combine SDK level, a
 * manufacturer deny list, an in-progress lookup and a MIUI preference. isNeddInstallSplitAPK runs
 * these checks in order and shows a toast when it refuses.
 */
package com.galtenor.kxqp.gs_acc.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.IOUtils;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.bytedancebi.bean.BiEventDialogShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description:安装拆分管理
 */

public class InstallSplitManger {

    private static final String TAG = "InstallSplitManger";
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static InstallSplitManger instance;
    /**
     * Maps package name to app name; concurrent so the map can be read and written from different
     * threads.
     */
    private Map<String, String> mMap;
    /**
     * Keeps the order packages were added; getTopPkg reads its first element.
     */
    private List<String> pkgList;

    private InstallSplitManger() {
        mMap = new ConcurrentHashMap<>();
        pkgList = new CopyOnWriteArrayList<>();
    }

    public static InstallSplitManger getInstance() {
        if (instance == null) {
            synchronized (InstallSplitManger.class) {
                if (instance == null) {
                    instance = new InstallSplitManger();
                }
            }
        }
        return instance;
    }

    /**
     * Both values must be non-empty. Adding a package twice overwrites its map entry but appends a
     * second list entry.
     */
    public void putApp(String str, String appName) {
        if (!TextUtil.isEmpty(str) && !TextUtil.isEmpty(appName)){
            mMap.put(str, appName);
            pkgList.add(str);
        }
    }

    public boolean hasApp(String pkg) {
        return mMap.containsKey(pkg);
    }

    public String getApp(String pkg) {
        return mMap.get(pkg);
    }

    public void removeApp(String pkg) {
        if (TextUtil.isEmpty(pkg)){
            return;
        }

        // List.remove(Object) below drops only the first occurrence, so a package added twice
        // keeps one list entry while its map entry is gone.
        mMap.remove(pkg);

        if (pkgList.contains(pkg)){
            pkgList.remove(pkg);
        }
    }

    /**
     * Returns the oldest package still in the list, or an empty string when the list is empty.
     */
    public String getTopPkg() {
        if (pkgList.size() == 0) {
            return "";
        }
        return pkgList.get(0);
    }

    /**
     * Returns null rather than an empty string when nothing is queued.
     */
    public String getTopAppName() {
        String pkg = getTopPkg();
        if (TextUtil.isEmpty(pkg)) {
            return null;
        }
        return mMap.get(pkg);
    }

    public int mapAppSize() {
        return mMap.size();
    }

    /**
     * Manufacturers for which split install is reported as unsupported; entries are compared
     * against the lowercased Build.MANUFACTURER.
     */
    public static List<String> manufacturerList;

    static {
        manufacturerList = new ArrayList<>();
        manufacturerList.add("meizu");
    }

    public static boolean isDenyPhone() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtil.isEmpty(manufacturer)) {
            return false;
        }
        // Lowercasing makes the comparison case-insensitive, e.g. "Meizu" matches "meizu"; the
        // match is otherwise exact, not a prefix.
        manufacturer = manufacturer.toLowerCase();
        for (String s : manufacturerList) {
            if (manufacturer.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否nx541j机型
     *
     * @return true 为nx541j，false 相反
     */
    public static boolean isNx541jPhone() {
        String model = Build.MODEL;
        LogUtil2.d(TAG, "isNx541jPhone model:" + model);
        // Exact, case-sensitive comparison with the model string.
        if (!TextUtil.isEmpty(model) && model.equals("NX541J")) {
            return true;
        }
        return false;
    }


    /**
     * Returns true whenever the "sp_key_close_miui_notice" preference is true (the default) and
     * false otherwise. The work posted when immediately is true runs later on the main thread, so
     * the return value does not wait for it.
     */
    public static boolean showMiuiCloseDialog(Context context, String pkg, boolean immediately) {
        boolean hasDialog = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_key_close_miui_notice", true);
        if (!hasDialog) {
            return false;
        }


        if (immediately) {
            ThreadPool.mainThread(new Runnable() {
                @Override
                public void run() {
                    //判断是否开启开发者模式
                    boolean enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
                    String cancel;
                    String confirm;
                    final BiEventDialogShow biEventDialogShow = new BiEventDialogShow();
                    biEventDialogShow.current_page = "启动页";
                    // The developer-setting state selects the message, the confirm button text and
                    // the dialog name recorded in the BI event.
                    if (enabled) {
                        // SDK 33 and above use the "above_android13" texts, and lower levels use
                        // the plain ones.
                        if (Build.VERSION.SDK_INT >= 33) {
                            cancel = ConvertSource.getString(context, "app_installing_miui_forbid_notice_above_android13_with_enabled_developer_debug");
                        } else {
                            cancel = ConvertSource.getString(context, "app_installing_miui_forbid_notice_with_enabled_developer_debug");
                        }
                        confirm = ConvertSource.getString(context, "go_to_close");
                        biEventDialogShow.dialog_name = "未关闭MIUI但已开启开发者模式";
                    } else {
                        if (Build.VERSION.SDK_INT >= 33) {
                            cancel = ConvertSource.getString(context, "app_installing_miui_forbid_notice_above_android13_with_disabled_developer_debug");
                        } else {
                            cancel = ConvertSource.getString(context, "app_installing_miui_forbid_notice_with_disabled_developer_debug");
                        }
                        confirm = ConvertSource.getString(context, "exit_dialog_yes");
                        biEventDialogShow.dialog_name = "未关闭MIUI且未开启开发者模式";
                    }

                    biEventDialogShow.game_packagename = pkg;
                    // Game info is added to the event only when the package is non-empty and the
                    // repository knows the app.
                    if (!TextUtil.isEmpty(pkg)) {
                        GaltenorAppInfo app = AppRepository.getInstance(context).getApp(pkg);
                        if (app != null) {
                            GSUtil.addBiItemGameInfo(biEventDialogShow, app.appPackageName);
                        }
                    }

                }
            });
        }

        return true;
    }

    /**
     * 是否正在安装这个pkg
     */
    public static boolean splitHas(String pkg) {
        InstallSplitManger installSplitManger = InstallSplitManger.getInstance();
        // The null check must come first, since ConcurrentHashMap.containsKey throws
        // NullPointerException for a null key.
        if (pkg != null && installSplitManger.hasApp(pkg)) {
            LogUtil2.d(TAG, "splitHas pkg: " + pkg);
            return true;
        }
        return false;
    }

    /**
     * 判断即将安装的游戏是否支持安装到本地
     *
     * @param pkg 游戏包名
     */
    public static boolean isInstallApkToLocalSupported(Context context, String pkg) {
        // Google-related packages skip the lookup and always count as supported.
        if (PluginUtil.isGooglePackages(pkg)) {
            // 谷歌相关包
            return true;
        }

        try {
            GaltenorAppInfo appInfo = InitialData.getInstance(context)
                    .getGaltenorAppInfo(-1, 0, pkg);
            if (appInfo != null) {
                String path = appInfo.getPath();
                String parent = GSUtil.getBaseApkPath(path);
                return isApkInstallToLocalSupported(parent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 路径为拆分apk目录时取决于是否支持拆分安装，其余情况都返回 true
     */
    public static boolean isApkInstallToLocalSupported(String path) {
        // Only an existing directory path defers to splitAPKSupport; an empty path, a missing path
        // or a regular file all return true.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return splitAPKSupport();
        } else {
            return true;
        }
    }

    /**
     * Defaults immediately to true.
     */
    public static boolean isNeddInstallSplitAPK(String appName, String parent, String pkg, Context context) {
        return isNeddInstallSplitAPK(appName, parent, pkg, context, true);
    }

    /**
     * True means the install may go ahead. The checks run in order: no directory means a single
     * APK and returns true; otherwise, missing split support, an install already running for the
     * package, or an enabled MIUI notice each return false. For example, a split directory on a
     * non-Meizu device with pkg already in the map shows the wait toast with appName and returns
     * false.
     */
    public static boolean isNeddInstallSplitAPK(String appName, String parent, String pkg, Context context, boolean immediately) {
        if (TextUtil.isEmpty(parent)) {
            return true;
        }
        File apkDir = new File(parent);
        if (!apkDir.isDirectory()) {
            return true;
        }
        if (!splitAPKSupport()) {
            ToastUtil.showToast(context, ConvertSource.getString(context, "split_apk_no_support_export"));
            return false;
        }
        if (splitHas(pkg)) {
            ToastUtil.showToast(context, String.format(ConvertSource.getString(context, "app_installing_doing_wait"), appName));
            return false;
        } else if (IOUtils.isMiui()) {
            if (showMiuiCloseDialog(context, pkg, immediately)) {
                return false;
            }
        }
        return true;
    }

    public static boolean splitAPKSupport() {
        // LOLLIPOP is API level 21; any device whose lowercased manufacturer is in the deny list
        // is refused regardless of SDK level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isDenyPhone();
    }
}
