package com.galtenor.kxqp.gs_acc.install.core;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.Response;

/**
 * For a request with installWChat, puts the device's WeChat into the space next to the game once
 * the game is in, so that the game can sign in through it.
 */
public class WChatInterceptor implements Interceptor {

    private static final String TAG = "WChatInterceptor";
    public static final String WCHAT_PKG = "com.tencent.mm";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Response response = chain.accept(request);
        if (response.code == 1 && request.installWChat()) {
            PluginManagerWrapper pmw = PluginManagerWrapper.getInstance();
            if (pmw.getPackageInfo(request.uid(), WCHAT_PKG, 0) == null) {
                int code = pmw.installPackage(request.uid(), WCHAT_PKG, request.flag() | 1 << 31);
                Log.d(TAG, "WChatInterceptor/accept() install " + WCHAT_PKG + " code = " + code);
            }
        }
        return response;
    }
}
