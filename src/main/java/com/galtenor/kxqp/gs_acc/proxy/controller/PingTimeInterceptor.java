/*
 * Measures the delay to each candidate node of the request's city in both the load and ploy target
 * maps. It reorders those lists fastest first, then passes the request on unchanged. The lists are
 * sorted in place, so any later code that takes element 0 of them gets the lowest measured delay.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.TimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PingTimeInterceptor implements Controller.Interceptor {

    private static final String TAG = "PingTimeInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        LogUtil2.i(TAG, "PingTimeInterceptor/intercept() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + controller.request() + "】");

        Controller.Request request = controller.request();
        Map<String, List<ReginBean>> loadDatas = ProxyConfig.get().getLoadTarget();
        Map<String, List<ReginBean>> ployDatas = ProxyConfig.get().getPloyTarget();

        ping(loadDatas, request.cityId());
        ping(ployDatas, request.cityId());

        return controller.switchProxy(request);
    }

    /**
     * Does nothing when the map is empty, the area id is empty, or the map has no list for that
     * id.
     */
    private void ping(Map<String, List<ReginBean>> datas, String areaId) {
        if (CollectionUtil.isEmpty(datas) || TextUtils.isEmpty(areaId)) {
            return;
        }
        List<ReginBean> reginBeans = datas.get(areaId);
        if (reginBeans == null) {
            return;
        }
        // The area is marked as pinged as soon as its list exists. With zero or one bean there is
        // nothing to rank, so no ping is sent.
        ProxyConfig.get().putPing(areaId, true);
        if (reginBeans.size() < 2) {
            return;
        }
        // Each bean's delay is overwritten with a fresh TimeUtils.ping result before sorting, so
        // the order rests only on this round's measurements.
        for (ReginBean bean : reginBeans) {
            bean.timeDelay = TimeUtils.ping(bean.ip, 2);
        }
        // 按延迟从低到高排序
        Collections.sort(reginBeans, new Comparator<ReginBean>() {
            @Override
            public int compare(ReginBean o1, ReginBean o2) {
                return Float.valueOf(o1.timeDelay).compareTo(o2.timeDelay);
            }
        });
    }
}
