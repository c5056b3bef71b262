/*
 * Ends the chain with true for apps whose game type is the string "6", so no later step runs for
 * them. Any other type continues the chain; because TextUtils.equals is null-safe, a null type
 * continues as well.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;

public class InitialTypeInterceptor implements Interceptor<Interceptor.Request> {

    private static final String TAG = "InitialTypeInterceptor";

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        GaltenorAppInfo appInfo = chain.request().appInfo();
        Log.d(TAG, String.format("InitialTypeInterceptor/intercept:thread(%s) appInfo(%s)", Thread.currentThread().getName(), appInfo));
        if (TextUtils.equals(appInfo.getGameType(), "6")) {
            // game type "6" ends the chain here
            return true;
        }
       return chain.proceed(chain.request());
    }
}
