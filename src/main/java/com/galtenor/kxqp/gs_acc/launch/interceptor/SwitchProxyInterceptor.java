/*
 * Prepares the network proxy before an app launches. Packages that PluginUtil treats as the store
 * or store games skip proxy handling. Every other request has its proxy chosen through the
 * request's view model before the chain continues. The choice depends on the app's extra data: a
 * proxy area parsed from JSON may mark the game as a specific-proxy case, which gets no automatic
 * selection, and a valid download area triggers a sync of the game from global data. Outside that
 * case, a stored setting picks between optimal and ordinary selection. The toast and binding
 * helpers read shared preferences and post a UI event.
 */
package com.galtenor.kxqp.gs_acc.launch.interceptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.event.ProxyUiEvent;
import com.galtenor.kxqp.gs_acc.helper.SingTonData;
import com.galtenor.kxqp.gs_acc.launch.function.SpecificProxyFunction;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;

public class SwitchProxyInterceptor implements Interceptor<Interceptor.Request> {
    private static final String TAG = "SwitchProxyInterceptor";

    @Override
    public boolean intercept(Chain<Request> chain) throws Exception {
        Request request = chain.request();
        GaltenorAppInfo appInfo = request.appInfo();
        Log.d(TAG, "SwitchProxyInterceptor/intercept() called with: " + "thread = 【" + Thread.currentThread() + "】, appInfo = 【" + appInfo + "】");

        // Both branches proceed with the same request. The early return only skips proxy handling.
        if (PluginUtil.isGpOrGpGame(appInfo.getAppPackageName())) {
            return chain.proceed(request);
        }

        handleProxy(request, request.context());
        return chain.proceed(request);
    }

    private void handleProxy(Request request, Activity context) {
        boolean isSelectOptimalProxy;
        GaltenorAppInfo appInfo = request.appInfo();
        AppAreaBean appAreaBean = null;
        // appExtra may be null. That leaves appAreaBean null when passed to isSpecificProxy and
        // skips the global sync.
        AppExtraBean appExtraBean = request.appExtra();

        if (appExtraBean != null) {
            String proxyArea = appExtraBean.getProxyArea();
            appAreaBean = JsonUtil.getGameProxyArea(proxyArea);

            String xArea = appExtraBean.getXArea();
            DownloadAreaBean xAreaBean = JsonUtil.getDownloadArea(xArea);
            // The sync runs only when the xArea JSON parses to a bean that reports itself valid. A
            // null parse result is ignored.
            if (xAreaBean != null && xAreaBean.isValid()) {
                SingTonData.INSTANCE.syncGameFromGlobal(appInfo.appPackageName);
            }
        }

        // Per the log text, this branch covers X1 versions, locked-region games and special-area
        // proxy games, none of which get automatic proxy selection.
        if (SpecificProxyFunction.isSpecificProxy(context, appAreaBean)) {
            LogUtil2.d(TAG, "SwitchProxyInterceptor/handleProxy() X1版本，或者锁区游戏，或者特殊区域代理游戏不自动选择最优!" );
        } else {
            // This result picks which view-model method selects the proxy. Both methods receive
            // the same appInfo.
            isSelectOptimalProxy = GSUtil.isSelectOptimalProxy(context);
            if (isSelectOptimalProxy) {
                request.viewModel().selectOptimalProxyBeforeStart(appInfo);
            } else {
                request.viewModel().selectProxyBeforeStart(appInfo);
            }
        }
    }

    /**
     * Does nothing when the sp_disconnectioin flag in sp_total_info is true or no last city is
     * stored. Otherwise it builds a ProxyUiEvent for the last city.
     */
    private void checkProxyToast(Activity context, GaltenorAppInfo appInfo) {
        SpUtils disconnectSp = SpUtils.getInstance(context, "sp_total_info");
        Boolean sp_disconnectioin1 = disconnectSp.getBoolean("sp_disconnectioin", false);
        if (sp_disconnectioin1) {
            return;
        }
        CityBean cityBean = GSUtil.getLastCityBean(context);
        if (cityBean != null) {
            if (GameTypeHelper.getInstance().illegalTypeTip(context, appInfo.getAppPackageName())) {
                //提示
            } else {
                // The state stays 0 when the config has no state map, the city has no id, or the
                // map has no entry for that id. Games that are not accelerated use 2.
                int state = 0;
                if (GameTypeHelper.getInstance().isAccelerate(context, appInfo.getAppPackageName())) {
                    if (ProxyConfig.get().getState() != null && cityBean.getId() != null) {
                        Integer integer = ProxyConfig.get().getState().get(cityBean.getId());
                        state = integer == null ? 0 : integer;
                    }
                } else {
                    //非加速游戏
                    state = 2;
                }
                ProxyUiEvent proxyUiEvent = new ProxyUiEvent().state(context, state).region(cityBean).toast(true);
                // An apkFrom of 2 switches the toast flag back off after the line above set it to
                // true.
                if (appInfo.apkFrom == 2) {
                    proxyUiEvent.toast(false);
                }
                // run() is called directly, so posting the event and binding the proxy happen on
                // the current thread.
                new Runnable() {
                    @Override
                    public void run() {
                        LiveDataBus.get().with(ProxyUiEvent.EVENT_KEY_PROXY_RESPONSE, ProxyUiEvent.class).postValue(proxyUiEvent);
                        //绑定应用与当前代理
                        bindProxyAndAppNoSwitchProxy(context, appInfo.appPackageName);
                    }
                }.run();
            }
        }
    }

    /**
     * Copies the current proxy strings from sp_config_vpn_regin_id into last_app_bind_proxy, keyed
     * by the package name and by the package name plus _gp. A value is copied only when it is
     * non-empty and splits on ':' into exactly two parts, such as an ip:port pair. A value like
     * a:b:c, or one with no colon, is skipped.
     */
    private void bindProxyAndAppNoSwitchProxy(Context context, String pkg) {
        String sp_key_config_vpn_ip_and_port = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
        if (!TextUtils.isEmpty(sp_key_config_vpn_ip_and_port) && sp_key_config_vpn_ip_and_port.split(":").length == 2) {
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(pkg, sp_key_config_vpn_ip_and_port);
            LogUtil2.d(TAG, "bindProxyAndAppNoSwitchProxy bind app and proxy: " + pkg + " " + sp_key_config_vpn_ip_and_port);
        }
        String sp_key_config_vpn_id_and_port_for_gp = SpUtils.getInstance(context, "sp_config_vpn_regin_id").getString("sp_key_config_vpn_id_and_port_for_gp", "");
        if (!TextUtils.isEmpty(sp_key_config_vpn_id_and_port_for_gp) && sp_key_config_vpn_id_and_port_for_gp.split(":").length == 2) {
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(pkg + "_gp", sp_key_config_vpn_id_and_port_for_gp);
            LogUtil2.d(TAG, "bindProxyAndAppNoSwitchProxy bind app and proxy: " + pkg + " " + sp_key_config_vpn_id_and_port_for_gp);
        }
    }
}
