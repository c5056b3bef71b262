/*
 * Lets a launch Request pass unless it is for the NATIONAL_APX package and that package's
 * AppExtraBean asks to guide to another app. The check runs when the returned source is
 * subscribed, and the extra is read from AppRepository through the request's context.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

public class ApxInfoFunction implements Function<Request, ObservableSource<Request>> {

    public static final String HK_TW_APX = "com.levelinfinite.apexlegendsmobile";
    public static final String NATIONAL_APX = "com.ea.gp.apexlegendsmobilefps";

    @Override
    public ObservableSource<Request> apply(Request request) throws Exception {
        return new ObservableSource<Request>() {
            @Override
            public void subscribe(Observer<? super Request> emitter) {
                GaltenorAppInfo appInfo = request.appInfo();
                // Only NATIONAL_APX is checked; any other package, HK_TW_APX included, is emitted
                // at once. appInfo must be non-null.
                if (appInfo.getAppPackageName().equals(NATIONAL_APX)) {
                    AppExtraBean appExtraBean = AppRepository.getInstance(request.context()).getAppExtra(NATIONAL_APX);
                    if (appExtraBean != null && appExtraBean.isGuideOtherApp()) {
                        // In the guide-other-app case a runnable is posted to the main thread
                        // through ThreadPool, and the request is not emitted from this subscribe.
                        ThreadPool.mainThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        emitter.onNext(request);
                    }
                } else {
                    emitter.onNext(request);
                }
            }
        };
    }
}
