/*
 * Builds the RxJava launch pipeline for a game request. Requests move to the io scheduler, pass
 * through the Google account step, and then go through an interceptor chain that may consume them.
 * Survivors get their account affinity normalised, then pass through PluginStateFunction and
 * GameStateFunction in that order. When the runtime reported by GameUtil is not loaded, emissions
 * first pass through the serial thread pool.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.util.Log;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.launch.function.GameStateFunction;
import com.galtenor.kxqp.gs_acc.launch.function.GoogleAccountFunction;
import com.galtenor.kxqp.gs_acc.launch.function.SpecificProxyFunction;
import com.galtenor.kxqp.gs_acc.launch.interceptor.DisableGameInterceptor;
import com.galtenor.kxqp.gs_acc.launch.interceptor.GpPGSpeedInterceptor;
import com.galtenor.kxqp.gs_acc.launch.interceptor.InitialTypeInterceptor;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.launch.interceptor.InterceptorChain;
import com.galtenor.kxqp.gs_acc.launch.interceptor.NeedGpConfirmInterceptor;
import com.galtenor.kxqp.gs_acc.launch.interceptor.SwitchProxyInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.SpecificProxyFunctionV2;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.SwitchProxyInterceptorV2;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.GameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动apk流程
 */
public class StartAppTransformer implements ObservableTransformer<Interceptor.Request, Interceptor.Request> {
    private static final String TAG = "StartAppTransformer";

    @Override
    public ObservableSource<Interceptor.Request> apply(Observable<Interceptor.Request> upstream) {
        Log.d(TAG, String.format("StartAppTransformer/apply:thread(%s)", Thread.currentThread().getName()));
        new SpecificProxyFunction();
        if (BiABoutUtil.isDrEnabled()) {
            SpecificProxyFunctionV2 specificProxyFunctionV2 = SpecificProxyFunctionV2.INSTANCE;
        }
        // In this case emissions are delivered through the single serial pool before the io
        // scheduler below.
        if (!GameUtil.isPtLoaded()) {
            LogUtil2.e(TAG, "vm uninit.");
            upstream = upstream.observeOn(Schedulers.from(ThreadPool.getSerialThreadPool()));
        }

        return upstream
                .observeOn(Schedulers.io())
                .flatMap(new GoogleAccountFunction())
                .filter(new Predicate<Interceptor.Request>() {
                    @Override
                    public boolean test(Interceptor.Request request) throws Exception {
                        // A fresh list is built for every request, and the chain starts at index
                        // 0. The interceptors therefore run in this order; a request that one of
                        // them handled (true) goes no further.
                        List<Interceptor> interceptorList = new ArrayList<>();
                        interceptorList.add(new DisableGameInterceptor());
                        interceptorList.add(new NeedGpConfirmInterceptor());
                        interceptorList.add(new GpPGSpeedInterceptor());
                        // Exactly one of the two proxy interceptors is used, chosen by isDrEnabled each
                        // time.
                        if (BiABoutUtil.isDrEnabled()) {
                            interceptorList.add(SwitchProxyInterceptorV2.INSTANCE);
                        } else {
                            interceptorList.add(new SwitchProxyInterceptor());
                        }
                        interceptorList.add(new InitialTypeInterceptor());
                        return !new InterceptorChain(interceptorList, 0, request).proceed(request);
                    }
                })
                .map(new Function<Interceptor.Request, Interceptor.Request>() {
                    @Override
                    public Interceptor.Request apply(Interceptor.Request request) throws Exception {
                        // Any zero or negative affinity becomes -1, e.g. 0 becomes -1 and 3 stays
                        // 3; a new request is built rather than the old one changed.
                        if (request.accountAffinity() <= 0) {
                            return request.newBuilder()
                                    .accountAffinity(-1)
                                    .build();
                        }
                        return request;
                    }
                })
                .flatMap(new PluginStateFunction())
                .flatMap(new GameStateFunction());
    }
}
