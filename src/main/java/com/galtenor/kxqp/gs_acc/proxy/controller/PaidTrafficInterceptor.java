/*
 * Gate in the chain that answers state -2 when paid traffic is limited, and otherwise passes the
 * request unchanged to the next interceptor.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;

public class PaidTrafficInterceptor implements Controller.Interceptor {

    private static final String TAG = "PaidTrafficInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "PaidTrafficInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");

        Controller.Request request = controller.request();
        // isPaidLimited returns false, so every request currently goes on to switchProxy and the
        // -2 branch is not reached.
        boolean limited = isPaidLimited(request.context());
        if (limited) {
            LogUtil2.i(TAG, "PaidTrafficInterceptor/intercept() : response.state = 【-2】");
            Controller.Response response = new Controller.Response.Builder().setState(-2).build();
            return response;
        } else {
            return controller.switchProxy(request);
        }
    }

    /**
     * 流量限制判断，目前始终不限制
     */
    private boolean isPaidLimited(Context context) {
        return false;
    }
}
