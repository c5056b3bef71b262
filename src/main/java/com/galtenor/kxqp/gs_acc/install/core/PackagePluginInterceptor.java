package com.galtenor.kxqp.gs_acc.install.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.launch.PluginStateFunction;
import com.galtenor.kxqp.gs_acc.util.PlatSdkHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.io.File;

/**
 * Runs the rest of the chain first, then installs the package plugin. It always returns the
 * downstream response unchanged.
 */
public class PackagePluginInterceptor implements Interceptor {

    private static final String TAG = "PackagePluginInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Log.d(TAG, "PackagePluginInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        Response response = chain.accept(request);
        int vmResultCode = response.code;
        boolean isOnlyOpenLifeCycle = (request.flag() & (1 << 20)) == 1 << 20;

        //仅在成功或结果码为-4时才继续处理插件
        if(vmResultCode < 0 && vmResultCode != -4 || isOnlyOpenLifeCycle){
            return response;
        }

        //执行安装插件逻辑
        installPlugin(request);
        LogUtil2.i(TAG, "PackagePluginInterceptor/accept() called end: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        return response;
    }

    /**
     * 安装插件
     */
    private void installPlugin(Request request) {
        if(request.packageName() == null){
            return;
        }
        // The cap flag is updated before the needInstallPlugin check. Every package that gets this
        // far is updated, whether or not it needs a plugin.
        PluginManagerWrapper.getInstance().updatePackageCapFlag(request.uid(),
                request.packageName(),
                536870912L, false);
        boolean needPlugin = PluginUtil.needInstallPlugin(request.packageName());
        LogUtil2.d(TAG, "installPlugin needPlugin: " + needPlugin);
        if (!needPlugin) {
            return;
        }
        SharedPreferences sharedPreferences = request.context().getSharedPreferences(
                "feature_all", Context.MODE_PRIVATE);
        String domain = sharedPreferences.getString("current_plugin_path", null);
        // A null plugin path skips both the plugin install and the version record. A path that
        // does not exist returns before either of them.
        if (domain != null) {
            if (!(new File(domain).exists())) {
                return;
            }
            if (!PluginUtil.isAbnormalApp(request.packageName())) {
                boolean needRemovePlugin =
                        PluginStateFunction.needRemovePlugin(request.context(), request.packageName());
                if (!needRemovePlugin) {
                    String path = PlatSdkHelper.getFilePathInRunningHost(request.context(),
                            request.packageName(), domain);
                    int ret = PluginManagerWrapper.getInstance().installPackagePlugin(
                            request.uid(), request.packageName(), path, 2);
                    // A failed plugin install is only logged. The response code is unaffected, and
                    // the version below is still recorded.
                    if (ret != 1) {
                        Log.e(TAG, "installPlugin ret: " + ret + ", pkg = " + request.packageName());
                    }
                }
            }
            SpUtils sp = SpUtils.getInstance(request.context(),
                    "platform");
            int version = -1;
            try {
                // An unparsable stored value leaves version at -1.
                version = Integer.parseInt(sp.getString("current_plugin_version", "-1"));
            } catch (Exception e) {}
            int curVersion = InitialData.getInstance(request.context()).getJarVersion("plugin");
            // The stored version is kept only when it is positive and below the bundled jar
            // version. Otherwise the bundled version is recorded. Example: stored 5 and current 7
            // gives 5; stored 9 gives 7; -1 gives 7.
            if (version <= 0 || version >= curVersion) {
                version = curVersion;
            }
            SpUtils.getInstance(request.context(), "sp_flow_plugin_version")
                    .putInt(request.packageName(), version);
            Log.d(TAG, "installPlugin end: ");
        }
    }

}
