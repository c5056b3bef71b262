/*
 * Logs one of two messages, depending on whether PluginUtil.isGpOrGpGame accepts the app's
 * package, then continues the chain with the same request. It never stops the launch on its own.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.util.Log;

import com.galtenor.app.util.LogUtil;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;

public class GpPGSpeedInterceptor implements Interceptor<Interceptor.Request> {

    private static final String TAG = "GpOrGpGameSpeedInterceptor";

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        Request request = chain.request();
        Log.d(TAG, String.format("GpPGSpeedInterceptor/intercept:thread(%s) request(%s)", Thread.currentThread().getName(), request));
        GaltenorAppInfo appInfo = request.appInfo();
        request.context();

        // appInfo must be non-null here, since its package name is read with no check first.
        if (PluginUtil.isGpOrGpGame(appInfo.getAppPackageName())) {
            LogUtil.d(TAG, "startAppGame whenSpeedStartGpOrPG: pkg:" + appInfo.getAppPackageName());
        } else {
            LogUtil.d(TAG, "startAppGame whenSpeedStartAppActionGpOrPG: pkg:" + appInfo.getAppPackageName());
        }
        return chain.proceed(chain.request());
    }
}
