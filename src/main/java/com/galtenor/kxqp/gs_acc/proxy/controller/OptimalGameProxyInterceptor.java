/*
 * Switches game traffic to the node chosen for the request, reports that choice, and hands the
 * request on with the node's id as the city id. It follows the same switch sequence as
 * GameProxyInterceptor, but runs it once on the calling thread. That sequence fills in a missing
 * download area from stored app extras, switches through ProcessManager, updates
 * ReginHelper.loadTarget and the plugin load target, and saves the node's out info. When the
 * request skips the game proxy or carries no node, nothing is switched.
 */
package com.galtenor.kxqp.gs_acc.proxy.controller;

import android.text.TextUtils;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyRequest;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.ReginHelper;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.OurPlayNativeVpnHelper;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;

public class OptimalGameProxyInterceptor implements Controller.Interceptor{
    private static final String TAG = "OptimalGameProxyInterceptor";

    @Override
    public Controller.Response intercept(Controller controller) throws RuntimeException {
        Controller.Request mRequest = controller.request();
        LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() called with: " +
                "thread = 【" + Thread.currentThread() + "】, " +
                "request = 【" + mRequest + "】");
        // The builder is taken before the skip check so every return path builds the request the
        // same way; only a found node changes it.
        Controller.Request.Builder requestBuild = mRequest.newBuilder();
        // Skipping forces a null game config bean on the response.
        if (mRequest.getSkipGameProxy()) {
            return controller.switchProxy(requestBuild.build())
                    .newBuilder()
                    .setGameConfigBean(null)
                    .build();
        }
        ReginBean configBean = mRequest.gameReginBean();
        LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() : " +
                "areaId:" + (configBean != null ? configBean.id : "nul") +
                " killGoogleAffinity:" + mRequest.killGoogleAffinity() +
                " thread:" + Thread.currentThread() +
                " pkg:" + mRequest.pkgName());
        LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() : " +
                "configBean = 【" + configBean + "】");
        if (configBean != null) {
            LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() : "
                    + "areaId:" + configBean.id
                    + " ip:" + configBean.ip
                    + " port:" + configBean.port
                    + " killGoogleAffinity:" + mRequest.killGoogleAffinity()
                    + " thread:" + Thread.currentThread()
                    + " pkg:" + mRequest.pkgName());
            LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() : " +
                    "configBean = 【" + configBean + "】");

            // The statistics report is sent before the switch, so the choice is reported even if
            // the switch returns false.
            StatisticsHelper.getInstance().reportOptimalChooseNode(mRequest.context(), configBean.id);

            boolean tempUseVip = mRequest.tempUseVip();
            DownloadAreaBean downloadBean = mRequest.downloadAreaBean();

            if(downloadBean == null){
                AppExtraBean appExtraBean = null;
                if(!TextUtils.isEmpty(mRequest.pkgName())){
                    appExtraBean = AppRepository.getInstance(mRequest.context()).getAppExtra(mRequest.pkgName());
                }
                if(appExtraBean != null){
                    downloadBean = JsonUtil.getDownloadArea(appExtraBean.getXArea());
                }
            }

            // The local port literal must match the one passed to getProcessPid below. The boolean
            // result only goes to the log.
            boolean retult = ProcessManager.switchProcess(new SwitchProxyRequest.Builder()
                    .context(mRequest.context())
                    .dAreaBean(mRequest.dAreaBean())
                    .downloadBean(downloadBean)
                    .killGoogleAffinity(mRequest.killGoogleAffinity())
                    .reginBean(configBean)
                    .pkg(mRequest.pkgName())
                    .localPort("11081")
                    .tempUseVip(tempUseVip)//临时使用vip
                    .build());

            ReginHelper.loadTarget = ReginHelper.getInfo(configBean);
            //更新插件化配置
            PlatSdkHelperOfLowGms.switchLoadTarget(ReginHelper.loadTarget, ReginHelper.killGoogleAffinity);

            int processPid = ProcessManager.getInstance().getProcessPid(mRequest.context(), "11081", mRequest.pkgName()) ;
            OurPlayNativeVpnHelper.saveOutUpInfo(mRequest.context(), configBean.getOutInfo());

            LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() : "
                    + "areaId:" + configBean.id
                    + " ip:" + configBean.ip
                    + " port:" + configBean.port
                    + " killGoogleAffinity:" + mRequest.killGoogleAffinity()
                    + " processPid:" + processPid
                    + " result:" + retult
                    + " thread:" + Thread.currentThread()
                    + " pkg:" + mRequest.pkgName());

            LogUtil2.i(TAG, "OptimalGameProxyInterceptor/intercept() : " +
                    "result = 【" + retult + "】, " +
                    "processPid = 【" + processPid + "】");
            // Only here does the forwarded request get a new city id; for example, a node with id
            // 7 makes the request handed on carry city id 7.
            requestBuild.cityId(configBean.id);
        }
        // configBean may be null here, which yields a null game config bean on the response.
        return controller.switchProxy(requestBuild.build())
                .newBuilder()
                .setGameConfigBean(configBean)
                .build();
    }

}
