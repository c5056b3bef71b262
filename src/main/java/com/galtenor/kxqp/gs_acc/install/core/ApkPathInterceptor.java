package com.galtenor.kxqp.gs_acc.install.core;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.InstallResult;
import com.galtenor.kxqp.gs_acc.bean.Response;

import java.io.File;

/**
 * Ends the install with APK_NOT_EXIST when the request names no apk or its file is gone.
 */
public class ApkPathInterceptor implements Interceptor {

    private static final String TAG = "ApkPathInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        String apkPath = request.apkPath();
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            Log.e(TAG, "ApkPathInterceptor/accept() no apk: " + apkPath + ", pkg = " + request.packageName());
            return new Response(InstallResult.APK_NOT_EXIST, request);
        }
        return chain.accept(request);
    }
}
