/*
 * Holds a launch Request until the game environment is ready: GameUtil reports it loaded, the
 * game's path is not being reinstalled, and, for the "com.exce.wv" package, registration is ready.
 * When everything is ready at subscribe time, the request passes at once. Otherwise an interval
 * polls the state, and the request is emitted from the error consumer once polling ends.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.IntervalAbortException;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;
import com.galtenor.kxqp.gs_acc.util.GameUtil;

import java.util.concurrent.TimeUnit;

public class GameStateFunction implements Function<Request, ObservableSource<Request>> {

    private static final String TAG = "GameStateFunction";

    @Override
    public ObservableSource<Request> apply(Request request) throws Exception {
        LogUtil2.i(TAG, "GameStateFunction/apply() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】");
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> observer) {
                Log.d(TAG, String.format("GameStateFunction/subscribe:thread(%s)", Thread.currentThread().getName()));
                GaltenorAppInfo appInfo = request.appInfo();
                // The "com.exce.wv" package never takes the fast path, so it always waits at least
                // one 2.5 s tick and also needs isRegisterReady.
                boolean needWait = TextUtils.equals(appInfo.getAppPackageName(), "com.exce.wv");
                if (!needWait && GameUtil.isPtLoaded() && !GameUtil.isReinstalling(appInfo.getPath())) {
                    observer.onNext(request);
                } else {
                    //每2.5秒检测一次状态，就绪时抛出IntervalAbortException结束检测并继续
                    Disposable disposable = Observable.interval(2500L, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Each tick re-reads the app info and all conditions, so a
                                    // change in any of them is seen within one interval.
                                    GaltenorAppInfo appInfo = request.appInfo();
                                    boolean statusReady = true;
                                    if (TextUtils.equals(appInfo.getAppPackageName(), "com.exce.wv")) {
                                        statusReady = GameUtil.isRegisterReady();
                                    }
                                    if (GameUtil.isPtLoaded() && !GameUtil.isReinstalling(appInfo.getPath()) && statusReady) {
                                        Log.d(TAG, String.format("GameStateFunction/accept:thread(%s) first consumer", Thread.currentThread().getName()));
                                        throw new IntervalAbortException();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.d(TAG, String.format("GameStateFunction/accept:thread(%s) second consumer", Thread.currentThread().getName()));
                                    // Any throwable ends the interval and emits the request, so a
                                    // failure inside a tick also lets the launch continue. The
                                    // emission happens on the interval's scheduler, which by
                                    // default is Rx's computation scheduler, not the main thread.
                                    observer.onNext(request);
                                }
                            });
                    // Because the Disposable is registered with the view model, disposing it
                    // before readiness stops the polling, and the request is then never emitted.
                    request.viewModel().onSubscribe(disposable);
                }
            }
        };
    }
}
