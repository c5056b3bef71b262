/*
 * Forwards the request and, on the way back, changes result code -1111 to -7; every other code
 * passes through unchanged.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.Response;

public class ResultCodeInterceptor implements Interceptor {

    private static final String TAG = "ResultCodeInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Log.d(TAG, "ResultCodeInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        // Only codes returned by later links are mapped.
        Response response = chain.accept(request);
        int code = response.code;
        if (code == -1111) {
            response.code = -7;
        }
        return response;
    }
}
