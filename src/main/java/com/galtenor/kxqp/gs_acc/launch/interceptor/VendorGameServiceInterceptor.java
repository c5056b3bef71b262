/*
 * Applies the vendor game service setting for the app's extra data through VendorGameServiceHelper
 * before the launch continues. setGameService is passed true and returns a code that is logged.
 * When that code is 2, the service package and path are read and put into a local Bundle. The
 * chain always proceeds with the unchanged request.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.game.VendorGameServiceHelper;

public class VendorGameServiceInterceptor implements Interceptor<Interceptor.Request> {
    private static final String TAG = "VendorGameServiceInterceptor";

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        Request request = chain.request();
        request.appInfo();
        AppExtraBean extraBean = request.appExtra();
        Activity context = request.context();
        request.viewModel();
        int gs = VendorGameServiceHelper.setGameService(context, extraBean, true);
        Log.d(TAG, "VendorGameServiceInterceptor/intercept:gs =" + gs);
        if (gs == 2) {
            Bundle bundle = new Bundle();
            String pkg = VendorGameServiceHelper.getGameServicePkg(context, extraBean);
            String path = VendorGameServiceHelper.getGameServicePath(context, extraBean);
            // If either value is empty, neither key is written.
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(path)) {
                bundle.putString("pkg", pkg);
                bundle.putString("path", path);
            }
        }
        return chain.proceed(request);
    }
}
