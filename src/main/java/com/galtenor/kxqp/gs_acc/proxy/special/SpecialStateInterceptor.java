/*
 * Logs the request, then ends the chain with STATE_NO_INTERCEPT and a null switch result; it never
 * calls proceed, so interceptors after it do not run.
 */
package com.galtenor.kxqp.gs_acc.proxy.special;

import com.galtenor.app.util.LogUtil2;

public class SpecialStateInterceptor implements Interceptor {

    private static final String TAG = "SpecialStateInterceptor";

    @Override
    public Object intercept(Interceptor.Chain chain) {
        LogUtil2.i(TAG, "SpecialStateInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + chain.request() + "】");
        Response.Builder builder = new Response.Builder();
        // This first built Response is discarded; only the one from the return line is used.
        builder.setState(Response.STATE_NO_INTERCEPT).build();
        return builder.build();
    }


}
