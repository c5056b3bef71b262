/*
 * Fills in the special, gp login and gp download nodes a switch request still lacks, marks its
 * login and download areas as VIP or common, and records the game IP check state before handing
 * the request on. intercept looks up each missing node in ProxyConfig by the request's city id. It
 * rebuilds the request only when a usable node is found, so fields that are already set are not
 * overwritten. sureUserLoginAndDownloadIp then edits userIpType on the area beans in place, and
 * checkProxyServer reads those types when it sets VIP flags. checkProxyServer builds a
 * ProxyServerCheckRequest from whichever nodes are flagged for checking and stores a summary of
 * the game node through ProcessManager.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.os.Looper;
import android.util.Log;

import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ProxyServerCheckRequest;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.service.ProxyDelayService;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.SPAESUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.zero.support.core.AppContextHolder;

import java.util.List;
import java.util.Map;

public class GetIpInfoInterceptor implements Controller.Interceptor {
    private static final String TAG = "GetIpInfoInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        controller.request().context();
        Controller.Request request = controller.request();
        //1.看看是否需要获取特殊区域节点
        if (request.specialReginBean() == null && request.beforeGetSpecial()) {
            Map<String, List<ReginBean>> reginMap = ProxyConfig.get().getPloyTarget();
            if (!CollectionUtil.isEmpty(reginMap.get(request.cityId()))) {
                ReginBean reginBean = reginMap.get(request.cityId()).get(0);
                request = request.newBuilder()
                        .cityIdSpecial(request.cityId())
                        .specialReginBean(reginBean)
                        .build();
                Log.i(TAG, "GetIpInfoInterceptor/intercept() " +
                        "special areaId:" + request.cityId() +
                        " areaIdReally:" + request.cityLastReallyId() +
                        " reginBeanSpecial:" + reginBean +
                        " killGoogleAffinity:" + request.killGoogleAffinity() +
                        " thread:" + Thread.currentThread());
            }
        }
        //2.看看是否需要获取gp登录节点
        if (request.specialLoginAreaBean() == null) {
            // A node that fails isValid is ignored, which leaves the field null for the check
            // stage.
            LoginAreaBean loginAreaBean = ProxyConfig.get().getGpLoginNode(request.cityId());
            if (loginAreaBean != null && loginAreaBean.isValid()) {
                request = request.newBuilder()
                        .specialLoginReginBean(loginAreaBean)
                        .build();
            }
        }
        //3.看看是否需要获取gp下载节点
        if (request.specialDownloadAreaBean() == null) {
            DownloadAreaBean downloadAreaBean = ProxyConfig.get().getGpDownloadNode(request.cityId());
            if (downloadAreaBean != null && downloadAreaBean.isValid()) {
                request = request.newBuilder()
                        .specialDownloadReginBean(downloadAreaBean)
                        .build();
            }
        }
        Log.d(TAG, "SWITCH_IP intercept: request.beforeGetGame()    " + request.beforeGetGame() + ",     request.beforeGetSpecial()   " + request.beforeGetSpecial());
        //根据vip状态设置登录和下载节点类型
        sureUserLoginAndDownloadIp(request);
        //4.组装网关检测信息
        Controller.Request check = checkProxyServer(request);
        ProxyDelayService.logE(TAG, "GetIpInfoInterceptor/intercept() change request:" + check);
        return controller.switchProxy(check);
    }


    /**
     * 组装网关检测信息并记录游戏ip检测状态
     */
    public Controller.Request checkProxyServer(Controller.Request request) {
        // Returns the request unchanged on every path; its effects are the logged check request
        // and the recorded game IP state. On the main thread it returns at once, before any state
        // is recorded.
        ProxyDelayService.logE(TAG, "checkProxyServer  request:" + request);
        Thread currentThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        //不能在主线程中请求网络
        if (currentThread == mainThread) {
            Log.e(TAG, "checkProxyServer SWITCH_IP current mainThread cannot net request" + " special areaId:" + request.cityId() + " areaIdReally:" + request.cityLastReallyId() + " killGoogleAffinity:" + request.killGoogleAffinity() + " thread:" + Thread.currentThread());
            return request;
        }

        Log.d(TAG, "request.gameCheckServer()    " + request.gameCheckServer()+"      request.specialCheckServer()  "+request.specialCheckServer());
        //设置默认值
        ProxyServerCheckRequest proxyServerCheckRequest = new ProxyServerCheckRequest();
        proxyServerCheckRequest.gamePkg = request.pkgName();
        // The operator IP comes from the sp_config preferences under dns_ip_info, and is empty
        // when nothing was saved there.
        proxyServerCheckRequest.operatorIp = SpUtils.getInstance(AppContextHolder.getContext(), "sp_config").getString("dns_ip_info", "");
        //设置需要的信息
        boolean checkGame = false;
        boolean checkSpecial = false;
        boolean checkLogin = false;
        boolean checkDownload = false;
        boolean checkGpLogin = false;
        boolean checkGpDownload = false;
        // gameIps is the summary stored at the end: city:ip:port when the game node is checked,
        // otherwise needCheck or noCheck followed by the same three fields or by :null.
        String gameIps = "noCheck";

        if (request.gameCheckServer() && request.gameReginBean() != null) {
            proxyServerCheckRequest.gameIpInfo = new ProxyServerCheckRequest.IpInfo();
            proxyServerCheckRequest.gameIpInfo.city = request.cityId();
            proxyServerCheckRequest.gameIpInfo.ip = request.gameReginBean().ip;
            proxyServerCheckRequest.gameIpInfo.port = request.gameReginBean().port;
            Log.d(TAG, "SWITCH_IP   gameCheckServer  checkServer  " + proxyServerCheckRequest.gameIpInfo);
            checkGame = true;
            gameIps = proxyServerCheckRequest.gameIpInfo.city + ":" + proxyServerCheckRequest.gameIpInfo.ip + ":" + proxyServerCheckRequest.gameIpInfo.port;
        }else {
            // For example, a wanted check with no game node gives needCheck:null, and an unwanted
            // check with a node present gives noCheck followed by the city, IP and port.
            gameIps = request.gameCheckServer() ? "needCheck" : "noCheck" ;
            if (request.gameReginBean() != null) {
                gameIps += (":" + request.cityId() + ":" + request.gameReginBean().ip + ":" + request.gameReginBean().port);
            } else {
                gameIps += ":null";
            }
        }

        if (request.specialCheckServer() && request.specialReginBean() != null) {
            checkSpecial = true;
            proxyServerCheckRequest.specialIpInfo = new ProxyServerCheckRequest.IpInfo();
            // The special node is tagged with cityIdSpecial, the city it was looked up by, rather
            // than the current city id.
            proxyServerCheckRequest.specialIpInfo.city = request.cityIdSpecial();
            proxyServerCheckRequest.specialIpInfo.ip = request.specialReginBean().ip;
            proxyServerCheckRequest.specialIpInfo.port = request.specialReginBean().port;
            Log.d(TAG, "SWITCH_IP specialCheckServer  checkServer  " + proxyServerCheckRequest.specialIpInfo);

        }

        // Gp entries need both their check flag and a download port. isPublic is 1 when
        // ProxyConfig says to use the public gp route, and isVipInfo is 1 only for userIpType 1
        // and 2 for anything else.
        if (request.loginGpCheckServer() && request.specialLoginAreaBean() != null &&
                request.specialLoginAreaBean().getDownloadPort() != null) {
            checkGpLogin = true;
            proxyServerCheckRequest.deloyLoginIpInfo = new ProxyServerCheckRequest.GpIpInfo();
            proxyServerCheckRequest.deloyLoginIpInfo.city = request.cityId();
            proxyServerCheckRequest.deloyLoginIpInfo.ip = request.specialLoginAreaBean().getDownloadPort().ip;
            proxyServerCheckRequest.deloyLoginIpInfo.port = request.specialLoginAreaBean().getDownloadPort().port;
            proxyServerCheckRequest.deloyLoginIpInfo.isPublic = ProxyConfig.get().isUseGpPublic(request.specialLoginAreaBean()) ? 1 : 0;
            proxyServerCheckRequest.deloyLoginIpInfo.isVipInfo = request.specialLoginAreaBean().userIpType == 1 ? 1 : 2;
            Log.d(TAG, "SWITCH_IP specialLoginAreaBean  checkServer  " + proxyServerCheckRequest.deloyLoginIpInfo);
        }

        if (request.downloadGpCheckServer() && request.specialDownloadAreaBean() != null &&
                request.specialDownloadAreaBean().getDownloadPort() != null) {
            checkGpDownload = true;
            proxyServerCheckRequest.deloyDownIpInfo = new ProxyServerCheckRequest.GpIpInfo();
            proxyServerCheckRequest.deloyDownIpInfo.city = request.cityId();
            proxyServerCheckRequest.deloyDownIpInfo.ip = request.specialDownloadAreaBean().getDownloadPort().ip;
            proxyServerCheckRequest.deloyDownIpInfo.port = request.specialDownloadAreaBean().getDownloadPort().port;

            proxyServerCheckRequest.deloyDownIpInfo.isPublic = ProxyConfig.get().isUseGpPublic(request.specialDownloadAreaBean()) ? 1 : 0;
            proxyServerCheckRequest.deloyDownIpInfo.isVipInfo = request.specialDownloadAreaBean().userIpType == 1 ? 1 : 2;
            Log.d(TAG, "SWITCH_IP specialDownloadAreaBean  checkServer  " + proxyServerCheckRequest.deloyDownIpInfo);
        }

        if (request.loginCheckServer() && request.dAreaBean() != null && request.dAreaBean().getDownloadPort() != null) {
            checkLogin = true;
            proxyServerCheckRequest.loginIpInfo = new ProxyServerCheckRequest.IpInfo();
            proxyServerCheckRequest.loginIpInfo.city = request.cityId();
            proxyServerCheckRequest.loginIpInfo.ip = request.dAreaBean().getDownloadPort().ip;
            proxyServerCheckRequest.loginIpInfo.port = request.dAreaBean().getDownloadPort().port;
            //非VIP用户设置为2，不使用VIP ip
            proxyServerCheckRequest.loginIpInfo.isVipInfo = request.dAreaBean().userIpType == 1 ? 1 : 2;
        }
        // The download entry takes its VIP flag from the login area bean, not from the download
        // area bean, and leaves it unset when there is no login area bean.
        if (request.downloadCheckServer() && request.downloadAreaBean() != null && request.downloadAreaBean().getDownloadPort() != null) {
            checkDownload = true;
            proxyServerCheckRequest.downloadIpInfo = new ProxyServerCheckRequest.IpInfo();
            proxyServerCheckRequest.downloadIpInfo.city = request.cityId();
            proxyServerCheckRequest.downloadIpInfo.ip = request.downloadAreaBean().getDownloadPort().ip;
            proxyServerCheckRequest.downloadIpInfo.port = request.downloadAreaBean().getDownloadPort().port;
            //非VIP用户设置为2，不使用VIP ip
            if (request.dAreaBean() != null) {
                proxyServerCheckRequest.downloadIpInfo.isVipInfo = request.dAreaBean().userIpType == 1 ? 1 : 2;
            }
        }

        Log.d(TAG, "SWITCH_IP checkGame  " + checkGame + "    checkSpecial  " + checkSpecial + " checkLogin     " + checkLogin + "  checkDownload " + checkDownload + ",checkGpLogin=" + checkGpLogin + ",checkGpDownload=" + checkGpDownload + ", proxyServerCheckRequset= " + proxyServerCheckRequest);

        // Recorded under the request's package name, whichever checks were selected.
        ProcessManager.setGameIPRecheckState(request.context(), proxyServerCheckRequest.gamePkg, gameIps);

        return request;
    }


    /**
     * Sets userIpType to 1 on the login and download areas when the user is VIP by the stored
     * check or by the request's temporary VIP flag, but only on beans that have a vip entry.
     * Otherwise it sets 2 on beans that have a common entry. A bean without the matching entry
     * keeps the type it had, so a VIP user whose bean has only a common entry is left unchanged.
     */
    public void sureUserLoginAndDownloadIp(Controller.Request request) {
        if (SPAESUtil.getInstance().checkVip(request.context()) || request.tempUseVip()/*是不是临时使用vip*/) {
            if (request.dAreaBean() != null && request.dAreaBean().vip != null) {
                request.dAreaBean().userIpType = 1;
            }
            if (request.downloadAreaBean() != null && request.downloadAreaBean().vip != null) {
                request.downloadAreaBean().userIpType = 1;
            }
        } else {
            if (request.dAreaBean() != null && request.dAreaBean().common != null) {
                request.dAreaBean().userIpType = 2;
            }
            if (request.downloadAreaBean() != null && request.downloadAreaBean().common != null) {
                request.downloadAreaBean().userIpType = 2;
            }
        }
    }
}
