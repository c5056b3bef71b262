/*
 * Fills in the proxy targets a request still lacks, then hands it down the chain. The game node
 * comes from ProxyDelayService and the special node from ProxyConfig's ploy targets. The login and
 * download nodes come from ProxyConfig, keyed by the request's city id. Each step rebuilds the
 * request through newBuilder(), so a later step sees the fields set by earlier ones. The inherited
 * sureUserLoginAndDownloadIp and checkProxyServer run last, and the request that checkProxyServer
 * returns is the one passed to switchProxy.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;

import java.util.List;
import java.util.Map;

public class OptimalGetIpInfoInterceptor extends GetIpInfoInterceptor {
    private static final String TAG = "OptimalGetIpInfoInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        Controller.Request request = controller.request();

        ReginBean gameBean = null;
        // A game node already on the request is kept. A lookup happens only when none is set and
        // the request asks for one before getting the game.
        if (request.gameReginBean() == null && request.beforeGetGame()) {
            gameBean = ProxyDelayService.getOptimalReginBean(request.context(), request.pkgName(), request.tempUseVip());
        }
        // The city id is replaced with the chosen node's id here, before the login and download
        // lookups below, so those nodes are keyed by the chosen node's id.
        if (gameBean != null) {
            request = request.newBuilder().cityId(gameBean.id).gameReginBean(gameBean).build();
        }

        if (request.specialReginBean() == null && request.beforeGetSpecial()) {
            ReginBean specialBean = getConfigBean(ProxyConfig.get().getPloyTarget(), request.cityId());
            if (specialBean != null) {
                request = request.newBuilder().cityIdSpecial(specialBean.id).specialReginBean(specialBean).build();
            }
        }

        // Login and download nodes are attached only when ProxyConfig returns one that reports
        // isValid(); otherwise the field stays null.
        if (request.specialLoginAreaBean() == null) {
            LoginAreaBean loginAreaBean = ProxyConfig.get().getGpLoginNode(request.cityId());
            if (loginAreaBean != null && loginAreaBean.isValid()) {
                request = request.newBuilder().specialLoginReginBean(loginAreaBean).build();
            }
        }

        if (request.specialDownloadAreaBean() == null) {
            DownloadAreaBean downloadAreaBean = ProxyConfig.get().getGpDownloadNode(request.cityId());
            if (downloadAreaBean != null && downloadAreaBean.isValid()) {
                request = request.newBuilder().specialDownloadReginBean(downloadAreaBean).build();
            }
        }

        sureUserLoginAndDownloadIp(request);
        // checkProxyServer may return a different request, so its result replaces the local one
        // before being passed on.
        request = checkProxyServer(request);
        return controller.switchProxy(request);
    }

    /**
     * 默认取<strong>第一个</strong>非 cn 区域的节点；若缓存中存有指定的 ip 与端口，则优先使用与之匹配的节点
     */
    protected ReginBean getConfigBean(Map<String, List<ReginBean>> datas, String areaId) {
        ReginBean ret = getDefault(datas);

        //从缓存中找到指定ip
        String cacheIp = ProxyDelayService.getOptimalSpecialProxy();
        if (!TextUtils.isEmpty(cacheIp) && cacheIp.contains("ploy")) {
            String[] cacheInfo = cacheIp.split("ploy");
            if (cacheInfo.length > 1) {
                ReginBean targetBean = getConfigBeanByIpPort(cacheInfo[0], cacheInfo[1], datas);
                if (targetBean != null) {
                    ret = targetBean;
                }
            }
        }
        return ret;
    }

    /**
     * Walks the map in its own iteration order and returns element 0 of the first non-empty list
     * whose key is non-empty and has no "cn" anywhere in it. Returns null when
     * CollectionUtil.isEmpty reports the map empty or no entry qualifies.
     */
    private ReginBean getDefault(Map<String, List<ReginBean>> datas) {
        if (CollectionUtil.isEmpty(datas)) {
            return null;
        }
        for (Map.Entry<String, List<ReginBean>> entry : datas.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !entry.getKey().contains("cn")) {
                if (!CollectionUtil.isEmpty(entry.getValue())) {
                    return entry.getValue().get(0);
                }
            }
        }

        return null;
    }

    /**
     * Compares only element 0 of each list, so a matching bean further down a list is not found.
     * The ip and port must equal the cached strings exactly, as checked by TextUtils.equals.
     */
    public ReginBean getConfigBeanByIpPort(String ip, String port, Map<String, List<ReginBean>> datas) {
        if (CollectionUtil.isEmpty(datas)) {
            return null;
        }
        for (Map.Entry<String, List<ReginBean>> entry : datas.entrySet()) {
            if (!CollectionUtil.isEmpty(entry.getValue())) {
                ReginBean bean = entry.getValue().get(0);
                if (bean != null && TextUtils.equals(bean.ip, ip) && TextUtils.equals(bean.port, port)) {
                    return bean;
                }
            }
        }

        return null;
    }


}
