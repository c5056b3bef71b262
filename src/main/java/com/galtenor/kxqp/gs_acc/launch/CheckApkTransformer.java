/*
 * Assembles the launch checks for each Request into one RxJava stream. CheckAPkCpu runs first,
 * then the stream moves to the Android main thread for CrackFunction, the Google account step,
 * three interceptor-chain filters and the compatibility check. A step that completes without
 * emitting, or a filter whose chain returns true, drops the request, so each later step runs only
 * for requests that passed every earlier step.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.intercept.GooglePlayInterceptor;
import com.galtenor.kxqp.gs_acc.launch.function.CompatibleCheckFunction;
import com.galtenor.kxqp.gs_acc.launch.function.GoogleAccountFunction;
import com.galtenor.kxqp.gs_acc.launch.interceptor.GooglePlayInterceptorAdapter;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;
import com.galtenor.kxqp.gs_acc.launch.interceptor.InterceptorChain;
import com.galtenor.kxqp.gs_acc.launch.interceptor.LowGmsInterceptor;

import java.util.ArrayList;
import java.util.List;

public class CheckApkTransformer implements ObservableTransformer<Request, Request> {
    private static final String TAG = "CheckApkTransformer";

    @Override
    public ObservableSource<Request> apply(Observable<Request> upstream) {
        // This logs the thread that assembles the stream, not the threads the steps later run on.
        Log.d(TAG, String.format("CheckApkTransformer/apply:thread(%s)",
                Thread.currentThread().getName()));
        //检查apk是否是合法有效的
        return upstream.flatMap(new CheckAPkCpu())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new CrackFunction())
                .flatMap(new GoogleAccountFunction())
                .filter(new Predicate<Request>() {
                    @Override
                    public boolean test(Request request) throws Exception {
                        // Each filter builds a fresh interceptor list and chain for every request;
                        // proceed returning true means intercepted, which the negation turns into
                        // a drop.
                        List<Interceptor> interceptors = new ArrayList<>();
                        interceptors.add(new GooglePlayInterceptorAdapter(new GooglePlayInterceptor(request.context())));
                        return !new InterceptorChain(interceptors, 0, request).proceed(request);
                    }
                })
                .filter(new Predicate<Request>() {
                    @Override
                    public boolean test(Request request) throws Exception {
                        ArrayList<Interceptor> interceptors = new ArrayList<>();
                        // This list holds no interceptor, so this filter's result comes from
                        // InterceptorChain alone.
                        return !new InterceptorChain(interceptors, 0, request).proceed(request);
                    }
                })
                .filter(new Predicate<Request>() {
                    @Override
                    public boolean test(Request request) throws Exception {
                        List<Interceptor> interceptors = new ArrayList<>();
                        // This is the launch.interceptor LowGmsInterceptor, built without a
                        // Context, not the intercept-package class that takes one.
                        interceptors.add(new LowGmsInterceptor());

                        return !new InterceptorChain(interceptors, 0, request).proceed(request);
                    }
                })
                .flatMap(new CompatibleCheckFunction())
                ;
    }
}
