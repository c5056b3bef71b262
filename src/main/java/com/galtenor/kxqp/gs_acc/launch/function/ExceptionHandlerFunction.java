/*
 * Passes the request on once, and catches any exception that the downstream onNext throws
 * synchronously, printing its stack trace instead of letting it reach the caller of subscribe.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

public class ExceptionHandlerFunction implements Function<Request, ObservableSource<Request>> {
    @Override
    public ObservableSource<Request> apply(Request request) throws Exception {
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> emitter) {
                try {
                    emitter.onNext(request);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
