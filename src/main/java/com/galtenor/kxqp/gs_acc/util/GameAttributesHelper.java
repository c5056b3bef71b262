/*
 * Keeps an in-memory map from package name to per-app extra settings, fills it from the app
 * repository, and pushes each app's settings into the plugin manager, the process manager and the
 * vendor game service. Server attributes are fetched through ApiService, rebuilt against the
 * request's id-to-package map and passed down a handler chain; initAttrs then calls init, which
 * reloads the repository list and reapplies every setting. Most execute methods either post their
 * work to ThreadPool.ioAfterSerial or run it inline, and the batch path in handleGameAttrs runs
 * every step inline inside one posted task. The setters read only the cached bean, so they do
 * nothing for a package until initCache or handleGameAttrs has stored it. A separate task
 * reinstalls apps whose install-time host version code is below the server's minimum.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.PackageManagerHelper;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapperBase;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.game.VendorGameServiceHelper;
import com.galtenor.kxqp.gs_acc.game.handler.AbstractAttrsHandler;
import com.galtenor.kxqp.gs_acc.game.handler.GameAttrsHandler;
import com.galtenor.kxqp.gs_acc.game.handler.ImportTypeHandler;
import com.galtenor.kxqp.gs_acc.game.handler.TypeHandler;
import com.galtenor.kxqp.gs_acc.game.handler.TypeRefreshedHandler;
import com.galtenor.kxqp.gs_acc.game.handler.UnableNativeVpnTypeHandler;
import com.galtenor.kxqp.gs_acc.game.handler.UninstallBKBranchNativeVpnHandler;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.req.GameAttrsRequest;
import com.galtenor.kxqp.gs_acc.res.GameAttrsResponse;
import com.galtenor.kxqp.network.ApiClient;
import com.galtenor.kxqp.network.service.ApiService;
import com.galtenor.kxqp.ui.data.model.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used as a process-wide singleton, so every instance method shares the one cache map below.
 */
public class GameAttributesHelper {

    /**
     * Package name to AppExtraBean. It is written from pool threads while callers such as
     * isAccelerate read it, hence ConcurrentHashMap. That map rejects null keys, so passing a null
     * package to any method that calls get() directly throws NullPointerException; the put paths
     * filter empty names first.
     */
    private Map<String, AppExtraBean> mAppExtraCacheMap = new ConcurrentHashMap<>();
    private static final String TAG = "GameAttributesHelper";
    /**
     * Compared only against getVmAndroidId() in setVmAndroidId; there only
     * NO_NEED_VIRTUAL_ANDROID_ID is tested, and any other value takes the clearing branch.
     */
    public static final int NEED_VIRTUAL_ANDROID_ID = 0;
    public static final int NO_NEED_VIRTUAL_ANDROID_ID = 1;
    /**
     * Set by getGameAttributes after every attempt that gets past the null-request check, whether
     * or not the network call succeeded.
     */
    private static boolean mAttrRequested;
    /**
     * Written by setNeedRequestAttr and returned by needRequestAttrPkg; nothing else in this class
     * reads it.
     */
    private static String mNeedRequestAttrPkg = null;

    /**
     * The instance is built when getInstance first touches this holder class; JVM class
     * initialization runs once, so every caller gets the same object.
     */
    static class InstanceHolder {
        private static final GameAttributesHelper instance = new GameAttributesHelper();
    }

    private GameAttributesHelper() {
    }

    public static GameAttributesHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * GameTypeHelper is initialised first, then the repository's full extra list is handed to
     * handleGameAttrs. That method returns at once and does its work on a pool thread, so the
     * cache may still be unfilled when init returns.
     */
    public void init(Context context) {
        LogUtil2.i(TAG, "GameAttributesHelper/init() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】");
        GameTypeHelper.getInstance().init(context);
        List<AppExtraBean> appExtraBeanList = AppRepository.getInstance(context).getAppExtraList();
        handleGameAttrs(appExtraBeanList, context);
    }

    /**
     * 初始化需要管理的配置
     */
    public void initCache(Context context) {
        LogUtil2.i(TAG, "GameAttributesHelper/initCache() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】");
        // Fills the cache on the calling thread without applying anything, which is why initAttrs
        // expects this to run first.
        List<AppExtraBean> appExtraBeanList = AppRepository.getInstance(context).getAppExtraList();
        for (AppExtraBean appExtra : appExtraBeanList) {
            if (appExtra != null && !TextUtils.isEmpty(appExtra.getPackageName())) {
                boolean isGmsOrVending = PluginUtil.isGmsOrVending(appExtra.getPackageName());
                // Plugin packages are skipped unless they are GMS or vending, and the new inner
                // browser is always skipped, so none of these get cached and every setter ignores
                // them.
                if (PluginUtil.isPlugin(appExtra.getPackageName()) && !isGmsOrVending) {
                    continue;
                }
                if (PluginUtil.isNewInnerBrowser(appExtra.getPackageName())) {
                    continue;
                }
                AppExtraBean bean = mAppExtraCacheMap.get(appExtra.getPackageName());
                // The flag is carried over from the bean already cached under the same package, so
                // a value set through setAntiAddictionAccelerateValue survives a reload; a package
                // seen for the first time gets true.
                boolean antiAddictionAccelerate = bean != null ? bean.isAntiAddictionAccelerate() : true;
                appExtra.setAntiAddictionAccelerate(antiAddictionAccelerate);
                LogUtil2.i(TAG, "GameAttributesHelper/initCache() put appExtraBean = 【" + appExtra + "】");
                mAppExtraCacheMap.put(appExtra.getPackageName(), appExtra);
            }
        }
    }

    public void handleGameAttrs(final List<AppExtraBean> appExtraList, final Context context) {
        // A null or empty list returns without posting anything.
        if (CollectionUtil.isEmpty(appExtraList)) {
            return;
        }
        // The whole loop runs inside one posted task, so every step below passes false and runs
        // inline, in order, rather than queueing more tasks.
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                for (AppExtraBean appExtra : appExtraList) {
                    if (appExtra == null || TextUtils.isEmpty(appExtra.getPackageName())) {
                        continue;
                    }
                    boolean isGmsOrVending = PluginUtil.isGmsOrVending(appExtra.getPackageName());
                    if (PluginUtil.isPlugin(appExtra.getPackageName()) && !isGmsOrVending) {
                        continue;
                    }
                    if (PluginUtil.isNewInnerBrowser(appExtra.getPackageName())) {
                        continue;
                    }
                    // Same carry-over as in initCache. The put must come before the execute calls,
                    // because each of them reads the bean back from the map.
                    AppExtraBean bean = mAppExtraCacheMap.get(appExtra.getPackageName());
                    boolean antiAddictionAccelerate = bean != null ? bean.isAntiAddictionAccelerate() : true;
                    appExtra.setAntiAddictionAccelerate(antiAddictionAccelerate);
                    mAppExtraCacheMap.put(appExtra.getPackageName(), appExtra);
                    Log.d(TAG, "handleGameAttrs: pkg=" + appExtra.getPackageName() + ",extra=" + appExtra);
                    // GMS and vending packages get only the sandbox type and the transmit step;
                    // all other packages get the full sequence.
                    if (!isGmsOrVending) {
                        executeVirtualOrder(appExtra.getPackageName(), false);
                        setGameProxy(appExtra.getPackageName(), appExtra.isAccelerate(), false);
                        executeVmAndroidId(appExtra.getPackageName(), context.getApplicationContext(), false);
                        executeVmLocale(appExtra.getPackageName(), false);
                        executeVmImsi(appExtra.getPackageName(), false);
                        executeGameService(appExtra.getPackageName(), context.getApplicationContext(), false);
                        executeIsolatedPkgs(appExtra.getPackageName(), context.getApplicationContext());
                        executeAutoLanguageSinicization(context.getApplicationContext(), appExtra.getPackageName(), null, false);
                        executeVmConfigs(appExtra.getPackageName(), context.getApplicationContext(), false);
                    } else {
                        executeVmConfigs(appExtra.getPackageName(), context.getApplicationContext(), false);
                        GameTypeHelper.getInstance().executeGameTransmitVm(appExtra.getPackageName(), context, false);
                    }

                }
            }
        });
    }

    private void executeVmImsi(String libName) {
        executeVmImsi(libName, true);
    }

    /**
     * isAsync true posts setVmImsi to ThreadPool.ioAfterSerial and returns at once; false runs it
     * on the caller's thread. The one-argument overload always chooses true.
     */
    private void executeVmImsi(final String libName, boolean isAsync) {
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    setVmImsi(libName);
                }
            });
        } else {
            setVmImsi(libName);
        }
    }

    private void executeVmLocale(String libName) {
        executeVmLocale(libName, true);
    }

    /**
     * Same async-or-inline switch as executeVmImsi, applied to setVmLocale.
     */
    private void executeVmLocale(final String libName, boolean isAsync) {
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    setVmLocale(libName);
                }
            });
        } else {
            setVmLocale(libName);
        }
    }

    private void executeGameService(final String libName, Context context) {
        executeGameService(libName, context, true);
    }

    /**
     * When a cached bean exists, only getGameService() equal to 1 lets the call through. An
     * uncached package passes this gate, but setGameService then finds no bean and does nothing.
     */
    private void executeGameService(final String libName, final Context context, boolean isAsync) {
        if (TextUtils.isEmpty(libName)) {
            return;
        }
        final AppExtraBean bean = mAppExtraCacheMap.get(libName);
        if (mAppExtraCacheMap.containsKey(libName) && bean != null) {
            if (bean.getGameService() != 1) {
                return;
            }
        }
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    setGameService(libName, context);
                }
            });
        } else {
            setGameService(libName, context);
        }
    }

    /**
     * Builds the package's incompatible list: each non-empty configured package is prefixed with
     * "__EXTERNAL__:", followed by a fixed five-entry list when showGms holds. The list is written
     * only when it differs from what the plugin manager already has.
     */
    private void executeIsolatedPkgs(final String libName, final Context context) {
        if (TextUtils.isEmpty(libName)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(libName);
        if (mAppExtraCacheMap.containsKey(libName) && bean != null) {
            List<String> ips = bean.getIsolatedPkgs();
            LogUtil2.i(TAG, "GameAttributesHelper/executeIsolatedPkgs() " + libName
                    + ",ips = " + ips);
            if (ips == null || ips.size() <= 0) {
                return;
            }
            int size = ips.size();
            //实际可以用的len
            int len = 0;
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(ips.get(i))) {
                    len++;
                }
            }
            if (len <= 0) {
                return;
            }
            int index = PluginUtil.getIndexOfPkg(libName);
            // showGms is true only when getIndexOfPkg returns -1 and doNotShowGMS is false for
            // this package.
            boolean showGms = (index == -1) && !PluginUtil.doNotShowGMS(libName);
            String[] superList = new String[]{
                    "__EXTERNAL__:com.twitter.android",
                    "__EXTERNAL__:com.facebook.katana",
                    "__EXTERNAL__:com.facebook.lite",
                    "__EXTERNAL__:com.facebook.orca",
                    "__EXTERNAL__:com.android.chrome"};
            int superLen = 0;
            if (showGms) {
                // 5 matches superList's length. Every literal entry is non-empty, so all five are
                // copied after the configured ones, at indexes currLen to currLen + 4.
                superLen = 5;
                len += superLen;
            }

            String[] tmpArr = new String[len];
            int currLen = 0;
            // For ["a", "", "b"] this fills index 0 with "__EXTERNAL__:a" and index 1 with
            // "__EXTERNAL__:b", leaving currLen at 2 for the fixed entries.
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(ips.get(i))) {
                    tmpArr[currLen] = "__EXTERNAL__:" + ips.get(i);
                    currLen++;
                }
            }

            for (int i = 0; i < superLen; i++) {
                if (!TextUtils.isEmpty(superList[i])) {
                    tmpArr[currLen + i] = superList[i];
                }
            }

            PluginManagerWrapper mgrWrapper = PluginManagerWrapper.getInstance();
            if (size > 0) {
                boolean cutState = true;
                String[] currArr = mgrWrapper.getIncompatiblePackagesForPackage(0, libName);
                // A null current array is treated as length 0, so any non-empty new list counts as
                // changed.
                int currTmpLen = currArr != null ? currArr.length : 0;

                LogUtil2.i(TAG, "GameAttributesHelper/executeIsolatedPkgs() "
                        + "currArr = " + (currArr != null ? Arrays.toString(currArr) : "null")
                        + ", newArr=" + Arrays.toString(tmpArr));

                int totalLenMatchCount = 0;
                // The write is skipped only when the lengths are equal and each new entry is found
                // somewhere in the current array; order does not matter. Current [x, y] against
                // new [y, x] gives matchCount 2, so nothing is written.
                if (len == currTmpLen) {
                    //数组长度一致，查看元素是否一致
                    int matchCount = 0;
                    for (int i = 0; i < len; i++) {
                        for (int j = 0; j < currTmpLen; j++) {
                            if (TextUtils.equals(tmpArr[i], currArr[j])) {
                                matchCount++;
                                break;
                            }
                        }
                    }

                    totalLenMatchCount = matchCount;
                    if (matchCount == len) {
                        cutState = false;
                    }
                }

                LogUtil2.i(TAG, "GameAttributesHelper/executeIsolatedPkgs() changed = " + cutState
                        + ", matchCount = " + totalLenMatchCount);


                if (cutState) {
                    // The whole new array replaces the old one, so removed entries drop out too.
                    mgrWrapper.setIncompatiblePackagesForPackage(0, libName, tmpArr);
                }
            }
        }
    }

    public void executeAutoLanguageSinicization(Context context, String libName) {
        // Async with no lock, so the caller gets no signal of completion.
        executeAutoLanguageSinicization(context, libName, null, true);
    }

    public void executeAutoLanguageSinicization(final Context context, final String libName,
                                                final ConditionVariable lock, boolean isAsync) {
        // Every exit path opens lock once when it is non-null, including the async path after the
        // inner call finishes, so a thread blocked on the ConditionVariable is always released.
        if (TextUtils.isEmpty(libName)) {
            if (lock != null) {
                lock.open();
            }
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(libName);
        if (mAppExtraCacheMap.containsKey(libName) && bean != null) {
            // Two hard-coded package names use files under the app's external data directory. If
            // unity.ver exists and global-metadata.dat does not, the value is forced to 2 and the
            // stored auto-set flag is written false. If both files exist, the stored flag decides.
            // If unity.ver is absent, the bean's value is used.
            boolean isFGO = false;
            /*fgo特殊处理，当libName为fgo外服时是否为本地路径确定是否设置为汉化*/
            if (TextUtils.equals(libName, "com.aniplex.fategrandorder") || TextUtils.equals(libName,
                    "com.aniplex.fategrandorder.en")) {
                String folderPath = Utils.getExternalStorageDataDirOfAPk(context, 0, libName);
                String filePath = folderPath + "/files/il2cpp/unity.ver";
                String fgoMetaPath = folderPath + "/files/il2cpp/Metadata/global-metadata.dat";
                if (new File(filePath).exists() && !new File(fgoMetaPath).exists()) {
                    isFGO = true;
                    SpUtils.getInstance(context, "sp_total_info")
                            .putBoolean("sp_key_pkg_language_has_auto_set_" + libName, !isFGO);
                    LogUtil2.e(TAG, "GameAttributesHelper/executeAutoLanguageSinicization() libName = " + libName + ", set isFGO = true");
                } else if (new File(filePath).exists()) {
                    isFGO = SpUtils.getInstance(context, "sp_total_info")
                            .getBoolean("sp_key_pkg_language_has_auto_set_" + libName, false);
                    LogUtil2.e(TAG, "GameAttributesHelper/executeAutoLanguageSinicization() libName = " + libName + ", alreadyAutoSet isFGO = " + isFGO);
                }
            }
            // When the local flag is true this yields 2; otherwise it takes the bean's
            // getSupportChangeLanguage(), and 0 leads to the clearing branch below.
            final int autoSinicize = isFGO ? 2 : bean.getSupportChangeLanguage();
            LogUtil2.i(TAG, "GameAttributesHelper/executeAutoLanguageSinicization() " +
                    "libName = " + libName + ", autoSinicize = " + autoSinicize);
            if (autoSinicize == 0) {
                // A value of 0 sets the package's Unity redirect rules to null, but only when some
                // exist, and then returns without the inner call.
                HashMap<String, String> rules = PluginManagerWrapperBase.getInstance().getUnityRedirectRules(0, libName);
                boolean toClear = rules != null && rules.size() > 0;
                if (toClear) {
                    //清除
                    PluginManagerWrapperBase.getInstance().setUnityRedirectRules(0, libName, null);
                }

                if (lock != null) {
                    lock.open();
                }
                return;
            }

            if (isAsync) {
                // Unlike the other async paths in this class, this one posts to ThreadPool.io
                // rather than ioAfterSerial.
                ThreadPool.io(new Runnable() {
                    @Override
                    public void run() {
                        executeAutoLanguageSinicization(context, libName, autoSinicize, false);
                        if (lock != null) {
                            lock.open();
                        }
                    }
                });
            } else {
                executeAutoLanguageSinicization(context, libName, autoSinicize, false);
                if (lock != null) {
                    lock.open();
                }
            }
        } else {
            if (lock != null) {
                lock.open();
            }
        }
    }

    /**
     * Reads the stored auto-set flag and whether redirect rules already exist, then derives
     * needAutoSet. With autoSinicize 2 and a stored flag of false, needAutoSet is true. When
     * isClear is true, all three flags stay false. The results are only logged.
     */
    public void executeAutoLanguageSinicization(Context context, String libName,
                                                int autoSinicize, boolean isClear) {
        final int AUTO_APPLY_VALUE = 2;
        boolean alreadyAutoSet = false, alreadySet = false, needAutoSet = false;
        if (!isClear) {
            alreadyAutoSet = SpUtils.getInstance(context, "sp_total_info")
                    .getBoolean("sp_key_pkg_language_has_auto_set_" + libName, false);
            HashMap<String, String> rules = PluginManagerWrapperBase.getInstance()
                    .getUnityRedirectRules(0, libName);
            alreadySet = rules != null && rules.size() > 0;
            //当前需要设置为SimpleChinese的情况下，且没有设置过，则需要进行设置
            needAutoSet = autoSinicize == AUTO_APPLY_VALUE && !alreadyAutoSet;
        }

        LogUtil2.i(TAG, "GameAttributesHelper/executeAutoLanguageSinicization() " +
                "libName = " + libName + ", alreadyAutoSet = " + alreadyAutoSet +
                ", alreadySet = " + alreadySet + ", needAutoSet = " + needAutoSet +
                ", toClear = " + isClear);
    }

    public void handleGameAttrsTemp(List<String> pkgList) {
        // Empty and plugin packages are skipped; here, unlike handleGameAttrs, there is no
        // exception for GMS or vending. Each remaining package is queued as its own task.
        if (CollectionUtil.isEmpty(pkgList)) {
            return;
        }
        for (String pkg : pkgList) {
            if (TextUtils.isEmpty(pkg) || PluginUtil.isPlugin(pkg)) {
                continue;
            }
            LogUtil2.i(TAG, "GameAttributesHelper/handleGameAttrsTemp() db has pkg" + pkg);
            //临时禁用
            disableProxyTemporary(pkg);
        }
    }

    //临时禁用
    public void disableProxyTemporary(final String pkg) {
        // Empty names return at once; otherwise the process manager call is posted to the pool and
        // this method returns before it runs.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                LogUtil2.i(TAG, "GameAttributesHelper/disableProxyTemporary pkg" + pkg);
                ProcessManager.getInstance().disableProxyTemporarily(pkg);
            }
        });
    }

    public void setGameProxy(String libName, boolean isAccelerate) {
        setGameProxy(libName, isAccelerate, true);
    }

    public void setGameProxy(final String libName, final boolean accelerate, boolean isAsync) {
        // Empty names are ignored. isAsync chooses between posting setProxyMode and calling it
        // inline; the two-argument overload always posts.
        if (TextUtils.isEmpty(libName)) {
            return;
        }
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    ProcessManager.getInstance().setProxyMode(libName, accelerate);
                }
            });
        } else {
            ProcessManager.getInstance().setProxyMode(libName, accelerate);
        }
    }

    /**
     * 这个要在initCache之后，依赖到mAppExtraCacheMap
     */
    public void initAttrs(final Context context, boolean force) {
        LogUtil2.i(TAG, "GameAttributesHelper/initAttrs() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, force = 【" + force + "】");
        // The timestamp under "sp_game_type_time_out" is only read here, never written. 0 means no
        // fetch has been recorded, so the fetch goes ahead.
        long timeOut = SpUtils.getInstance(context, "sp_total_info")
                .getLong("sp_game_type_time_out", 0L);
        // force clears the timestamp only when more than 3000 ms have passed. Math.abs makes a
        // clock that moved backwards also count as elapsed.
        if (force && (Math.abs(System.currentTimeMillis() - timeOut) > 3 * 1000)) {
            //强制调用attr，间隔时间需要超过3s
            timeOut = 0;
        }
        LogUtil2.i(TAG, "GameAttributesHelper/initAttrs() : force = 【" + force + "】, timeout = 【" + timeOut + "】");
        //时间为0或已经超过1小时都会走接口拉取
        if (timeOut == 0 || (Math.abs(System.currentTimeMillis() - timeOut) > 1 * 60 * 60 * 1000)) {
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    List<GaltenorAppInfo> appInfo = AppRepository.getInstance(context).getApps();
                    // An empty app list skips the request, but init and the reinstall check below
                    // still run.
                    if (!CollectionUtil.isEmpty(appInfo)) {
                        GameAttrsRequest request = GameAttrsRequest.Factory.create(context, appInfo);
                        GameAttrsResponse response = GameAttributesHelper.getInstance()
                                .getGameAttributes(context, request);
                        // A fresh chain is built each time: TypeRefreshedHandler holds two
                        // handlers and is itself appended to GameAttrsHandler. handle also runs
                        // when the response came back empty.
                        AbstractAttrsHandler attrsHandler = new GameAttrsHandler(context);
                        TypeRefreshedHandler typeRefreshedHandler = new TypeRefreshedHandler(context);
                        typeRefreshedHandler.addHandler(new UninstallBKBranchNativeVpnHandler(context));
                        typeRefreshedHandler.addHandler(new UnableNativeVpnTypeHandler(context));
                        attrsHandler.addHandler(typeRefreshedHandler);
                        attrsHandler.handle(request, response);
                    }

                    // init runs after the handlers, so it reads the repository list as the
                    // handlers left it and reapplies every setting.
                    GameAttributesHelper.this.init(context);
                    executeUpdateAppReinstall(context);
                }
            });
        }
    }

    /**
     * 宿主版本变化后，重新安装低于服务器要求最低版本的应用
     */
    public void executeUpdateAppReinstall(Context mContext) {
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                // Compares the host's version code with the one stored after the last successful
                // reinstall round. For selfvc 120 and lastvc 110 the check proceeds; equal values
                // return at once.
                int selfvc = GameUtil.getApkVersion(mContext);
                int lastvc = SpUtils.getInstance(mContext, "sp_config").getInt("sp_key_finish_install_app", 0);
                LogUtil2.d(TAG + "executeReinstall" , "checkReInstallApp: Vc "+selfvc +" lastReinstall   " + lastvc);
                if (lastvc == selfvc) {
                    return;
                }
                PackageInfo packageInfo = null;
                // Any exception here is printed and leaves packageInfo null, which skips the whole
                // step without touching the stored version.
                try {
                    packageInfo = PackageManagerHelper.getInstance(mContext).getPackageInfoIfAllowed(mContext.getPackageName(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    List<GaltenorAppInfo> appList = AppRepository.getInstance(mContext).getApps();
                    // The Iterator's remove lets plugin and abnormal apps drop out during the
                    // walk, which a for-each loop removal would not allow.
                    Iterator iterator = appList.iterator();
                    while (iterator.hasNext()) {
                        GaltenorAppInfo appInfo = (GaltenorAppInfo) iterator.next();
                        if (PluginUtil.isPlugin(appInfo.appPackageName) || PluginUtil.isAbnormalApp(appInfo.appPackageName)) {
                            iterator.remove();
                        }
                    }
                    List<GaltenorAppInfo> needReInstallList = new ArrayList<GaltenorAppInfo>();
                    for (int i = 0; i < appList.size(); i++) {
                        GaltenorAppInfo appInfo = appList.get(i);
                        AppExtraBean appExtraBean = AppRepository.getInstance(mContext).getAppExtra(appInfo.appPackageName);
                        if (appExtraBean != null) {
                            int fitminVc = appExtraBean.getFitMinVc();
                            int whenInstalledOpVc = appInfo.getWhenInstalledOpVc();
                            LogUtil2.d(TAG + "executeReinstall" , "checkReInstallApp: "+appInfo.getAppName() +" fitminVc " + appExtraBean.getFitMinVc() +
                                    "  WhenInstalledOpVc  " +whenInstalledOpVc);
                            // A zero minimum never triggers. An app installed under host version
                            // 100 with a minimum of 115 is queued; one installed under 115 or
                            // later is not.
                            if (fitminVc != 0 &&whenInstalledOpVc < fitminVc) {
                                //服务器要求version大于某一版本的时候，重新安装；
                                needReInstallList.add(appInfo);
                            }
                        }
                    }
                    boolean crt = false;
                    for (int i = 0 ;i < needReInstallList.size();i++) {
                        GaltenorAppInfo appInfo = needReInstallList.get(i);
                        Log.d(TAG, "run: path "+appInfo.path);
                        String saveApk = "";
                        String apkPath = appInfo.path;
                        if (TextUtil.isEmpty(apkPath)) {
                           continue;
                        }
                        // For a split install, the directory is kept in saveApk and its base.apk
                        // becomes apkPath; otherwise saveApk stays "".
                        if (PathUtil.isSplitApkPath(mContext, apkPath)) {
                            saveApk = apkPath;
                            apkPath = saveApk + File.separator+"base.apk";
                        }
                        boolean isZp = false;
                        // A path containing the host package name keeps the recorded path with
                        // isZp true. Otherwise the system's sourceDir replaces it whenever package
                        // info is available, even in the split case.
                        if(apkPath.contains(mContext.getPackageName())){
                            isZp = true;
                        }else{
                            PackageManagerHelper packageManagerHelper = PackageManagerHelper.getInstance(mContext);
                            final PackageInfo info = packageManagerHelper.getPackageInfoIfAllowed(appInfo.getAppPackageName(), 0);
                            if(info!=null && info.applicationInfo != null){
                                apkPath = info.applicationInfo.sourceDir;
                            }
                        }
                        //删除dex2oat和oat文件
                        if (TextUtils.equals(appInfo.getAppPackageName(), "com.hidea.cat")) {
                            File file = new File(apkPath);
                            File file2 = file.getParentFile();
                            if (file2 != null) {
                                File[] files = file2.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        String fp = f.getAbsolutePath();
                                        if (fp != null && (
                                                fp.toLowerCase().contains(".dex2oat") || fp.toLowerCase().endsWith("/oat"))) {

                                            FileUtil.deleteFile(fp);
                                        }
                                    }
                                }
                            }
                        }
                        // A positive result code counts as success. The app's install-time version
                        // becomes selfvc, so the test above no longer selects it.
                        if (PlatSdk.getInstance().install(mContext, saveApk, apkPath,isZp, 0,false).code > 0) {
                            appInfo.whenInstalledOpVc = selfvc;
                            AppRepository.getInstance(mContext).updateApp(appInfo);
                            crt = true;
                            LogUtil2.d(TAG + "executeReinstall" , "checkReInstallApp: reInstall "+appInfo.getAppName() +" SUCCESS ");
                        } else {
                            LogUtil2.d(TAG + "executeReinstall" , "checkReInstallApp: reInstall "+appInfo.getAppName() +" FAILED ");
                        }

                    }
                    // The stored version advances if any reinstall succeeded. A failed app is then
                    // not retried until the host version changes, while a round with no successes,
                    // or nothing to reinstall, repeats the check on the next call.
                    if (crt) {
                        LogUtil2.d(TAG + "executeReinstall" , "checkReInstallApp: end install reset vc "+selfvc);
                        SpUtils.getInstance(mContext, "sp_config").putInt("sp_key_finish_install_app",selfvc);
                    }

                }
            }
        });
    }

    /**
     * 获取应用不兼容列表
     */
    public String getIncompatibleList(String pkg) {
        // Returns null for a package not in the cache; a null pkg throws from the
        // ConcurrentHashMap lookup.
        AppExtraBean appExtraBean = mAppExtraCacheMap.get(pkg);
        if (appExtraBean == null) {
            return null;
        }
        return appExtraBean.getIncompatibleList();
    }

    public synchronized void executeVirtualOrder(final String libName) {
        executeVirtualOrder(libName, true);
    }

    /**
     * synchronized on the instance. The async branch only posts and returns, so the lock is held
     * briefly; setDbtHookOptions takes it again on the pool thread.
     */
    public synchronized void executeVirtualOrder(final String libName, boolean isAsync) {
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    setDbtHookOptions(libName);
                }
            });
        } else {
            setDbtHookOptions(libName);
        }
    }

    /**
     * The bean's virtualOrder string is parsed by JsonUtil.getVirtualOrder into name-to-int pairs,
     * and entries with a null key or value are skipped. For {"a":1,"b":null} the Bundle gets only
     * a=1. If nothing survives, or the string is empty, existing options are left untouched.
     */
    public synchronized void setDbtHookOptions(String pkg) {
        LogUtil2.d(TAG, "setDbtHookOptions enter pkg: " + pkg);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(pkg);
        if (mAppExtraCacheMap.containsKey(pkg) && bean != null) {
            String virtualOrder = bean.getVirtualOrder();
            if (!TextUtil.isEmpty(virtualOrder)) {
                Map<String, Integer> orderIntegerMap = JsonUtil.getVirtualOrder(virtualOrder);
                if (orderIntegerMap != null && orderIntegerMap.size() > 0) {
                    PluginManagerWrapper mgr = PluginManagerWrapper.getInstance();
                    boolean setValue = false;
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, Integer> entry : orderIntegerMap.entrySet()) {
                        Integer value = entry.getValue();
                        String key = entry.getKey();
                        LogUtil2.d(TAG, "setDbtHookOptions pkg: " + pkg + " key:" + key + " value:" + value);
                        if (value != null && key != null) {
                            bundle.putInt(key, value);
                            setValue = true;
                            LogUtil2.d(TAG, "setDbtHookOptions 1 pkg: " + pkg + " key:" + key + " value:" + value);
                        }
                    }
                    if (setValue) {
                        boolean ret = mgr.setDbtHookOptions(0, pkg, bundle);
                        LogUtil2.d(TAG, "setDbtHookOptions pkg: " + pkg + " result:" + ret);
                    }
                }
            }
        }
    }

    public synchronized void executeVmAndroidId(String libName, Context context) {
        executeVmAndroidId(libName, context, true);
    }

    /**
     * Same async-or-inline switch as executeVirtualOrder, applied to setVmAndroidId.
     */
    public synchronized void executeVmAndroidId(final String libName, final Context context, boolean isAsync) {
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    setVmAndroidId(libName, context);
                }
            });
        } else {
            setVmAndroidId(libName, context);
        }
    }

    public synchronized void executeVmConfigs(String libName, Context context) {
        executeVmConfigs(libName, context, true);
    }

    /**
     * Applies the bean's sandbox type through setSandboxType, posted or inline depending on
     * isAsync.
     */
    public synchronized void executeVmConfigs(final String libName, final Context context, boolean isAsync) {
        if (isAsync) {
            ThreadPool.ioAfterSerial(new Runnable() {
                @Override
                public void run() {
                    setSandboxType(libName, context);
                }
            });
        } else {
            setSandboxType(libName, context);
        }
    }

    public synchronized void setVmAndroidId(String pkg, Context context) {
        LogUtil2.d(TAG, "setVmAndroidId enter pkg: " + pkg);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(pkg);
        if (mAppExtraCacheMap.containsKey(pkg) && bean != null) {
            int virtualAndroidIdType = bean.getVmAndroidId();
            PluginManagerWrapper mgr = PluginManagerWrapper.getInstance();
            String virtualAndroidIdDb = mgr.getPackageAndroidId(0, pkg);
            String androidId = GameUtil.getIntance().getAndroidId(context);
            LogUtil2.d(TAG, "setVmAndroidId pkg: " + pkg + " virtualAndroidIdType:"
                    + virtualAndroidIdType + " virtualAndroidIdDb:" + virtualAndroidIdDb + " androidId:" + androidId);

            // Type 1 writes the device's own Android ID from GameUtil whenever the stored value
            // differs, including a stored null. Any other type clears a non-empty stored value,
            // except for one hard-coded package whose value is left alone.
            if (virtualAndroidIdType == NO_NEED_VIRTUAL_ANDROID_ID) {
                if (!TextUtils.equals(androidId, virtualAndroidIdDb)) {
                    mgr.setPackageAndroidId(0, pkg, androidId);
                    LogUtil2.d(TAG, "setVmAndroidId set pkg: " + pkg + " virtualAndroidIdType:"
                            + virtualAndroidIdType + " virtualAndroidIdDb:" + virtualAndroidIdDb + " androidId:" + androidId);
                }
            } else if (!TextUtils.equals(pkg, "com.proximabeta.mf.uamo") && !TextUtils.isEmpty(virtualAndroidIdDb)) {
                //已设置的值不为空则清除
                mgr.setPackageAndroidId(0, pkg, null);
                LogUtil2.d(TAG, "setVmAndroidId clear pkg: " + pkg + " virtualAndroidIdType:"
                        + virtualAndroidIdType + " virtualAndroidIdDb:" + virtualAndroidIdDb + " androidId:" + androidId);
            }
        }
    }

    public synchronized void setVmLocale(String pkg) {
        LogUtil2.d(TAG, "setVmLocale enter pkg: " + pkg);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(pkg);
        if (mAppExtraCacheMap.containsKey(pkg) && bean != null) {
            // A non-empty configured locale is always written. An empty one clears the package's
            // locale only when one is currently set, so an unset package sees no write.
            String newLocale = bean.getLocale();
            if (!TextUtils.isEmpty(newLocale)) {
                LogUtil2.d(TAG, "setVmLocale enter pkg: " + pkg + " locale = " + newLocale);
                PluginManagerWrapper.getInstance().setPackageLocale(0, pkg, newLocale);
            } else {
                PluginManagerWrapper mgr = PluginManagerWrapper.getInstance();
                String currentLocale = mgr.getPackageLocale(0, pkg);
                if (!TextUtils.isEmpty(currentLocale)) {
                    LogUtil2.d(TAG, "setVmLocale to clear pkg: " + pkg + " currentLocale = " + currentLocale);
                    mgr.setPackageLocale(0, pkg, null);
                }
            }
        }
    }

    public synchronized void setVmImsi(String pkg) {
        LogUtil2.d(TAG, "setVmImsi enter pkg: " + pkg);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(pkg);
        if (mAppExtraCacheMap.containsKey(pkg) && bean != null) {
            // Same rule as setVmLocale: a configured IMSI is written; otherwise an existing one is
            // cleared, and nothing is done when none is set.
            String newImsi = bean.getImsi();
            if (!TextUtils.isEmpty(newImsi)) {
                LogUtil2.d(TAG, "setVmImsi enter pkg: " + pkg + " imsi = " + newImsi);
                PluginManagerWrapper.getInstance().setPackageImsi(0, pkg, newImsi);
            } else {
                PluginManagerWrapper mgr = PluginManagerWrapper.getInstance();
                String currentImsi = mgr.getPackageImsi(0, pkg);
                if (!TextUtils.isEmpty(currentImsi)) {
                    LogUtil2.d(TAG, "setVmImsi to clear pkg: " + pkg + " currentImsi = " + currentImsi);
                    mgr.setPackageImsi(0, pkg, null);
                }
            }
        }
    }

    public synchronized void setGameService(String libName, Context context) {
        if (TextUtils.isEmpty(libName)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(libName);
        if (mAppExtraCacheMap.containsKey(libName) && bean != null) {
            // Only cached packages reach the vendor helper; the third argument is always false
            // here.
            VendorGameServiceHelper.setGameService(context, bean, false);
        }
    }

    public synchronized void setSandboxType(String pkg, Context context) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(pkg);
        if (mAppExtraCacheMap.containsKey(pkg) && bean != null) {
            // One hard-coded package always gets 0x01, whatever the bean says.
            int nType = bean.getSandboxType();
            PluginManagerWrapper mgr = PluginManagerWrapper.getInstance();
            int type = mgr.getSandboxType(0, pkg);

            if (TextUtils.equals(pkg, "kr.co.dalcomsoft.superstar.a")) {
                nType = 0x01;
            }
            LogUtil2.d(TAG, "setSandboxType " + " pkg: " + pkg
                    + " type:" + type + ", nType = " + nType);
            // The write happens only when the current type is non-negative and differs. Current 0
            // with configured 2 sets 2; current -1 or current 2 writes nothing.
            if (type >= 0 && type != nType) {
                boolean ret = mgr.setSandboxType(0, pkg, nType);
                LogUtil2.d(TAG, "setSandboxType " + " pkg: " + pkg + " ret:" + ret);
            }

        }
    }


    //检测是否依赖gms
    public static boolean isDependOnGmsOpt(Context context,String packageName,String apkPath,boolean isInit) {
        // Missing context, package name or APK path returns true. The APK metadata check comes
        // first, and a false there returns false without consulting the bean.
        if (TextUtils.isEmpty(packageName) || context == null||TextUtils.isEmpty(apkPath)) {
            return true;
        }
        boolean metaByApk = GameUtil.getIntance().appInfoMetaByApk(apkPath, context);
        Log.d(TAG, "isDependOnGmsOpt: appInfoMetaByApk:"+metaByApk);
        if (!metaByApk) {
            return false;
        }
        AppExtraBean bean = Utils.getAppExtraInfo(context, packageName, 0);
        Log.d(TAG, "isDependOnGms: " + bean);

        if (bean != null) {
            // With metadata present the bean decides: 2 returns false and, during init with
            // GameUtil.isPtLoaded(), calls forbidenGms; 1 returns true; any other value, or no
            // bean, returns false.
            if (bean.getGms() == 2) {
                //不依赖 更新 一次gms 状态

                if (isInit && GameUtil.isPtLoaded()) {
                    PlatSdk.getInstance().forbidenGms(context, packageName, 0);
                }
                return false;
            } else if (bean.getGms() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isDependGms(Context context,GaltenorAppInfo appInfo) {
        // A null app info returns false. isInit is passed as false, so this path never calls
        // forbidenGms.
        if (appInfo == null) return false;
        String apkPath = appInfo.getPath();
        return isDependOnGms(context, appInfo.getAppPackageName(), apkPath,false);
    }
    public static boolean isDependOnGms(Context context, String packageName, String apkPath,boolean isInit) {
        if (TextUtils.isEmpty(packageName) || context == null||TextUtils.isEmpty(apkPath)) {
            return true;
        }

        AppExtraBean bean = Utils.getAppExtraInfo(context, packageName, 0);
        // Here a bean with a non-zero gms value decides before the metadata check, and the
        // metadata check is used only when there is no bean or gms is 0. With gms 1 and no
        // metadata, this returns true where isDependOnGmsOpt returns false.
        if (bean != null && bean.getGms() != 0) {
            if (bean.getGms() == 2) {
                //不依赖 更新 一次gms 状态

                if (isInit && GameUtil.isPtLoaded()) {
                    PlatSdk.getInstance().forbidenGms(context, packageName, 0);
                }
                return false;
            } else if (bean.getGms() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return GameUtil.getIntance().appInfoMetaByApk(apkPath, context);
    }

    //获取游戏属性
    public GameAttrsResponse getGameAttributes(Context context, GameAttrsRequest request) {
        LogUtil2.i(TAG, "GameAttributesHelper/getGameAttributes() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, request = 【" + request + "】");
        // A null request returns an empty response without setting mAttrRequested.
        if (request.isNull()) {
            return new GameAttrsResponse();
        }

        ApiService newsInfoService = ApiClient.INSTANCE.getRetrofit().create(ApiService.class);
        ResponseData responseData = null;
        try {
            // execute() runs the call synchronously on the calling thread. Any exception is logged
            // and leaves responseData null, which yields an empty response instead of an error.
            responseData = newsInfoService.getGameAttrs(request).execute().body();
        } catch (Exception e) {
            LogUtil2.e(TAG, "getGameAttributes ex=" + e.getMessage());
        }
        GameAttrsResponse data;
        if (responseData == null || responseData.data == null) {
            data = new GameAttrsResponse();
        } else {
            LogUtil2.i(TAG, "GameAttributesHelper/getGameAttributes() responseData=【" + responseData.data + "】");
            // The body's data is cast to GameAttrsResponse and rebuilt with the request's
            // id-to-package map.
            data = rebuildData((GameAttrsResponse) responseData.data, request.getPkgsIdMap());
        }
        LogUtil2.i(TAG, "GameAttributesHelper/getGameAttributes() mAttrRequested = 【" + mAttrRequested + "】, request = 【" + request + "】");
        mAttrRequested = true;
        return data;
    }

    /**
     * Blocking counterpart of the fetch in initAttrs, with the same handler chain. It neither
     * calls init nor checks reinstalls; the caller gets the response back.
     */
    public GameAttrsResponse refreshGameAttributes(Context context, List<GaltenorAppInfo> appInfo) {
        GameAttrsRequest request = GameAttrsRequest.Factory.create(context, appInfo);
        GameAttrsResponse response = GameAttributesHelper.getInstance()
                .getGameAttributes(context, request);
        AbstractAttrsHandler attrsHandler = new GameAttrsHandler(context);
        TypeRefreshedHandler typeRefreshedHandler = new TypeRefreshedHandler(context);
        typeRefreshedHandler.addHandler(new UninstallBKBranchNativeVpnHandler(context));
        typeRefreshedHandler.addHandler(new UnableNativeVpnTypeHandler(context));
        attrsHandler.addHandler(typeRefreshedHandler);
        attrsHandler.handle(request, response);
        return response;
    }

    //获取的游戏属性结果
    public GameAttrsResponse rebuildData(GameAttrsResponse responseData, Map<Integer, String> integerStringMap) {
        // A null or empty map returns an empty response instead of rebuilding.
        if (CollectionUtil.isEmpty(integerStringMap)) {
            Log.e(TAG, "rebuildData: integerStringMap is null or empty");
            return new GameAttrsResponse();
        }
        return responseData.rebuildData(integerStringMap);
    }

    //检查特定应用游戏属性
    public void checkGameAttrs(Context context, String packageName) {
        LogUtil2.i(TAG, "GameAttributesHelper/checkGameAttrs() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, packageName = 【" + packageName + "】");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Plugin packages pass only when they are GMS or vending, and a package missing from the
        // repository is dropped. The list overload then adds the network check.
        if (PluginUtil.isPlugin(packageName) && !PluginUtil.isGmsOrVending(packageName)) {
            return;
        }
        GaltenorAppInfo appInfo = AppRepository.getInstance(context)
                .getApp(packageName);
        if (appInfo == null) {
            return;
        }
        checkGameAttrs(context, Collections.singletonList(appInfo));
    }

    //检查游戏请求的游戏属性
    public void checkGameAttrs(Context context, GameAttrsRequest request) {
        LogUtil2.i(TAG, "GameAttributesHelper/checkGameAttrs() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, request = 【" + request + "】");
        // No network check on this path; a null request returns before any fetch.
        if (request.isNull()) {
            return;
        }
        GameAttrsResponse gameAttrsResponse = GameAttributesHelper.getInstance()
                .getGameAttributes(context, request);
        handleGameAttrsResult(context, request, gameAttrsResponse);
    }

    //处理游戏属性结果
    public void handleGameAttrsResult(Context context, GameAttrsRequest request, GameAttrsResponse gameAttrsResponse) {
        AbstractAttrsHandler attrsHandler = new GameAttrsHandler(context);
        // TypeHandler joins the chain only when the request asks for a type check.
        if (request.checkType()) {
            attrsHandler.addHandler(new TypeHandler(context));
        }
        attrsHandler.handle(request, gameAttrsResponse);

        List<GaltenorAppInfo> appInfoList = new ArrayList<>();
        for (GameAttrsRequest.PackageInfo packageInfo : request.getPackageInfos()) {
            if (packageInfo.getAppInfo() == null) {
                continue;
            }
            appInfoList.add(packageInfo.getAppInfo());
        }
    }

    public void handleGameAttrsResultForImport(Context context, GameAttrsRequest request
            , GameAttrsResponse gameAttrsResponse, boolean addGame) {
        AbstractAttrsHandler attrsHandler = new GameAttrsHandler(context);
        // Same as handleGameAttrsResult, but the type step uses ImportTypeHandler.
        if (request.checkType()) {
            attrsHandler.addHandler(new ImportTypeHandler(context));
        }
        attrsHandler.handle(request, gameAttrsResponse);

        List<GaltenorAppInfo> appInfoList = new ArrayList<>();
        for (GameAttrsRequest.PackageInfo packageInfo : request.getPackageInfos()) {
            if (packageInfo.getAppInfo() == null) {
                continue;
            }
            appInfoList.add(packageInfo.getAppInfo());
        }
    }

    //检查游戏请求的游戏属性
    public void checkGameAttrs(Context context, List<GaltenorAppInfo> appInfoList) {
        LogUtil2.i(TAG, "GameAttributesHelper/checkGameAttrs() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, appInfoList = 【" + appInfoList + "】");
        // 检查网络状态
        GameUtil gameUtil = GameUtil.getIntance();
        // With no network, nothing is fetched even for a non-empty list.
        if (!gameUtil.isNetworkConnected(context)) {
            return;
        }

        if (CollectionUtil.isEmpty(appInfoList)) {
            return;
        }

        checkGameAttrs(context, GameAttrsRequest.Factory.create(context, appInfoList));
    }

    public boolean isAccelerate(Context context, String packageName) {
        LogUtil2.i(TAG, "GameAttributesHelper/isAccelerate() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, pkgName = 【" + packageName + "】");
        // doNotShowGMS packages report true before any empty or cache check. An uncached package
        // reports false.
        if (PluginUtil.doNotShowGMS(packageName)) {
            return true;
        }
        if (TextUtil.isEmpty(packageName)) {
            return false;
        }
        AppExtraBean bean = mAppExtraCacheMap.get(packageName);
        if (bean == null) {
            Log.e(TAG, "GameAttributesHelper/isAccelerate() appExtraBean null: thread = 【" + Thread.currentThread() + "】,  pkgName = 【" + packageName + "】");
            return false;
        }
        Log.d(TAG, "isAntiAddictionAccelerate:"+bean.isAntiAddictionAccelerate()+", "+bean.isAccelerate()+", pkgName = "+packageName);
        // Both flags must hold: accelerate true with the anti-addiction flag false returns false.
        return bean.isAccelerate() && bean.isAntiAddictionAccelerate();
    }

    public AppExtraBean getAppExtraBeanFromCache(String pkgName) {
        // May return null when the package has not been cached yet.
        return mAppExtraCacheMap.get(pkgName);
    }

    /**
     * 设置游戏防沉迷值
     *
     * @param pkgName 当前游戏 pkgName
     * @param value   防沉迷值
     */
    public void setAntiAddictionAccelerateValue(String pkgName, boolean value) {
        // Has no effect for an uncached package. Once set, the value is carried into later reloads
        // by initCache and handleGameAttrs.
        AppExtraBean bean = mAppExtraCacheMap.get(pkgName);
        if (bean != null) {
            bean.setAntiAddictionAccelerate(value);
        }
    }

    /**
     * 设置原生游戏防沉迷值
     *
     * @param pkgName 当前游戏 pkgName
     * @param value   防沉迷值
     */
    public void setNativeAntiAddictionAccelerateValue(String pkgName, boolean value) {
        // Stored through GameTypeHelper's native-game entry rather than this class's cache.
        GameTypeHelper.withNative(pkgName)
                .setAntiAddictionAccelerate(value);
    }

    /**
     * 获取原生游戏防沉迷值
     *
     * @param pkgName 当前游戏 pkgName
     */
    public boolean isNativeAntiAddictionAccelerateValue(String pkgName) {
        return GameTypeHelper.withNative(pkgName)
                .isAntiAddictionAccelerate();
    }

    /**
     * 获取游戏防沉迷值
     */
    public boolean isAntiAddictionAccelerate(String pkgName) {
        // An empty cache answers true for every package. Once anything is cached, a missing
        // package answers false.
        if (mAppExtraCacheMap != null && mAppExtraCacheMap.size() > 0) {
            AppExtraBean bean = mAppExtraCacheMap.get(pkgName);
            return bean != null && bean.isAntiAddictionAccelerate();
        }
        return true;
    }


    /**
     * 游戏属性是否请求获得游戏属性
     */
    public static boolean isGameAttrRequested() {
        return mAttrRequested;
    }

    /**
     * 需要初始化游戏属性的包名
     */
    public static String needRequestAttrPkg() {
        return mNeedRequestAttrPkg;
    }

    public static void setNeedRequestAttr(String pkg) {
        mNeedRequestAttrPkg = pkg;
    }

    public void initTestAttr(final Context context) {
        // The test-init step is posted to ThreadPool.io only when GameTypeHelper reports that it
        // has not run yet.
        if (!GameTypeHelper.getInstance().testInited()) {
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    GameTypeHelper.getInstance().initTest(context);
                }
            });
        }
    }
}
