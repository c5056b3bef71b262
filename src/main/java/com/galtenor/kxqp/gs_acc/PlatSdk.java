/*
 * Drives a plugin-hosting container through PluginManagerWrapper, as a single shared instance. It
 * installs APKs by running a fixed list of interceptors through an InterceptorChain. It launches
 * installed packages with a launcher intent on a background pool. When memory is low, it stops
 * other running packages that it earlier recorded in an in-memory list of "package_uid" entries,
 * where the newest entry sits at the end. Shared state is the static cache of the highest user
 * index, the cached wrapper reference and that start list. initVM must run before launches are
 * sent to the general IO pool; until the container is marked loaded, tasks go through
 * ThreadPool.ioAfterSerial instead.
 */
package com.galtenor.kxqp.gs_acc;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.ApkRepairHelper;
import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.bean.DataHolder;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.bean.SSLocalState;
import com.galtenor.kxqp.gs_acc.database.FreeInstallGameInfo;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.DisplayEnhanceConfigHelper;
import com.galtenor.kxqp.gs_acc.helper.MainHelper;
import com.galtenor.kxqp.gs_acc.helper.PipModeHelper;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.helper.TaskHelper;
import com.galtenor.kxqp.gs_acc.install.core.ApkPathInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.ConnectionInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.CoreInstallInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.FakeDeviceInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.Interceptor;
import com.galtenor.kxqp.gs_acc.install.core.InterceptorChain;
import com.galtenor.kxqp.gs_acc.install.core.NewParamsInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.PackagePluginInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.ParamsInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.Request;
import com.galtenor.kxqp.gs_acc.install.core.VirtualStorageInterceptor;
import com.galtenor.kxqp.gs_acc.install.core.WChatInterceptor;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.manager.ProxyResumeHelper;
import com.galtenor.kxqp.gs_acc.util.ApkUtil;
import com.galtenor.kxqp.gs_acc.util.FakeDeviceUtil;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameAttributesHelper;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.LogcatHelper;
import com.galtenor.kxqp.gs_acc.util.PathUtil;
import com.galtenor.kxqp.gs_acc.util.PayUtil;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.kxqp.utils.LBPackageDexOptimizer;
import com.cyreno.rapid.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来启动插件app的SDK
 */
public class PlatSdk implements ServiceConnection {
    /**
     * SharedPreferences key in the "platform" file under which getMaxUid looks for a stored
     * highest user index.
     */
    public static final String KEY_USER_MAX = "user_max";
    /**
     * In-memory cache of the highest user index. A value of -1 means not yet computed. getMaxUid
     * reads the preferences or scans files only while this is negative, and getMaxUidByFile always
     * overwrites it.
     */
    public static int mCurrentMax = -1;

    /**
     * Operation code for reorderStartedPkg that moves a package/uid pair to the end of the start
     * list.
     */
    private static final int OP_TYPE_ADD = 0;
    /**
     * Operation code for reorderStartedPkg that removes a package/uid pair from the start list.
     */
    private static final int OP_TYPE_DEL = 1;
    //记录已启动的包（包名_uid），用来决定程序停止的顺序
    private ArrayList<String> mStartListLru = new ArrayList<>();

    //新虚拟机
    public static final boolean PLATFORM_NEW_VM = true;
    //是否支持预启动谷歌服务
    public static final boolean PLATFORM_SUPPORT_GMS_PRESTART = false;
    //白名单
    private final String[] wList = new String[]{
            "com.google.android.gms",
            "com.google.android.play.games",
            "com.android.vending"
    };
    //用户数目
    public static final int USER_COUNT = 3;
    //默认uid是0
    public static final int USER_DEFAULT = 0;
    //第二用户
    public static final int USER_SECOND = 1;
    //第三用户
    public static final int USER_THIRD = 2;
    private static String TAG = "PlatSdk";
    private static Context mContext;
    /**
     * Wrapper reference cached on first use by getPluginManager and reused by every later call on
     * this instance.
     */
    private PluginManagerWrapper mPlugManager;
    /**
     * Helper whose afterInitVm is called at the end of initVM.
     */
    private PlatSdkHelper mPlatSdkHelper = new PlatSdkHelper();

    /**
     * Private so that callers go through getInstance and share the start list and the cached
     * wrapper.
     */
    private PlatSdk() {

    }

    private static PlatSdk sInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     * Service-connection registration also passes this instance.
     */
    public static PlatSdk getInstance() {
        if (sInstance == null) {
            sInstance = new PlatSdk();
        }
        return sInstance;
    }

    /**
     * Loads the named class through the application class loader without running its static
     * initializers (the false argument), then reads a declared field, private ones included,
     * through setAccessible. Pass null as object to read a static field. Returns null when either
     * name is null or on any reflection failure, including a missing class or field.
     */
    private static Object getField(Context context, Object object, String className, String fieldName) {
        if (className == null || fieldName == null) {
            return null;
        }
        try {
            Class<?> realClass = Class.forName(className, false, context.getApplicationContext()
                    .getClassLoader());
            Field field = realClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前最大uid
     *
     * @param context 用来读取配置
     */
    public static int getMaxUid(Context context) {
        // Lookup order is the static cache first, then the "platform" preferences, then a scan of
        // config files. Once the cache holds a non-negative value it is returned for the rest of
        // the process. MODE_MULTI_PROCESS is used from API 11 on so that values written by other
        // processes are seen.
        int max = -1;
        SharedPreferences sp = context.getSharedPreferences("platform", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        if (mCurrentMax < 0) {
            mCurrentMax = sp.getInt(KEY_USER_MAX, -1);
            if (mCurrentMax < 0) {
                mCurrentMax = getMaxUidByFile(context);
                sp.edit().putInt(KEY_USER_MAX, mCurrentMax);
            }
        }
        max = mCurrentMax;
        Log.d(TAG, "current = " + max);
        return max;
    }

    /**
     * Scans <root>/game_res//config for files whose absolute path contains "app_list" followed by
     * at least two more characters. The digits of that suffix are parsed, and the largest value is
     * returned and cached, or 0 when no file qualifies. Example: "app_list_2.xml" gives suffix
     * "_2.xml", digits "2", value 2. "app_list2" has only one trailing character and is skipped by
     * the bound check.
     */
    public static int getMaxUidByFile(Context context) {
        int max = 0;
        // The empty middle segment produces a doubled separator, which java.io.File collapses when
        // it builds the path.
        String user0path = ApkRepairHelper.getInstance().getRootPath(context) + "game_res" + File.separator + "" + File.separator + "config";
        File user0file = new File(user0path);
        if (user0file.exists()) {
            File[] files = user0file.listFiles();
            if (files != null) {
                for (File f : files) {
                    String absPath = f.getAbsolutePath();
                    if (absPath != null) {
                        int index = absPath.lastIndexOf("app_list");
                        // The bound keeps at least two characters after the 8-letter "app_list".
                        // index > 0 holds for any absolute path that contains it.
                        if (index > 0 && index < (absPath.length() - 9)) {
                            String num = absPath.substring(index + 8, absPath.length());
                            String onlyNum = getOnlyNum(num);
                            try {
                                // Suffixes without digits, such as "app_list.xml", give an empty
                                // string here. The parse failure is swallowed and the file is
                                // ignored.
                                int innerMax = Integer.parseInt(onlyNum);
                                if (innerMax > max) {
                                    max = innerMax;
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        }
        Log.d(TAG, "max:" + max);
        // Also refreshes the static cache, so a direct call changes what getMaxUid returns
        // afterwards.
        mCurrentMax = max;
        return max;
    }

    /**
     * Removes every non-digit character, for example "_12.xml" becomes "12". The "0" fallback is
     * reached only if compiling or matching throws.
     */
    private static String getOnlyNum(String str) {
        String regEx = "[^0-9]";
        try {
            Pattern p = Pattern.compile(regEx);
            return p.matcher(str).replaceAll("").trim();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    /**
     * Collects the process names running for user 0 and returns true as soon as one name in pnList
     * matches exactly. Any failure while querying leaves the set empty, so the result is false.
     * pnList must not be null.
     */
    public boolean isProcessGroupRunning(List<String> pnList) {
        boolean result = false;
        Set<String> runningSet = new HashSet<>();
        try {
            PluginManagerWrapper pptPluginWrapper = PluginManagerWrapper.getInstance();
            List<ActivityManager.RunningAppProcessInfo> plugins = pptPluginWrapper.getRunningAppProcesses(0);
            if (plugins != null) {
                for (ActivityManager.RunningAppProcessInfo rapi : plugins) {
                    if (rapi != null) {
                        runningSet.add(rapi.processName);
                        LogUtil2.d(TAG, "isProcessGroupRunning: " + rapi.processName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (String pn : pnList) {
            if (runningSet.contains(pn)) {
                return true;
            }
        }
        return result;
    }

    /**
     * Checks user 0 only.
     */
    public boolean isRunning(String packageName) {
        return isRunning(packageName, 0);
    }

    /**
     * Returns true only when some process for uid has a name equal to packageName. A secondary
     * process such as "pkg:remote" does not count. A null name or any exception gives false.
     */
    public boolean isRunning(String packageName, int uid) {
        boolean result = false;
        if (packageName == null) {
            return result;
        }
        try {
            PluginManagerWrapper pptPluginWrapper = PluginManagerWrapper.getInstance();
            List<ActivityManager.RunningAppProcessInfo> plugins = pptPluginWrapper.getRunningAppProcesses(uid);
            if (plugins != null) {
                for (ActivityManager.RunningAppProcessInfo rapi : plugins) {
                    LogUtil2.d(TAG, "processName:" + rapi.processName);
                    if (rapi != null && packageName.equals(rapi.processName)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            return result;
        }
        return result;
    }

    /**
     * Asks the base wrapper for at most 100 running tasks of user 0 and compares each task's base
     * activity package with packageName. No tasks means false.
     */
    public static boolean isGameRunning(String packageName) {
        PluginManagerWrapperBase pptPluginWrapper = PluginManagerWrapperBase.getInstance();
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = pptPluginWrapper.getRunningTasks(0, 100);
        if (runningTaskInfos == null || runningTaskInfos.size() == 0) {
            return false;
        }

        for (int i = 0; i < runningTaskInfos.size(); i++) {
            String name = runningTaskInfos.get(i).baseActivity.getPackageName();
            if (TextUtils.equals(name, packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pre-starts for the default user 0.
     */
    public boolean preStartApp(Context context, String apkPath, String strAppName) {
        return preStartApp(context, apkPath, strAppName, PlatSdk.USER_DEFAULT);
    }

    /**
     * Runs synchronously on the caller's thread. It registers this instance as a service listener
     * when the service is not ready, but does not wait for it. The package must be installed for
     * uid only when the name is not given and has to be read from the APK. It then stops other
     * packages if memory is low, records the launch, and asks the wrapper to pre-start the process
     * with a launcher intent. true means the pre-start call returned without throwing, not that
     * the process is up.
     */
    public boolean preStartApp(Context context, String apkPath, String strAppName, int uid) {
        boolean isAppStarted = false;
        // A null or empty path, null context or missing path returns false before the container is
        // touched.
        if (apkPath == null || apkPath.length() == 0 || context == null || !PlatSdkHelper.isPathExists(context, apkPath)) {
            return isAppStarted;
        }
        try {
            PluginManagerWrapper pptPluginWrapper = getPluginManager(context);
            if (!pptPluginWrapper.isServiceReady()) {
                Log.d(TAG, "start service not ready");
                pptPluginWrapper.addServiceConnection(PlatSdk.getInstance());
            }
            String packageName = strAppName;

            // When a name is passed in, its installation is not checked here.
            if (packageName == null || packageName.length() == 0) {
                packageName = getPackageNameFromApk(context, apkPath);
                PackageInfo pi = pptPluginWrapper.getPackageInfo(uid, packageName, 0);
                if (pi == null) {
                    Log.d(TAG, "startAppNew pkg not installed " + packageName);
                    return isAppStarted;
                }
            }
            //在启动之前停掉其他游戏
            forceStopAll(context, packageName, uid);
            // Moves this package/uid to the end of the start list, so forceStopAll treats it as
            // the most recent launch.
            reorderStartedPkg(packageName, OP_TYPE_ADD, uid);
            //启动主程序
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setPackage(packageName);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pptPluginWrapper.preStartProcess(uid, packageName, 0, startIntent);
            isAppStarted = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isAppStarted;
    }

    /**
     * 功能描述：在后台线程中启动应用
     *
     * @param context
     * @param apkPath
     * @param strAppName
     * @return
     */
    public boolean startAppNew(Context context, String apkPath, String strAppName) {
        // Launches for the default user 0 with no extra bundle.
        return startAppNew(context, apkPath, strAppName, PlatSdk.USER_DEFAULT);
    }

    /**
     * Launches for the given user with no extra bundle.
     */
    public boolean startAppNew(Context context, String apkPath, String strAppName, int uid) {
        return startAppNew(context, apkPath, strAppName, uid, null);
    }

    /**
     * Validates the arguments on the caller's thread and does all real work in a pooled task. The
     * return value therefore only says whether the task was scheduled. Start events are reported
     * with a code prefix: "0:" for a bad path, "1:" when the resolved package is not installed,
     * the raw start result for other failures, and "4:" when scheduling throws.
     */
    public boolean startAppNew(final Context ctx, final String apkPath, final String pkgName, final int uid, final Bundle bundle) {
        Log.d(TAG, String.format("PlatSdk/startAppNew:thread(%s)", Thread.currentThread().getName()));
        boolean isAppStarted = false;
        if (apkPath == null || apkPath.length() == 0 || ctx == null || !PlatSdkHelper.isPathExists(ctx, apkPath)) {
            // Invalid path: a failure event is reported only when the repository knows the package
            // name.
            GaltenorAppInfo info = AppRepository.getInstance(ctx).getApp(pkgName);
            if (info != null) {
                String apkPathExists = ctx == null ? "0:" + "null context" : "0:" + apkPath;
                BiMainJarUploadHelper.getInstance().uploadAppStartEventThread(ctx, null, "", apkPathExists, 2, info, false, null, -1);
            }
            return isAppStarted;
        }
        Log.d(TAG, "startApp " + apkPath + "" + uid);

        try {
            // Order inside the task: wait for the service, resolve the package name, run the
            // pre-launch checks and flag updates, save the path, stop other packages, build the
            // intent, wait on the proxy check, start, and then handle the result and start
            // counters.
            Runnable startTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        PluginManagerWrapper pptPluginWrapper = getPluginManager(ctx);
                        // Blocks this pool thread until the service is ready. The check right
                        // after registers a listener only if waiting ended without readiness.
                        pptPluginWrapper.waitForServiceReady();
                        if (!pptPluginWrapper.isServiceReady()) {
                            Log.d(TAG, "start service not ready");
                            pptPluginWrapper.addServiceConnection(PlatSdk.getInstance());
                        }
                        String packageName = pkgName;

                        // With a caller-supplied name the installed check is skipped; the result
                        // of startActivity covers that case.
                        if (packageName == null || packageName.length() == 0) {
                            packageName = getPackageNameFromApk(ctx, apkPath);
                            PackageInfo pi = pptPluginWrapper.getPackageInfo(uid, packageName, 0);
                            if (pi == null) {
                                Log.d(TAG, "startAppNew pkg not installed " + packageName);
                                GaltenorAppInfo appInfo = AppRepository.getInstance(ctx).getApp(pkgName);
                                if (appInfo != null) {
                                    BiMainJarUploadHelper.getInstance().uploadAppStartEventThread(ctx, null, "", "1:Game Not Installed", 2, appInfo, true, null, -1);
                                }
                                return;
                            }
                        }
                        GSUtil.checkApexCrashLog(ctx, packageName);
                        GSUtil.checkBackgroudGames(ctx, packageName, false);
                        //去掉设置后台启动选项
                        pptPluginWrapper.updatePackageCapFlag(uid, packageName, 536870912L, false);
                        // One hard-coded package is marked foreground for user 0, whatever uid is
                        // being launched.
                        if (TextUtils.equals(packageName, "com.blizzard.wtcg.hearthstone")) {
                            //设置为前台应用
                            if (pptPluginWrapper.getPackageForeground(0, packageName) != 1) {
                                pptPluginWrapper.setPackageForeground(0, packageName, 1);
                            }
                        }

                        // Remembers the path of the game being launched under "currentGamePath" in
                        // the "gameInfo" preferences.
                        ctx.getSharedPreferences("gameInfo", Context.MODE_PRIVATE).edit().putString("currentGamePath", apkPath).apply();
                        //在启动之前停掉其他游戏
                        forceStopAll(ctx, packageName, uid);
                        reorderStartedPkg(packageName, OP_TYPE_ADD, uid);
                        //启动主程序
                        Intent startIntent = new Intent(Intent.ACTION_MAIN);
                        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startIntent.setPackage(packageName);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The bundle is attached as "extraBundle" except for one excluded package.
                        // The comparison uses the caller's pkgName argument, not the name resolved
                        // from the APK.
                        if (bundle != null && !TextUtils.equals("com.dts.freefireth", pkgName)) {
                            startIntent.putExtra("extraBundle", bundle);
                        }
                        // The proxy counts as enabled unless the wrapper reports it disabled for
                        // this package under user 0.
                        boolean enableProxy = !pptPluginWrapper.getNetProxyDisabledState(0, packageName);
                        // Blocks the launch until the proxy connectivity check returns; its
                        // outcome does not stop the launch.
                        waitForSpecialProxySetting(ctx, packageName, enableProxy);

                        ProxyResumeHelper.getInstance().setLastStartAppTime(System.currentTimeMillis());

                        Log.e(TAG, "startAppNew :gameLib = " + packageName + "，cacc:" + enableProxy + " thread:" + Thread.currentThread());
                        DisplayEnhanceConfigHelper displayEnhanceConfigHelper = new DisplayEnhanceConfigHelper(ctx, packageName);
                        // Display enhancement is applied before the activity starts, so the new
                        // process sees it.
                        displayEnhanceConfigHelper.openIfCan(uid);
                        // Result 0 means started. 2 and -100 are not reported as failures, and
                        // -100 triggers a reinstall and retry below.
                        int result = pptPluginWrapper.startActivity(uid, startIntent);
                        Log.d(TAG, String.format("PlatSdk/startAppNew run:thread(%s) startResult(%s),pkg(%s)", Thread.currentThread().getName(), result, packageName));
                        if (result == 0) {
                            PipModeHelper.enterPipModeIfCan(ctx, uid, packageName);
                            // 启动成功
                            if (!PluginUtil.isPlugin(packageName) && !PluginUtil.isAbnormalApp(packageName)) {
                                // Start counts are kept per package in "sp_start_count". Both
                                // first-launch flags are true only when this package's count was
                                // 0. Example: count 0 sets both flags true and stores 1; the next
                                // launch sets them false and stores 2. Plugins and abnormal apps
                                // are not counted.
                                int startCount = SpUtils.getInstance(ctx, "sp_start_count").getInt(packageName, 0);
                                //只针对当前启动的游戏，启动次数为0的时候才弹出签到日历
                                SpUtils.getInstance(ctx, "sp_check_in_calender").putBoolean("sp_key_calender_show", startCount == 0);
                                SpUtils.getInstance(ctx, "sp_google_coupon_be_bf_test").putBoolean("sp_key_bf_start_new_app", startCount == 0);
                                //按包名+1
                                SpUtils.getInstance(ctx, "sp_start_count").putInt(packageName, startCount + 1);
                            }

                        } else if (result != 2 && result != -100) {
                            // Any other non-zero result is reported as its numeric code when the
                            // repository knows the package.
                            GaltenorAppInfo appInfo = AppRepository.getInstance(ctx).getApp(pkgName);
                            if (appInfo != null) {
                                String errorCode = "" + result;
                                BiMainJarUploadHelper.getInstance().uploadAppStartEventThread(ctx, null, "", errorCode, 2, appInfo, false, null, -1);
                            }
                        }
                        //包不可用时重新安装后再启动
                        if (result == -100) {
                            // On -100 the APK is checked, then reinstalled synchronously on this
                            // pool thread between the not-installed and installed state markers.
                            // The launch is then retried once.
                            if (!TextUtils.isEmpty(apkPath)) {
                                ApkUtil.checkApk(ctx, new File(apkPath));
                            }
                            MainThreadToast.showToast(ctx, "启动失败，正在修复", Toast.LENGTH_SHORT);

                            // The game flag for the reinstall comes from the stored app info, and
                            // only game type "1" counts as a game.
                            GaltenorAppInfo al = InitialData.getInstance(ctx).getGaltenorAppInfo(-1, uid, packageName);
                            boolean isGame = false;
                            if (al != null && TextUtils.equals(al.getGameType(), "1")) {
                                isGame = true;
                            }
                            Log.e(TAG, "startAppNew START_PKG_NOT_AVAILABLE appInfo : " + al);
                            MainHelper.setNotInstalledState(ctx, packageName);
                            // Goes through the boolean install overload, which runs the
                            // interceptor chain and reports code > 0 as success.
                            boolean install = install(ctx, apkPath, isGame, uid);
                            MainHelper.setInstalledState(ctx, packageName, isGame, install);
                            PackageInfo pkgInfo = getPackageInfo(apkPath, uid);
                            //再启动一次
                            if (pptPluginWrapper.startActivity(uid, startIntent) != 0) {
                                GaltenorAppInfo appInfo = AppRepository.getInstance(ctx).getApp(pkgName);
                                if (appInfo != null) {
                                    String errorCode = "" + result;
                                    BiMainJarUploadHelper.getInstance().uploadAppStartEventThread(ctx, null, "", errorCode, 2, appInfo, false, null, -1);
                                }

                            }
                            PipModeHelper.enterPipModeIfCan(ctx, uid, packageName);
                        }

                        // Builds "package/versionName" from the host package manager when the
                        // package is visible there. Otherwise the key is the bare package name, or
                        // null if the lookup throws.
                        String keyStr = null;

                        try {
                            PackageManagerHelper pkgManger = PackageManagerHelper.getInstance(ctx);
                            PackageInfo pkgInfo = pkgManger.getPackageInfoIfAllowed(packageName, 0);
                            keyStr = packageName + (pkgInfo == null ? "" : "/" + pkgInfo.versionName);
                        } catch (Exception ex) {

                        }

                        String statusText = getApplicationInfoFromApk(ctx, apkPath);
                        // Launch status per key in "platform_apps": a stored 1 is reset to 0 and
                        // recordStart is skipped. A missing key (-1), 0 or any other value leads
                        // to recordStart. A null key leaves oldStatus at 0, so recordStart gets
                        // the package name.
                        SharedPreferences sp = ctx.getSharedPreferences("platform_apps", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
                        int oldStatus = 0;
                        if (keyStr != null) {
                            oldStatus = sp.getInt(keyStr, -1);
                            if (oldStatus == 1) {
                                // commit writes synchronously, so the reset is on disk before this
                                // task ends.
                                sp.edit().putInt(keyStr, 0).commit();
                            }
                        }
                        if (oldStatus != 1) {
                            ApkRepairHelper.getInstance().recordStart(keyStr != null ? keyStr : packageName, ApkRepairHelper.sDefault);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Before initVM marks the container loaded, the launch is queued through the serial
            // path; afterwards it goes to the general IO pool.
            if (GameUtil.isPtLoaded()) {
                ThreadPool.io(startTask);
            } else {
                ThreadPool.ioAfterSerial(startTask);
            }
            // Set as soon as scheduling succeeds; launch failures inside the task do not change
            // it.
            isAppStarted = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only exceptions thrown while creating or scheduling the task reach here. They are
            // reported with a "4:" prefix and the message.
            GaltenorAppInfo appInfo = AppRepository.getInstance(ctx).getApp(pkgName);
            if (appInfo != null) {
                String errorCode = "4:" + ex.getMessage();
                BiMainJarUploadHelper.getInstance().uploadAppStartEventThread(ctx, null, "", errorCode, 2, appInfo, false, null, -1);
            }
        }
        return isAppStarted;
    }

    /**
     * Acts only for an enabled proxy on a named, non-plugin, non-abnormal package. It clears that
     * package's stored retry counter in "last_app_bind_proxy" and then waits on
     * ProcessManager.canConnectProxy with the argument 8. The resulting state is only logged.
     */
    private void waitForSpecialProxySetting(Context ctx, String packageName, boolean enableProxy) {
        Log.d(TAG, String.format("PlatSdk/waitForSpecialProxySetting:thread(%s) packageName(%s) finish", Thread.currentThread().getName(), packageName));
        if (enableProxy && !TextUtils.isEmpty(packageName) && !PluginUtil.isPlugin(packageName) && !PluginUtil.isAbnormalApp(packageName)) {
            SpUtils.getInstance(ctx, "last_app_bind_proxy").remove(String.format("sslocal_retries_for_game_%s", packageName));
            SSLocalState state = ProcessManager.canConnectProxy(ctx, packageName, 8);
            Log.e(TAG, String.format("PlatSdk/waitForSpecialProxySetting:thread(%s) packageName(%s) connected(%s)", Thread.currentThread().getName(), packageName, state.canConnect));
        }
    }

    /**
     * Returns true when both package names start with the same fixed prefix. forceStopAll then
     * keeps the running one alive while the other is launched.
     */
    private boolean inStopWhite(String sourcePkg, String targetPkg) {
        if (sourcePkg != null && targetPkg != null && sourcePkg.startsWith("com.facebook") && targetPkg.startsWith("com.facebook")) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a running package may be stopped. Each list entry is split at its last
     * underscore, with the uid read from the single character after it, so "com.a.b_1" gives
     * "com.a.b" and uid 1. The result is true when sourcePkg is listed under that uid and differs
     * from targetPkg, or when the list is empty. With entries present, running packages never
     * recorded here are kept. Null names give false.
     */
    private boolean lruStartedPkg(String sourcePkg, String targetPkg, int uid) {
        if (sourcePkg != null && targetPkg != null) {
            int size = mStartListLru.size();
            for (int i = 0; i < size; i++) {
                int innerUid = -1;
                String nextPkg = mStartListLru.get(i);
                int index = nextPkg != null ? nextPkg.lastIndexOf("_") : -1;
                if (index > 0 && index < (nextPkg.length() - 1)) {
                    try {
                        // Only one character is parsed, so uids 0–9 are read in full. If parsing
                        // fails, innerUid stays -1 and the entry keeps its suffix, so it matches
                        // nothing.
                        innerUid = Integer.parseInt(nextPkg.substring(index + 1, index + 2));
                        nextPkg = nextPkg.substring(0, index);
                    } catch (Exception ex) {

                    }
                }
                if (!sourcePkg.equals(targetPkg) && sourcePkg.equals(nextPkg) && uid == innerUid) {
                    return true;
                }
            }
            // An empty list makes every other running package a candidate for stopping.
            if (size == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * ADD removes the first entry matching the package and uid, then appends "pkg_uid", so the end
     * of the list is always the most recent launch. DEL only removes the first match. Both parse
     * entries the same way as lruStartedPkg. The list lives in memory only and is empty after a
     * process restart.
     */
    private void reorderStartedPkg(String packageName, int type, int uid) {
        if (type == OP_TYPE_ADD) {
            for (int i = 0; i < mStartListLru.size(); i++) {
                int innerUid = -1;
                String nextPkg = mStartListLru.get(i);
                int index = nextPkg != null ? nextPkg.lastIndexOf("_") : -1;
                if (index > 0 && index < (nextPkg.length() - 1)) {
                    try {
                        innerUid = Integer.parseInt(nextPkg.substring(index + 1, index + 2));
                        nextPkg = nextPkg.substring(0, index);
                    } catch (Exception ex) {

                    }
                }
                if (packageName.equals(nextPkg) && innerUid == uid) {
                    mStartListLru.remove(i);
                    break;
                }
            }
            // Appended after removal, so a package appears once per uid as long as uids stay
            // single-digit.
            mStartListLru.add(packageName + "_" + uid);
        } else if (type == OP_TYPE_DEL) {
            for (int i = 0; i < mStartListLru.size(); i++) {
                int innerUid = -1;
                String nextPkg = mStartListLru.get(i);
                int index = nextPkg != null ? nextPkg.lastIndexOf("_") : -1;
                if (index > 0 && index < (nextPkg.length() - 1)) {
                    try {
                        innerUid = Integer.parseInt(nextPkg.substring(index + 1, index + 2));
                        nextPkg = nextPkg.substring(0, index);
                    } catch (Exception ex) {

                    }
                }
                if (packageName.equals(nextPkg) && innerUid == uid) {
                    mStartListLru.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing while available memory is above the threshold. Otherwise it walks users 0 to
     * getMaxUid() inclusive and stops each running package that lruStartedPkg allows and
     * inStopWhite does not protect, removing it from the start list. Every exception is swallowed
     * so that the launch that called it continues.
     */
    private void forceStopAll(Context context, String packageName, int uid) {
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // The 200 MiB default (209715200 bytes) applies below API 16, where totalMem is
            // unavailable.
            float threshold = 200 * 1024 * 1024;
            if (Build.VERSION.SDK_INT >= 16) {
                long aval = memInfo.availMem;
                long total = memInfo.totalMem;
                // From API 16 the threshold is 15% of total memory. Example: 4 GiB total gives
                // about 614 MiB, so 500 MiB available triggers stopping and 700 MiB does not.
                threshold = 0.15f * memInfo.totalMem;
            }
            if (memInfo.availMem > threshold) {
                return;
            }
            int max = getMaxUid(context);

            // The bound is inclusive, so a max of 2 covers users 0, 1 and 2.
            for (int i = 0; i < max + 1; i++) {
                PluginManagerWrapper pptPluginWrapper = getPluginManager(context);
                List<ActivityManager.RunningAppProcessInfo> plugins = pptPluginWrapper.getRunningAppProcesses(i);
                if (plugins == null) {
                    continue;
                }
                for (ActivityManager.RunningAppProcessInfo rapi : plugins) {
                    String pkg = rapi != null ? rapi.processName : null;
                    // Reduces a process name such as "com.x:remote" to its package "com.x"; a
                    // leading colon (index 0) is left as is.
                    int index = pkg != null ? pkg.lastIndexOf(":") : -1;
                    if (index > 0) {
                        pkg = pkg.substring(0, index);
                    }
                    // The launched package under a different user is still a stop candidate; only
                    // the exact package/uid pair is skipped.
                    if (pkg != null && (!pkg.equals(packageName) || uid != i)) {
                        if (lruStartedPkg(pkg, packageName, i) && !inStopWhite(pkg, packageName)) {
                            Log.d(TAG, pkg + "");
                            pptPluginWrapper = getPluginManager(context);
                            pptPluginWrapper.forceStopPackage(i, pkg);
                            reorderStartedPkg(pkg, OP_TYPE_DEL, i);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Force-stops one package for uid. Null arguments are ignored and wrapper errors are only
     * printed.
     */
    public void stopApp(Context context, String packageName, int uid) {
        if (context == null || packageName == null) {
            return;
        }
        try {
            PluginManagerWrapper pptPluginWrapper = getPluginManager(context);
            pptPluginWrapper.forceStopPackage(uid, packageName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Passes uid through as the package uid and USER_DEFAULT as the user id.
     */
    public void uninstallApp(Context context, String packageName, int uid) {
        uninstallApp(context, packageName, uid, PlatSdk.USER_DEFAULT);
    }

    /**
     * Removes the package from the container. A null name is ignored and wrapper errors are only
     * printed.
     */
    public void uninstallApp(Context context, String packageName, int uid, int userId) {
        if (packageName == null) {
            return;
        }
        try {
            PluginManagerWrapper pptPluginWrapper = getPluginManager(context);
            pptPluginWrapper.removePackage(userId, packageName, uid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the package's user data inside the container for uid. A null name is ignored.
     */
    public void clearApp(Context context, String packageName, int uid) {
        if (packageName == null) {
            return;
        }
        try {
            Log.d(TAG, "clearApp: 1");
            PluginManagerWrapper pptPluginWrapper = getPluginManager(context);
            pptPluginWrapper.clearApplicationUserData(uid, packageName);
            Log.d(TAG, "clearApp: 2");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The intent argument is ignored. The launch uses the default user and reads the package name
     * from the APK inside the task.
     */
    public boolean startApp(Context context, String pathstr, Intent intent) {
        return startAppNew(context, pathstr, null);
    }

    public boolean startApp(Context context, String pathstr) {
        return startApp(context, pathstr, null);
    }

    /**
     * Every install overload ending in boolean reaches the five-argument version, which builds a
     * Request and runs the chain.
     */
    public boolean install(Context ctx, String path) {
        return install(ctx, path, false);
    }

    public boolean install(Context ctx, String path, boolean isGame) {
        return install(ctx, path, isGame, PlatSdk.USER_DEFAULT);
    }

    public boolean install(Context ctx, String path, boolean isGame, int uid) {
        LogUtil2.d(TAG, String.format("PlatSdk/makeAppCacheNew:thread(%s) 4 params", Thread.currentThread().getName()));
        return install(ctx, path, isGame, uid, false);
    }

    /**
     * Installs for the given uid as a non-game, without the WChat option.
     */
    public boolean install(Context ctx, String path, int uid) {
        return install(ctx, path, false, uid, false);
    }

    /**
     * Runs the install chain synchronously on the caller's thread. It then schedules a game
     * attributes check on the IO pool whatever the outcome. Success means a response code above 0.
     */
    public boolean install(final Context ctx, final String path, boolean isGame, int uid, boolean isWchat) {
        Log.d(TAG, String.format("PlatSdk/makeAppCacheNew:thread(%s) 6 params", Thread.currentThread().getName()));
        final Response r = install(ctx, path, isGame, uid, isWchat, -1);
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                String pkgName = getPackageNameFromApk(ctx, path);
                GameAttributesHelper.getInstance().checkGameAttrs(ctx, pkgName);
            }
        });
        return r.code > 0;
    }

    /**
     * Runs the interceptors through an InterceptorChain built from this list with start index 0.
     * Code 1 also notifies task type 2 as finished. InstallResult handles every response the chain
     * returns. An exception is uploaded as an install failure with step 4, and the last known
     * response is returned.
     */
    public Response install(Request request) {
        Log.d(TAG, "PlatSdk/install() called with: " + "thread = 【" + Thread.currentThread() + "】"
                + ", request = 【" + request + "");
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ApkPathInterceptor());
        interceptors.add(new ConnectionInterceptor(PlatSdk.this));
        interceptors.add(new ParamsInterceptor());
        interceptors.add(new FakeDeviceInterceptor());
        interceptors.add(new VirtualStorageInterceptor());
        interceptors.add(new WChatInterceptor());
        interceptors.add(new PackagePluginInterceptor());
        interceptors.add(new CoreInstallInterceptor());

        // Starts at -1, so an exception thrown before the chain returns yields code -1. An
        // exception after it keeps the chain's code.
        Response response = new Response(-1, request);
        try {
            InterceptorChain chain = new InterceptorChain(interceptors, request, 0);
            response = chain.accept(request);

            // Only code 1 notifies; other positive codes count as success for the boolean
            // overloads but send no notification.
            if (response.code == 1) {
                TaskHelper.notifyTaskFinished(request.context(), 2,
                        true);
            }

            InstallResult installResult = new InstallResult(request.context());
            installResult.handle(response.packageName, response.apkPath, response.code);
        } catch (Exception e) {
            Log.e(TAG, "install: ex = [ " + e + "]");
            GSUtil.uploadInstallFail(request.context(), request.packageName(),
                    request.apkPath(), response.code, GSUtil.getErrorMsg(e),
                    4);
            e.printStackTrace();
        }

        android.util.Log.d(TAG, String.format("PlatSdk/install:thread(%s) result(%s)", Thread.currentThread().getName(), response.code));
        return response;
    }

    /**
     * Maps isGame to standby and isWchat to installWChat. The package name is read from the APK
     * and is null when the path is invalid.
     */
    public Response install(Context ctx, String apkPath, boolean isGame, int uid, boolean isWchat, int position) {
        Log.d(TAG, "PlatSdk/install() called with: " + "thread = 【" + Thread.currentThread() + "】"
                + ", context = 【" + ctx + "】"
                + ", apkPath = 【" + apkPath + "】"
                + ", standby = 【" + isGame + "" + uid
                + "】, install = 【" + isWchat + "】, position = 【" + position + "");
        return install(new Request.Builder()
                .context(ctx)
                .packageName(getPackageNameFromApk(ctx, apkPath))
                .apkPath(apkPath)
                .uid(uid)
                .standby(isGame)
                .installWChat(isWchat)
                .position(position)
                .build());
    }

    /**
     * Uses position -1.
     */
    public Response install(Context ctx, String apkPathParent, String apkPath, boolean isGame, int uid, boolean isWchat) {
        return install(ctx, apkPathParent, apkPath, isGame, uid, isWchat, -1);
    }

    /**
     * Uses flag 0.
     */
    public Response install(Context ctx, String apkPathParent, String apkPath, boolean isGame, int uid, boolean isWchat, int position) {
        return install(ctx, apkPathParent, apkPath, isGame, uid, isWchat, position, 0);
    }

    /**
     * 安装
     *
     * @param ctx
     * @param apkPathParent
     * @param apkPath
     * @param isGame
     * @param uid
     * @param isWchat
     * @param position
     * @param flag
     * @return
     */
    public Response install(Context ctx, String apkPathParent, String apkPath, boolean isGame,
                            int uid, boolean isWchat, int position, int flag) {
        // Differs from install(Request) in three ways: NewParamsInterceptor takes the place of
        // ParamsInterceptor, the request also carries the parent path and the flag, and no task
        // notification is sent. On failure the upload names the parent path when it is set.
        Log.d(TAG, String.format("PlatSdk/install:thread(%s) apkPathParent(%s) apkPath(%s) standby(%s) position(%s)",
                Thread.currentThread().getName(), apkPathParent, apkPath, isGame, position));
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ApkPathInterceptor());
        interceptors.add(new ConnectionInterceptor(PlatSdk.this));
        interceptors.add(new NewParamsInterceptor());
        interceptors.add(new FakeDeviceInterceptor());
        interceptors.add(new VirtualStorageInterceptor());
        interceptors.add(new WChatInterceptor());
        interceptors.add(new PackagePluginInterceptor());
        interceptors.add(new CoreInstallInterceptor());

        // The package name is read from apkPath, not from the parent path.
        Request request = new Request.Builder()
                .context(ctx)
                .packageName(getPackageNameFromApk(ctx, apkPath))
                .apkPath(apkPath)
                .apkParentPath(apkPathParent)
                .uid(uid)
                .standby(isGame)
                .installWChat(isWchat)
                .position(position)
                .flag(flag)
                .build();
        Response response = new Response(-1, request);

        try {
            InterceptorChain chain = new InterceptorChain(interceptors, request, 0);
            response = chain.accept(request);

            InstallResult installResult = new InstallResult(ctx);
            installResult.handle(response.packageName, response.apkPath, response.code);
            android.util.Log.d(TAG, String.format("PlatSdk/install:thread(%s) result(%s)", Thread.currentThread().getName(), response.code));
            return response;
        } catch (Exception e) {
            android.util.Log.e(TAG, "PlatSdk/install:" + e.toString());
            GSUtil.uploadInstallFail(ctx, request.packageName(), TextUtils.isEmpty(apkPathParent)
                    ? apkPath : apkPathParent, response.code, GSUtil.getErrorMsg(e),
                    4);
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Same as install(ctx, path): default user, not a game.
     */
    public boolean makeAppCache(Context ctx, String path) {
        return install(ctx, path);
    }


    /**
     * Returns null when the path is empty or missing or the context is null. A split-APK directory
     * is resolved to its base.apk, and any other directory through PathUtil.getBaseApkPath. The
     * package name then comes from the archive's PackageInfo, or is null if parsing fails.
     */
    public String getPackageNameFromApk(Context ctx, String path) {
        String packageName = null;
        if (path == null || path.length() == 0 || !PlatSdkHelper.isPathExists(ctx, path) || ctx == null) {
            Log.d(TAG, String.format("PlatSdk/getPackageNameFromApk:thread(%s) context(%s) apkPath(%s)", Thread.currentThread().getName(), ctx, path));
            return packageName;
        }
        LogUtil2.d(TAG, "getPackageNameFromApk before apkPath:" + path);
        //拆包后的路径
        boolean isSplitApkPath = PathUtil.isSplitApkPath(ctx, path);
        //路径也有可能是一个目录
        // 则在此目录中没有标准的 base.apk,需要另外获取apk路径
        if (isSplitApkPath || PlatSdkHelper.isDirectory(ctx, path)) {
            if (isSplitApkPath) {
                //拆包目录下有base.apk
                path = path + File.separator + "base.apk";
            } else {
                path = PathUtil.getBaseApkPath(ctx, path);
            }
            LogUtil2.d(TAG, "getPackageNameFromApk after apkPath:" + path);
        }
        PackageInfo pkgInfo = null;
        PackageManager pkgManger = ctx.getPackageManager();
        try {
            pkgInfo = GSUtil.getPackageInfoFromApk(ctx, path);
        } catch (Exception ex) {
            ex.printStackTrace();
            android.util.Log.e(TAG, "PlatSdk/getPackageNameFromApk:" + ex.toString());
        }
        if (pkgInfo != null) {
            LogUtil2.d(TAG, "getPackageNameFromApk :pkgInfo != null: pkg:" + packageName);
            ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
            if (Build.VERSION.SDK_INT >= 8 && applicationInfo != null) {
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
            }
            if (applicationInfo != null) {
                packageName = applicationInfo.packageName;
            }
        }
        Log.d(TAG, String.format("PlatSdk/getPackageNameFromApk:thread(%s) pkgName(%s) pkgInfo(%s)", Thread.currentThread().getName(), packageName, pkgInfo));
        return packageName;
    }

    /**
     * Builds "package/applicationClass/firstActivity/versionName" from the archive, for example
     * "com.a.b/com.a.b.App/com.a.b.Main/1.2". Missing parts appear as "null". Unlike
     * getPackageNameFromApk it does not resolve directories, so a directory path gives null once
     * parsing fails.
     */
    private String getApplicationInfoFromApk(Context ctx, String path) {
        String key = null;
        if (path == null || path.length() == 0 || !PlatSdkHelper.isPathExists(ctx, path) || ctx == null) {
            return key;
        }
        PackageInfo pkgInfo = null;
        PackageManager pkgManger = ctx.getPackageManager();
        try {
            pkgInfo = GSUtil.getPackageInfoFromApk(ctx, path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (pkgInfo != null) {
            ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
            if (Build.VERSION.SDK_INT >= 8 && applicationInfo != null) {
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
            }
            if (applicationInfo != null) {
                String mainClass = null;
                ActivityInfo[] activityInfos = pkgInfo.activities;
                // The first declared activity is used, whichever activity is the launcher.
                if (activityInfos != null && activityInfos.length > 0 && activityInfos[0] != null) {
                    mainClass = activityInfos[0].name;
                }
                key = applicationInfo.packageName + "/" + applicationInfo.className + "/" + mainClass + "/" + pkgInfo.versionName;
            }
        }
        return key;
    }

    /**
     * Deletes depth-first: files directly, and directories after their children. A null listFiles
     * result is tolerated and delete failures are ignored.
     */
    private static void deleteAll(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAll(f);
            }
        }
        file.delete();
    }

    /**
     * The context argument is not used; the wrapper singleton is fetched once and kept in this
     * instance.
     */
    private PluginManagerWrapper getPluginManager(Context context) {
        if (mPlugManager == null) {
            mPlugManager = PluginManagerWrapper.getInstance();
        }
        return mPlugManager;
    }

    /**
     * Uses the static context field, which getPluginManager does not read.
     */
    public PackageInfo getPackageInfo(String pkg, int uid) {
        PluginManagerWrapper clientwrapper = getPluginManager(mContext);
        return clientwrapper.getPackageInfo(uid, pkg, 0);
    }

    /**
     * Looks up flags-0 package info inside the container for uid.
     */
    public PackageInfo getPackageInfo(Context ctx, String pkg, int uid) {
        PluginManagerWrapper clientwrapper = getPluginManager(ctx);
        return clientwrapper.getPackageInfo(uid, pkg, 0);
    }


    /**
     * Same dispatch rule as startAppNew: serial queue before the container is loaded, general IO
     * pool after.
     */
    public static void ioAfterSerial(Runnable task) {
        if (!GameUtil.isPtLoaded()) {
            Log.d(TAG, String.format("PlatSdk/ioAfterSerial:thread(%s)", Thread.currentThread().getName()));
            ThreadPool.ioAfterSerial(task);
        } else {
            ThreadPool.io(task);
        }
    }

    /**
     * Double-checked lock on the class, so the wrapper is attached and created once per process.
     * The loaded flag is set right after onCreate, and setAmsForeground needs it. Device ids,
     * plugin removal and temporary dex cleanup then run on this thread, while dex optimization
     * goes to the IO pool. afterInitVm runs for each call that saw the container not loaded,
     * including one that waited on the lock.
     */
    public void initVM(final Application application) {
        Log.d(TAG, String.format("PlatSdk/initVM:thread(%s) classloader(%s)", Thread.currentThread().getName(), getClass().getClassLoader()));
        if (!GameUtil.isPtLoaded()) {
            synchronized (PlatSdk.class) {
                if (!GameUtil.isPtLoaded()) {
                    PluginManagerWrapper clientwrapper = PluginManagerWrapper.getInstance();

                    // The application serves as both base context and application for the wrapper.
                    clientwrapper.attachBaseContext(application, application);
                    clientwrapper.onCreate(application);
                    // Set before setAmsForeground, which does nothing until this flag is true.
                    GameUtil.setPtLoaded(true);
                    setAmsForeground(0);
                    Log.d(TAG, "plat initVM: " + android.os.Process.myPid());
                    FakeDeviceUtil.initDeviceIds(application);
                    disableSkyPlugin(application);
                    clearVMTmpDex2Oat(application);
                    // Dex optimization can be slow, so it runs on the IO pool rather than the
                    // initializing thread.
                    ThreadPool.io(new Runnable() {
                        @Override
                        public void run() {
                            doDexOptIfNeeded(application);
                        }
                    });
                }
            }
            mPlatSdkHelper.afterInitVm(application.getApplicationContext());
        }
    }

    private void clearVMTmpDex2Oat(Application application) {
        // Only the parent of the path computed for the name "test" is used. Each existing entry of
        // that directory is then deleted.
        String dexPath = PathUtil.getCurrentApkParentPath(application, "test");
        File f = new File(dexPath);
        f = f.getParentFile();
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                File sub = new File(file, "");
                if (sub.exists()) {
                    try {
                        Log.d(TAG, "" + sub.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FileUtil.deleteDir(sub);
                }
            }
        }
    }

    /**
     * 功能描述：从用户应用上删除 packageplugin 插件
     *
     * @param application
     */
    private void disableSkyPlugin(Application application) {
        // For each user-app package that passes the name check, removes the
        // "com.galtenor.packageplugin" plugin for user 0.
        List<String> list = GSUtil.getUserAppPkg(application);
        if (list != null) {
            PluginManagerWrapper pptPluginWrapper = PluginManagerWrapper.getInstance();
            for (String pkg : list) {
                if (pkg != null) {
                    if (pkg.equals("") || pkg.startsWith("") || pkg.equals("")) {
                        pptPluginWrapper.deletePackagePlugin(0, pkg, "com.galtenor.packageplugin", 0);
                    }
                }
            }
        }
    }

    /**
     * Acts only in the main process, whose name equals the package name. If log capture is
     * enabled, it takes the debug flag from preferences, starts capture under "user_capture_log"
     * and shows a toast on failure. The assistant log is scheduled with the capture flag either
     * way.
     */
    public void initProcess(Application application) {
        String currentProcessName = GameUtil.getIntance().getCurProcessName(application);
        String packageName = application.getPackageName();

        if (TextUtils.equals(currentProcessName, packageName)) {
            SpUtils spUtils = SpUtils.getInstance(application, "extractInfo");
            boolean hasOpenCaptureFlag = spUtils.getBoolean("sp_extractInfo_log_enable", false);
            if (hasOpenCaptureFlag) {
                boolean isDebug = spUtils.getBoolean("sp_extractInfo_log_debug_enable", false);
                LogUtil2.isDebug = isDebug;
                if(!LogcatHelper.getInstance(application).startDebug("user_capture_log")){
                    //打开日志失败
                    ToastUtil.showToast(application,application.getString(R.string.log_open_failed));
                }
            }
            initAssisantLog(hasOpenCaptureFlag, application);
        }
    }

    /**
     * Opening the assistant log runs on the IO pool so that process startup does not wait on it.
     */
    private void initAssisantLog(final boolean open, final Context context) {
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                PlatSdkHelper.openAssisantLog(context, open);
            }
        });
    }

    public void preStartGms(Context ctx) {
    }

    /**
     * Forwards a connectivity-change broadcast to the container user uid, passing filterList
     * through to the wrapper.
     */
    public void preStartGame(int uid, List<String> filterList) {
        Intent intent = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
        pmw.forwardBroadcast(uid, intent, filterList);
    }

    /**
     * Clean-up order matters. The OBB check reads the version from apkPath before
     * PathUtil.deleteApk removes the APK files. Container removal uses user 0 and uid 0. After
     * that, the preference entries, free-install record, game type and interruption state for the
     * package are cleared.
     */
    public void handleUnInstall(String apkPath, String pkgName, Context context) {
        if (GameTypeHelper.getInstance().isLowGms(pkgName, context)) {
            PlatSdkHelperOfLowGms.unInstall(context, apkPath, pkgName);
        }

        // The version code decides which OBB file names deleteNoUseObb checks.
        long versionCode = GSUtil.getVersionByPath(context, apkPath).getVersioncode();
        PlatSdk.deleteNoUseObb(context, pkgName, versionCode);

        ApkRepairHelper apih = ApkRepairHelper.getInstance();
        apih.init(context);
        apih.removePackage(pkgName);
        SpUtils.getInstance(context, "sp_flow_plugin_version").remove(pkgName);

        PlatSdk.getInstance().uninstallApp(context, pkgName, 0);

        //移除拆包文件
        PathUtil.deleteApk(context, pkgName, apkPath);

        FreeInstallGameInfo.unInstall(context, pkgName, "" + 0);
        // Key form is "<package>.allow.open" in "sp_total_info".
        String tokey = pkgName + ".allow.open";
        SpUtils.getInstance(context,"sp_total_info").remove( tokey);

        GameTypeHelper.getInstance().removeMainType(pkgName, context);

        //按包名移除中断&异常游戏信息
        GSUtil.setNativeVpnOrUnableGameStarted(context, pkgName, false);
    }


    /**
     * 删除已不再使用的obb文件
     *
     * @param pkgName
     * @param versionCode
     */
    public static void deleteNoUseObb(Context context, String pkgName, long versionCode) {
        // Checks the files "main.<ver>.<pkg>" and "patch.<ver>.<pkg>" in the package's OBB
        // directory, for example "main.12.com.x". They are kept when the host package manager
        // shows the same version installed, or when any of four providers answers "have" true.
        // Otherwise both are deleted. Nothing happens when neither file exists.
        String parentPath = PathUtil.getObbPath(context, pkgName);
        String obb1 = parentPath + "/main." + versionCode + "." + pkgName + "";
        String obb2 = parentPath + "/patch." + versionCode + "." + pkgName + "";
        Log.d(TAG, "" + obb1 + " patchObb: " + obb2);
        if (new File(obb1).exists() || new File(obb2).exists()) {
            boolean version = false;
            try {
                PackageManager pkgManger = context.getPackageManager();
                PackageInfo info = PackageManagerHelper.getInstance(context).getPackageInfoIfAllowed(pkgName, 0);
                // Keeps the files only when the installed versionCode equals the one being
                // removed; another version does not count.
                version = info != null && info.versionCode == versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] vestLibs = {"com.mibelor.gspace",
                    "com.mibelor.gspace.b64", "com.mibelor.gospace",
                    "com.mibelor.gospace.b64"};
            if (!version) {
                Bundle params = new Bundle();
                params.putString("libName", pkgName);
                params.putLong("", versionCode);
                for (int i = 0; i < 4; i++) {
                    String lib = vestLibs[i];
                    Log.d(TAG, "handleUnInstall vestLib: " + lib);
                    ContentResolver cr = context.getContentResolver();
                    Bundle resultBundle = null;
                    try {
                        String authority = lib + ":OuterDateProvider";
                        // Authority form is "<lib>:OuterDateProvider", queried with method
                        // "queryLib".
                        Uri uri = new Uri.Builder().scheme("content").authority(authority).build();
                        // A provider that is absent or fails throws here. The exception is caught,
                        // resultBundle stays null and the next provider is tried.
                        resultBundle = cr.call(uri, "queryLib", null, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "handleUnInstall: " + resultBundle);
                    if (resultBundle != null) {
                        boolean gspaceHave = resultBundle.getBoolean("have", false);
                        if (resultBundle.getBoolean("have", false)) {
                            version = gspaceHave;
                            break;
                        }
                    }
                }
            }
            if (!version) {
                FileUtil.deleteFile(obb1);
                FileUtil.deleteFile(obb2);
            }
        }
    }

    /**
     * Ignored until initVM has marked the container loaded.
     */
    public void setAmsForeground(int userId) {
        if (GameUtil.isPtLoaded()) {
            PluginManagerWrapper clientWrapper = PluginManagerWrapper.getInstance();
            clientWrapper.setAmsForeground(userId);
        }
    }

    /**
     * Builds launch extras. The host package is always stored as "libName", and accountAffinity
     * only when positive. Affinity 1 adds the decrypted id, the AB test style, price strings when
     * stored, the proxy register address, and writes the register file. Accounts from GSUtil are
     * added as a parcelable list only when there is at least one.
     */
    public Bundle putExtra(int accountAffinity, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("libName", context.getPackageName());
        if (accountAffinity > 0) {
            bundle.putInt("accountAffinity", accountAffinity);
            if (accountAffinity == 1) {
                bundle.putString("oauthId", PayUtil.decrypt(SpUtils.getInstance(context, "sp_total_info").getString("idAuth", ""), "", "utf-8"));
                bundle.putInt("abtest", PluginUtil.getABTestStyle(context));
                String accountValue = SpUtils.getInstance(context, "sp_total_info").getString("GOOGLE_ACCOUNT_VALUE", "");
                if (!TextUtil.isEmpty(accountValue)) {
                    bundle.putString("account_price", accountValue);//账户价格
                }
                String decodeValue = SpUtils.getInstance(context, "sp_total_info").getString("GOOGLE_DECODE_VALUE", "");
                if (!TextUtil.isEmpty(decodeValue)) {
                    bundle.putString("decode_price", decodeValue); //价格是否解密成功的判断
                }

                ProxyConfigHelper.putRegisterIpPort(bundle);
                writeRegisterInfo(context, bundle);
            }
        }
        List<DataHolder> accounts = GSUtil.getAllAccounts();
        if (accounts != null && accounts.size() > 0) {
            ArrayList account = new ArrayList<>();
            for (DataHolder holder : accounts) {
                account.add(holder.account);
            }
            bundle.putParcelableArrayList("accounts", account);
        }
        return bundle;
    }

    /**
     * Writes only when the account, both port values and the affinity read back from the bundle
     * are non-empty and positive. The JSON goes to file "datav4" through
     * writeExtraDataToGameDataPath with encryption on.
     */
    private void writeRegisterInfo(Context context, Bundle bundle) {
        String account = bundle.getString("");
        int prot = bundle.getInt("");
        int localVpnListenPort = bundle.getInt("");
        int accountAffinity = bundle.getInt("accountAffinity");
        if (!TextUtils.isEmpty(account) && prot > 0 && localVpnListenPort > 0 && accountAffinity > 0) {
            Log.d(TAG, "writeRegisterInfo accountAffinity: " + accountAffinity);
            JSONObject object = new JSONObject();
            try {
                object.put("", account);
                object.put("", prot);
                object.put("", localVpnListenPort);
                object.put("accountAffinity", accountAffinity);
                writeExtraDataToGameDataPath(context, "", 0, object.toString(), "datav4", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes a one-entry list with the Google services package to GSUtil.setExternalStart with
     * flag true for pkgName.
     */
    public void forbidenGms(Context context, String pkgName, int uid) {
        List<String> forbidenList = new ArrayList<>();
        forbidenList.add("com.google.android.gms");
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
        GSUtil.setExternalStart(pmw, pkgName, forbidenList.toArray(new String[]{}), true, TAG);
    }

    /**
     * Acts only when the wrapper reports incompatible packages for pkgName under user 0. Most
     * packages get the services entry passed with flag false. The store package instead gets
     * "__ALL_EXTERNAL__" with flag true.
     */
    public void eraseForbidenGms(Context context, String pkgName, int uid) {
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
        String[] incompatiblePackages = pmw.getIncompatiblePackagesForPackage(0, pkgName);

        if (incompatiblePackages != null && incompatiblePackages.length > 0) {
            boolean isVending = TextUtils.equals(pkgName, "com.android.vending");
            if (!isVending) {
                List<String> forbidenList = new ArrayList<>();
                forbidenList.add("com.google.android.gms");

                GSUtil.setExternalStart(pmw, pkgName, forbidenList.toArray(new String[]{}), false, TAG);
            } else {
                String[] forbidenList = new String[]{"__ALL_EXTERNAL__"};
                GSUtil.setExternalStart(pmw, pkgName, forbidenList, true, TAG);
            }
        }
    }

    /**
     * Writes into a hidden directory at the external storage root, created if needed, under
     * saveFileName. When needComporess is set, the data first passes through
     * TextUtil.getEncryption.
     */
    public void writeExtraDataToGameDataPath(Context context, String packageName, int userId,
                                             String extraData, String saveFileName, boolean needComporess) {
        String appGameDataPath = Environment.getExternalStorageDirectory().getPath() + "/.com.mibelor.gspace/";
        if (!new File(appGameDataPath).exists()) {
            new File(appGameDataPath).mkdirs();
        }
        LogUtil2.d(TAG, "writeExtraDataToGameDataPath gameDataDir: " + appGameDataPath + " extraData: " + extraData);
        if (!TextUtils.isEmpty(appGameDataPath)) {
            File file = new File(appGameDataPath + "/" + saveFileName);
            if (needComporess) {
                String enDataStr = TextUtil.getEncryption(extraData);
                Log.d(TAG, "writeExtraDataToGameDataPath extraData: " + extraData);
                FileUtil.writeDataToTargetPath(file, enDataStr);
            } else {
                FileUtil.writeDataToTargetPath(file, extraData);
            }
        }
    }

    /**
     * Returns the container's data directory for the package and user, or null when the package is
     * unknown or the directory is empty.
     */
    public String getGameDataDir(Context context, String packageName, int userId) {
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
        ApplicationInfo info = pmw.getApplicationInfo(userId, packageName, 0);
        String dataDir = null;
        if (info != null) {
            dataDir = info.dataDir;
            if (!TextUtils.isEmpty(dataDir)) {
                return dataDir;
            }
        }
        return null;
    }

    /**
     * Reads bit 0 of the warning code. Example: code 3 gives false (incompatible) and code 2 gives
     * true.
     */
    public boolean checkAbiCompatible(PluginManagerWrapper pmw, int uid, String gamePkgName) {
        int code = pmw.getInstallCompleteWarningCode(uid, gamePkgName);
        // 最低位表示 ABI 不兼容
        return (code & 1) == 0;
    }

    /**
     * Reads an integer from Settings.Secure with default 0 and treats any positive value as
     * enabled.
     */
    public boolean checkAdbDebug(Context context) {
        String key = "";
        key += "";
        key += "";
        key += "";
        int adbEnable = Settings.Secure.getInt(context.getContentResolver(), key, 0);
        Log.d(TAG, "CHECKADBDEBUG " + adbEnable);
        return adbEnable > 0;
    }

    /**
     * Tries three ways to open the developer settings, each used only when the previous
     * startActivity throws. FLAG_ACTIVITY_NEW_TASK is set because the context need not be an
     * activity. Only the last failure is printed.
     */
    public static void goToUsbDebugUi(Context context) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
            try {
                ComponentName componentName = new ComponentName("com.android.settings",
                        "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.View");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception p) {
                    p.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the container's record of the package has the same Linux uid as the
     * host app. A different uid, unknown package or error gives false.
     */
    public boolean isGameABI32(int uid, String packageName, Context context) {
        PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
        try {
            PackageInfo info = pmw.getPackageInfo(uid, packageName, 0);
            if (info != null && info.applicationInfo != null) {
                int gameUid = info.applicationInfo.uid;
                PackageManagerHelper pmh = PackageManagerHelper.getInstance(context);
                ApplicationInfo ai = pmh.getApplicationInfo(context.getPackageName(), 0);
                LogUtil2.d(TAG, "" + gameUid + " uid1: " + ai.uid);
                if (gameUid == ai.uid) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除数据目录下的 cache 和 code_cache
     *
     * @param dataDir
     */
    public static void removeFileWithDataDir(String dataDir) {
        // Recursively deletes the cache and code_cache directories under dataDir, the directories
        // included. Missing ones are skipped.
        File f = new File(dataDir + File.separator + "cache");
        if (f.exists() && f.isDirectory()) {
            deleteAll(f);
        }
        f = new File(dataDir + File.separator + "code_cache");
        if (f.exists() && f.isDirectory()) {
            deleteAll(f);
        }
    }

    /**
     * Runs once per stored 0. It proceeds only when "master_app_virtual_sd_dir_deleted" is exactly
     * 0 (a missing key reads -1 and skips) and storage permission is held on API 23+. It deletes
     * <external>/<host package>/0 on the IO pool. The flag is set to 1 whether or not the
     * directory existed, and before the deletion finishes.
     */
    public static void removeAllVirtualSdDir(Context context) {
        LogUtil2.d(TAG, "removeAllVirtualSdDir context = " + context);
        if (context == null) {
            return;
        }
        try {
            int ret = SpUtils.getInstance(context, "global_config").getInt("master_app_virtual_sd_dir_deleted", -1);
            LogUtil2.d(TAG, "removeAllVirtualSdDir deleted = " + ret);
            if (ret != 0) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogUtil2.d(TAG, "removeAllVirtualSdDir no storage permission");
                return;
            }
            String storagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName() + File.separator + "0";
            final File fileDir = new File(storagePath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                ThreadPool.io(new Runnable() {
                    @Override
                    public void run() {
                        deleteAll(fileDir);
                    }
                });
            }
            SpUtils.getInstance(context, "global_config").putInt("master_app_virtual_sd_dir_deleted", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes <external>/<host package>/0/Android/data/<pkg> synchronously, without the permission
     * check or run-once flag of removeAllVirtualSdDir.
     */
    public static void removeVirtualSdDirForPkg(Context context, String pkgName) {
        LogUtil2.d(TAG, "removeVirtualSdDirForPkg context " + context + ", pkg= " + pkgName);
        if (context == null || TextUtil.isEmpty(pkgName)) {
            return;
        }
        try {
            String storagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName()
                    + File.separator + "0/Android/data/" + pkgName;
            final File fileDir = new File(storagePath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                LogUtil2.d(TAG, "removeVirtualSdDirForPkg  to delete pkg = " + pkgName + ", path = " + fileDir.getAbsoluteFile());
                deleteAll(fileDir);
            }
            LogUtil2.d(TAG, "removeVirtualSdDirForPkg  remove pkg = " + pkgName + ", path = " + fileDir.getAbsoluteFile());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @param context
     * @param pkg 某些游戏启动时需要将目录中的文件修改，用来强制使用opengl或者vulkan
     *            某些游戏需要在启动前修改，启动后修改肯定晚了
     */
    public void checkPUBGVulkanFile(Context context, String pkg) {
        // Only for one hard-coded package, and only with external storage mounted. If the flag
        // file's first line is "1", it is replaced by "0": write a .tmp file, delete the original,
        // then rename. This must run before launch, per the existing note.
        if (context == null) {
            return;
        }
        //此功能是com.pubg.newstate单独需要
        if (!TextUtils.equals(pkg, "com.pubg.newstate")) {
            return;
        }
        try {
            String currentPkg = context.getPackageName();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String filePath = Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/" + currentPkg + "/gameplugins/" + pkg
                        + "/files/IsEnableVulkanBYUser.txt";
                File file = new File(filePath);
                if (file.exists()) {
                    Log.e(TAG, "checkPUBGVulkanFile exist " + filePath);
                    InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String line = bufferedReader.readLine();
                    reader.close();
                    Log.e(TAG, "checkPUBGVulkanFile value = " + line);
                    // An empty file makes readLine return null, so the file is left unchanged.
                    if (TextUtils.equals(line, "1")) {
                        String backupPath = filePath + ".tmp";
                        File backupFile = new File(backupPath);
                        OutputStream out = new FileOutputStream(backupFile);
                        out.write("0".getBytes());
                        out.flush();
                        out.close();
                        file.delete();
                        backupFile.renameTo(file);
                        Log.e(TAG, "checkPUBGVulkanFile value end");
                    }
                } else {
                    Log.e(TAG, "checkPUBGVulkanFile not exist " + filePath);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only on Android 10+ with a target of 10+, and only in the main process. Optimizes the jars
     * under dataDir/platformcache into an output tree rooted in dataDir.
     */
    private void doDexOptIfNeeded(Application application) {
        ApplicationInfo appInfo = application.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (appInfo.targetSdkVersion >= Build.VERSION_CODES.Q) {
                String currentProcessName = Application.getProcessName();
                String packageName = appInfo.packageName;
                if (TextUtils.equals(currentProcessName, packageName)) {
                    String pluginCodeCache = application.getApplicationInfo().dataDir + File.separator + "platformcache";
                    String pluginOptPath = application.getApplicationInfo().dataDir + File.separator + "";

                    File f = new File(pluginCodeCache);
                    doDexOpt(application, pluginCodeCache, pluginOptPath);
                }
            }
        }
    }

    /**
     * Recurses through the source tree. Files ending in ".jar" (but not "plugin.jar") are
     * optimized, and subdirectories not starting with "lib" are descended with the output path
     * extended by their name. Example: platformcache/a/x.jar is optimized into <target>/a.
     */
    private void doDexOpt(Application application, String path, String targetPath) {
        ApplicationInfo appInfo = application.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (appInfo.targetSdkVersion >= Build.VERSION_CODES.Q) {
                String currentProcessName = Application.getProcessName();
                String packageName = appInfo.packageName;
                if (TextUtils.equals(currentProcessName, packageName)) {
                    File f = new File(path);
                    if (!f.exists() || !f.isDirectory()) {
                        return;
                    }
                    File[] files = f.listFiles();
                    if (files == null || files.length <= 0) {
                        return;
                    }
                    for (File file : files) {
                        if (file != null && file.exists()) {
                            if (file.isFile()) {
                                String fileName = file.getName();
                                if (fileName.endsWith(".jar") && !fileName.endsWith("plugin.jar")) {
                                    LBPackageDexOptimizer.getInstance(application).optimize(null, file.getAbsolutePath(), targetPath, null, null, null);
                                }
                            } else if (file.isDirectory()) {
                                String name = file.getName();
                                if (!name.startsWith("lib")) {
                                    doDexOpt(application, file.getAbsolutePath(), targetPath + File.separator + name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both callbacks are empty. The instance is only passed to addServiceConnection when the
     * service is not ready.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
