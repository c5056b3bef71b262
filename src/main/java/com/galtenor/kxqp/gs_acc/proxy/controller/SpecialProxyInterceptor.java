/*
 * Starts or blocks the special-region proxy process for the request's special node before the rest
 * of the chain runs, then tags the downstream response with that node. With a node, a non-"cn"
 * city and GSUtil.isNeedProxy(true), it switches the process to that node with the login and
 * download nodes and records the node in ReginHelper.ployTarget. With a node but a "cn" city or no
 * proxy need, it calls forbiddenCnProxy. Without a node it does no process work and sets a null
 * special config bean.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.ReginHelper;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.util.GSUtil;

public class SpecialProxyInterceptor implements Controller.Interceptor {

    /**
     * Taken from the runtime class, so subclasses such as OptimalSpecialProxyInterceptor log under
     * their own name.
     */
    private final String TAG = getClass().getSimpleName();

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "SpecialProxyInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");
        Controller.Request request = controller.request();
        ReginBean reginBean = request.specialReginBean();
        Log.i(TAG, "SpecialProxyInterceptor/intercept() areaId:" + request.cityId() + " thread:" + Thread.currentThread() + " killgp:" + request.killGp() + " pkg:" + request.pkgName());
        if (reginBean != null) {
            // TextUtils.equals matches "cn" exactly, so a null or any other city id counts as
            // non-"cn" here.
            if (!TextUtils.equals("cn", request.cityId()) && GSUtil.isNeedProxy(true)) {
                Log.i(TAG, "SpecialProxyInterceptor/intercept() areaId:" + request.cityId() + " ip:" + reginBean.ip + " port:" + reginBean.port + " killGoogleAffinity:" + request.killGoogleAffinity() + " thread:" + Thread.currentThread() + " killgp:" + request.killGp() + " pkg:" + request.pkgName());
                // The switch result is only logged; it does not change the response state, which
                // comes from the interceptors further down.
                boolean result = ProcessManager.switchProcess(new SwitchProxyRequest.Builder()
                        .context(request.context())
                        .killGoogleAffinity(request.killGoogleAffinity())
                        .reginBean(reginBean)
                        .dAreaBean(request.specialLoginAreaBean())
                        .downloadBean(request.specialDownloadAreaBean())
                        .localPort("11080")
                        .killOnlyGp(request.killGp())
                        .pkg(request.pkgName())
                        .tempUseVip(request.tempUseVip())
                        .build());
                ReginHelper.ployTarget = ReginHelper.getInfo(reginBean);
                PlatSdkHelperOfLowGms.switchPloyTarget(ReginHelper.ployTarget, request.killGoogleAffinity());
                // The pid is looked up on local port "11080", the same port just given to
                // switchProcess, and is used only for logging.
                int processPid = ProcessManager.getInstance().getProcessPid(request.context(), "11080");
                LogUtil2.i(TAG, "SpecialProxyInterceptor/intercept() : processPid = 【" + processPid + "】, result = 【" + result + "】");
                Log.i(TAG, "SpecialProxyInterceptor/intercept() areaId:" + request.cityId() + " ip:" + reginBean.ip + " port:" + reginBean.port + " killGoogleAffinity:" + request.killGoogleAffinity() + " processPid:" + processPid + " result:" + result + " thread:" + Thread.currentThread() + " killgp:" + request.killGp() + " pkg:" + request.pkgName());
            } else {
                ProcessManager.forbiddenCnProxy(request.context());
            }
        }
        // The process switch above happens before switchProxy, so interceptors further down run
        // after it. The node, or null, is then set on the response they return.
        return controller.switchProxy(request).newBuilder().setSpecialConfigBean(reginBean).build();
    }

    /**
     * True only when the bean is non-null and its ip, port, key and pwd are all non-empty.
     */
    protected boolean checkReginValidate(ReginBean reginBean) {
        return reginBean != null && !TextUtils.isEmpty(reginBean.ip) && !TextUtils.isEmpty(reginBean.port) &&
                !TextUtils.isEmpty(reginBean.key) && !TextUtils.isEmpty(reginBean.pwd);
    }

}
