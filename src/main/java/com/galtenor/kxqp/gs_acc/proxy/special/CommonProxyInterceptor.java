/*
 * Decides the proxy switch for an ordinary game, as one step of an interceptor chain. If the
 * game's proxy-area config marks it as a specific-proxy game, the request goes on to the next
 * interceptor unchanged. Otherwise the code switches in one of two modes. In optimal mode it asks
 * ProxyConfigHelper for the best line. In the other mode it turns the last used city id into its
 * "_1" form and switches to that. Every attempted switch is bracketed by a start report and an end
 * report through BiMainJarUploadHelper, and the end report carries the elapsed milliseconds. Both
 * modes stop the chain with STATE_ACTION.
 */
package com.galtenor.kxqp.gs_acc.proxy.special;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyInfo;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.launch.function.SpecificProxyFunction;
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

/**
 * 普通游戏 进行切换
 */
public class CommonProxyInterceptor implements Interceptor<Interceptor.Request, Interceptor.Response> {

    public static final String TAG = "CommonProxyInterceptor";

    /**
     * Only specific-proxy games reach chain.proceed; the other two paths return STATE_ACTION, so
     * later interceptors never run for them, even when no switch happened.
     */
    @Override
    public Response intercept(Chain<Request, Response> chain) {
        LogUtil2.d(TAG, "CommonProxyInterceptor/intercept() request:" + chain.request());
        Context context = chain.request().context();
        GaltenorAppInfo appInfo = chain.request().appInfo();
        AppExtraBean appExtra = chain.request().appExtra();
        // A request without extra data gives a null area bean, and that null is passed on to
        // isSpecificProxy.
        AppAreaBean appAreaBean = appExtra != null ? JsonUtil.getGameProxyArea(appExtra.getProxyArea()) : null;
        if (SpecificProxyFunction.isSpecificProxy(context, appAreaBean)) {
            LogUtil2.d(TAG, "CommonProxyInterceptor/intercept() X1版本，或者锁区游戏，或者特殊区域代理游戏不自动选择最优!");
            return chain.proceed(chain.request());
        }
        //优选线路
        if (GSUtil.isSelectOptimalProxy(context)) {
            // The request's appInfo must be non-null here, because its package name is read
            // without a check.
            Controller.Response response = switchOptimalVipProxy(context, appInfo.getAppPackageName());
            // The wrapped switch result can be null (optimal mode off or an illegal game type),
            // yet the state is still STATE_ACTION.
            return new Response.Builder().setState(Response.STATE_ACTION).switchProxyResponse(response).build();
        }
        //普通线路
        Controller.Response response = switchCommonVipProxy(context, appInfo.getAppPackageName());
        return new Response.Builder().setState(Response.STATE_ACTION).switchProxyResponse(response).build();
    }

    /**
     * 优选模式下切换到最优线路
     *
     * @param context        context
     * @param appPackageName appPackageName
     * @return 切换结果，未切换时为null
     */
    private Controller.Response switchOptimalVipProxy(Context context, String appPackageName) {
        // Returns null and sends no report unless optimal mode is on and the game's main type is
        // legal. Otherwise it switches through switchOptimalVipProxy, reporting the start and the
        // end around the call.
        LogUtil2.d(TAG, "switchOptimalVipProxy() appPackageName:" + appPackageName);
        Boolean isSelectOptimal = GSUtil.isSelectOptimalProxy(context);
        Controller.Response response = null;
        GameTypeHelper gameTypeHelper = GameTypeHelper.getInstance();
        int type = gameTypeHelper.getMainType(appPackageName);
        //添加优选入口限制：1.优选开关为on；2.若游戏为非法模式，则不能处理
        if (isSelectOptimal && !gameTypeHelper.illegalType(type)) {
            AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(appPackageName);
            LoginAreaBean loginAreaBean = null;
            DownloadAreaBean downloadAreaBean = null;
            // Without extra data for the package, both area beans stay null and the switch runs
            // with no login or download area constraints.
            if (appExtraBean != null) {
                loginAreaBean = JsonUtil.getDArea(appExtraBean.getDArea());
                downloadAreaBean = JsonUtil.getDownloadArea(appExtraBean.getXArea());
            }
            long currentTime = System.currentTimeMillis();
            // This is read before switching, so the end report carries the value stored before
            // this switch.
            String NodeId = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
            GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(appPackageName);
            BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "发起切换", null, null, 0, null, null, null, appInfo != null ? appInfo.appPackageName : null, null);
            // The skip-acceleration state of the package is passed as the last switch argument. An
            // unknown app passes null for the package.
            boolean returnOnFailure = GSUtil.isSkipAccGameState(context, appInfo != null ? appInfo.getAppPackageName() : null);
            response = ProxyConfigHelper.getInstance(context).switchOptimalProxy(appPackageName, true, loginAreaBean, downloadAreaBean, true, returnOnFailure);
            // A null result from the helper means no end report is sent, only the start report.
            if (response != null) {
                SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(response.gameConfigBean(), appInfo, response.state());
                // The elapsed time is measured from currentTime in milliseconds and narrowed to
                // int for the report.
                BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "结束切换", switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                        (int) (System.currentTimeMillis() - currentTime), switchProxyInfo.nodeId, switchProxyInfo.nodeArea, switchProxyInfo.nodeType,
                        switchProxyInfo.pkg, NodeId);
            }
        }
        return response;
    }

    /**
     * 普通的代金区选择方式
     * 优先走原先代金区域
     *
     * @param context        context
     * @param appPackageName appPackageName
     * @return 切换结果，未切换时为null
     */
    private Controller.Response switchCommonVipProxy(Context context, String appPackageName) {
        // Switches to the "_1" variant of the last used city. Every failed precondition returns
        // null with no report: the disconnection flag is set, there is no last city,
        // illegalTypeTip is true, the game is not in accelerate mode, the id is empty, the id does
        // not end in "_0", or the prefix is empty.
        LogUtil2.d(TAG, "switchCommonVipProxy() appPackageName:" + appPackageName);
        // When the stored disconnection flag is true, no switch is tried at all.
        boolean isDisConnection = Boolean.valueOf(SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false));
        if (isDisConnection) {
            return null;
        }

        Controller.Response response = null;
        CityBean lastCityBean = GSUtil.getLastCityBean(context);
        // illegalTypeTip takes the context, so unlike illegalType in the optimal path it may also
        // surface a tip. A true result blocks the switch.
        if (lastCityBean != null && !GameTypeHelper.getInstance().illegalTypeTip(context, appPackageName)) {
            if (GameTypeHelper.getInstance().isAccelerate(context, appPackageName)) { //游戏列表中标记成加速模式，切换代金区
                String lastGameArea = lastCityBean.getId();
                LogUtil2.d(TAG, "switchCommonVipProxy() lastGameArea:" + lastGameArea);
                if (!TextUtil.isEmpty(lastGameArea)) {
                    //存放国家公益的区域有可能是 cn_jinan_0 这样的
                    if (lastGameArea.endsWith("_0")) {
                        // Example: "cn_jinan_0" has its last "_0" at index 8, so the prefix is
                        // "cn_jinan" and vipArea becomes "cn_jinan_1".
                        String onlyAreaStr = lastGameArea.substring(0, lastGameArea.lastIndexOf("_0"));
                        //cn_0代表无效数据，不需要变成_1
                        LogUtil2.d(TAG, "switchCommonVipProxy() onlyAreaStr:" + onlyAreaStr);
                        // An id that is exactly "_0" leaves an empty prefix, and no switch
                        // happens.
                        if (!TextUtils.isEmpty(onlyAreaStr)) {
                            String vipArea = onlyAreaStr + "_1";
                            LogUtil2.d(TAG, "switchCommonVipProxy() vipArea:" + vipArea);
                            //通过获取的该地区的ip列表进行连接
                            AppExtraBean appExtraBean = AppRepository.getInstance(context).getAppExtra(appPackageName);
                            LoginAreaBean loginAreaBean = null;
                            DownloadAreaBean downloadAreaBean = null;
                            if (appExtraBean != null) {
                                loginAreaBean = JsonUtil.getDArea(appExtraBean.getDArea());
                                downloadAreaBean = JsonUtil.getDownloadArea(appExtraBean.getXArea());
                            }
                            // The same vipArea goes in as both the city id and the special city
                            // id. Every server-check flag is on, Google affinity is killed, and
                            // tempUseVip marks the switch as a temporary VIP use.
                            Controller.Request request = new Controller.Request.Builder()
                                    .context(context)
                                    .pkgName(appPackageName)
                                    .cityId(vipArea)
                                    .cityIdSpecial(vipArea)
                                    .downloadCheckServer(true)
                                    .loginCheckServer(true)
                                    .gameCheckServer(true)
                                    .specialCheckServer(true)
                                    .loginGpCheckServer(true)
                                    .downloadGpCheckServer(true)
                                    .killGoogleAffinity(true)
                                    .dAreaBean(loginAreaBean)
                                    .downloadAreaBean(downloadAreaBean)
                                    .tempUseVip(true)
                                    .build();
                            long currentTime = System.currentTimeMillis();
                            String NodeId = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
                            GaltenorAppInfo appInfo = AppRepository.getInstance(context).getApp(appPackageName);
                            BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "发起切换", null, null, 0, null, null, null, appInfo != null ? appInfo.appPackageName : null, null);
                            // Unlike the optimal path, the request object carries every option,
                            // and no return-on-failure flag is passed.
                            response = ProxyConfigHelper.getInstance(context).switchProxyWithTakeProxyWithCheck(request);
                            if (response != null) {
                                SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(response.gameConfigBean(), appInfo, response.state());
                                // The end report mirrors the optimal path, with duration in int
                                // milliseconds and the node value read before the switch.
                                BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(context, "是", "结束切换", switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                                        (int) (System.currentTimeMillis() - currentTime), switchProxyInfo.nodeId, switchProxyInfo.nodeArea, switchProxyInfo.nodeType,
                                        switchProxyInfo.pkg, NodeId);
                            }
                        }
                    }
                }
            }
        }
        return response;
    }
}
