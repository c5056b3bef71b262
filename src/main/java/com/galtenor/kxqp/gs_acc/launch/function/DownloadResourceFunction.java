package com.galtenor.kxqp.gs_acc.launch.function;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The resource step of StartConsumer before the real start. The game needs no extra resources
 * here, so the request is passed on unchanged.
 */
public class DownloadResourceFunction implements Function<Interceptor.Request, ObservableSource<Interceptor.Request>> {
    private static final String TAG = "DownloadResourceFunction";

    @Override
    public ObservableSource<Interceptor.Request> apply(Interceptor.Request request) throws Exception {
        Log.d(TAG, String.format("DownloadResourceFunction/apply:thread(%s)", Thread.currentThread().getName()));
        return Observable.just(request);
    }
}
