/*
 * Decides, for each launch request, whether to switch the proxy to a game-specific node before
 * passing the request on. The source returned by apply runs cheap checks on subscribe
 * (doNotRunSpecial, skip state, isSpecificProxy, needUserChooseSpecificNode) and then either
 * forwards the request at once through mOnNext or calls selectLimitProxy. That method checks the
 * current city against the allowed nodes and may show or defer a toast. It then runs an Rx chain:
 * loading dialog on the main thread, switch queued on a pool thread, request forwarded on the main
 * thread. Subscribe fills the instance fields that this chain reads, so it must run first.
 */
package com.galtenor.kxqp.gs_acc.launch.function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.app.util.MainThreadToast;
import com.galtenor.kxqp.gs_acc.bean.AppAreaBean;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DownloadAreaBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.LoginAreaBean;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.bean.SwitchProxyInfo;
import com.galtenor.kxqp.gs_acc.consts.ProxyConfig;
import com.galtenor.kxqp.gs_acc.helper.AccelerateGuideHelper;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.intercept.GooglePlayInterceptor;
import com.galtenor.kxqp.gs_acc.launch.RequestNextRunnable;
import com.galtenor.kxqp.gs_acc.launch.SpecialProxyManager;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.GameUtil;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.NetworkStateUtils;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.cyreno.rapid.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * As an RxJava Function it maps each request to a source that later emits that same request, after
 * a node switch has been queued or skipped.
 */
public class SpecificProxyFunction implements Function<Interceptor.Request, ObservableSource<Interceptor.Request>> {
    public static final String REPORT_PING_PKG = "com.axlebolt.standoff2";
    /**
     * App being launched, copied from the request on each subscribe; its package name goes to
     * switchProxy, the latch key and the reports.
     */
    private GaltenorAppInfo mAppInfo;
    /**
     * Forwards mRequest to the subscription's emitter; every subscribe path runs it once, except
     * the one that finds no activity.
     */
    private RequestNextRunnable mOnNext;
    private Interceptor.Request mRequest;

    /**
     * Result of getSpecificCityId: whether the effective current city is among the allowed nodes,
     * and that effective city id, which is the show-only choice when one is set.
     */
    public static class CurrentCityResult {
        public boolean containCurrentId;
        public String currentCityId;
    }

    private static final String TAG = "SpecificProxyFunction";
    /**
     * Saved region id read at subscribe; selectLimitProxy may replace it with the show-only city,
     * and the switch task uses the final value.
     */
    private String mCurrentCityId;
    /**
     * Set by selectLimitProxy when the allowed-node list holds the current city; when true,
     * prepareSpecialAreaCityBean keeps the current city instead of picking a node.
     */
    private boolean mContainCurrentId;
    /**
     * When true, toast and broadcast runnables go to AccelerateGuideHelper.suspendProxyEvent
     * instead of running now, and the loading dialog is neither shown nor dismissed.
     */
    private boolean mNeedSuspendProxyUiEvent;
    /**
     * Pending UI action; once selectLimitProxy puts the mismatch toast here, the switch task finds
     * it non-null and sends no result broadcast of its own.
     */
    private Runnable mProxyUiOperation;

    /**
     * Returns true when the special-node switch should be skipped: no app info or no usable
     * network, a city id starting with "cn", the stored disconnection flag set, or GameTypeHelper
     * not marking the package for acceleration. The checks short-circuit in that order, so a null
     * appInfo returns before the network is queried. A null cityId passes the prefix check.
     */
    public static boolean doNotRunSpecial(Context context, GaltenorAppInfo appInfo, String cityId, String pkg) {
        if (appInfo == null || !NetworkStateUtils.ifNetUsable(context)) {
            return true;
        }
        if (cityId != null && cityId.startsWith("cn")) {
            return true;
        }

        if (SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false)) {
            return true;
        }

        return !GameTypeHelper.getInstance().isAccelerate(context, pkg);
    }

    @Override
    public ObservableSource<Interceptor.Request> apply(Interceptor.Request request) throws Exception {
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/apply:thread(%s)", Thread.currentThread().getName()));
        String packageName = "";
        if (request.appInfo() != null) {
            packageName = request.appInfo().getAppPackageName();
        }
        // All real work waits until subscribe, so it runs on whatever thread subscribes and
        // repeats for every subscription.
        return new ObservableSource<Interceptor.Request>() {
            @Override
            public void subscribe(Observer<? super Interceptor.Request> emitter) {
                LogUtil2.d(TAG, String.format("SpecificProxyFunction/subscribe:thread(%s)", Thread.currentThread().getName()));
                // The request and the other fields are stored here rather than in apply because
                // selectLimitProxy and its background task read them after this method returns.
                mRequest = request;
                Activity activity = request.context();
                // With no activity the method returns without calling mOnNext, so the observer
                // receives no value for this subscription.
                if (activity == null) {
                    return;
                }

                mOnNext = new RequestNextRunnable(emitter, mRequest);

                mCurrentCityId = GSUtil.getPreReginVpnId(mRequest.context());
                // A negative show-only index means no show-only choice; otherwise it is mapped to
                // a region id. Here that id is only logged, and selectLimitProxy reads it again.
                int showOnlyIndex = GSUtil.getPreReginVpnIndexShowOnly(mRequest.context());
                String showOnlyCityId = "";
                if (showOnlyIndex >= 0) {
                    showOnlyCityId = GSUtil.getReginIdByIndex(mRequest.context(), showOnlyIndex);
                }

                LogUtil2.d(TAG, String.format("SpecificProxyFunction/apply:mCurrentCityId(%s), getPreReginVpnIndex(%s), showOnlyIndex(%s), showOnlyCityId(%s)",
                        mCurrentCityId, GSUtil.getPreReginVpnIndex(mRequest.context()), showOnlyIndex, showOnlyCityId));
                mAppInfo = request.appInfo();
                //是否正在启动，或已经启动加速圆环页面
                mNeedSuspendProxyUiEvent = AccelerateGuideHelper.isDisplayAccelerateActivity(activity.getApplicationContext(), mAppInfo);

                // skipProxyGame stays false unless doNotRunSpecial says skip but the app is in the
                // skip-acceleration state. In that case the switch still runs, but the toast, the
                // BI reports and the result broadcast are suppressed.
                boolean skipProxyGame = false;
                boolean result = SpecificProxyFunction.doNotRunSpecial(mRequest.context(), mAppInfo, mCurrentCityId, mAppInfo != null ? mAppInfo.getAppPackageName() : null);
                LogUtil2.d(TAG, String.format("SpecificProxyFunction/subscribe:thread(%s) doNotRunSpecial(%s)", Thread.currentThread().getName(), result));
                // A skip verdict normally forwards the request untouched; only the
                // skip-acceleration state lets it fall through to the node logic.
                if (result) {
                    skipProxyGame = GSUtil.isSkipAccGameState(activity, mAppInfo != null ? mAppInfo.getAppPackageName() : null);
                    if (skipProxyGame == false) {
                        mOnNext.run();
                        return;
                    }
                }

                // The area bean is parsed from the extra's proxy-area JSON and takes the extra's
                // package name when its own is empty. With no extra it stays null, isSpecificProxy
                // then returns false, and the request is forwarded.
                AppExtraBean extraBean = request.appExtra();
                AppAreaBean appAreaBean = null;
                if (extraBean != null) {
                    appAreaBean = JsonUtil.getGameProxyArea(extraBean.getProxyArea());
                    if (TextUtils.isEmpty(appAreaBean.pkg)) {
                        appAreaBean.pkg = extraBean.getPackageName();
                    }
                }

                LogUtil2.d(TAG, "appAreaBean:" + appAreaBean);
                boolean isCanChoiceFastNode = true;
                boolean isLimitFreeProxy = isLimitFreeProxy(activity.getApplicationContext(), appAreaBean);
                LogUtil2.d(TAG, String.format("SpecificProxyFunction/subscribe:thread(%s) isCanChoiceFastNode(%s) isLimitFreeProxy(%s)", Thread.currentThread().getName(), isCanChoiceFastNode, isLimitFreeProxy));

                // selectLimitProxy runs only when the bean lists some node and no s2 login node
                // with a server is waiting for a user choice. If a choice is needed or nothing is
                // listed, the request moves on unchanged.
                boolean limit = isSpecificProxy(mRequest.context(), appAreaBean);
                if (limit && !needUserChooseSpecificNode(mRequest.context(), appAreaBean)) {
                    selectLimitProxy(extraBean, appAreaBean, skipProxyGame);
                } else {
                    mOnNext.run();
                }
            }
        };
    }

    /**
     * Precondition: appAreaBean and appExtra are non-null. This method is reached only after
     * isSpecificProxy returned true, which needs a bean, and the bean is only parsed when an extra
     * is present. The method first narrows the allowed-node list and sets mContainCurrentId and
     * mCurrentCityId, then builds the Rx chain whose last step calls mOnNext. skipProxyGame
     * suppresses the user-facing parts but not the switch itself.
     */
    private void selectLimitProxy(AppExtraBean appExtra, AppAreaBean appAreaBean, boolean skipProxyGame) {
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) appAreaBean(%s)", Thread.currentThread().getName(), appAreaBean));
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) appExtra(%s)", Thread.currentThread().getName(), appExtra));
        AppAreaBean.AreaConfig appAreaConfig = appAreaBean.vipConfig;
        AppAreaBean.LoginAreaConfig areaLoginConfig = appAreaBean.vipConfigLogin;

        // The show-only choice counts only when its index is non-negative and maps to a non-empty
        // region id.
        int showOnlyIndex = GSUtil.getPreReginVpnIndexShowOnly(mRequest.context());
        String showOnlyCityId = "";
        if (showOnlyIndex >= 0) {
            showOnlyCityId = GSUtil.getReginIdByIndex(mRequest.context(), showOnlyIndex);
        }
        boolean userChooseShowOnly = showOnlyIndex >= 0 && !TextUtils.isEmpty(showOnlyCityId);
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) mCurrentCityId(%s), showOnlyIndex(%s), showOnlyCityId(%s)", Thread.currentThread().getName(), mCurrentCityId, showOnlyIndex, showOnlyCityId));
        // Parsed from getDArea(); getLoginAreaBean later fills its common and vip entries in place
        // from the chosen node.
        LoginAreaBean loginAreaBean = JsonUtil.getDArea(appExtra.getDArea());
        DownloadAreaBean downloadAreaBean = JsonUtil.getDownloadArea(appExtra.getXArea());

        // Node the user stored for this package, or "" when none is stored.
        String userSpecificProxyId = getUserSpecificProxyId(mRequest.context(), appExtra.getPackageName());
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) downloadAreaBean(%s)", Thread.currentThread().getName(), downloadAreaBean));
        // Node narrowing happens only when optimal selection is off, a show-only city is chosen,
        // or a stored user node exists. Otherwise mContainCurrentId and mCurrentCityId keep the
        // values they already hold.
        if (!GSUtil.isSelectOptimalProxy(mRequest.context()) || userChooseShowOnly || !TextUtils.isEmpty(userSpecificProxyId)) {
            List<String> areaList = new ArrayList<>();
            String defaultNode = null;
            // areaList gathers every vip login node id, s1 first. defaultNode is the first usable
            // s1 node, and entries that are null or have an empty gameNode are skipped.
            if (areaLoginConfig != null && areaLoginConfig.s1 != null) {
                for (int index = 0; index < areaLoginConfig.s1.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = areaLoginConfig.s1.get(index);
                    if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                        areaList.add(loginNode.gameNode);
                        if (defaultNode == null) {
                            defaultNode = loginNode.gameNode;
                        }
                    }
                }
            }

            // s2 login nodes are added to the list but never become the default.
            if (areaLoginConfig != null && areaLoginConfig.s2 != null) {
                for (int index = 0; index < areaLoginConfig.s2.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = areaLoginConfig.s2.get(index);
                    if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                        areaList.add(loginNode.gameNode);
                    }
                }
            }

            // A stored id missing from the list is matched by prefix: the text before the first
            // underscore, or the whole id when it has no underscore or starts with one. Both loops
            // walk the same vipConfigLogin as above, so they only re-add nodes already listed
            // while rewriting userSpecificProxyId. Example: stored "hk_2" with s1 holding "hk_1"
            // and "jp_1" gives prefix "hk", which matches "hk_1", and that becomes the user id.
            if (!TextUtils.isEmpty(userSpecificProxyId) && !areaList.contains(userSpecificProxyId)) {
                String userPrefix = "";
                int index = userSpecificProxyId.indexOf("_");
                if (index > 0) {
                    userPrefix = userSpecificProxyId.substring(0, index);
                } else {
                    userPrefix = userSpecificProxyId;
                }
                AppAreaBean.LoginAreaConfig loginAreaConfig = appAreaBean.vipConfigLogin;
                if (loginAreaConfig != null && loginAreaConfig.s1 != null) {
                    // In s1 every match overwrites the id, so the last matching s1 node wins.
                    // defaultNode is filled here only if it is still null.
                    for (int i = 0; i < loginAreaConfig.s1.size(); i++) {
                        AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s1.get(i);
                        if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                            if (loginNode.gameNode.startsWith(userPrefix)) {
                                userSpecificProxyId = loginNode.gameNode;
                                areaList.add(loginNode.gameNode);
                            }
                            if (defaultNode == null) {
                                defaultNode = loginNode.gameNode;
                            }
                        }
                    }
                }

                if (loginAreaConfig != null && loginAreaConfig.s2 != null) {
                    // In s2 the break keeps the first match, and that match replaces any s1 match.
                    for (int i = 0; i < loginAreaConfig.s2.size(); i++) {
                        AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s2.get(i);
                        if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                            if (loginNode.gameNode.startsWith(userPrefix)) {
                                userSpecificProxyId = loginNode.gameNode;
                                areaList.add(loginNode.gameNode);
                                break;
                            }
                        }
                    }
                }
            }
            // A stored id that is, or now maps to, a listed node narrows the list to that single
            // node. Otherwise the stored id is cleared in preferences for appAreaBean.pkg, so the
            // next launch no longer tries it.
            if (!TextUtils.isEmpty(userSpecificProxyId) && areaList.contains(userSpecificProxyId)) {
                areaList.clear();
                areaList.add(userSpecificProxyId);
            } else {
                if (!TextUtils.isEmpty(userSpecificProxyId)) {
                    saveUserSpecificProxyId(mRequest.context(), appAreaBean.pkg, "");
                    userSpecificProxyId = "";
                }
            }
            // With no login nodes at all, the plain vipConfig ids are used instead, s1 then s2,
            // and the first s1 id becomes the default.
            if (areaList.size() == 0) {
                if (appAreaConfig != null && appAreaConfig.s1 != null) {
                    areaList.addAll(appAreaConfig.s1);
                    if (appAreaConfig.s1.size() > 0) {
                        defaultNode = appAreaConfig.s1.get(0);
                    }
                }
                if (appAreaConfig != null && appAreaConfig.s2 != null) {
                    areaList.addAll(appAreaConfig.s2);
                }
            }
            // When a show-only city is chosen, it replaces the current city and containment is
            // judged against it. Example: current "jp_1" is in the list but show-only "us_1" is
            // not, which gives mContainCurrentId false and mCurrentCityId "us_1".
            mContainCurrentId = areaList.contains(mCurrentCityId);
            LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) mContainCurrentId(%s), mCurrentCityId(%s), areaLoginConfig(%s)", Thread.currentThread().getName(), mContainCurrentId, mCurrentCityId, areaLoginConfig));
            if (userChooseShowOnly) {
                mContainCurrentId = areaList.contains(showOnlyCityId);
                mCurrentCityId = showOnlyCityId;
                LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) userChooseShowOnly(%s), mContainCurrentId(%s)", Thread.currentThread().getName(), userChooseShowOnly, mContainCurrentId));
            }
            if (!mContainCurrentId && !TextUtils.isEmpty(defaultNode) && !skipProxyGame) {//没有匹配上节点时才提示
                LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) mCurrentCityId(%s), s1(%s), mNeedSuspendProxyUiEvent(%s)", Thread.currentThread().getName(), mCurrentCityId, appAreaConfig != null ? appAreaConfig.s1 : null, mNeedSuspendProxyUiEvent));
                // A broadcast with state 1 goes out on the action built from the app's package
                // name plus "regresh.current.connect.area".
                final Intent intent = new Intent();
                intent.putExtra("state", 1);
                intent.setAction(mRequest.context().getPackageName() + "regresh.current.connect.area");
                mRequest.context().sendBroadcast(intent);

                // The success text is formatted with the name of the stored user node when there
                // is one, else defaultNode; the name is "" when no CityBean is found.
                String resultToast = mRequest.context().getString(R.string.boost_success);
                GSUtil.getCityBeanById(mRequest.context(), mCurrentCityId);
                String defaultId = TextUtils.isEmpty(userSpecificProxyId)?defaultNode:userSpecificProxyId;
                CityBean targetArea = GSUtil.getCityBeanById(mRequest.context(), defaultId);
                final String finalToastText = String.format(resultToast, targetArea != null ? targetArea.getName() : "");
                mProxyUiOperation = new Runnable() {
                    @Override
                    public void run() {
                        LogUtil2.d(TAG, String.format("SpecificProxyFunction/selectLimitProxy:thread(%s) mProxyUiOperation", Thread.currentThread().getName()));
                        MainThreadToast.showToast(mRequest.context(), finalToastText, Toast.LENGTH_SHORT);
                    }
                };
                // When suspended, the toast is handed to AccelerateGuideHelper to run later;
                // otherwise it shows now. Either way mProxyUiOperation is now non-null, which
                // makes the switch task skip its result broadcast.
                if(mNeedSuspendProxyUiEvent){
                    AccelerateGuideHelper.getInstance().suspendProxyEvent(mProxyUiOperation);
                }else{
                    mProxyUiOperation.run();
                }

            }
        }

        // Final copies for the inner classes. The chain starts from the area bean so that map can
        // test it for null.
        final AppAreaBean finalAppAreaBean = appAreaBean;
        final LoginAreaBean dAreaBean = loginAreaBean;
        final DownloadAreaBean downloadAreaBean1 = downloadAreaBean;
        // Thread hops: map on the main thread builds the dialog, doOnNext on an io thread queues
        // the switch task, and subscribe back on the main thread closes the dialog and forwards
        // the request.
        Disposable subscribe = Observable.just(appAreaBean)
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<AppAreaBean, LoadingDialog>() {
                @Override
                public LoadingDialog apply(AppAreaBean appAreaBean) throws Exception {
                    LoadingDialog dialog = new LoadingDialog(mRequest.context());
                    // While the accelerate page is involved, the dialog is returned unshown, and
                    // subscribe will not dismiss it either.
                    if(mNeedSuspendProxyUiEvent){
                        return dialog;
                    }
                    // The checking-network message shows only when there is no area bean or the
                    // extra has no text features.
                    if (appAreaBean == null || CollectionUtil.isEmpty(appExtra.getTextFeatureList())) {
                        dialog.showMessage("检测网络...");
                    }
                    return dialog;
                }
            })
            .observeOn(Schedulers.io())
            .doOnNext(new Consumer<Dialog>() {
                @Override
                public void accept(Dialog dialog) throws Exception {
                    // doOnNext does not wait on this latch. It registers the latch with
                    // SpecialProxyManager under the package name, and the task counts it down on
                    // each normal exit, so a waiter there is released once the switch attempt
                    // ends. The stream moves on as soon as the task is queued.
                    CountDownLatch latch = new CountDownLatch(1);
                    SpecialProxyManager.getInstance(mRequest.context()).putLatch(mRequest.appInfo().getAppPackageName(), latch);
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // Picks the node from the fields set by selectLimitProxy; a null
                            // result skips the switch and only releases the latch.
                            CityBean cityBean = prepareSpecialAreaCityBean(mRequest.context(), appAreaBean, mContainCurrentId, mCurrentCityId, false);
                            LogUtil2.d(TAG, String.format("NEW_GAME_ACC SpecificProxyFunction/accept:thread(%s) cityBean(%s)", Thread.currentThread().getName(), cityBean));
                            if (cityBean != null) {
                                LogUtil2.d(TAG, "notSpeedToSppedKillGpAndPlayGame 5 cityBean:" + cityBean);
                                GSUtil.notSpeedToSppedKillGpAndPlayGame(mRequest.context().getApplicationContext());
                                // Start time and the pre-switch ip and port are captured so the
                                // end report can carry the duration in milliseconds and the old
                                // address.
                                long timeStart = System.currentTimeMillis();

                                String beforeSwitchProxyIpPort = SpUtils.getInstance(mRequest.context(), "sp_config_vpn_regin_id").getString("sp_key_config_vpn_ip_and_port", "");
                                if (!skipProxyGame) {
                                    BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(mRequest.context(), "是", "发起切换", null, null, 0, null, null, null, mAppInfo != null ? mAppInfo.appPackageName : null, null);
                                }
                                // The login bean's common and vip entries are filled from the
                                // chosen node before switching. switchProxy's int result feeds
                                // both the end report and the broadcast state.
                                LoginAreaBean loginAreaBean = getLoginAreaBean(cityBean, dAreaBean, finalAppAreaBean);
                                LogUtil2.i(TAG, String.format("SpecificProxyFunction run switchProxy new loginAreaBean:%s", loginAreaBean));
                                int result = ProxyConfigHelper.getInstance(SpecificProxyFunction.this.mRequest.context()).switchProxy(cityBean.getId(),
                                        true, loginAreaBean, downloadAreaBean1, mAppInfo.getAppPackageName(), skipProxyGame);
                                SwitchProxyInfo switchProxyInfo = ProxyConfigHelper.getSwitchProxyInfo(cityBean, mAppInfo, result);
                                if (!skipProxyGame) {
                                    BiMainJarUploadHelper.getInstance().uploadStartSwitchNode(mRequest.context(), "是", "结束切换", switchProxyInfo.isSucceed, switchProxyInfo.failureReason, (int) (System.currentTimeMillis() - timeStart), switchProxyInfo.nodeId, switchProxyInfo.nodeArea, switchProxyInfo.nodeType, switchProxyInfo.pkg, beforeSwitchProxyIpPort);
                                }

                                // Flag in the disposable-info prefs recording that a specific
                                // switch has been made.
                                SpUtils.getInstance(SpecificProxyFunction.this.mRequest.context(), ".sp.common.disposable.flag.info").putBoolean("sp_common_disposable_key_specific_switch_proxy", true);
                                LogUtil2.i(TAG, String.format("SpecificProxyWrapper run switchProxy result:%d", result));

                                // If the earlier mismatch toast already occupies
                                // mProxyUiOperation, no result broadcast is made.
                                if (mProxyUiOperation != null) {
                                    latch.countDown();
                                    return;
                                }
                                // The broadcast carries the chosen CityBean, the switch result as
                                // state and toast_flag 1. It is dropped entirely for skipped
                                // games.
                                mProxyUiOperation = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("reginId", cityBean);
                                        intent.putExtra("state", result);
                                        intent.putExtra("toast_flag", 1);
                                        intent.putExtra("key_host_app_pkg", appExtra.getPackageName());
                                        intent.setAction(SpecificProxyFunction.this.mRequest.context().getPackageName() + "regresh.current.connect.area");
                                        SpecificProxyFunction.this.mRequest.context().sendBroadcast(intent);
                                    }
                                };
                                if (!skipProxyGame) {
                                    if (mNeedSuspendProxyUiEvent) {
                                        AccelerateGuideHelper.getInstance().suspendProxyEvent(mProxyUiOperation);
                                    } else {
                                        mProxyUiOperation.run();
                                    }
                                }

                            }
                            latch.countDown();
                        }
                    };
                    // The task is queued with ThreadPool.io when GameUtil.isPtLoaded() is true,
                    // otherwise with ThreadPool.ioAfterSerial after an error log.
                    if (GameUtil.isPtLoaded()) {
                        ThreadPool.io(task);
                    } else {
                        LogUtil2.e(TAG, "vm uninit.");
                        ThreadPool.ioAfterSerial(task);
                    }

                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<LoadingDialog>() {
                @Override
                public void accept(LoadingDialog dialog) throws Exception {
                    Log.d(TAG, String.format("SpecificProxyFunction/accept:thread(%s) run next", Thread.currentThread().getName()));
                    // The dialog is closed only in the non-suspended case, and mOnNext runs in all
                    // cases, so the request is forwarded even while the queued switch task may
                    // still be running.
                    if(!mNeedSuspendProxyUiEvent) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    mOnNext.run();
                }
            });
        // The chain's Disposable is handed to the request's view model.
        mRequest.viewModel().onSubscribe(subscribe);
    }

    /**
     * Collects the plain common node ids; common login nodes are gathered only when there are no
     * plain common ids.
     */
    final void showProxyChooseDialog(AppAreaBean appAreaBean) {
        List<String> mSDataLists = new ArrayList<>();
        List<AppAreaBean.LoginNodeConfig> mDataLists = new ArrayList<>();
        if (appAreaBean.commonConfig != null) {
            if (!CollectionUtil.isEmpty(appAreaBean.commonConfig.s1)) mSDataLists.addAll(appAreaBean.commonConfig.s1);
            if (!CollectionUtil.isEmpty(appAreaBean.commonConfig.s2)) mSDataLists.addAll(appAreaBean.commonConfig.s2);
        }
        if (mSDataLists.size() == 0 && appAreaBean.commonConfigLogin != null) {
            if (!CollectionUtil.isEmpty(appAreaBean.commonConfigLogin.s1)) mDataLists.addAll(appAreaBean.commonConfigLogin.s1);
            if (!CollectionUtil.isEmpty(appAreaBean.commonConfigLogin.s2)) mDataLists.addAll(appAreaBean.commonConfigLogin.s2);
        }
    }

    /**
     * True only when limitFree is 1 and the common s1 and s2 ids, turned into region beans by
     * GooglePlayInterceptor.initReginBean, map to at least one region id through
     * GSUtil.getReginIds. A null bean gives false, and the vip configs are not consulted.
     */
    public static boolean isLimitFreeProxy(Context mContext, AppAreaBean appAreaBean) {
        List<String> dataList = new ArrayList<>();
        if (appAreaBean == null) {
            return false;
        }
        if (appAreaBean.commonConfig != null) {
            if (!CollectionUtil.isEmpty(appAreaBean.commonConfig.s1)) {
                dataList.addAll(appAreaBean.commonConfig.s1);
            }
            if (!CollectionUtil.isEmpty(appAreaBean.commonConfig.s2)) {
                dataList.addAll(appAreaBean.commonConfig.s2);
            }
        }
        String[] strings = dataList.toArray(new String[dataList.size()]);
        boolean isLimitFree = appAreaBean != null && appAreaBean.limitFree == 1;
        LogUtil2.d(TAG, String.format("isLimitFreeProxy/limitFree:%b", isLimitFree));
        boolean hasInCommon = !CollectionUtil.isEmpty(GSUtil.getReginIds(mContext, GooglePlayInterceptor.initReginBean(mContext, strings)));
        return hasInCommon && isLimitFree;
    }

    /**
     * True when any of vipConfig, commonConfig, vipConfigLogin or commonConfigLogin has a
     * non-empty s1 or s2 list. A null bean gives false.
     */
    public static boolean isSpecificProxy(Context mContext, AppAreaBean appAreaBean) {
        List<String> dataList = new ArrayList<>();
        List<AppAreaBean.LoginNodeConfig> dataMapList = new ArrayList<>();
        if (appAreaBean != null) {
            if (appAreaBean.vipConfig != null) {
                if (!CollectionUtil.isEmpty(appAreaBean.vipConfig.s1))
                    dataList.addAll(appAreaBean.vipConfig.s1);
                if (!CollectionUtil.isEmpty(appAreaBean.vipConfig.s2))
                    dataList.addAll(appAreaBean.vipConfig.s2);
            }
            if (appAreaBean.commonConfig != null) {
                if (!CollectionUtil.isEmpty(appAreaBean.commonConfig.s1))
                    dataList.addAll(appAreaBean.commonConfig.s1);
                if (!CollectionUtil.isEmpty(appAreaBean.commonConfig.s2))
                    dataList.addAll(appAreaBean.commonConfig.s2);
            }

            if (appAreaBean.vipConfigLogin != null) {
                if (!CollectionUtil.isEmpty(appAreaBean.vipConfigLogin.s1))
                    dataMapList.addAll(appAreaBean.vipConfigLogin.s1);
                if (!CollectionUtil.isEmpty(appAreaBean.vipConfigLogin.s2))
                    dataMapList.addAll(appAreaBean.vipConfigLogin.s2);
            }
            if (appAreaBean.commonConfigLogin != null) {
                if (!CollectionUtil.isEmpty(appAreaBean.commonConfigLogin.s1))
                    dataMapList.addAll(appAreaBean.commonConfigLogin.s1);
                if (!CollectionUtil.isEmpty(appAreaBean.commonConfigLogin.s2))
                    dataMapList.addAll(appAreaBean.commonConfigLogin.s2);
            }

            LogUtil2.d(TAG, "isSpecificProxy areaList size = " + dataList.size()
                    + ", areaMapList size = " + dataMapList.size());
        }

        return !CollectionUtil.isEmpty(dataList) || !CollectionUtil.isEmpty(dataMapList);
    }

    /**
     * Asks the user to choose only when some s2 login node names a server and no node is stored
     * yet for appAreaBean.pkg. Once a choice is saved this returns false, and a null bean also
     * gives false.
     */
    public static boolean needUserChooseSpecificNode(Context mContext, AppAreaBean appAreaBean) {
        boolean serverExists = false;
        boolean result = false;
        if (appAreaBean != null) {
            List<AppAreaBean.LoginNodeConfig> dataMapList = new ArrayList<>();
            serverExists = hasSpecificNodeWithServerName(mContext, appAreaBean);
            if (serverExists) {
                result = TextUtils.isEmpty(getUserSpecificProxyId(mContext, appAreaBean.pkg));
            }
            LogUtil2.d(TAG, "needUserChooseSpecificNode serverExists = " + serverExists + ", need = " + result);
        }
        LogUtil2.d(TAG, "needUserChooseSpecificNode need = " + result);
        return result;
    }

    /**
     * Scans only the s2 login lists for a node with a non-empty server, vip first and common only
     * when vip found none; the s1 lists are ignored.
     */
    public static boolean hasSpecificNodeWithServerName(Context mContext, AppAreaBean appAreaBean) {
        boolean serverExists = false;
        if (appAreaBean != null) {
            List<AppAreaBean.LoginNodeConfig> dataMapList = new ArrayList<>();
            if (appAreaBean.vipConfigLogin != null) {
                if (!CollectionUtil.isEmpty(appAreaBean.vipConfigLogin.s2)) {
                    for(int i = 0; i < appAreaBean.vipConfigLogin.s2.size();i++){
                        if(!TextUtils.isEmpty(appAreaBean.vipConfigLogin.s2.get(i).server)){
                            serverExists = true;
                        }
                    }
                }
            }
            if (!serverExists && appAreaBean.commonConfigLogin != null) {
                if (!CollectionUtil.isEmpty(appAreaBean.commonConfigLogin.s2)) {
                    for(int i = 0; i < appAreaBean.commonConfigLogin.s2.size();i++){
                        if(!TextUtils.isEmpty(appAreaBean.commonConfigLogin.s2.get(i).server)){
                            serverExists = true;
                        }
                    }
                }
            }
            LogUtil2.d(TAG, "needUserChooseSpecificNode proxy serverExists = " + serverExists);
        }

        LogUtil2.d(TAG, "needUserChooseSpecificNode serverExists = " + serverExists);
        return serverExists;
    }

    /**
     * Stored in the last_app_bind_proxy prefs under pkg + "_UserSpecificProxyId"; for pkg "com.a"
     * the key is "com.a_UserSpecificProxyId". Returns "" for a null context, an empty pkg, or
     * nothing stored.
     */
    public static String getUserSpecificProxyId(Context context, String pkg) {
        String userSpecificProxyId = "";
        LogUtil2.d(TAG, "getUserSpecificProxyId pkg = " + pkg + ", context = " + context);
        if (context != null && !TextUtils.isEmpty(pkg)) {
            userSpecificProxyId = SpUtils.getInstance(context, "last_app_bind_proxy").getString(pkg + "_UserSpecificProxyId", "");
        }
        return userSpecificProxyId;
    }

    /**
     * A null or empty id is written as "", which getUserSpecificProxyId treats the same as no
     * choice. A null context or an empty pkg writes nothing.
     */
    public static void saveUserSpecificProxyId(Context context, String pkg, String id) {
        if (context != null && !TextUtils.isEmpty(pkg)) {
            String saveId = id;
            if (TextUtils.isEmpty(id)) {
                saveId = "";
            }
            SpUtils.getInstance(context, "last_app_bind_proxy").putString(pkg + "_UserSpecificProxyId", saveId);
        }
    }

    /**
     * Static, UI-free counterpart of selectLimitProxy's narrowing step: the same list building,
     * prefix matching and vipConfig fallback, but the outcome goes into a CurrentCityResult
     * instead of fields. When the narrowing branch is not taken, containCurrentId is false and
     * currentCityId comes back as given. It can still clear the stored user node when that node
     * has no match. appAreaBean and appExtra must be non-null.
     */
    public static CurrentCityResult getSpecificCityId(Context context, AppExtraBean appExtra, AppAreaBean appAreaBean, String currentCityId, boolean vip) {
        CurrentCityResult result = new CurrentCityResult();
        boolean containCurrentId = false;
        AppAreaBean.AreaConfig appAreaConfig = appAreaBean.vipConfig;
        AppAreaBean.LoginAreaConfig areaLoginConfig = appAreaBean.vipConfigLogin;
        List<String> areaList = new ArrayList<>();

        int showOnlyIndex = GSUtil.getPreReginVpnIndexShowOnly(context);
        String showOnlyCityId = "";
        if (showOnlyIndex >= 0) {
            showOnlyCityId = GSUtil.getReginIdByIndex(context, showOnlyIndex);
        }
        boolean userChooseShowOnly = showOnlyIndex >= 0 && !TextUtils.isEmpty(showOnlyCityId);
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:thread(%s) mCurrentCityId(%s), showOnlyIndex(%s), showOnlyCityId(%s)", Thread.currentThread().getName(), currentCityId, showOnlyIndex, showOnlyCityId));
        LoginAreaBean dArea = JsonUtil.getDArea(appExtra.getDArea());

        DownloadAreaBean downloadAreaBean = JsonUtil.getDownloadArea(appExtra.getXArea());
        String userChoosedSpecificId = getUserSpecificProxyId(context, appExtra.getPackageName());
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:thread(%s) downloadAreaBean(%s)", Thread.currentThread().getName(), downloadAreaBean));

        LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:thread(%s) isSelectOptimalProxy(%s), userChooseShowOnly(%s), userChoosedSpecificId(%s)", Thread.currentThread().getName(), GSUtil.isSelectOptimalProxy(context), userChooseShowOnly, userChoosedSpecificId));
        if (!GSUtil.isSelectOptimalProxy(context) || userChooseShowOnly || !TextUtils.isEmpty(userChoosedSpecificId)) {
            String defaultNode = null;
            if (areaLoginConfig != null && areaLoginConfig.s1 != null) {
                for (int index = 0; index < areaLoginConfig.s1.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = areaLoginConfig.s1.get(index);
                    if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                        areaList.add(loginNode.gameNode);
                        if (defaultNode == null) {
                            defaultNode = loginNode.gameNode;
                        }
                    }
                }
            }

            if (areaLoginConfig != null && areaLoginConfig.s2 != null) {
                for (int index = 0; index < areaLoginConfig.s2.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = areaLoginConfig.s2.get(index);
                    if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                        areaList.add(loginNode.gameNode);
                    }
                }
            }

            if (!TextUtils.isEmpty(userChoosedSpecificId) && !areaList.contains(userChoosedSpecificId)) {
                String userPrefix = "";
                int index = userChoosedSpecificId.indexOf("_");
                if (index > 0) {
                    userPrefix = userChoosedSpecificId.substring(0, index);
                } else {
                    userPrefix = userChoosedSpecificId;
                }
                AppAreaBean.LoginAreaConfig loginAreaConfig = appAreaBean.vipConfigLogin;
                if (loginAreaConfig != null && loginAreaConfig.s1 != null) {
                    for (int i = 0; i < loginAreaConfig.s1.size(); i++) {
                        AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s1.get(i);
                        if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                            if (loginNode.gameNode.startsWith(userPrefix)) {
                                userChoosedSpecificId = loginNode.gameNode;
                                areaList.add(loginNode.gameNode);
                            }
                            if (defaultNode == null) {
                                defaultNode = loginNode.gameNode;
                            }
                        }
                    }
                }

                if (loginAreaConfig != null && loginAreaConfig.s2 != null) {
                    for (int i = 0; i < loginAreaConfig.s2.size(); i++) {
                        AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s2.get(i);
                        if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                            if (loginNode.gameNode.startsWith(userPrefix)) {
                                userChoosedSpecificId = loginNode.gameNode;
                                areaList.add(loginNode.gameNode);
                                break;
                            }
                        }
                    }
                }
            }
            LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:thread(%s) areaList.size(%s), userChooseShowOnly(%s), userChoosedSpecificId(%s), areaList.contains(%s) ", Thread.currentThread().getName(), areaList.size(), userChooseShowOnly, userChoosedSpecificId, areaList.contains(userChoosedSpecificId)));
            // A stored id found directly or through its prefix narrows the list to that one node;
            // an unmatched one is cleared in preferences for appAreaBean.pkg.
            if (!TextUtils.isEmpty(userChoosedSpecificId) && areaList.contains(userChoosedSpecificId)) {
                areaList.clear();
                areaList.add(userChoosedSpecificId);
            } else if (!TextUtils.isEmpty(userChoosedSpecificId)) {
                saveUserSpecificProxyId(context, appAreaBean.pkg, "");
            }
            if (areaList.size() == 0) {
                if (appAreaConfig != null && appAreaConfig.s1 != null) {
                    areaList.addAll(appAreaConfig.s1);
                    if (appAreaConfig.s1.size() > 0) {
                        defaultNode = appAreaConfig.s1.get(0);
                    }
                }
                if (appAreaConfig != null && appAreaConfig.s2 != null) {
                    areaList.addAll(appAreaConfig.s2);
                }
            }
            containCurrentId = areaList.contains(currentCityId);
            LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:thread(%s) mContainCurrentId(%s), mCurrentCityId(%s), areaLoginConfig(%s)", Thread.currentThread().getName(), containCurrentId, currentCityId, areaLoginConfig));
            // A usable show-only choice overrides both outputs, so the caller gets the show-only
            // id and whether it is allowed.
            if (userChooseShowOnly) {
                containCurrentId = areaList.contains(showOnlyCityId);
                LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:thread(%s) userChooseShowOnly(%s), mContainCurrentId(%s)", Thread.currentThread().getName(), userChooseShowOnly, containCurrentId));
                currentCityId = showOnlyCityId;
            }
        }
        result.containCurrentId = containCurrentId;
        result.currentCityId = currentCityId;
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/getSpecificCityId:final thread(%s) currentCityId(%s), mContainCurrentId(%s), userChooseShowOnly(%s)", Thread.currentThread().getName(), currentCityId, containCurrentId, userChooseShowOnly));
        return result;
    }

    /**
     * Writes into the passed LoginAreaBean in place and returns that same object, so the caller's
     * bean changes too. Its common entry takes the first commonConfigLogin node (s1, then s2)
     * whose gameNode equals the city id and whose ipPort has a non-empty ip, key and up and a port
     * above zero. The vip entry is filled the same way from vipConfigLogin. A port of 443 is
     * stored as "443". With no match an entry keeps its old values, and a null cityBean returns
     * the input untouched.
     */
    public static LoginAreaBean getLoginAreaBean(CityBean cityBean, LoginAreaBean loginAreaBean, AppAreaBean appAreaBean) {
        LoginAreaBean result = loginAreaBean;
        if(cityBean == null){
            return loginAreaBean;
        }
        LogUtil2.i(TAG, String.format("getLoginAreaBean run switchProxy loginBean:%s", loginAreaBean));
        AppAreaBean.LoginAreaConfig loginAreaConfig = appAreaBean.commonConfigLogin;
        LogUtil2.i(TAG, String.format("getLoginAreaBean run switchProxy common loginAreaConfig:%s", loginAreaConfig));
        boolean isFound = false;
        if (loginAreaConfig != null) {
            if (loginAreaConfig.s1 != null) {
                for (int index = 0; index < loginAreaConfig.s1.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s1.get(index);
                    LogUtil2.i(TAG, String.format("getLoginAreaBean common s1 node.gameNode:(%s), cityBean.getId(%s), equal = %s", loginNode.gameNode, cityBean.getId(), TextUtils.equals(loginNode.gameNode, cityBean.getId())));
                    if (loginNode != null && TextUtils.equals(loginNode.gameNode, cityBean.getId())) {
                        if(loginNode.ipPort != null
                                && !TextUtils.isEmpty(loginNode.ipPort.ip)
                                && loginNode.ipPort.port > 0
                                && !TextUtils.isEmpty(loginNode.ipPort.key)
                                && !TextUtils.isEmpty(loginNode.ipPort.up)
                        ){
                            LogUtil2.i(TAG, String.format("getLoginAreaBean found common s1 ipPort:(%s), cityBean.getId(%s)", loginNode.ipPort, cityBean.getId()));
                            result.common.id = loginNode.ipPort.id;
                            result.common.ip = loginNode.ipPort.ip;
                            result.common.port = String.valueOf(loginNode.ipPort.port);
                            result.common.key = loginNode.ipPort.key;
                            result.common.up = loginNode.ipPort.up;
                            LogUtil2.i(TAG, String.format("getLoginAreaBean found common s1 ip:(%s), port(%s)", result.vip.ip, result.vip.port));
                            isFound = true;
                            break;
                        }
                    }
                }
            }
            // s2 is searched only when no s1 node qualified, so an s1 match takes priority.
            if (!isFound) {
                if (loginAreaConfig.s2 != null) {
                    for (int index = 0; index < loginAreaConfig.s2.size(); index++) {
                        AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s2.get(index);
                        LogUtil2.i(TAG, String.format("getLoginAreaBean common s2 node.gameNode:(%s), cityBean.getId(%s)", loginNode.gameNode, cityBean.getId()));
                        if (loginNode != null && TextUtils.equals(loginNode.gameNode, cityBean.getId())) {
                            if(loginNode.ipPort != null
                                    && !TextUtils.isEmpty(loginNode.ipPort.ip)
                                    && loginNode.ipPort.port > 0
                                    && !TextUtils.isEmpty(loginNode.ipPort.key)
                                    && !TextUtils.isEmpty(loginNode.ipPort.up)
                            ){
                                result.common.id = loginNode.ipPort.id;
                                result.common.ip = loginNode.ipPort.ip;
                                result.common.port = String.valueOf(loginNode.ipPort.port);
                                result.common.key = loginNode.ipPort.key;
                                result.common.up = loginNode.ipPort.up;
                                isFound = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The flag is reset so the vip search does not depend on the common result.
        isFound = false;
        loginAreaConfig = appAreaBean.vipConfigLogin;
        LogUtil2.i(TAG, String.format("getLoginAreaBean run switchProxy vip loginAreaConfig:%s", loginAreaConfig));
        if (loginAreaConfig != null) {
            if (loginAreaConfig.s1 != null) {
                for (int index = 0; index < loginAreaConfig.s1.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s1.get(index);
                    LogUtil2.i(TAG, String.format("getLoginAreaBean vip s1 node.gameNode:(%s), cityBean.getId(%s)", loginNode.gameNode, cityBean.getId()));
                    if (loginNode != null && TextUtils.equals(loginNode.gameNode, cityBean.getId())) {
                        if(loginNode.ipPort != null
                                && !TextUtils.isEmpty(loginNode.ipPort.ip)
                                && loginNode.ipPort.port > 0
                                && !TextUtils.isEmpty(loginNode.ipPort.key)
                                && !TextUtils.isEmpty(loginNode.ipPort.up)
                        ){
                            result.vip.id = loginNode.ipPort.id;
                            result.vip.ip = loginNode.ipPort.ip;
                            result.vip.port = String.valueOf(loginNode.ipPort.port);
                            result.vip.key = loginNode.ipPort.key;
                            result.vip.up = loginNode.ipPort.up;
                            isFound = true;
                            break;
                        }
                    }
                }
            }
            if (!isFound) {
                if (loginAreaConfig.s2 != null) {
                    for (int index = 0; index < loginAreaConfig.s2.size(); index++) {
                        AppAreaBean.LoginNodeConfig loginNode = loginAreaConfig.s2.get(index);
                        LogUtil2.i(TAG, String.format("getLoginAreaBean vip s2 node.gameNode:(%s), cityBean.getId(%s)", loginNode.gameNode, cityBean.getId()));
                        if (loginNode != null && TextUtils.equals(loginNode.gameNode, cityBean.getId())) {
                            if(loginNode.ipPort != null
                                    && !TextUtils.isEmpty(loginNode.ipPort.ip)
                                    && loginNode.ipPort.port > 0
                                    && !TextUtils.isEmpty(loginNode.ipPort.key)
                                    && !TextUtils.isEmpty(loginNode.ipPort.up)
                            ){
                                result.vip.id = loginNode.ipPort.id;
                                result.vip.ip = loginNode.ipPort.ip;
                                result.vip.port = String.valueOf(loginNode.ipPort.port);
                                result.vip.key = loginNode.ipPort.key;
                                result.vip.up = loginNode.ipPort.up;
                                isFound = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a candidate id list and resolves it through getSuitCityBean. The current city is used
     * when containCurrentId is true. Otherwise it takes the vip login node that matches the stored
     * node's prefix, else all vip login nodes, else vipConfig s1 or s2 depending on optimal
     * selection. The last resort is the current city, possibly remapped to its type-0 variant.
     * Returns null when no candidate exists, and appAreaBean must be non-null.
     */
    public static CityBean prepareSpecialAreaCityBean(Context context, AppAreaBean appAreaBean, boolean containCurrentId, String currentCityId, boolean vip) {
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/prepareSpecialAreaCityBean:thread(%s), containCurrentId(%s), currentCityId(%s)", Thread.currentThread().getName(), containCurrentId, currentCityId));
        AppAreaBean.AreaConfig vipAreaConfig = appAreaBean.vipConfig;

        AppAreaBean.LoginAreaConfig vipAreaLoginConfig = appAreaBean.vipConfigLogin;

        List<String> area = new ArrayList<>();
        String defaultNode = null;
        LogUtil2.d(TAG, "prepareSpecialAreaCityBean containCurrentId = " + containCurrentId
                + ", currentCityId = " + currentCityId + ", vip = false");
        if (containCurrentId) {
            area.add(currentCityId);
        } else {

            String userChoosedSpecificId = getUserSpecificProxyId(context, appAreaBean.pkg);
            LogUtil2.d(TAG, String.format("SpecificProxyFunction/prepareSpecialAreaCityBean:thread(%s), userChoosedSpecificId(%s), currentCityId(%s)", Thread.currentThread().getName(), userChoosedSpecificId, currentCityId));
            boolean found = false;
            String foundNodeId = "";
            String userPrefix = "";
            // The prefix is the text before the first underscore. Ids with no underscore, or
            // starting with one, give "" and so never match, unlike selectLimitProxy, which then
            // uses the whole id. Example: stored "sg_3" gives prefix "sg".
            if (!TextUtils.isEmpty(userChoosedSpecificId)) {
                int index = userChoosedSpecificId.indexOf("_");
                if (index > 0) {
                    userPrefix = userChoosedSpecificId.substring(0, index);
                } else {
                    userPrefix = "";
                }
            }

            if (vipAreaLoginConfig != null && vipAreaLoginConfig.s1 != null) {
                for (int index = 0; index < vipAreaLoginConfig.s1.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = vipAreaLoginConfig.s1.get(index);
                    LogUtil2.d(TAG, "prepareSpecialAreaCityBean s1 loginNode = " + loginNode);
                    if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                        area.add(loginNode.gameNode);
                        // Only the first node with the prefix is kept, and s1 is searched before
                        // s2.
                        if (!found && !TextUtils.isEmpty(userChoosedSpecificId) && !TextUtils.isEmpty(userPrefix) &&
                                loginNode.gameNode.startsWith(userPrefix)) {
                            found = true;
                            foundNodeId = loginNode.gameNode;
                        }
                    }
                }
            }
            if (vipAreaLoginConfig != null && vipAreaLoginConfig.s2 != null) {
                for (int index = 0; index < vipAreaLoginConfig.s2.size(); index++) {
                    AppAreaBean.LoginNodeConfig loginNode = vipAreaLoginConfig.s2.get(index);
                    LogUtil2.d(TAG, "prepareSpecialAreaCityBean s2 loginNode = " + loginNode);
                    if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                        area.add(loginNode.gameNode);
                        if (!found && !TextUtils.isEmpty(userChoosedSpecificId) && !TextUtils.isEmpty(userPrefix) &&
                                loginNode.gameNode.startsWith(userPrefix)) {
                            found = true;
                            foundNodeId = loginNode.gameNode;
                        }
                    }
                }
            }

            LogUtil2.d(TAG, "prepareSpecialAreaCityBean found = " + found + ", foundId = " + foundNodeId);
            // A prefix match narrows the list to that one node; otherwise every vip login node
            // stays a candidate.
            if (found) {
                area.clear();
                area.add(foundNodeId);
            }
            // Reached only when vipConfigLogin has no usable node, so the login loops below add
            // nothing and the plain vipConfig list decides: s1 with optimal selection on, s2 with
            // it off.
            if (area.size() == 0) {
                if(GSUtil.isSelectOptimalProxy(context)) {
                    if (vipAreaLoginConfig != null) {
                        if (vipAreaLoginConfig.s1 != null) {
                            for (int index = 0; index < vipAreaLoginConfig.s1.size(); index++) {
                                AppAreaBean.LoginNodeConfig loginNode = vipAreaLoginConfig.s1.get(index);
                                if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                                    area.add(loginNode.gameNode);
                                    if (defaultNode == null) {
                                        defaultNode = loginNode.gameNode;
                                    }
                                }
                            }
                        }
                    }

                    if (area.size() <= 0) {
                        if (vipAreaConfig != null && vipAreaConfig.s1 != null) {
                            area.addAll(vipAreaConfig.s1);
                            if (vipAreaConfig.s1.size() > 0) {
                                defaultNode = vipAreaConfig.s1.get(0);//默认为s1[0]
                            }
                        }
                    }
                }else{
                    if (vipAreaLoginConfig != null && vipAreaLoginConfig.s2 != null) {
                        for (int index = 0; index < vipAreaLoginConfig.s2.size(); index++) {
                            AppAreaBean.LoginNodeConfig loginNode = vipAreaLoginConfig.s2.get(index);
                            if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                                area.add(loginNode.gameNode);
                                if (defaultNode == null) {
                                    defaultNode = loginNode.gameNode;
                                }
                            }
                        }
                    }
                    if (area.size() <= 0) {
                        if (vipAreaConfig != null && vipAreaConfig.s2 != null) {
                            area.addAll(vipAreaConfig.s2);
                        }
                    }
                }
            }
        }
        LogUtil2.d(TAG, "prepareSpecialAreaCityBean final area = " + area + ", area.size() = " + area.size());
        // The current city is the last resort. An id of the form city_type with a type other than
        // "0" is swapped for city_0 when getCityBeanById knows that id. Example: "hk_2" splits at
        // its underscore into "hk" and "2", so "hk_0" is tried; "hk_" has its underscore at the
        // last index and is used as is.
        if (area.size() == 0) {
            LogUtil2.d(TAG, "prepareSpecialAreaCityBean final check currentCityId = " + currentCityId + ", vip = false");
            if (currentCityId != null) {
                String cityId = currentCityId;
                String cityStr = String.valueOf(0);
                String areaType = String.valueOf(0);
                String userType = String.valueOf(0);
                int index = currentCityId.indexOf("_");
                if (index > 0 && index < (currentCityId.length() - 1)) {
                    areaType = currentCityId.substring(index + 1);
                    cityStr = currentCityId.substring(0, index);
                    LogUtil2.d(TAG, "prepareSpecialAreaCityBean check cityStr = " + cityStr + ","
                            + "areaType = " + areaType + ", userType = " + userType + ","
                            + "currentCityId = " + currentCityId + ", vip = false");
                    if (!TextUtils.equals(areaType, userType)) {
                        CityBean cityBean = GSUtil.getCityBeanById(context, cityStr + "_" + userType);
                        if (cityBean != null) {
                            cityId = cityStr + "_" + userType;
                        }
                    }
                }
                LogUtil2.d(TAG, "prepareSpecialAreaCityBean add cityId = " + cityId + ","
                        + "currentCityId = " + currentCityId + ", vip = false");

                area.add(cityId);
            }
        }
        if (area.size() > 0) {
            CityBean cityBean = getSuitCityBean(context, area);
            if (cityBean == null) {
                LogUtil2.d(TAG, "prepareSpecialAreaCityBean lose suitable city");
                if(defaultNode == null) {
                    List<String> areaList = new ArrayList<>();
                    if (vipAreaLoginConfig != null) {
                        if (vipAreaLoginConfig.s1 != null) {
                            for (int index = 0; index < vipAreaLoginConfig.s1.size(); index++) {
                                AppAreaBean.LoginNodeConfig loginNode = vipAreaLoginConfig.s1.get(index);
                                if (loginNode != null && !TextUtils.isEmpty(loginNode.gameNode)) {
                                    areaList.add(loginNode.gameNode);
                                    if (defaultNode == null) {
                                        defaultNode = loginNode.gameNode;
                                    }
                                }
                            }
                        }

                    }
                    if (areaList.size() <= 0) {
                        if (vipAreaConfig != null && vipAreaConfig.s1 != null) {
                            areaList.addAll(vipAreaConfig.s1);
                            if (vipAreaConfig.s1.size() > 0) {
                                defaultNode = vipAreaConfig.s1.get(0);//默认为s1[0]
                            }
                        }
                    }

                }
            }
            return cityBean;
        }
        Log.e(TAG, "prepareSpecialAreaCityBean area not found");
        return null;
    }

    private static CityBean getSuitCityBean(Context context, List<String> area) {
        LogUtil2.d(TAG, "getSuitCityBean/area:" + area);
        return null;
    }

    /**
     * Succeeds by returning normally and signals failure by throwing. It first calls
     * InetAddress.isReachable with a 1000 ms limit, then makes a TCP connect with a 1000 ms
     * timeout, and the socket is closed in finally whether or not the connect worked. Connect
     * errors are rethrown as a new IOException with no message or cause, and lookup failures from
     * getByName propagate as thrown.
     */
    public static void connect(String host, int port) throws IOException {
        LogUtil2.d(TAG, String.format("SpecificProxyFunction/connect:thread(%s) server(%s) port(%s)", Thread.currentThread().getName(), host, port));
        if (!InetAddress.getByName(host).isReachable(1000)) {
            throw new IOException();
        }
        final Socket socket = new Socket();
        socket.setReceiveBufferSize(8192);
        socket.setSoTimeout(1000);
        final int timeout = 1000;
        InetSocketAddress address = new InetSocketAddress(host, port);

        try {
            socket.connect(address, timeout);

        } catch (IOException e) {
            throw new IOException();
        } finally {
            socket.close();
        }
    }

    private void limitFreeBlackListIpAction(CityBean cityBean) {
        LogUtil2.d(TAG, "limitBlackListIpAction/reportUnavailableConfig entert threadName:" + Thread.currentThread());
        ReginBean ployReginBean = null;
        ReginBean loadReginBean = null;
        Map<String, String> blackListIpMap = new HashMap<>();

        if (mRequest.appExtra() != null
            && !CollectionUtil.isEmpty(mRequest.appExtra().getBlackListIp())){
            for (String ip : mRequest.appExtra().getBlackListIp()) {
                blackListIpMap.put(ip, ip);
            }
        }
        if (blackListIpMap.size() > 0) {
            if (ProxyConfig.get().getLoadTarget() != null) {
                List<ReginBean> loadReginBeans = ProxyConfig.get().getLoadTarget().get(cityBean.getId());
                if (!CollectionUtil.isEmpty(loadReginBeans)) {
                    loadReginBean = loadReginBeans.get(0);
                }
            }

            if (ProxyConfig.get().getPloyTarget() != null) {
                List<ReginBean> ployReginBeans = ProxyConfig.get().getPloyTarget().get(cityBean.getId());
                if (!CollectionUtil.isEmpty(ployReginBeans)) {
                    ployReginBean = ployReginBeans.get(0);
                }
            }

            if (blackListIpMap.size() > 0) {
                if (loadReginBean != null && blackListIpMap.containsKey(loadReginBean.ip)) {
                    LogUtil2.d(TAG, "limitFreeBlackListIpAction/ ployReginBean:" + ployReginBean + "  loadReginBean:" + loadReginBean + "  cityBean:" + cityBean);
                    boolean result = reportUnavailableConfig(cityBean, loadReginBean, ployReginBean);
                    LogUtil2.d(TAG, "limitBlackListIpAction/reportUnavailableConfig black list ip result:" + result);
                }
            }
        }
    }

    private boolean reportUnavailableConfig(CityBean cityBean, ReginBean loadReginBean, ReginBean ployReginBean) {
        return false;
    }

}
