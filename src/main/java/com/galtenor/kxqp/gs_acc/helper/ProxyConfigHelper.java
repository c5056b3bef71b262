/*
 * Builds proxy-switch requests and runs them through controller interceptor chains that start,
 * resume, refresh or stop acceleration, and answers lookups over the node configuration held by
 * ProxyConfig. A lazily created singleton loads the stored city, proxy and register settings into
 * ProxyConfig once; the switch entry points then fill a Controller.Request, wrap it in a
 * ProxyController, register interceptors in a fixed order and return the Response or its integer
 * state. When BiABoutUtil.isDrEnabled() is true, many entry points divert to accGameProxy or
 * accGameProxyRequest, which use the v2 interceptors instead. Some paths queue the chain on
 * PlatSdk.ioAfterSerial and block on a FutureTask, others run it on the calling thread, and
 * getSwitchProxyInfo with getFailureMsg turn a resulting state into report labels.
 */
package com.galtenor.kxqp.gs_acc.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LastSaveProxyInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyInfo;
import com.galtenor.kxqp.gs_acc.consts.CommonData;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.launch.DualChanServiceHelper;
import com.galtenor.kxqp.gs_acc.manager.AccDataManager;
import com.galtenor.kxqp.gs_acc.manager.DetectNodeManager;
import com.galtenor.kxqp.gs_acc.manager.ProcessManager;
import com.galtenor.kxqp.gs_acc.proxy.controller.Controller;
import com.galtenor.kxqp.gs_acc.proxy.controller.DualChannelInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.GameProxyInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.GameSpecificProxyInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.GetIpInfoInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.OptimalGameProxyInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.OptimalGetIpInfoInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.OptimalSpecialProxyInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.OptimalStateInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.PaidTrafficInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.PingTimeInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.ProxyConfigInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.ProxyController;
import com.galtenor.kxqp.gs_acc.proxy.controller.RefreshConnectInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.SpecialProxyInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.StateInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.BiProxyEndInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.BiProxyStartInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.CityBeanPageInfo;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.DownloadProxyInterceptorV2;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.GameProxyInterceptorV2;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.RefreshConnectInterceptorV2;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.RefreshGameInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.SetGmsProxyInfoInterceptor;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.SpecialProxyInterceptorV2;
import com.galtenor.kxqp.gs_acc.proxy.controller.v2.StateInterceptorV2;
import com.galtenor.kxqp.gs_acc.util.AES;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.TextUtil;
import com.galtenor.kxqp.helper.AreaBeanFactory;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.data.model.ProxyConfigBean;
import com.galtenor.kxqp.ui.data.model.ZsNode;
import com.zero.support.core.AppContextHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Entry points are either static or run on the singleton. Static synchronized methods lock the
 * class object, while synchronized instance methods lock the singleton, so a call in one group
 * does not exclude a call in the other.
 */
public class ProxyConfigHelper {

    private static final String TAG = "ProxyConfigHelper";
    //加速成功,加速后连接成功
    public static final int PROXY_STATE_SUCCESS_CONNECTED = 1;
    //加速后连接失败
    public static final int PROXY_STATE_FAILURE_CONNECTED = 0;
    //加速失败,暂不支持加速状态
    public static final int PROXY_STATE_NO_ACCELERATE_NOW = 2;
    //无需加速
    public static final int PROXY_STATE_NO_NEED_CONNECTED = -1;
    //断开加速
    public static final int PROXY_STATE_NO_CONNECTED = -2;
    //无网络
    public static final int PROXY_STATE_NO_NET = -3;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper.
     * putRegisterIpPort and subTryCount return early while it is null, that is, before the
     * constructor has applied the stored settings to ProxyConfig.
     */
    private static volatile ProxyConfigHelper instance;

    /**
     * Application context when the caller's context provides one, otherwise the context exactly as
     * passed. The instance switch methods put it into every request they build, and the optimal
     * resume methods also swap it into requests that callers built.
     */
    private Context mContext;

    /**
     * Runs once per process through getInstance. It prefers the application context so the
     * singleton does not keep the caller's own context alive. It then parses the city list saved
     * under sp_city_config (an empty string when nothing was saved) and applies it to ProxyConfig
     * together with the decrypted proxy config, followed by the decrypted register config. Lookups
     * such as getIpAndPort and putRegisterIpPort read the data loaded here.
     */
    private ProxyConfigHelper(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        String cityConfig =
                SpUtils.getInstance(mContext, "sp_city_config").getString("sp_city_config", "");
        ProxyConfig.get().apply(JsonUtil.parserCity(cityConfig, true), getProxyConfig()).applyRegister(getRegisterConfig());
    }


    /**
     * Reads the Base64 ciphertext stored under the key sp_config in the sp_config preferences and
     * decrypts it with AES. An absent or empty value returns an empty string straight away,
     * without calling the decryptor.
     */
    public String getProxyConfig() {
        String proxyConfig = SpUtils.getInstance(mContext, "sp_config")
                .getString("sp_config", "");
        if (TextUtils.isEmpty(proxyConfig)) {
            return "";
        }
        return AES.decryptFromBase64(proxyConfig, CommonData.AESKey);
    }

    /**
     * Works like getProxyConfig, but reads the reg_proxy_config entry of the same preferences
     * file. The constructor passes the result to ProxyConfig through applyRegister.
     */
    public String getRegisterConfig() {
        String proxyConfig = SpUtils.getInstance(mContext, "sp_config").getString("reg_proxy_config", "");
        if (TextUtils.isEmpty(proxyConfig)) {
            return "";
        }
        return AES.decryptFromBase64(proxyConfig, CommonData.AESKey);
    }

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * class lock stops two threads from both constructing the helper. The context argument matters
     * only on the first call; later calls return the existing helper and ignore it.
     */
    public static ProxyConfigHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ProxyConfigHelper.class) {
                if (instance == null) {
                    instance = new ProxyConfigHelper(context);
                }
            }
        }
        return instance;
    }

    public static int stopProxy(Context context) {
        // The request carries only the context, and no interceptors are registered, so the bare
        // ProxyController does the teardown itself; the int returned is the controller's own
        // result.
        Controller.Request request = new Controller.Request.Builder().context(context).build();
        ProxyController controller = new ProxyController(request);
        return controller.stopProxy();
    }

    public static void stopProxyForPkg (Context context, String pkg){
        Controller.Request request = new Controller.Request.Builder().context(context).build();
        new ProxyController(request);
        // Stops acceleration for this one package through the static
        // ProxyController.stopProxyOnlyGame.
        ProxyController.stopProxyOnlyGame(context, pkg);
    }

    /**
     * Reloads the proxy configuration for the pre-selected region and reconnects. When isDrEnabled
     * is true, the config text is not used at all: the call goes to accGpProxy with killOnlyGp set
     * and the reason passed as the scene.
     */
    public static synchronized Controller.Response refreshConfig(Context context, String config, boolean killGoogleAffinity, String reason) {
        LogUtil2.i(TAG, "ProxyConfigHelper/refreshConfig() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, config = 【" + config + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】");
        if(BiABoutUtil.isDrEnabled()){
            return accGpProxy(context, killGoogleAffinity, true, reason);
        }
        // The region comes from GSUtil.getPreReginVpnId. The request is built on the caller's
        // thread before the task captures it.
        Controller.Request request = new Controller.Request.Builder().context(context).cityId(GSUtil.getPreReginVpnId(context)).config(config).killGoogleAffinity(killGoogleAffinity).build();
        FutureTask<Controller.Response> futureTask = new FutureTask<>(new Callable<Controller.Response>() {
            @Override
            public Controller.Response call() throws Exception {
                // The controller and its interceptors are created inside the task, so they are
                // built on the serial IO thread. ProxyConfigInterceptor and
                // RefreshConnectInterceptor are registered first, ahead of the paid-traffic, ping
                // and IP-info steps, and StateInterceptor is registered last.
                Controller controller = new ProxyController(request);
                controller.addInterceptor(new ProxyConfigInterceptor());
                controller.addInterceptor(new RefreshConnectInterceptor());
                controller.addInterceptor(new PaidTrafficInterceptor());
                controller.addInterceptor(new PingTimeInterceptor());
                controller.addInterceptor(new GetIpInfoInterceptor());
                controller.addInterceptor(DualChannelInterceptor.INSTANCE);
                controller.addInterceptor(new GameProxyInterceptor());
                controller.addInterceptor(new SpecialProxyInterceptor());
                controller.addInterceptor(new StateInterceptor());
                return controller.switchProxy(request);
            }
        });
        PlatSdk.ioAfterSerial(futureTask);
        try {
            // get() blocks until the serial IO executor has run the chain. The caller holds the
            // class monitor meanwhile, so the queued work must not call a static synchronized
            // method of this class, or neither side can proceed. DualChannelHelper.refreshConfig
            // runs only after a response arrives. An ExecutionException or an interruption returns
            // null and skips that refresh.
            Controller.Response response = futureTask.get();
            LogUtil2.i(TAG, "ProxyConfigHelper/refreshConfig() : response = 【" + response + "】");
            DualChannelHelper.refreshConfig();
            return response;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the v2 chain without a package name, and the reason string travels in the request as
     * its scene. Like refreshConfig, it executes on the serial IO executor, blocks for the
     * response and returns null on failure or interruption. Unlike refreshConfig, it does not
     * refresh DualChannelHelper afterwards.
     */
    public static synchronized Controller.Response accGpProxy(Context context, boolean killGoogleAffinity, boolean killOnlyGp, String reason) {
        Controller.Request request = new Controller.Request.Builder()
                .context(context)
                .killGoogleAffinity(killGoogleAffinity)
                .killOnlyGp(killOnlyGp)
                .scene(reason)
                .build();
        FutureTask<Controller.Response> futureTask = new FutureTask<>(new Callable<Controller.Response>() {
            @Override
            public Controller.Response call() throws Exception {
                Controller controller = new ProxyController(request);
                // The INSTANCE interceptors are shared objects, reused across the chains built in
                // this class. PaidTrafficInterceptor is created fresh for each call.
                controller.addInterceptor(RefreshConnectInterceptorV2.INSTANCE);
                controller.addInterceptor(new PaidTrafficInterceptor());
                controller.addInterceptor(DualChannelInterceptor.INSTANCE);
                controller.addInterceptor(GameProxyInterceptorV2.INSTANCE);
                controller.addInterceptor(SpecialProxyInterceptorV2.INSTANCE);
                controller.addInterceptor(StateInterceptorV2.INSTANCE);
                return controller.switchProxy(request);
            }
        });
        PlatSdk.ioAfterSerial(futureTask);

        try {
            Controller.Response response = futureTask.get();
            LogUtil2.i(TAG, "ProxyConfigHelper/refreshConfig() : response = 【" + response + "】");
            return response;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param context            上下文
     * @param pkg                包名
     * @param killGoogleAffinity 是否终止 google 亲和性
     * @param skipGameProxy      是否在串行 IO 线程中执行并等待结果
     * @return 加速结果
     */
    public static synchronized Controller.Response accGameProxy(Context context, String pkg, boolean killGoogleAffinity, boolean skipGameProxy) {
        // Sets only the context, the package and the killGoogleAffinity flag. Region and area
        // choices are left to the v2 interceptors that accGameProxyRequest registers.
        Controller.Request.Builder builder = new Controller.Request.Builder()
                .context(context)
                .pkgName(pkg)
                .killGoogleAffinity(killGoogleAffinity);
        Controller.Request request = builder.build();
        return accGameProxyRequest(request, skipGameProxy);
    }


    /**
     * 传入CityBean所在PageInfo
     *
     * @param context            上下文
     * @param pkg                包名
     * @param killGoogleAffinity 是否终止 google 亲和性
     * @param skipGameProxy      是否在串行 IO 线程中执行并等待结果
     * @param myPage             CityBean所在PageInfo
     * @return 加速结果
     */
    public static synchronized Controller.Response accGameProxy(Context context, String pkg, boolean killGoogleAffinity,
                                                                boolean skipGameProxy, CityBeanPageInfo myPage) {
        // Same as the plain overload, but the request also carries the CityBeanPageInfo.
        // switchProxyWithApp passes its page info through here when isDrEnabled is true.
        Controller.Request.Builder builder = new Controller.Request.Builder()
                .context(context)
                .pkgName(pkg)
                .myPage(myPage)
                .killGoogleAffinity(killGoogleAffinity);
        Controller.Request request = builder.build();
        return accGameProxyRequest(request, skipGameProxy);
    }

    /**
     * 传入游戏加速的节点信息
     *
     * @param context            上下文
     * @param pkg                包名
     * @param killGoogleAffinity 是否终止 google 亲和性
     * @param skipGameProxy      是否在串行 IO 线程中执行并等待结果
     * @param proxyConfigBean    加速的节点信息
     * @return 加速结果
     */
    public static synchronized Controller.Response accGameProxy(Context context, String pkg, boolean killGoogleAffinity,
                                                                boolean skipGameProxy, ProxyConfigBean proxyConfigBean) {
        // Converts one ProxyConfigBean into the game, login and download area beans through
        // AreaBeanFactory. proxyConfigBean and its getNode() must not be null, because both are
        // dereferenced below.
        ReginBean gameReginBean = AreaBeanFactory.toReginBean(proxyConfigBean);
        LoginAreaBean loginAreaBean = AreaBeanFactory.toLoginAreaBean(proxyConfigBean);
        DownloadAreaBean downloadAreaBean = AreaBeanFactory.toDownloadAreaBean(proxyConfigBean);
        Controller.Request.Builder builder = new Controller.Request.Builder()
                .context(context)
                .pkgName(pkg)
                .killGoogleAffinity(killGoogleAffinity)
                .gameReginBean(gameReginBean)
                .downloadAreaBean(downloadAreaBean)
                .dAreaBean(loginAreaBean);
        List<ZsNode> zsGameNode = proxyConfigBean.getNode().getZsGameNode();
        // A detected node is attached only when the bean lists zsGameNode entries and dual channel
        // is in use. The start of the dual-channel service is queued on ThreadPools.runSerial and
        // is not awaited, so the service may still be starting while the chain below runs.
        if (zsGameNode != null && !zsGameNode.isEmpty() && DualChanServiceHelper.useDualChannel()) {
            builder.node(DetectNodeManager.detect(pkg, proxyConfigBean.getNode(), true, proxyConfigBean.getNode().getRegion(), false));
            ThreadPools.runSerial(DualChanServiceHelper::startDualChanService);
        }
        Controller.Request request = builder.build();
        return accGameProxyRequest(request, skipGameProxy);
    }



    /**
     * Registers the full v2 chain. The download-proxy, game-refresh and GMS proxy-info steps come
     * first. BiProxyStartInterceptor and BiProxyEndInterceptor bracket the connect, paid-traffic,
     * dual-channel, game and special steps, and StateInterceptorV2 is last.
     */
    public static synchronized Controller.Response accGameProxyRequest(Controller.Request request, boolean skipGameProxy) {
        Controller controller = new ProxyController(request);
        controller.addInterceptor(DownloadProxyInterceptorV2.INSTANCE);
        controller.addInterceptor(RefreshGameInterceptor.INSTANCE);
        controller.addInterceptor(SetGmsProxyInfoInterceptor.INSTANCE);
        controller.addInterceptor(BiProxyStartInterceptor.INSTANCE);
        controller.addInterceptor(RefreshConnectInterceptorV2.INSTANCE);
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(GameProxyInterceptorV2.INSTANCE);
        controller.addInterceptor(SpecialProxyInterceptorV2.INSTANCE);
        controller.addInterceptor(BiProxyEndInterceptor.INSTANCE);
        controller.addInterceptor(StateInterceptorV2.INSTANCE);
        // Here skipGameProxy picks only the thread. With false, the chain runs on the calling
        // thread and its response is returned directly. With true, the same controller is handed
        // to the serial IO executor while this thread blocks, and failure or interruption returns
        // null. Every isDrEnabled diversion in the instance methods passes false; resumeProxy
        // reaches the queued form through accGameProxy.
        if (!skipGameProxy) {
            return controller.switchProxy(request);
        } else {
            FutureTask<Controller.Response> futureTask = new FutureTask<>(new Callable<Controller.Response>() {
                @Override
                public Controller.Response call() throws Exception {
                    return controller.switchProxy(request);
                }
            });
            PlatSdk.ioAfterSerial(futureTask);

            try {
                Controller.Response response = futureTask.get();
                LogUtil2.i(TAG, "ProxyConfigHelper/accGameProxyRequest() : response = 【" + response + "】");
                return response;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //网络状态变化时刷新配置
    public static synchronized Controller.Response refreshConfigNetChange(Context context, String config, boolean killGoogleAffinity) {
        LogUtil2.i(TAG, "ProxyConfigHelper/refreshConfigNetChange() called with: thread = 【" + Thread.currentThread() + "】, context = 【" + context + "】, config = 【" + config + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】");
        // Restores the login (dArea) and download areas saved for the last available region. Each
        // stays null when no region is recorded or its saved string is empty, and the request then
        // carries none. The request holds both the pre-selected VPN region (cityId) and the last
        // region (cityLastReallyId). There is no isDrEnabled branch, so this method always uses
        // the same first-generation chain as refreshConfig and refreshes DualChannelHelper after a
        // response.
        DownloadAreaBean downloadAreaBean = null;
        LoginAreaBean loginAreaBean = null;
        String cityIdLastApp = GSUtil.getAvailableReginId(context);
        String cityId = GSUtil.getPreReginVpnId(context);
        //上一次保存的加速信息
        if (!TextUtil.isEmpty(cityIdLastApp)) {
            // info is dereferenced without a null check, so getLastGameProxyAllInfo must return an
            // object even when nothing was saved for that region.
            LastSaveProxyInfo info = JsonUtil.getLastGameProxyAllInfo(context, cityIdLastApp);
            if (!TextUtil.isEmpty(info.dareaInfo)) {
                loginAreaBean = JsonUtil.getDArea(info.dareaInfo);
            }
            if (!TextUtil.isEmpty(info.downloadAreaInfo)) {
                downloadAreaBean = JsonUtil.getDownloadArea(info.downloadAreaInfo);
            }
        }
        LogUtil2.d(TAG, "ProxyConfigHelper/refreshConfigNetChange() cityId:" + cityId + " cityIdLastApp:" + cityIdLastApp + " killGoogleAffinity" + killGoogleAffinity);
        Controller.Request request = new Controller.Request.Builder().context(context).cityId(cityId).cityLastReallyId(cityIdLastApp).config(config).dAreaBean(loginAreaBean).downloadAreaBean(downloadAreaBean).killGoogleAffinity(killGoogleAffinity).build();
        FutureTask<Controller.Response> futureTask = new FutureTask<>(new Callable<Controller.Response>() {
            @Override
            public Controller.Response call() throws Exception {
                Controller controller = new ProxyController(request);
                controller.addInterceptor(new ProxyConfigInterceptor());
                controller.addInterceptor(new RefreshConnectInterceptor());
                controller.addInterceptor(new PaidTrafficInterceptor());
                controller.addInterceptor(new PingTimeInterceptor());
                controller.addInterceptor(new GetIpInfoInterceptor());
                controller.addInterceptor(DualChannelInterceptor.INSTANCE);
                controller.addInterceptor(new GameProxyInterceptor());
                controller.addInterceptor(new SpecialProxyInterceptor());
                controller.addInterceptor(new StateInterceptor());
                return controller.switchProxy(request);
            }
        });
        PlatSdk.ioAfterSerial(futureTask);
        try {
            Controller.Response response = futureTask.get();
            LogUtil2.i(TAG, "ProxyConfigHelper/refreshConfigNetChange() : response = 【" + response + "】");
            DualChannelHelper.refreshConfig();
            return response;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    //刷新注册代理配置
    public synchronized int refreshRegisterConfig(Context context, String config, boolean connect) {
        // Points ProcessManager at the netproxy1.cfg file under the app's data package path, for
        // the fixed package com.exce.wv. The method returns 0 whatever the outcome.
        Log.i(TAG, "ProxyConfigHelper/refreshRegisterConfig() : config = 【" + config + "】, connect = 【" + connect + "】");
        String registerPath = GSUtil
                .getDataPkgPath(context) + "netproxy1.cfg";
        ProcessManager.getInstance().setProxyWithFile("com.exce.wv", registerPath);
        return 0;
    }

    //恢复加速
    public static synchronized Controller.Response resumeProxy(Context context, String pkg) {
        // With isDrEnabled true, this becomes a v2 game acceleration for pkg, queued on the serial
        // IO executor because skipGameProxy is passed as true. Otherwise it rebuilds the login and
        // download areas from the last saved info, using the same code as refreshConfigNetChange.
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxy(context, pkg, false, true);
        }
        DownloadAreaBean downloadAreaBean = null;
        LoginAreaBean loginAreaBean = null;
        String cityIdLastApp = GSUtil.getAvailableReginId(context);
        String cityId = GSUtil.getPreReginVpnId(context);
        if (!TextUtil.isEmpty(cityIdLastApp)) {
            LastSaveProxyInfo info = JsonUtil.getLastGameProxyAllInfo(context, cityIdLastApp);
            if (!TextUtil.isEmpty(info.dareaInfo)) {
                loginAreaBean = JsonUtil.getDArea(info.dareaInfo);
            }
            if (!TextUtil.isEmpty(info.downloadAreaInfo)) {
                downloadAreaBean = JsonUtil.getDownloadArea(info.downloadAreaInfo);
            }
        }
        LogUtil2.d(TAG, "ProxyConfigHelper/resumeProxy() cityId:" + cityId + ", pkg = " + pkg + " cityIdLastApp:" + cityIdLastApp);
        // The request's cityId is the last available region; the pre-selected region read above
        // appears only in the log.
        Controller.Request request = new Controller.Request.Builder().context(context).pkgName(pkg).cityId(cityIdLastApp).dAreaBean(loginAreaBean).downloadAreaBean(downloadAreaBean).build();
        FutureTask<Controller.Response> futureTask = new FutureTask<>(new Callable<Controller.Response>() {
            @Override
            public Controller.Response call() throws Exception {
                // The chain starts with PingTimeInterceptor and GameSpecificProxyInterceptor
                // instead of the config-reload and reconnect steps that refreshConfig uses. No
                // DualChannelHelper refresh follows the response.
                Controller controller = new ProxyController(request);
                controller.addInterceptor(new PingTimeInterceptor());
                controller.addInterceptor(new PaidTrafficInterceptor());
                controller.addInterceptor(new GameSpecificProxyInterceptor());
                controller.addInterceptor(new GetIpInfoInterceptor());
                controller.addInterceptor(DualChannelInterceptor.INSTANCE);
                controller.addInterceptor(new GameProxyInterceptor());
                controller.addInterceptor(new SpecialProxyInterceptor());
                controller.addInterceptor(new StateInterceptor());
                return controller.switchProxy(request);
            }
        });
        PlatSdk.ioAfterSerial(futureTask);
        try {
            Controller.Response response = futureTask.get();
            LogUtil2.i(TAG, "ProxyConfigHelper/resumeProxy() : response = 【" + response + "】");
            return response;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convenience form that assumes pinging already happened, so PingTimeInterceptor is left out,
     * and turns tempUseVip off. Only the Response's state is returned.
     */
    public synchronized int switchProxy(String cityId, boolean killGoogleAffinity, LoginAreaBean loginAreaBean, DownloadAreaBean loginBeanDownload, String pkg) {
        Controller.Response response = switchProxy(true, cityId, killGoogleAffinity, loginAreaBean, loginBeanDownload, pkg, false);
        return response.state();
    }

    public Controller.Response switchProxy(boolean havePinged, String cityId, boolean killGoogleAffinity, LoginAreaBean loginAreaBean, DownloadAreaBean downloadAreaBean, String pkg, boolean tempUseVip) {
        // Unsynchronized bridge that fixes skipGameProxy to false.
        return switchProxy(havePinged, cityId, killGoogleAffinity, loginAreaBean, downloadAreaBean, pkg, tempUseVip, false);
    }

    public synchronized int switchProxy(String cityId, boolean killGoogleAffinity, LoginAreaBean loginAreaBean, DownloadAreaBean downloadAreaBean, String pkg, boolean skipGameProxy) {
        // Forwards skipGameProxy. On this path it is stored in the request for the interceptors to
        // read, unlike accGameProxyRequest, where the same flag picks the thread.
        Controller.Response response = switchProxy(true, cityId, killGoogleAffinity, loginAreaBean, downloadAreaBean, pkg, false, skipGameProxy);
        return response.state();
    }

    public Controller.Response switchProxy(boolean havePinged, String cityId, boolean killGoogleAffinity, LoginAreaBean loginAreaBean, DownloadAreaBean downloadAreaBean, String pkg, boolean tempUseVip, boolean skipGameProxy) {
        // Main first-generation switch for a chosen region with explicit login and download areas.
        // With isDrEnabled true, it ignores cityId, the area beans and tempUseVip, and runs the v2
        // game chain inline for pkg. Otherwise it turns on the special, login, download, game and
        // both GP check-server flags, and runs the chain on the calling thread.
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxy() called with: thread = 【" + Thread.currentThread() + "】, havePinged = 【" + havePinged + "】, cityId = 【" + cityId + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】 pkg:" + pkg);
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxy(mContext, pkg, killGoogleAffinity, false);
        }
        Controller.Request request = new Controller.Request.Builder()
                .context(mContext)
                .cityId(cityId)
                .dAreaBean(loginAreaBean)
                .downloadAreaBean(downloadAreaBean)
                .pkgName(pkg)
                .killGoogleAffinity(killGoogleAffinity)
                .specialCheckServer(true)
                .loginGpCheckServer(true)
                .downloadGpCheckServer(true)
                .gameCheckServer(true)
                .loginCheckServer(true)
                .downloadCheckServer(true)
                .skipGameProxy(skipGameProxy)
                .tempUseVip(tempUseVip)
                .build();
        Controller controller = new ProxyController(request);
        // PingTimeInterceptor is registered first, and only when havePinged is false. The
        // int-returning wrappers of this method pass true.
        if (!havePinged) {
            controller.addInterceptor(new PingTimeInterceptor());
        }
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(new GameSpecificProxyInterceptor());
        controller.addInterceptor(new GetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new GameProxyInterceptor());
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxy() : response = 【" + response + "】");
        return response;
    }

    /**
     * @param context            上下文
     * @param cityId             加速的节点
     * @param killGoogleAffinity 是否终止google亲和性
     */
    public static synchronized int switchProxy(Context context, String cityId, boolean killGoogleAffinity) {
        // Static entry that reaches the singleton and runs the five-argument switch with no
        // package and with skipGameProxy false. It holds the class monitor, whereas the instance
        // method it calls takes no lock.
        return getInstance(context).switchProxy(true, cityId, killGoogleAffinity, null, false);
    }

    /**
     * @param context            上下文
     * @param cityId             加速的节点
     * @param killGoogleAffinity 是否终止google亲和性
     * @param pkg                包名
     * @param skipGameProxy      跳过游戏加速
     */
    public static synchronized int switchProxy(Context context, String cityId, boolean killGoogleAffinity, String pkg, boolean skipGameProxy) {
        // Same path, with the package and skipGameProxy forwarded.
        return getInstance(context).switchProxy(true, cityId, killGoogleAffinity, pkg, skipGameProxy);
    }

    public int switchProxy(boolean havePinged, String cityId, boolean killGoogleAffinity, String pkg, boolean skipGameProxy) {
        // Builds a lighter request than the eight-argument form: no area beans and no check-server
        // flags, only package, region, killGoogleAffinity and skipGameProxy. The isDrEnabled
        // branch runs the v2 chain inline and returns its state.
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxy() called with: thread = 【" + Thread.currentThread() + "】, havePinged = 【" + havePinged + "】, cityId = 【" + cityId + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】");
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxy(mContext, pkg, killGoogleAffinity, false).state();
        }
        Controller.Request.Builder builder = new Controller.Request.Builder().context(mContext).
                pkgName(pkg).cityId(cityId);
        builder.killGoogleAffinity(killGoogleAffinity);
        builder.skipGameProxy(skipGameProxy);
        Controller.Request request = builder.build();
        Controller controller = new ProxyController(request);
        if (!havePinged) {
            controller.addInterceptor(new PingTimeInterceptor());
        }
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(new GameSpecificProxyInterceptor());
        controller.addInterceptor(new GetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new GameProxyInterceptor());
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxy() : response = 【" + response + "】");
        return response.state();
    }


    public static synchronized int switchProxyWithApp(Context context, String cityId, boolean killGoogleAffinity, String pkg) {
        // Passes null page info. Page info reaches a chain only on the isDrEnabled path.
        return getInstance(context).switchProxyWithApp(true, cityId, killGoogleAffinity, pkg, null);
    }


    /**
     * @param havePinged         是否ping 过
     * @param cityId             加速的节点
     * @param killGoogleAffinity 是否终止google亲和性
     * @param pkg                包名
     * @param myPageInfo         CityBean所在PageInfo
     */
    public int switchProxyWithApp(boolean havePinged, String cityId, boolean killGoogleAffinity, String pkg, CityBeanPageInfo myPageInfo) {
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxyWithApp() called with: thread = 【" + Thread.currentThread() + "】, havePinged = 【" + havePinged + "】, cityId = 【" + cityId + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】, pkg=【" + pkg + "】");
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxy(mContext, pkg, killGoogleAffinity, false, myPageInfo).state();
        }
        // The login area comes from the app's stored extra data. No lookup happens for an empty
        // package, and dAreaBean stays null when the repository has no extra for it. The
        // isDrEnabled branch above returns before any of this, so that path never uses the stored
        // area.
        AppExtraBean appExtra = null;
        if (!TextUtils.isEmpty(pkg)) {
            appExtra = AppRepository.getInstance(mContext).getAppExtra(pkg);
        }
        LoginAreaBean dAreaBean = null;
        if (appExtra != null) {
            dAreaBean = JsonUtil.getDArea(appExtra.getDArea());
        }
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxyWithApp() called with: thread = 【" + Thread.currentThread() + "】, havePinged = 【" + havePinged + "】, cityId = 【" + cityId + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】, pkg=【" + pkg + "】 appExtra:" + appExtra + " dAreaBean:" + dAreaBean);
        Controller.Request request = new Controller.Request.Builder()
                .context(mContext)
                .pkgName(pkg)
                .cityId(cityId)
                .killGoogleAffinity(killGoogleAffinity)
                .dAreaBean(dAreaBean)
                .build();
        // Same first-generation chain as the five-argument switchProxy. The only difference is the
        // dArea taken from the app's extra data.
        Controller controller = new ProxyController(request);
        if (!havePinged) {
            controller.addInterceptor(new PingTimeInterceptor());
        }
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(new GameSpecificProxyInterceptor());
        controller.addInterceptor(new GetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new GameProxyInterceptor());
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxy() : response = 【" + response + "】");
        return response.state();
    }


    public int switchProxyWithTakeProxy(Controller.Request request) {
        // Runs only the connect-side steps (paid traffic, dual channel, game, special, state) on a
        // request the caller has already filled in. The ping, game-specific and IP-info steps are
        // left out, and the request is used as given, including its context.
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false).state();
        }
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxyWithTakeProxy() : request = 【" + request + "】");
        Controller controller = new ProxyController(request);
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new GameProxyInterceptor());
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxyWithTakeProxy() : response = 【" + response + "】");
        return response.state();
    }

    public Controller.Response switchProxyWithTakeProxyWithCheck(Controller.Request request) {
        // Same as switchProxyWithTakeProxy, plus GetIpInfoInterceptor ahead of dual channel. It
        // returns the whole Response instead of its state.
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxyWithTakeProxyWithCheck() : request = 【" + request + "】");
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false);
        }
        Controller controller = new ProxyController(request);
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(new GetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new GameProxyInterceptor());
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxyWithTakeProxyWithCheck() : response = 【" + response + "】");
        return response;
    }

    public synchronized Controller.Response switchOptimalProxy(String pkg, boolean killGoogleAffinity, LoginAreaBean loginAreaBean, DownloadAreaBean downloadAreaBean, boolean tempUseVip, boolean skipGameProxy) {
        // Optimal-node variant: the request names no region, only the package, areas, VIP and skip
        // flags, and all six check-server flags. The isDrEnabled branch comes first, uses
        // AppContextHolder's context rather than mContext, and returns before
        // ReginHelper.killGoogleAffinity is written. On the normal path, that static field is set
        // before the chain runs.
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxy(AppContextHolder.getContext(), pkg, killGoogleAffinity, false);
        }
        ReginHelper.killGoogleAffinity = killGoogleAffinity;

        Controller.Request request = new Controller.Request.Builder().context(mContext).
                pkgName(pkg).killGoogleAffinity(killGoogleAffinity)
                .downloadCheckServer(true)
                .loginCheckServer(true)
                .gameCheckServer(true)
                .specialCheckServer(true)
                .loginGpCheckServer(true)
                .downloadGpCheckServer(true)
                .dAreaBean(loginAreaBean)
                .downloadAreaBean(downloadAreaBean)
                .tempUseVip(tempUseVip)
                .skipGameProxy(skipGameProxy)
                .build();
        Controller controller = new ProxyController(request);
        controller.addInterceptor(new GameSpecificProxyInterceptor());
        controller.addInterceptor(new OptimalGetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new OptimalGameProxyInterceptor());
        controller.addInterceptor(new OptimalSpecialProxyInterceptor());
        controller.addInterceptor(new OptimalStateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchProxy() : response = 【" + response + "】");
        return response;
    }

    /**
     * Resumes with the optimal chain minus the game-specific and IP-info steps. The caller
     * supplies the request.
     */
    public synchronized Controller.Response switchOptimalProxyResume(Controller.Request request) {
        LogUtil2.i(TAG, "ProxyConfigHelper/switchOptimalProxyResume() : request = 【" + request + "】");
        // Here the static ReginHelper.killGoogleAffinity is written before the isDrEnabled check,
        // so it is updated on both paths. The request is then rebuilt with this helper's context,
        // so the chain runs with mContext whatever context the request was built with.
        ReginHelper.killGoogleAffinity = request.killGoogleAffinity();
        request = request.newBuilder().context(mContext).build();
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false);
        }
        Controller controller = new ProxyController(request);
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new OptimalGameProxyInterceptor());
        controller.addInterceptor(new OptimalSpecialProxyInterceptor());
        controller.addInterceptor(new OptimalStateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchOptimalProxyResume() : response = 【" + response + "】");
        return response;
    }

    /**
     * Same as switchOptimalProxyResume, but OptimalGetIpInfoInterceptor is registered ahead of
     * dual channel.
     */
    public synchronized Controller.Response switchOptimalProxyResumeWithCheck(Controller.Request request) {
        LogUtil2.i(TAG, "ProxyConfigHelper/switchOptimalProxyResumeWithCheck() : request = 【" + request + "】");
        ReginHelper.killGoogleAffinity = request.killGoogleAffinity();
        request = request.newBuilder().context(mContext).build();
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false);
        }
        Controller controller = new ProxyController(request);
        controller.addInterceptor(new OptimalGetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new OptimalGameProxyInterceptor());
        controller.addInterceptor(new OptimalSpecialProxyInterceptor());
        controller.addInterceptor(new OptimalStateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchOptimalProxyResumeWithCheck() : response = 【" + response + "】");
        return response;
    }

    /**
     * Resumes only the special proxy. The caller's request is used unchanged, and its context is
     * not replaced as in the optimal resume methods. The isDrEnabled branch still runs the full v2
     * game chain for that request.
     */
    public synchronized int switchSpecialProxyResume(Controller.Request request) {
        LogUtil2.i(TAG, "ProxyConfigHelper/switchSpecialProxyResume() called with: thread = 【" + Thread.currentThread() + "】, request = 【" + request + "】");
        ReginHelper.killGoogleAffinity = request.killGoogleAffinity();
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false).state();
        }
        Controller controller = new ProxyController(request);
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchSpecialProxyResume() : response = 【" + response + "】");
        return response.state();
    }

    /**
     * v2 special-proxy switch with no isDrEnabled check. It always registers BiProxyStart, dual
     * channel, special V2, BiProxyEnd and StateInterceptorV2, without the download, refresh or
     * game steps, and the request sets beforeGetGame to false.
     */
    public synchronized int switchSpecialProxyV2(String pkg, String region, boolean killGoogleAffinity, boolean killOnlyGp){
        ReginHelper.killGoogleAffinity = killGoogleAffinity;
        Controller.Request request = new Controller.Request.Builder()
                .context(mContext)
                .pkgName(pkg)
                .cityId(region)
                .beforeGetGame(false)
                .killGoogleAffinity(killGoogleAffinity)
                .killOnlyGp(killOnlyGp)
                .build();
        Controller controller = new ProxyController(request);
        controller.addInterceptor(BiProxyStartInterceptor.INSTANCE);
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(SpecialProxyInterceptorV2.INSTANCE);
        controller.addInterceptor(BiProxyEndInterceptor.INSTANCE);
        controller.addInterceptor(StateInterceptorV2.INSTANCE);
        Controller.Response response = controller.switchProxy(request);
        return response.state();
    }

    public synchronized int switchSpecialProxy(String region, boolean killGoogleAffinity, boolean killOnlyGp) {
        // First-generation special-proxy switch with no package. The request is built before the
        // isDrEnabled test, so the v2 path also receives this region, beforeGetGame false and
        // killOnlyGp, but no pkgName.
        LogUtil2.i(TAG, "ProxyConfigHelper/switchSpecialProxy() called with: thread = 【" + Thread.currentThread() + "】, regin = 【" + region + "】, killGoogleAffinity = 【" + killGoogleAffinity + "】 killOnlyGp:" + killOnlyGp);
        ReginHelper.killGoogleAffinity = killGoogleAffinity;
        Controller.Request request = new Controller.Request.Builder()
                .context(mContext)
                .cityId(region)
                .beforeGetGame(false)
                .killGoogleAffinity(killGoogleAffinity)
                .killOnlyGp(killOnlyGp)
                .build();
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false).state();
        }
        Controller controller = new ProxyController(request);
        controller.addInterceptor(new GetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        LogUtil2.i(TAG, "ProxyConfigHelper/switchSpecialProxy() : response = 【" + response + "】");
        return response.state();
    }

    //按 groupid 查找配置中每个分组的首个节点
    public static ReginBean getConfigBeanByGroupId(Map<String, List<ReginBean>> configMap, String id) {
        // Only the first bean of each area list is compared, so a groupid that appears only at a
        // later index is not found. Areas are visited in keySet order, so when several lists start
        // with the same groupid, the map's iteration order decides which bean is returned. A null
        // or empty map, or no match, gives null.
        if (CollectionUtil.isEmpty(configMap)) {
            return null;
        }
        for (String area : configMap.keySet()) {
            List<ReginBean> list = configMap.get(area);
            if (list != null && list.size() > 0) {
                ReginBean configBean = list.get(0);
                if (configBean != null && TextUtils.equals(configBean.groupid, id)) {
                    return configBean;
                }
            }
        }
        return null;
    }

    //按 id 查找配置中每个分组的首个节点
    public static ReginBean getConfigBeanByAreaId(Map<String, List<ReginBean>> configMap, String id) {
        // Same search as getConfigBeanByGroupId, but matching the bean's id. TextUtils.equals
        // treats two nulls as equal, so a null id matches a first bean whose id is null.
        if (CollectionUtil.isEmpty(configMap)) {
            return null;
        }
        for (String area : configMap.keySet()) {
            List<ReginBean> list = configMap.get(area);
            if (list != null && list.size() > 0) {
                ReginBean configBean = list.get(0);
                if (configBean != null && TextUtils.equals(configBean.id, id)) {
                    return configBean;
                }
            }
        }
        return null;
    }

    public static boolean getPingStateByRegion(String id) {
        // Looks up the ping result recorded for a region in ProxyConfig's ping-state map. A
        // missing entry, or a ProxyConfig that reports isNull(), gives false. The cast requires
        // the map to hold Boolean values.
        Map pingStateMap = ProxyConfig.get().getPingState();
        Boolean state = (Boolean) pingStateMap.get(id);
        if (ProxyConfig.get().isNull() || state == null) {
            return false;
        }
        return state;
    }

    public static synchronized void putRegisterIpPort(Bundle toInstall) {
        // Copies the external ip, port and type of the top register target into the install
        // Bundle. sortRegister() runs before getRegisterTarget(), so the top target is the first
        // one after sorting. Nothing is written when the helper was never created, no target
        // exists, the first entry is null, the port is negative or the ip is empty. A port of 0 is
        // still written.
        if (instance == null) {
            return;
        }
        List<ReginBean> regconfigList = ProxyConfig.get().sortRegister().getRegisterTarget();
        if (CollectionUtil.isEmpty(regconfigList)) {
            return;
        }

        ReginBean firstReginBean = regconfigList.get(0);
        if (firstReginBean == null) {
            return;
        }
        String extIp = firstReginBean.extIp;
        int extPost = firstReginBean.extPort;
        int extType = firstReginBean.extType;

        if (extPost >= 0 && !TextUtils.isEmpty(extIp)) {
            toInstall.putString("extIp", extIp);
            toInstall.putInt("extPort", extPost);
            toInstall.putInt("extType", extType);
        }
    }

    //减少匹配的注册节点剩余重试次数
    public static synchronized void subTryCount(String extIp, int extPort) {
        LogUtil2.i(TAG, "ProxyConfigHelper/subTryCount() called with: thread = 【" + Thread.currentThread() + "】, ip = 【" + extIp + "】, port = 【" + extPort + "】");
        // Every register target whose ip and port both match has aTry lowered by one, so duplicate
        // entries are all decremented. The aTry > 0 guard keeps the count from going below zero:
        // for example, 1 becomes 0 and then stays 0 on later calls. Unlike putRegisterIpPort, this
        // method does not re-sort the list first.
        if (instance == null) {
            return;
        }
        List<ReginBean> LoadconfigList = ProxyConfig.get().getRegisterTarget();
        if (CollectionUtil.isEmpty(LoadconfigList)) {
            return;
        }
        for (int i = 0; i < LoadconfigList.size(); i++) {
            ReginBean reginBean = LoadconfigList.get(i);
            if (reginBean != null) {
                String ip = reginBean.extIp;
                int port = reginBean.extPort;
                if (TextUtils.equals(ip, extIp) && extPort == port && reginBean.aTry > 0) {
                    reginBean.aTry--;
                }
                Log.d(TAG, "addTryCount extPost: " + reginBean.extPort + " extIp: " + reginBean.extIp);
            }
        }

    }

    //AB外部版本
    public int switchProxyForABOutCR(ReginBean bean, boolean killGoogleAffinity, String pkg, String tag) {

        // An empty pwd is filled from up on the caller's own bean, so the change remains in that
        // object after the call returns. bean must not be null.
        if (TextUtil.isEmpty(bean.pwd)) {
            bean.pwd = bean.up;
        }
        // The request pins this exact bean as the game region, with its id as cityId, and forces a
        // game-node refresh. With isDrEnabled true, that same request goes to the inline v2 chain.
        Controller.Request request = new Controller.Request.Builder()
                .context(mContext)
                .pkgName(pkg)
                .cityId(bean.id)
                .gameReginBean(bean)
                .killGoogleAffinity(killGoogleAffinity)
                .refreshGameNode(true)// 强制刷新游戏节点
                .build();
        if(BiABoutUtil.isDrEnabled()){
            return accGameProxyRequest(request, false).state();
        }
        Controller controller = new ProxyController(request);
        controller.addInterceptor(new PaidTrafficInterceptor());
        controller.addInterceptor(new GameSpecificProxyInterceptor());
        controller.addInterceptor(new GetIpInfoInterceptor());
        controller.addInterceptor(DualChannelInterceptor.INSTANCE);
        controller.addInterceptor(new GameProxyInterceptor());
        controller.addInterceptor(new SpecialProxyInterceptor());
        controller.addInterceptor(new StateInterceptor());
        Controller.Response response = controller.switchProxy(request);
        Log.d(TAG, "SWITCH_IP  switchProxyForABOutCR   " + response.state() + "ip --->  " + bean.ip + "_" + bean.port);
        return response.state();
    }

    public void refreshGameProxyConfig(Context context) {
        // Both refresh methods delegate straight to ProcessManager's static refresh, for all games
        // or for one package. Neither uses any state of this helper.
        ProcessManager.refreshGameProxyConfig(context);
    }

    public void refreshGameProxyConfigForPkg(Context context, String pkg) {
        ProcessManager.refreshGameProxyConfigForPkg(context, pkg);
    }

    /**
     * 获取ip，port
     *
     * @param regin 节点区域
     * @return ip:port，找不到时为 null
     */
    public static String getIpAndPort(String regin) {
        // Takes the first bean of the region's list in ProxyConfig's load targets and joins its ip
        // and port with a colon; for example, ip "a" and port "b" give "a:b". Returns null for an
        // empty region, a null target map, a missing or empty list, or a null first bean. String
        // concatenation turns a null ip or port into the text null.
        if (!TextUtils.isEmpty(regin)) {
            Map<String, List<ReginBean>> wholeConfig = ProxyConfig.get().getLoadTarget();
            if (wholeConfig != null) {
                if (!CollectionUtil.isEmpty(wholeConfig.get(regin))) {
                    ReginBean cityConfig = wholeConfig.get(regin).get(0);
                    String ip;
                    String port;
                    String ipAndPort = null;
                    if (cityConfig != null) {
                        ip = cityConfig.ip;
                        port = cityConfig.port;
                        ipAndPort = ip + ":" + port;
                    }
                    return ipAndPort;
                }
            }
        }
        return null;
    }

    public static SwitchProxyInfo getSwitchProxyInfo(ReginBean reginBean, GaltenorAppInfo appInfo, int state) {
        // Builds a report entry for a switch attempt on a raw node, with nodeId set to ip:port.
        // The area is the text before the first underscore of the bean id, and the speed label
        // depends on the text after it: "xx_1" gives area "xx" with "高速", "xx_2" gives "xx" with
        // "普通". An id with no underscore, or one that starts with an underscore, leaves the area
        // null and the label "普通". A null bean returns the fresh SwitchProxyInfo untouched.
        SwitchProxyInfo info = new SwitchProxyInfo();
        if (reginBean != null) {
            String nodeId = reginBean.ip + ":" + reginBean.port;
            info.nodeId = nodeId;
            int nodeType = 0;
            String cityId = reginBean.id;
            String nodeArea = null;
            if (!TextUtils.isEmpty(cityId)) {
                int idx = cityId.indexOf("_");
                if (idx > 0) {
                    nodeArea = cityId.substring(0, idx);
                    if (idx < cityId.length()) {
                        String suffixStr = cityId.substring(idx + 1);
                        if (TextUtils.equals(suffixStr, String.valueOf(1))) {
                            nodeType = 1;
                        }
                    }
                }
            }
            info.nodeArea = nodeArea;
            if (nodeType == 0) {
                info.nodeType = "普通";
            } else if (nodeType == 1) {
                info.nodeType = "高速";
            }
            String isSucceed = null;
            // Only PROXY_STATE_SUCCESS_CONNECTED counts as success. Every other state, including
            // PROXY_STATE_NO_NEED_CONNECTED, is labelled a failure and gets its text from
            // getFailureMsg.
            if (state == PROXY_STATE_SUCCESS_CONNECTED) {
                isSucceed = "成功";
            } else {
                isSucceed = "失败";
            }
            info.isSucceed = isSucceed;
            info.failureReason = getFailureMsg(state);
            info.state = state;
            if (appInfo != null) {
                info.pkg = appInfo.getAppPackageName();
                info.gameId = appInfo.datafinder_game_id;
            }
        }
        return info;
    }

    public static SwitchProxyInfo getSwitchProxyInfo(CityBean cityBean, GaltenorAppInfo appInfo, int state) {
        // CityBean variant. nodeId comes from getIpAndPort for the city id, so it is null when
        // ProxyConfig has no node for that region. With isDrEnabled true, it is replaced by
        // AccDataManager's game IP and port for the app's package, or for an empty package when
        // appInfo or its package name is missing.
        SwitchProxyInfo info = new SwitchProxyInfo();
        if (cityBean != null) {
            String regin = cityBean.getId();
            int cityType = cityBean.getType();
            String nodeId = getIpAndPort(regin);
            info.nodeId = nodeId;
            if (BiABoutUtil.isDrEnabled()) {
                if (appInfo != null && !TextUtils.isEmpty(appInfo.appPackageName)) {
                    info.nodeId = AccDataManager.INSTANCE.getGameAccIpPort(appInfo.getAppPackageName());
                } else {
                    info.nodeId = AccDataManager.INSTANCE.getGameAccIpPort("");
                }
            }

            String nodeArea = null;
            if (!TextUtils.isEmpty(regin)) {
                // Only the area prefix is taken here; the text after the underscore is not
                // consulted, unlike in the ReginBean variant.
                int idx = regin.indexOf("_");
                if (idx > 0) {
                    nodeArea = regin.substring(0, idx);
                }
            }
            info.nodeArea = nodeArea;
            // The speed label follows cityBean.getType(): 0 and 1 map to the two labels, and any
            // other type leaves nodeType unset.
            if (cityType == 0) {
                info.nodeType = "普通";
            } else if (cityType == 1) {
                info.nodeType = "高速";
            }
            String isSucceed = null;
            if (state == PROXY_STATE_SUCCESS_CONNECTED) {
                isSucceed = "成功";
            } else {
                isSucceed = "失败";
            }
            info.isSucceed = isSucceed;
            info.failureReason = getFailureMsg(state);
            info.state = state;
            if (appInfo != null) {
                info.pkg = appInfo.getAppPackageName();
                info.gameId = appInfo.datafinder_game_id;
            }
        }
        return info;
    }

    public static String getFailureMsg(int state) {
        // Maps a proxy state to its failure text. PROXY_STATE_SUCCESS_CONNECTED (1) and any
        // unknown code give null, so a successful report carries a null failureReason.
        String msg = null;
        if (state == PROXY_STATE_FAILURE_CONNECTED) {
            msg = "加速失败";
        } else if (state == PROXY_STATE_NO_NET) {
            msg = "无网络";
        } else if (state == PROXY_STATE_NO_CONNECTED) {
            msg = "断开加速";
        } else if (state == PROXY_STATE_NO_NEED_CONNECTED) {
            msg = "无需加速";
        } else if (state == PROXY_STATE_NO_ACCELERATE_NOW) {
            msg = "暂不支持加速";
        } else {
            msg = null;
        }
        return msg;
    }


}
