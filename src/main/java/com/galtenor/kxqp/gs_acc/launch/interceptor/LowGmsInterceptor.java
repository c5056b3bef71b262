/*
 * When GameTypeHelper.isLowGms returns true for the package and context, starts the game through
 * PlatSdkHelperOfLowGms and ends the chain with true. Otherwise it passes the same request on
 * unchanged.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;

public class LowGmsInterceptor implements Interceptor<Interceptor.Request> {
    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        Request request = chain.request();
        GaltenorAppInfo appInfo = request.appInfo();
        if (GameTypeHelper.getInstance().isLowGms(appInfo.getAppPackageName(), request.context())) {
            PlatSdkHelperOfLowGms.startGame(request.context(), appInfo);
            return true;
        }
        return chain.proceed(request);
    }
}
