/*
 * Stops the chain when the user has been disconnected and auto-disconnection is off. Otherwise it
 * passes the request on with its city id reset to the last one really used. In the stop case, a
 * request with a package name gets state -2. One without gets -1 only when
 * GSUtil.isNeedProxy(true) is false, and otherwise continues.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

public class RefreshConnectInterceptor implements Controller.Interceptor {

    private static final String TAG = "RefreshConnectInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "RefreshConnectInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");

        Controller.Request request = controller.request();
        Controller.Request.Builder newBuilder = request.newBuilder();
        String pkgName = request.pkgName();

        // The flag is read from the "sp_total_info" store under "sp_disconnectioin" and is false
        // when unset, so a store without it is never treated as disconnected.
        Boolean disconnected = SpUtils.getInstance(request.context(), "sp_total_info")
                .getBoolean("sp_disconnectioin", false);
        if ((!GSUtil.isAutoDisconnection(request.context()) && disconnected)) {
            LogUtil2.i(TAG, "RefreshConnectInterceptor/intercept() : response.state = 【-2】");
            if (!TextUtils.isEmpty(pkgName)) {
                //非主界面
                return new Controller.Response.Builder().setState(-2).build();
            }
            //主界面也需要判断当前是否走代理
            if (!GSUtil.isNeedProxy(true)) {
                return new Controller.Response.Builder().setState(-1).build();
            }
        }

        // Uses cityLastReallyId when set and falls back to GSUtil.getPreReginVpnId otherwise. The
        // builder was taken from the original request, so only the city id changes.
        return controller.switchProxy(newBuilder.cityId(TextUtils.isEmpty(request.cityLastReallyId()) ? GSUtil.getPreReginVpnId(request.context()) :
                request.cityLastReallyId()).build());
    }

}
