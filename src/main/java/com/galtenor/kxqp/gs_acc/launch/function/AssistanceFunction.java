package com.galtenor.kxqp.gs_acc.launch.function;

import a.b.d.e_2;
import a.b.f_2;
import a.b.h_2;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

/**
 * Passes every request on unchanged. The result of appInfo() is not used.
 */
public class AssistanceFunction implements e_2<Request, f_2<Request>> {

    private static final String TAG = "AssistanceFunction";

    @Override
    public f_2<Request> apply(Request request) throws Exception {
        Log.d(TAG, "AssistanceFunction/apply() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】");
        return new f_2<Request>() {
            @Override
            public void subscribe(h_2<? super Request> observer) {
                request.appInfo();
                observer.a_(request);
            }
        };
    }
}
