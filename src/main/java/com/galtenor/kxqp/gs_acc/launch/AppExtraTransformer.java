/*
 * Adds an RxJava map step that fills in a Request's missing app extra data from AppRepository,
 * keyed by package name; requests that already carry extra data pass through untouched.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

public class AppExtraTransformer implements ObservableTransformer<Request, Request> {
    private static final String TAG = "AppExtraTransformer";

    @Override
    public ObservableSource<Request> apply(Observable<Request> upstream) {
        Log.d(TAG, String.format("AppExtraTransformer/apply:thread(%s)",
                Thread.currentThread().getName()));
        return upstream.map(new Function<Request, Request>() {
            @Override
            public Request apply(Request request) throws Exception {
                // TextUtils.isEmpty treats null and empty alike, so a request with no package name
                // is passed on without a lookup.
                if (request.appExtra() == null && !TextUtils.isEmpty(request.appInfo().getAppPackageName())) {
                    AppExtraBean appExtra = AppRepository.getInstance(request.context()).getAppExtra(request.appInfo().getAppPackageName());
                    // The rebuilt copy from newBuilder, not the original request, is what flows
                    // downstream.
                    request = request.newBuilder().appExtra(appExtra).build();
                }
                return request;
            }
        });
    }
}
