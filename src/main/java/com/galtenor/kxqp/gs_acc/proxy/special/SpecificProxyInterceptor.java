/*
 * Switches games that have a configured special proxy area to a city taken from that area's VIP
 * config. intercept first runs a set of skip checks. When the skip checks fire and the game's
 * acceleration is not skipped, the request goes on down the chain. For a specific-proxy game,
 * selectLimitProxy picks the candidate cities. prepareSpecialAreaCityBean and getSuitCityBean then
 * choose the first city whose first node IP is not blacklisted. The switch is reported at start
 * and end. A latch registered with SpecialProxyManager under the package name is counted down once
 * the attempt finishes. Per-call state sits in instance fields set at the top of intercept and
 * read by the helper methods.
 */
package com.galtenor.kxqp.gs_acc.proxy.special;

import android.content.Context;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyInfo;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.launch.SpecialProxyManager;
import com.galtenor.kxqp.gs_acc.launch.function.SpecificProxyFunction;
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 特殊区域代理游戏切换到配置的代理区域
 */
public class SpecificProxyInterceptor implements Interceptor<Interceptor.Request, Interceptor.Response> {

    public static final String TAG = "SpecificProxyInterceptor";
    /**
     * These four fields are overwritten at the start of each intercept call and read by the
     * private helpers, so the helpers depend on intercept having set them first.
     */
    private Context mContext;
    private String mCurrentCityId;
    private boolean mContainCurrentId;
    private GaltenorAppInfo mAppInfo;

    @Override
    public Response intercept(Chain<Request, Response> chain) {
        LogUtil2.d(TAG, String.format("SpecificProxyInterceptor/intercept:thread(%s) request(%s)", Thread.currentThread().getName(), chain.request()));
        mContext = chain.request().context();
        // The stored region id decides both the "cn" skip rule and whether the current city can be
        // kept.
        mCurrentCityId = GSUtil.getPreReginVpnId(mContext);
        mAppInfo = chain.request().appInfo();
        boolean noNeedSwitchProxy = false;
        LogUtil2.d(TAG, String.format("SpecificProxyInterceptor/subscribe:thread(%s) context(%s)", Thread.currentThread().getName(), mContext));
        // True means one of the skip conditions in doNotRunSpecial holds.
        boolean valid = doNotRunSpecial();
        LogUtil2.d(TAG, String.format("SpecificProxyInterceptor/subscribe:thread(%s) doNotRunSpecial(%s) context(%s)", Thread.currentThread().getName(), valid, mContext));
        if (valid) {
            boolean skipAccGameState = GSUtil.isSkipAccGameState(mContext, mAppInfo != null ? mAppInfo.getAppPackageName() : null);
            // When acceleration is skipped for this package, the specific-proxy check still runs,
            // but the switch is asked not to change the proxy.
            if (skipAccGameState) {
                noNeedSwitchProxy = true;
            } else {
                return chain.proceed(chain.request());
            }
        }

        AppExtraBean appExtra = chain.request().appExtra();

        // Without extra data, the area bean is null and the game is judged as not specific.
        AppAreaBean appAreaBean = appExtra != null ? JsonUtil.getGameProxyArea(appExtra.getProxyArea()) : null;
        LogUtil2.d(TAG, "appAreaBean:" + appAreaBean);
        if (SpecificProxyFunction.isSpecificProxy(mContext, appAreaBean)) {
            //应该选择的区域编号
            Controller.Response response = selectLimitProxy(appExtra, appAreaBean, appExtra, noNeedSwitchProxy);
            // STATE_ACTION stops the chain even when no suitable city was found and the response
            // is null.
            return new Response.Builder().setState(Response.STATE_ACTION).switchProxyResponse(response).build();
        }

        return chain.proceed(chain.request());
    }


    /**
     * Returns true (skip) when any of these holds: app info is missing, the network is unusable,
     * the current region id starts with "cn", the disconnection flag is set, or the game is not in
     * accelerate mode. The checks run in that order, so the network is never queried without app
     * info.
     */
    private boolean doNotRunSpecial() {
        //没有app信息，不需要对特殊地区游戏进行处理
        if (mAppInfo == null) {
            return true;
        }
        //1、断网时候，不进行切换
        if (!NetworkStateUtils.ifNetUsable(mContext)) {
            return true;
        }
        //用户手动连接国服，或者没有连接时候，rootcmd创建vpn后，不进行切换
        if (mCurrentCityId != null && mCurrentCityId.startsWith("cn")) {
            return true;
        }
        //2、vpn断开连接 则不需要转换
        boolean isDisConnection = Boolean.valueOf(SpUtils.getInstance(mContext, "sp_total_info").getBoolean("sp_disconnectioin", false));
        if (isDisConnection) {
            return true;
        }
        //判断游戏状态
        if (!GameTypeHelper.getInstance().isAccelerate(mContext, mAppInfo.appPackageName)) {
            return true;
        }
        return false;
    }


    /**
     * Chooses a target city for a specific-proxy game and switches to it. It returns null when the
     * area has no VIP config or no city qualifies. appExtra must be non-null here, because its
     * login and download area strings are parsed without a check.
     */
    private Controller.Response selectLimitProxy(AppExtraBean appExtra, AppAreaBean appAreaBean, AppExtraBean appExtrabean, Boolean noNeedSwitchProxy) {
        LogUtil2.d(TAG, String.format("selectLimitProxy:thread(%s) appAreaBean(%s)", Thread.currentThread().getName(), appAreaBean));
        LogUtil2.d(TAG, String.format("selectLimitProxy:thread(%s) appExtra(%s)", Thread.currentThread().getName(), appExtra));
        AppAreaBean.AreaConfig areaConfig = appAreaBean.vipConfig;
        LoginAreaBean loginAreaBean = JsonUtil.getDArea(appExtra.getDArea());
        DownloadAreaBean downloadAreaBean = JsonUtil.getDownloadArea(appExtra.getXArea());
        LogUtil2.d(TAG, String.format("selectLimitProxy:thread(%s) downloadAreaBean(%s)", Thread.currentThread().getName(), downloadAreaBean));
        /**
         * 普通区域，如果当前区域是第一或第二优先级，则选择此区；否则，按配置依次选择优先区域.
         */
        mContainCurrentId = false;
        // mContainCurrentId is reset first and must be set before prepareSpecialAreaCityBean reads
        // it. Example: in the other mode, with the current id listed in s2, the candidate list
        // becomes just that id.
        if (!GSUtil.isSelectOptimalProxy(mContext)) {
            // In the non-optimal mode, the current city is kept if it appears in either s1 or s2.
            // In the optimal mode, mContainCurrentId stays false.
            List<String> suitCityArea = new ArrayList<>();
            if (areaConfig.s1 != null) {
                suitCityArea.addAll(areaConfig.s1);
            }
            if (areaConfig.s2 != null) {
                suitCityArea.addAll(areaConfig.s2);
            }
            mContainCurrentId = suitCityArea.contains(mCurrentCityId);
        }
        // The latch is registered before any work and counted down after the attempt, including
        // when no city was found.
        CountDownLatch latch = new CountDownLatch(1);
        SpecialProxyManager.getInstance(mContext).putLatch(mAppInfo.appPackageName, latch);

        CityBean cityBean = prepareSpecialAreaCityBean(mContext, appAreaBean, appExtrabean);
        Controller.Response response = null;
        LogUtil2.d(TAG, String.format("selectLimitProxy:thread(%s) cityBean(%s)", Thread.currentThread().getName(), cityBean));
        if (cityBean != null) {
            LogUtil2.d(TAG, "selectLimitProxy  cityBean:" + cityBean);
            long currentTime = System.currentTimeMillis();
            String NodeId = SpUtils.getInstance(mContext, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
            BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(mContext, "是", "发起切换", null, null, 0, null, null, null, mAppInfo != null ? mAppInfo.appPackageName : null, null);
            // The chosen city's id is the target; noNeedSwitchProxy is passed through as the last
            // argument.
            response = ProxyConfigHelper.getInstance(mContext.getApplicationContext()).switchProxy(
                    true,
                    cityBean.getId(),
                    true,
                    loginAreaBean,
                    downloadAreaBean,
                    mAppInfo.getAppPackageName(),
                    true,
                    noNeedSwitchProxy);
            ReginBean reginBean = response != null ? response.gameConfigBean() : null;
            // A missing response is reported with state 1 and a null node.
            int state = response != null ? response.state() : 1;
            SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(reginBean, mAppInfo, state);
            BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(mContext, "是", "结束切换", switchProxyInfo.isSucceed, switchProxyInfo.failureReason,
                    (int) (System.currentTimeMillis() - currentTime), switchProxyInfo.nodeId, switchProxyInfo.nodeArea, switchProxyInfo.nodeType,
                    switchProxyInfo.pkg, NodeId);
        }
        latch.countDown();
        return response;
    }

    /**
     * 准备可用的区域
     */
    private CityBean prepareSpecialAreaCityBean(Context context, AppAreaBean appAreaBean, AppExtraBean appExtraBean) {
        // Builds the candidate city list from the VIP config and returns the first usable city, or
        // null when there is no VIP config. The list is the current city alone when
        // mContainCurrentId is true, s1 in optimal mode, and s2 otherwise.
        LogUtil2.d(TAG, String.format("prepareSpecialAreaCityBean:thread(%s)", Thread.currentThread().getName()));
        AppAreaBean.AreaConfig areaConfig = appAreaBean.vipConfig;
        if (areaConfig != null) {
            List<String> suitCityArea;
            // 普通区域逻辑
            if (mContainCurrentId) {
                suitCityArea = new ArrayList<>();
                suitCityArea.add(mCurrentCityId);
            } else {
                // In optimal mode mContainCurrentId is always false, so this branch is the only
                // one taken there.
                suitCityArea = GSUtil.isSelectOptimalProxy(context) ? areaConfig.s1 : areaConfig.s2;
            }
            CityBean cityBean = getSuitCityBean(context, suitCityArea, appExtraBean);
            if (cityBean == null) {
                LogUtil2.d(TAG, "prepareSpecialAreaCityBean lose suitable city");
            }
            return cityBean;
        }
        return null;
    }


    /**
     * 过滤掉黑名单中的ip
     * - 返回第一个可用点
     * - 如果某个地区没有线路返回null
     */
    private CityBean getSuitCityBean(Context context, List<String> suitCityArea, AppExtraBean appExtraBean) {
        // Returns the first city, in list order, that resolves to a known CityBean and whose first
        // node IP is not on the app's blacklist. It returns null for an empty list, for ids that
        // do not resolve, or when every city is blacklisted.
        LogUtil2.d(TAG, "getSuitCityBean/area:" + suitCityArea);
        CityBean result = null;
        if (!CollectionUtil.isEmpty(suitCityArea)) {
            List<CityBean> cityBeans = new ArrayList<>();
            for (String cityId : suitCityArea) {
                // Unknown ids are dropped silently and do not stop the search.
                CityBean cityBean = GSUtil.getCityBeanById(context, cityId);
                if (cityBean != null) {
                    cityBeans.add(cityBean);
                }
            }
            // Used as a set: each blacklisted IP maps to itself, and duplicate IPs collapse into
            // one entry.
            Map<String, String> forbidIp = new HashMap<>();
            if (cityBeans.size() > 0 && appExtraBean != null && !CollectionUtil.isEmpty(appExtraBean.getBlackListIp())) {
                for (String ip : appExtraBean.getBlackListIp()) {
                    forbidIp.put(ip, ip);
                }
            }
            for (CityBean cityBean : cityBeans) {
                LogUtil2.d(TAG, "getSuitCityBean/connect cityBean:" + cityBean);
                //loadTarget为空，说明配置文件还没加载完成
                ReginBean reginBean = null;
                // Without loaded config, or without nodes for this city, reginBean stays null and
                // the city is accepted with no blacklist check.
                if (ProxyConfig.get().getLoadTarget() != null) {
                    List<ReginBean> list = ProxyConfig.get().getLoadTarget().get(cityBean.getId());
                    //list为空，说明配置文件中不包含cityBean该属性
                    if (!CollectionUtil.isEmpty(list)) {
                        reginBean = list.get(0);
                    }
                }
                // Only the first node of each city is compared. Example: with cities [A, B] where
                // A's first node IP is blacklisted, A is skipped and B is returned.
                if (forbidIp.size() > 0 && reginBean != null && forbidIp.containsKey(reginBean.ip)) {
                    LogUtil2.d(TAG, "getSuitCityBean/ loadReginBean:" + reginBean + " cityBean:" + cityBean);
                    continue;
                }
                result = cityBean;
                break;
            }
        }

        return result;
    }


}
