/*
 * When the request's disableGame flag is set, asks GameTypeHelper to disable the app's package at
 * start for this context. It then always continues the chain with the unchanged request and
 * returns whatever the later steps return.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;

public class DisableGameInterceptor implements Interceptor<Interceptor.Request> {

    private static final String TAG = "DisableGameInterceptor";

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        Request request = chain.request();
        Log.d(TAG, String.format("DisableGameInterceptor/intercept:thread(%s) request(%s)", Thread.currentThread().getName(), request));
        if(request.disableGame()) {
            GameTypeHelper.getInstance().disableGameWhenStart(request.appInfo().getAppPackageName(), request.context());
        }
        return chain.proceed(chain.request());
    }
}
