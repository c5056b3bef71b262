/*
 * Decides the plugin state of the game before launch and either lets the request continue or
 * restarts the launch. On subscribe it compares the per-package recorded plugin version with the
 * jar version, capped by a stored current version. Packages that needRemovePlugin flags have their
 * plugin deleted. An outdated package gets the plugin installed from the stored file path. After a
 * successful install, or when the view model names an import lib, the stream completes and
 * StartClient starts the game again 200 ms later; otherwise the request is emitted unchanged.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.game.GameType;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 插件状态处理
 */
public class PluginStateFunction implements Function<Interceptor.Request, ObservableSource<Interceptor.Request>> {

    private static final String TAG = "PluginStateFunction";

    @Override
    public ObservableSource<Interceptor.Request> apply(Interceptor.Request request) throws Exception {
        return new ObservableSource<Interceptor.Request>() {
            @Override
            public void subscribe(Observer<? super Interceptor.Request> emitter) {
                // The work runs on whatever thread subscribes; in StartAppTransformer that is the
                // io scheduler.
                LogUtil2.d(TAG, String.format("PluginStateFunction/subscribe:thread(%s)", Thread.currentThread().getName()));
                GaltenorAppInfo appInfo = request.appInfo();
                SpUtils spUtils = SpUtils.getInstance(request.context(), "sp_flow_plugin_version");
                SpUtils platformSpUtils = SpUtils.getInstance(request.context(), "platform");
                int currentPluginVersion = 0;
                try {
                    // Parsing starts from the default "-1", and a parse failure leaves 0, so both
                    // give a value that the cap below ignores.
                    currentPluginVersion = Integer.parseInt(platformSpUtils.getString("current_plugin_version", "-1"));
                } catch (Exception e) {
                    // ignore.
                }
                InitialData initialData = InitialData.getInstance(request.context());
                // Version last installed for this package; -1 when never recorded, so any
                // non-negative plugin version triggers an install.
                int pkgVersion = spUtils.getInt(appInfo.getAppPackageName(), -1);
                int pluginVersion = initialData.getJarVersion("plugin");
                // 已记录的当前插件版本更低时以它为准
                if ((0 < currentPluginVersion) && (currentPluginVersion < pluginVersion)) {
                    pluginVersion = currentPluginVersion;
                }
                // Source file for installs, possibly null, kept in the "feature_all" preferences.
                SharedPreferences preferences = request.context().getSharedPreferences("feature_all", Context.MODE_PRIVATE);
                String filePath = preferences.getString("current_plugin_path", null);
                LogUtil2.d(TAG, String.format("PluginStateFunction/subscribe:thread(%s), pkgVersion(%s), " +
                                "pluginVersion(%s), currentPluginVersionExtrated(%s), filePath(%s)",
                        Thread.currentThread().getName(), pkgVersion, pluginVersion, currentPluginVersion, filePath));

                // For this package an installed plugin is deleted only when one exists, and
                // processing goes on; needRemovePlugin also returns true for it, so the install
                // step below is skipped.
                if (TextUtils.equals(appInfo.getAppPackageName(), "com.dalcomsoft.ssf")) {
                    Map map = PluginManagerWrapper.getInstance().getInstalledPackagePlugins(0, appInfo.getAppPackageName());
                    Log.d(TAG, "map = " + map);
                    if (map != null && map.size() > 0) {
                        PluginManagerWrapper.getInstance().deletePackagePlugin(0, appInfo.getAppPackageName(), "com.galtenor.packageplugin", 0);
                    }
                } else if (needRemovePlugin(request.context(), appInfo.getAppPackageName())) {
                    // Other flagged packages lose the plugin and have version 0 recorded, then the
                    // request is emitted straight away, skipping install and retry.
                    PluginManagerWrapper.getInstance().deletePackagePlugin(0, appInfo.getAppPackageName(), "com.galtenor.packageplugin", 0);
                    spUtils.putInt(appInfo.getAppPackageName(), 0);
                    // 移除插件后还是需要启动的
                    emitter.onNext(request);
                    return;
                }

                boolean pluginInstalled = false;
                // needRemovePlugin is checked again because the special package from the first
                // branch reaches here too.
                if (pkgVersion < pluginVersion && !needRemovePlugin(request.context(), appInfo.getAppPackageName())) {
                    Log.d(TAG, "subscribe:fix ");
                    // The stored path is passed through PlatSdkHelper, which returns the path used
                    // for the install.
                    filePath = PlatSdkHelper.getFilePathInRunningHost(request.context(), appInfo.getAppPackageName(), filePath);
                    // 安装插件
                    int plugRet = PluginManagerWrapper.getInstance().installPackagePlugin(
                            0,
                            appInfo.getAppPackageName(),
                            filePath,
                            2);
                    LogUtil2.d(TAG, String.format("PluginStateFunction/subscribe:thread(%s), reinstall plugRet(%s), pluginVersion(%s), filePath(%s)",
                            Thread.currentThread().getName(), plugRet, pluginVersion, filePath));

                    // Only a positive return counts as success; on failure the recorded version
                    // stays old, so the next launch tries again.
                    if (plugRet > 0) {
                        spUtils.putInt(appInfo.getAppPackageName(), pluginVersion);
                        pluginInstalled = true;
                    } else {
                        Log.e(TAG, "subscribe:fix failed plugRet = " + plugRet + ", pkg = " + appInfo.getAppPackageName()
                                + ", pkgVersion = " + pkgVersion + ", pluginVersion = " + pluginVersion);
                    }
                }

                // A successful install lands in the else branch, and the launch is restarted
                // rather than continued.
                if (!pluginInstalled && TextUtils.isEmpty(request.viewModel().getImportLib())) {
                    emitter.onNext(request);
                } else {
                    // Completing ends this attempt downstream; the timer then starts a fresh
                    // launch that sees the new recorded version.
                    emitter.onComplete();
                    // Observable.timer without a scheduler fires on the RxJava computation
                    // scheduler, and errors go to ErrorConsumer.
                    Observable.timer(200L, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    Activity context = request.context();
                                    // The activity may be gone by the time the delay ends, in
                                    // which case the restart is dropped.
                                    if (context == null) {
                                        Log.e(TAG, "subscribe: invalid context");
                                        return;
                                    }
                                    String importLib = request.viewModel() != null ? request.viewModel().getImportLib() : "not importing";
                                    Log.d(TAG, "subscribe:retry start game " + importLib);
                                    StartClient.with(context).startGame(request);
                                }
                            }, new ErrorConsumer());

                }
            }
        };
    }

    /**
     * 判断是否需要还原游戏，不用插件方案
     */
    public static boolean needRemovePlugin(Context context, String pkg) {
        // Returns true when the game should run without the package plugin: fixed answers for
        // three packages first, otherwise a flag bit in the app's stored game type.
        Log.d(TAG,"enter needRemovePlugin:   "+pkg);
        if (TextUtils.equals(pkg, "com.dalcomsoft.ssf")) {
            return true;
        }
        if (TextUtils.equals(pkg, "com.t2ksports.myteam")) {
            return false;
        }
        if (TextUtils.equals(pkg, "com.axlebolt.standoff2")) {
            return false;
        }
        // Without stored extra data the answer is false.
        AppExtraBean appExtraBean = AppRepository.getInstance(context)
                .getAppExtra(pkg);
        if(appExtraBean==null){
            return false;
        }
        boolean remove=false;
        // The game type is stored as a JSON string; a null string makes Gson return null, which
        // also leaves remove false.
        GameType gameType =
                new Gson().fromJson(
                        appExtraBean.getGameType(),
                        new TypeToken<GameType>() {}.getType()
                );
        if(gameType != null && gameType.getExt() != null){
            int ext = gameType.getExt();
            Log.d(TAG,"needRemovePlugin: pkg   "+pkg + "  ext  "+ext);
            // Tests bit 26 alone: ext 0x04000000 or 0x04000001 gives true, 0x02000000 gives false.
            remove = (ext & (1 << 26)) == (1 << 26);
        }
        Log.d(TAG,"needRemovePlugin:   "+pkg+"     remove  "+remove);
        return remove;
    }

}
