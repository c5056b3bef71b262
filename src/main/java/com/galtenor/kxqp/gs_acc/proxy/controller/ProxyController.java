/*
 * Runs a list of interceptors as a chain; each ProxyController holds the shared list, a position
 * and the current request. switchProxy hands the interceptor at the current position a new
 * controller one step further on. An interceptor continues the chain by calling switchProxy on the
 * controller it received, or ends it by returning its own response. Interceptors must be added
 * with addInterceptor on the first controller before switchProxy is called. The static
 * stopProxyOnlyGame tears down game proxy state without a chain.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.database.ToGpUtil;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.util.FileUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器链控制器
 */
public final class ProxyController implements Controller {

    private static final String TAG = "ProxyController";
    /**
     * Passed by reference to every next controller, so all controllers of one chain share this
     * list.
     */
    private final List<Interceptor> interceptors;
    /**
     * Position of the interceptor that switchProxy on this controller will run; it is 0 on a
     * controller built from a request alone.
     */
    private final int index;
    private final Request request;

    public ProxyController(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public ProxyController(int index, Request request) {
        interceptors = new ArrayList<>();
        this.index = index;
        this.request = request;
    }

    /**
     * new chain 对象
     * @param request 请求组装参数
     */
    public ProxyController(Request request) {
        Log.d(TAG, String.format("ProxyController/ProxyController:thread(%s)", Thread.currentThread().getName()));
        interceptors = new ArrayList<>();
        index = 0;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public void addInterceptor(Interceptor interceptor) {
        if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
        interceptors.add(interceptor);
    }

    @Override
    public Response switchProxy(Request request) throws RuntimeException {
        // Calling switchProxy past the last interceptor throws AssertionError, so the last
        // interceptor must return a response itself, as the state interceptors do. With three
        // interceptors, index 0 runs the first with a controller at index 1, and so on, until
        // index 3 would throw.
        if (index >= interceptors.size()) throw new AssertionError();
        ProxyController next = new ProxyController(interceptors, index + 1, request);
        Interceptor interceptor = interceptors.get(index);
        return interceptor.intercept(next);
    }

    /**
     * 停止proxy进程（杀死进程）
     * @return 固定返回 -1
     */
    @Override
    public int stopProxy() {
        // Calls switchProxyConfig with false and nulls before killing the proxy process, then
        // kills the Google affinity processes as ToGpUtil decides.
        ProcessManager.switchProxyConfig(request.context(), false, null, null);
        ProcessManager.killProxyProcess(request.context());
        ProcessManager.killGoogleAffinity(ToGpUtil.judgeKillGoogleAffinity(request.context()), false);
        return -1;
    }

    /**
     * 停止游戏代理进程
     */
    public static void stopProxyOnlyGame(Context context, String pkgName) {
        if (TextUtil.isEmpty(pkgName)) {
            return;
        }
        //删除配置文件
        String dataPkgPath = GSUtil.getDataPkgPath(context);
        if (!TextUtils.isEmpty(dataPkgPath)) {
            File dir = new File(dataPkgPath);
            String fName = "netproxy2.cfg";
            // In multiple-game mode each game has its own file: pkgName "com.example.game" gives
            // "netproxy2_com.example.game.cfg". Otherwise the shared "netproxy2.cfg" is deleted.
            if (ProcessManager.MULTIPLE_GAME_PROXY_MODE && !TextUtils.isEmpty(pkgName)) {
                fName = "netproxy2" + "_" + pkgName + ".cfg";
            }
            FileUtil.deleteFile(new File(dir, fName).getAbsolutePath());
        }
        //杀游戏进程
        if (!GSUtil.isNeedProxy(true)) {
            ProcessManager.getInstance().killProxyProcess((context));
        } else {
            ProcessManager.getInstance().killGameProxyProcess((context));
        }
        ProcessManager.killGoogleAffinity(ToGpUtil.judgeKillGoogleAffinity(context), false);
    }
}
