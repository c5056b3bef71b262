/*
 * Ends the chain by turning the stored availability state for the request's city id into a
 * response, without calling switchProxy. When ProxyConfig is not null and has a state for the
 * city, the state is stored in ReginHelper.state and returned; otherwise 0 is returned. State 1
 * also pre-starts GMS, saves the city as the last available region, logs the area change and
 * broadcasts a node-change notice.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.helper.ReginHelper;
import com.galtenor.kxqp.gs_acc.util.GSUtil;

public class StateInterceptor implements Controller.Interceptor {

    private final static String TAG = "StateInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "StateInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");
        Controller.Request request = controller.request();
        ProxyConfig config = ProxyConfig.get();
        Controller.Response.Builder builder = new Controller.Response.Builder();

        Integer state = config.getState().get(request.cityId());

        //区域是否能用 && 配置不为空
        //若配置为空，说明配置并未获取、应用到内存成功；反之说明已经成功应用
        if (!config.isNull() && state != null) {
            ReginHelper.state = state;
            // Only state 1 saves the city id, so GSUtil is handed only cities whose state is 1.
            if (state == 1) {
                PlatSdk.getInstance().preStartGms(request.context());
                GSUtil.saveAvailableReginId(request.context(), request.cityId());

                dealCacheRefreshIp(request);

                // 通知节点变更
                Intent intent = new Intent(request.context().getPackageName() + ".action.node.change");
                intent.putExtra("pkg", request.pkgName());
                if (request.gameReginBean() != null) {
                    intent.putExtra("ip", request.gameReginBean().ip);
                    intent.putExtra("port", request.gameReginBean().port);
                }
                LocalBroadcastManager.getInstance(request.context()).sendBroadcast(intent);
            }
            builder.setState(state);
        } else {
            builder.setState(0);
        }
        return builder.build();
    }

    /**
     * 切换ip时记录区域变更信息
     */
    public void dealCacheRefreshIp(Controller.Request request) {
        Log.d(TAG, "SWITCH_IP  ===  changeArea  " + request.changeArea() + "  pkg  " + request.pkgName());
    }

}
