/*
 * Switches game traffic to the node carried in a request, hands the request on through
 * controller.switchProxy, and stamps the returned response with that node. intercept passes
 * straight through when the request asks to skip the game proxy. Otherwise it runs switchProcess
 * once on the calling thread, or twice in parallel on the IO pool when a package name is set: once
 * with a copy whose package name is empty, and once with the original request. switchProcess fills
 * in a missing download area from stored app extras, asks ProcessManager to switch, and updates
 * the shared ReginHelper.loadTarget and the plugin load target. It then saves the node's out info.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.ReginHelper;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.OurPlayNativeVpnHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class GameProxyInterceptor implements Controller.Interceptor {
    private static final String TAG = "GameProxyInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) {
        LogUtil2.d(TAG, "GameProxyInterceptor request SWITCH_IP = 【" + controller.request() + "】");
        // Skipping leaves the response as the downstream call returns it, with no game node
        // attached.
        if (controller.request().getSkipGameProxy()) {
            return controller.switchProxy(controller.request());
        }
        if (!TextUtils.isEmpty(controller.request().pkgName())) {
            // Runs switchProcess on a copy whose package name is empty, so the app-extra lookup
            // and the package-bound steps in switchProcess see no package.
            FutureTask<Controller.Response> cleanSoTask = new FutureTask<>(new Callable<Controller.Response>() {
                @Override
                public Controller.Response call() {
                    Controller.Request request = controller.request().newBuilder().pkgName("").build();
                    return switchProcess(controller, request);
                }
            });
            FutureTask<Controller.Response> switchTask = new FutureTask<>(new Callable<Controller.Response>() {
                @Override
                public Controller.Response call() {
                    return switchProcess(controller, null);
                }
            });
            // Both tasks are submitted before either is awaited, so they can overlap. The
            // empty-package task is awaited first and its response is dropped; only the
            // full-package response is returned.
            ThreadPool.io(cleanSoTask);
            ThreadPool.io(switchTask);
            try {
                cleanSoTask.get();
                return switchTask.get();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return switchProcess(controller, null);
    }

    private Controller.Response switchProcess(Controller controller, Controller.Request request) {
        // A null argument means the controller's own request is used; the empty-package task
        // passes its own copy instead.
        if (request == null) {
            request = controller.request();
        }
        LogUtil2.i(TAG, "GameProxyInterceptor/intercept() called with: " +
                "thread = 【" + Thread.currentThread() + "】, " +
                "request = 【" + request + "】");
        ReginBean reginBean = request.gameReginBean();
        if (reginBean != null) {
            Log.i(TAG, "GameProxyInterceptor/intercept()  proxyId:" + request.cityId()
                    + " ip:" + reginBean.ip
                    + " port:" + reginBean.port
                    + " killGoogleAffinity:" + request.killGoogleAffinity()
                    + " thread:" + Thread.currentThread()
                    + " pkg:" + request.pkgName());

            DownloadAreaBean downloadAreaBean = request.downloadAreaBean();
            // A download area already on the request wins. Otherwise it is parsed from the XArea
            // of the stored app extras, and it stays null when there is no package name or no
            // stored extras.
            if(downloadAreaBean == null){
                AppExtraBean appExtraBean = null;
                if(!TextUtils.isEmpty(request.pkgName())){
                    appExtraBean = AppRepository.getInstance(request.context()).getAppExtra(request.pkgName());
                }
                if(appExtraBean != null){
                    downloadAreaBean = JsonUtil.getDownloadArea(appExtraBean.getXArea());
                }
            }

            // The local port here and in getProcessPid is the same literal, so the two must change
            // together. The boolean result only goes to the log; the response is built the same
            // whether it is true or false.
            boolean interceptorResult = ProcessManager.switchProcess(new SwitchProxyRequest.Builder()
                    .context(request.context())
                    .dAreaBean(request.dAreaBean())
                    .downloadBean(downloadAreaBean)
                    .killGoogleAffinity(request.killGoogleAffinity())
                    .reginBean(reginBean)
                    .pkg(request.pkgName())
                    .localPort("11081")
                    .tempUseVip(request.tempUseVip())//临时使用vip
                    .build());

            // Writes a static field that OptimalGameProxyInterceptor also writes, and the plugin
            // load target is switched from it on the next line.
            ReginHelper.loadTarget = ReginHelper.getInfo(reginBean);
            PlatSdkHelperOfLowGms.switchLoadTarget(ReginHelper.loadTarget, request.killGoogleAffinity());
            int processPid = ProcessManager.getInstance().getProcessPid(request.context(), "11081", request.pkgName()) ;
            OurPlayNativeVpnHelper.saveOutUpInfo(request.context(), reginBean.getOutInfo());
            Log.i(TAG, "GameProxyInterceptor/intercept() : " +
                    "processPid = 【" + processPid + "】, " +
                    "result = 【" + interceptorResult + "】"
                    + " proxyId:" + request.cityId()
                    + " killGoogleAffinity:" + request.killGoogleAffinity()
                    + " ip:" + reginBean.ip
                    + " port:"
                    + " thread:" + Thread.currentThread()
                    + " pkg:" + request.pkgName());
        } else {
            Log.i(TAG, "GameProxyInterceptor/intercept() not match proxyId:" + request.cityId()
                    + " areaReallyId:" + request.cityLastReallyId()
                    + " killGoogleAffinity:" + request.killGoogleAffinity()
                    + " thread:" + Thread.currentThread()
                    + " pkg:" + request.pkgName());
        }
        // When no node was found, the request is still handed on and the response carries a null
        // game config bean.
        return controller.switchProxy(request).newBuilder().setGameConfigBean(reginBean).build();
    }

}
