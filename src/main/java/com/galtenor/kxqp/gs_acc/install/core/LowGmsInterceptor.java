/*
 * Sends an install through a separate low-GMS path instead of the rest of the chain when all three
 * checks hold. Otherwise it forwards the request unchanged.
 */
package com.galtenor.kxqp.gs_acc.install.core;

import android.util.Log;

import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;

public class LowGmsInterceptor implements Interceptor {

    private static final String TAG = "LowGmsInterceptor";

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        Log.d(TAG, "LowGmsInterceptor/accept() called with: "
                + "thread = 【" + Thread.currentThread() + "】, request = 【"
                + request + "】");
        GameTypeHelper gth = GameTypeHelper.getInstance();
        int index = PluginUtil.getIndexOfPkg(request.packageName());
        Response response = null;
        // Requires getIndexOfPkg to return -1, isLowGms to be true and isLowGmsInstalled to be
        // true. If any check fails, the request is forwarded unchanged.
        if (index == -1 && gth.isLowGms(
                request.packageName(), request.context())
                && PlatSdkHelperOfLowGms.isLowGmsInstalled(request.context())) {
            // In this branch no later interceptor runs. A positive installTogms result becomes
            // code 1, and 0 or any negative result becomes -6.
            int result = PlatSdkHelperOfLowGms.installTogms(request.context(),
                    request.apkPath(),
                    request.uid(), request.packageName(),
                    PluginManagerWrapper.getInstance(),
                    request.flag(),
                    request.standby(),
                    request.position());
            if (result > 0) {
                response = new Response(1, request);
            } else {
                response = new Response(-6, request);
            }
        } else {
            response = chain.accept(request);
        }
        return response;
    }

}
