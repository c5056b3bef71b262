package com.galtenor.kxqp.gs_acc.install.core;

import android.app.Application;

import com.galtenor.kxqp.gs_acc.bean.Response;
import com.galtenor.kxqp.gs_acc.util.FakeDeviceUtil;

/**
 * Has the device ids the space hands its games ready before the game is installed.
 */
public class FakeDeviceInterceptor implements Interceptor {

    @Override
    public Response accept(Chain chain) {
        Request request = chain.request();
        FakeDeviceUtil.initDeviceIds((Application) request.context().getApplicationContext());
        return chain.accept(request);
    }
}
