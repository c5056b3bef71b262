/*
 * Logs the request with the current thread name, reads the context's application context and the
 * app info, and then passes the same request down the chain, returning its result.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.util.Log;

public class VmRunnableInterceptor implements Interceptor<Interceptor.Request> {
    private static final String TAG = "VmRunnableInterceptor";

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        Request request = chain.request();
        Log.d(TAG, String.format("VmRunnableInterceptor/intercept:thread(%s) request(%s)", Thread.currentThread().getName(), request));

        request.context().getApplicationContext();
        request.appInfo();

        return chain.proceed(request);
    }
}
