/*
 * Pass-through step in the launch chain: when subscribed, the returned source emits the same
 * Request once, synchronously on the subscribing thread.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

public class AssistanceFunction implements Function<Request, ObservableSource<Request>> {

    private static final String TAG = "AssistanceFunction";

    @Override
    public ObservableSource<Request> apply(Request request) throws Exception {
        // Logs at apply time, which runs once per upstream item before the returned source is
        // subscribed.
        Log.d(TAG, "AssistanceFunction/apply() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】");
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> observer) {
                request.appInfo();
                observer.onNext(request);
            }
        };
    }
}
