/*
 * Ends the chain by turning the stored availability state for the request's city id into a
 * response. It never calls switchProxy, so no interceptor after it runs. When ProxyConfig is not
 * null and holds a state for the city, that state is stored in ReginHelper.state and returned;
 * otherwise the response state is 0.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.ReginHelper;

public class OptimalStateInterceptor implements Controller.Interceptor {

    private static final String TAG = "OptimalStateInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "OptimalStateInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");
        Controller.Request request = controller.request();
        ProxyConfig config = ProxyConfig.get();
        Controller.Response.Builder builder = new Controller.Response.Builder();
        //区域是否能用
        Integer state = config.getState().get(request.cityId());
        //状态是可用的 && 配置不为空
        //若配置为空，说明配置并未获取、应用到内存成功；反之说明已经成功应用
        if (!config.isNull() && state != null) {
            ReginHelper.state = state;
            // State 1 pre-starts GMS through both PlatSdk and the low-GMS helper, which is given
            // the state just stored in ReginHelper.state.
            if (state == 1) {
                PlatSdk.getInstance().preStartGms(request.context());
                PlatSdkHelperOfLowGms.preStartGms(ReginHelper.state);
            }
            builder.setState(state);
        } else {
            builder.setState(0);
        }
        return builder.build();
    }
}
