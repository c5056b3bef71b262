/*
 * Maps a launch Request to one whose animation is switched off for games that are already running
 * or for one fixed package, and leaves requests that already have animation disabled untouched.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.functions.Function;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request;

/**
 * 根据不同条件设置不同动画
 */
public class AnimationMapFunction implements Function<Request, Request> {

    private static final String TAG = "AnimationMapFunction";

    @Override
    public Request apply(Request request) throws Exception {
        Log.d(TAG, "AnimationMapFunction/apply() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】");
        GaltenorAppInfo appInfo = request.appInfo();
        // Returns the same request object when animation is off, so no builder is created and
        // appInfo is not used.
        if (!request.animation()) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        // Animation is set to 0 when the app is already running, or when it is the
        // "com.mibelor.android.vending" package. appInfo must be non-null here.
        boolean isRunning = PlatSdk.getInstance().isRunning(appInfo.getAppPackageName(), 0);
        if (isRunning || TextUtils.equals(appInfo.getAppPackageName(), "com.mibelor.android.vending")) {
            builder.animation(0);
        }
        return builder.build();
    }
}
