/*
 * Loads the config carried by the request into ProxyConfig together with the cached city list. The
 * chain stops with state 0 when there is no config or when applying it leaves ProxyConfig null;
 * otherwise the request is passed on.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

public class ProxyConfigInterceptor implements Controller.Interceptor {

    private static final String TAG = "ProxyConfigInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "ProxyConfigInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");

        Controller.Request request = controller.request();
        String config = request.config();
        if (TextUtils.isEmpty(config)) {
            return new Controller.Response.Builder().setState(0).build();
        }
        Context context = request.context();
        // The city JSON is read from the "sp_city_config" store under a key of the same name, with
        // an empty string when nothing is saved. JsonUtil.parserCity parses it before apply.
        String city = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");

        ProxyConfig proxyConfig = ProxyConfig.get().apply(JsonUtil.parserCity(city, true), config);
        if (proxyConfig.isNull()) {
            return new Controller.Response.Builder().setState(0).build();
        }
        return controller.switchProxy(request);
    }

}
