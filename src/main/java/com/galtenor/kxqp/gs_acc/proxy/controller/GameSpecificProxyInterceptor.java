/*
 * Rewrites a request's city id and login area when the app named in it is configured for a special
 * proxy region, then hands the request on through controller.switchProxy. The region packet is
 * parsed from the proxy area of the stored app extras. SpecificProxyFunction then decides whether
 * the region is special, whether this app opts out of it, which city id to use, and which login
 * area goes with that city. Whenever any of these steps declines, or the request has no package
 * name, the original request is passed on unchanged.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.launch.function.SpecificProxyFunction;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

/**
 * 特殊区域转换
 * 根据 proxyId 获取节点信息
 */
public class GameSpecificProxyInterceptor implements Controller.Interceptor {
    private static final String TAG = "GameSpecificProxyInterceptor";


    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        Context context = controller.request().context();
        Controller.Request request = controller.request();
        String currentCityId = request.cityId();
        LogUtil2.d(TAG, "GameSpecificProxyInterceptor/intercept() " +
                "game areaId:" + request.cityId() +
                " areaIdReally:" + request.cityLastReallyId()+
                " pkgName:" + request.pkgName() +
                " thread:" + request.dAreaBean());
        if (!TextUtil.isEmpty(request.pkgName())) {
            AppExtraBean appExtra = AppRepository.getInstance(context).getAppExtra(request.pkgName());
            AppAreaBean gameProxyPacket = null;
            // With no stored extras the packet stays null and is still passed to isSpecificProxy.
            // A parsed packet without a package name takes the request's package.
            if(appExtra != null){
                gameProxyPacket = JsonUtil.getGameProxyArea(appExtra.getProxyArea());
                if(TextUtils.isEmpty(gameProxyPacket.pkg)){
                    gameProxyPacket.pkg = request.pkgName();
                }
            }
            //检查是否是特殊区域
            if (SpecificProxyFunction.isSpecificProxy(context, gameProxyPacket)) {
                //检查是否不支持特殊加速
                if(!SpecificProxyFunction.doNotRunSpecial(context, AppRepository.getInstance(context).getApp(request.pkgName()), currentCityId, request.pkgName())){
                    LogUtil2.d(TAG, "GameSpecificProxyInterceptor/intercept() game" +
                            " currentCityId:" + currentCityId +
                            " pkgName:" + request.pkgName());
                    // containCurrentId and currentCityId from this result feed
                    // prepareSpecialAreaCityBean, together with the temporary VIP flag.
                    SpecificProxyFunction.CurrentCityResult gameCurrentCityResult
                            = SpecificProxyFunction.getSpecificCityId(context, appExtra, gameProxyPacket, currentCityId, request.tempUseVip());
                    LogUtil2.d(TAG, "GameSpecificProxyInterceptor/intercept() game" +
                            " containCurrentId = " + gameCurrentCityResult.containCurrentId +
                            ", currentCityId:" + gameCurrentCityResult.currentCityId +
                            " pkgName:" + request.pkgName());
                    //尝试获取一次配置
                    CityBean cityBean = SpecificProxyFunction.prepareSpecialAreaCityBean(context,
                            gameProxyPacket,
                            gameCurrentCityResult.containCurrentId, gameCurrentCityResult.currentCityId, request.tempUseVip());
                    LogUtil2.d(TAG, "GameSpecificProxyInterceptor/intercept() game cityBean = " + cityBean);
                    // Only a non-null city bean changes the request: its id replaces the city id,
                    // and the login area derived from it, the old login area and the packet
                    // replaces dAreaBean.
                    if (cityBean != null) {
                        LoginAreaBean loginAreaBean = SpecificProxyFunction.getLoginAreaBean(
                                cityBean, request.dAreaBean(), gameProxyPacket);
                        request = request.newBuilder()
                                .cityId(cityBean.getId())
                                .dAreaBean(loginAreaBean)
                                .build();
                    }
                }
            }
        }
        return controller.switchProxy(request);
    }

}
