/*
 * Sends an app whose online value is 3 to its GP detail page, switching the proxy region first
 * when the app's declared areas call for it. intercept sits in an Interceptor chain and either
 * consumes the app by starting this flow or hands it to the next node. prepareJumpToGooglePlay
 * narrows the configured cities with initReginBean and picks a target id. jumpToGooglePlay decides
 * whether a region change or a confirmation dialog is needed. startGooglePlay does the switch
 * through switchReginWithPkg and starts the page on an IO thread, then handles the result on the
 * main thread. Shared static state is the lock-guarded kill flag and the subscribe-success flags
 * set after a successful start.
 */
package com.galtenor.kxqp.gs_acc.intercept;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.InitialData;
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.DataHolder;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.bean.ReginBean;
import com.galtenor.kxqp.gs_acc.database.ToGpUtil;
import com.galtenor.kxqp.gs_acc.helper.PlatSdkHelperOfLowGms;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.launch.function.GoogleAccountFunction;
import com.galtenor.kxqp.gs_acc.manager.AccDataManager;
import com.galtenor.kxqp.gs_acc.manager.ProxyResumeHelper;
import com.galtenor.kxqp.gs_acc.util.BiABoutUtil;
import com.galtenor.kxqp.gs_acc.util.CollectionUtil;
import com.galtenor.kxqp.gs_acc.util.ConvertSource;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.JsonUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.ui.dialog.CustomTipDialog;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.galtenor.kxqp.ui.executor.MainThreadExecutor;
import com.galtenor.kxqp.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GooglePlayInterceptor implements Interceptor<GaltenorAppInfo> {

    /**
     * Guarded by mObject through the two accessors below. startGooglePlay holds it true only while
     * switchReginWithPkg runs, and only for a launch without killGoogleAffinity.
     */
    private static boolean isFromDownLoadGp_ToKill;

    public static void setIsFromDownLoadGp_ToKill(boolean isFromDownLoadGp_ToKill) {
        synchronized (mObject) {
            GooglePlayInterceptor.isFromDownLoadGp_ToKill = isFromDownLoadGp_ToKill;
        }
    }

    public static boolean getIsFromDownLoadGp_ToKill() {
        synchronized (mObject) {
            return isFromDownLoadGp_ToKill;
        }
    }

    // 成功跳转Gp页面后置为true
    public static boolean backFromGPSubscribe = false;
    // 从发现·热门进往offer-联运验证-GP 且预约成功
    public static boolean fromRankingAndBackFromGPSubscribe = false;
    // 从详情页进往offer-联运验证-GP 且预约成功
    public static boolean fromDetailedAndBackFromGPSubscribe = false;
    // 从搜索结果页进往offer-联运验证-GP 且预约成功
    public static boolean fromSearchAndBackFromGPSubscribe = false;
    private static final String TAG = "GooglePlayInterceptor";

    /**
     * Context for the configuration, override-version and account checks in intercept; the static
     * methods take their own context instead.
     */
    private Context mContext;

    /**
     * Lock for isFromDownLoadGp_ToKill, so the IO thread in startGooglePlay and other threads read
     * and write it consistently.
     */
    private static Object mObject = new Object();
    /**
     * Reset in showCustomDialog, and passed by prepareJumpToGooglePlayWithFirstCityId to
     * jumpToGooglePlay as the dismiss callback for the download notice.
     */
    private static Runnable mDismissRunnable;

    public GooglePlayInterceptor(Context context) {
        mContext = context;
    }

    /**
     * Returns true when this interceptor consumed the app, otherwise whatever the next node
     * returns. Only apps with online value 3 are examined; all others go straight to node.accept.
     */
    @Override
    public boolean intercept(Node<GaltenorAppInfo> node) {
        Log.d(TAG, String.format("GooglePlayInterceptor/intercept:thread(%s)", Thread.currentThread().getName()));
        GaltenorAppInfo info = node.getData();

        // 如果game_op配置的是个gp游戏，直接跳转到gp地址
        if (info.getOnline() == 3) {
            int downloadStatus = info.getDownloadStatus();
            boolean handle = false;
            // A confirmed GP package whose info is not yet marked haveGpConfirmed sets handle,
            // which skips the jump below and passes the app on down the chain.
            if (GameTypeHelper.getInstance().isGooglePlayConfirmed(info.getAppPackageName(), mContext) && !info.haveGpConfirmed) {
                handle = true;
            } else {
                // Otherwise any override version stored for the package is cleared. Only the first
                // map entry is looked at, only a positive key triggers the reset, and an exception
                // from the reset is ignored.
                Map<Long, String> map = PluginManagerWrapper.getInstance().getPackageOverrideVersion(0, info.getAppPackageName());
                LogUtil2.d(TAG, String.format("GooglePlayInterceptor/intercept:thread(%s) map(%s)", Thread.currentThread().getName(), map));
                if (map != null && map.size() > 0) {
                    Map.Entry<Long, String> e = map.entrySet().iterator().next();
                    if (e != null) {
                        Long key = e.getKey();
                        String value = e.getValue();
                        LogUtil2.d(TAG, String.format("GooglePlayInterceptor/intercept:thread(%s) key(%s), value(%s)", Thread.currentThread().getName(), key, value));
                        if (key != null && key > 0) {
                            try {
                                PluginManagerWrapper.getInstance().setPackageOverrideVersion(0, info.getAppPackageName(), 0L, null);
                            } catch (Exception e1) {
                            }
                        }
                    }
                }
            }
            // Operator precedence groups this as (status neither 1 nor 8) or (game type not "1").
            // For example, status 1 with type "1" falls through to node.accept, while status 1
            // with type "2", or status 0 with type "1", takes the jump path.
            if (!handle && (downloadStatus != 1 && downloadStatus != 8 || !TextUtils.equals("1", info.getGameType()))) {
                GameTypeHelper instance = GameTypeHelper.getInstance();
                List<DataHolder> loginData = GSUtil.getAllAccounts();
                // When the package is not in low-GMS mode and there are no stored accounts, the
                // app is consumed without any jump. Otherwise the jump starts, with the kill
                // decision taken from GSUtil.isToKill, and the chain stops here as well.
                if (!instance.isLowGms(info.getAppPackageName(), mContext) && (loginData == null || loginData.size() < 1)) {
                    return true;
                } else {
                    prepareJumpToGooglePlay(mContext, info, GSUtil.isToKill(mContext));
                    return true;
                }
            }
        }
        return node.accept(info);
    }

    /**
     * Overload without a dismiss callback.
     */
    public static void prepareJumpToGooglePlay(Context context, final GaltenorAppInfo appInfo,
                                               final boolean killGoogleAffinity, final boolean gpUpdate) {
        prepareJumpToGooglePlay(context, appInfo, killGoogleAffinity, gpUpdate, null);
    }

    /**
     * Chooses the target city, then either hands a multi-city list to showCustomDialog or jumps
     * directly. cityId is a one-element array so the runnable can replace its default, the saved
     * region id, with the single remaining city. cityList and cityBeans are the same list object,
     * so the DR refill below is exactly what startGpRunnable later filters.
     */
    public static void prepareJumpToGooglePlay(Context context, final GaltenorAppInfo appInfo,
                                               final boolean killGoogleAffinity, final boolean gpUpdate, Runnable dismissRunnable) {
        final String[] cityId = new String[]{GSUtil.getPreReginVpnId(context)};
        ArrayList<CityBean> cityBeans = initReginBean(context, appInfo.areas);
        final ArrayList<CityBean> cityList = cityBeans;
        final Runnable startGpRunnable = new Runnable() {
            @Override
            public void run() {
                if (CollectionUtil.isEmpty(cityBeans)) {
                    // 空列表不处理
                } else {
                    final Iterator<CityBean> iterator = cityBeans.iterator();
                    while (iterator.hasNext()) {
                        CityBean cityBean = iterator.next();
                        // Drops cities of type 1 and cities with hide 1 or 2. It removes through
                        // the iterator so the list can be changed mid-loop.
                        if (cityBean.getType() == 1 || cityBean.getHide() == 1 || cityBean.getHide() == 2) {
                            LogUtil2.d(TAG, "prepareJumpToGooglePlay is_hide:" + cityBean.getHide());
                            iterator.remove();
                        }
                    }
                }
                LogUtil2.d(TAG, "prepareJumpToGooglePlay cityBeans:" + cityBeans);
                // Example: areas {"1"} with configured 1_0, 1_1 and 1_2, where 1_2 has hide 2,
                // leaves two cities. A what=3 message carrying the package name and the list then
                // goes to showCustomDialog. A single survivor is jumped to by its id, and an empty
                // list falls back to the saved region id.
                if(cityBeans.size() > 1) {
                    Message message = new Message();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("pkgName", appInfo.getAppPackageName());
                    bundle.putParcelableArrayList("regins", cityBeans);
                    message.obj = bundle;
                    showCustomDialog(context, message, appInfo, killGoogleAffinity, gpUpdate, dismissRunnable);
                } else {
                    if(cityBeans.size() > 0) {
                        cityId[0] = cityBeans.get(0).getId();
                    }
                    jumpToGooglePlay(context, cityId[0], killGoogleAffinity, appInfo, gpUpdate, dismissRunnable);
                }
            }
        };

        final Runnable requestCityBeanRunnable = new Runnable() {
            @Override
            public void run() {
                // DR1.0版本使用
                final List<CityBean> cityBeans = AccDataManager.INSTANCE.getGpCityBeanList(appInfo.getAppPackageName());
                // The fetched list replaces the local one only when the app declares areas and the
                // fetch returned something. A null or empty result keeps the cities from
                // initReginBean.
                if (appInfo.areas != null && appInfo.areas.length > 0 && cityBeans != null && !cityBeans.isEmpty()) {
                    cityList.clear();
                    cityList.addAll(cityBeans);
                }
                LogUtil2.d(TAG, "prepareJumpToGooglePlay cityId[0]:" + cityId[0]);
            }
        };

        // With DR on, the fetch runs on an IO thread and the selection is then posted through
        // ThreadPool.mainThread, so the selection always sees the refilled list. With DR off, the
        // selection runs at once on the calling thread.
        if (BiABoutUtil.isDrEnabled()) {
            ThreadPool.io(new Runnable() {
                @Override
                public void run() {
                    requestCityBeanRunnable.run();
                    ThreadPool.mainThread(startGpRunnable);
                }
            });
        } else {
            startGpRunnable.run();
        }
    }

    /**
     * Same choice without the dialog or the DR fetch. It drops only type 1 and hide 1 cities, so
     * hide 2 cities stay. It then jumps to the first remaining id, or to the saved region id when
     * none remain.
     */
    public static void prepareJumpToGooglePlayWithFirstCityId(Context context, final GaltenorAppInfo appInfo,
                                               final boolean killGoogleAffinity, final boolean gpUpdate) {
        ArrayList<CityBean> cityBeans = initReginBean(context, appInfo.areas);
        if(!CollectionUtil.isEmpty(cityBeans)) {
            final Iterator<CityBean> iterator = cityBeans.iterator();
            while (iterator.hasNext()) {
                CityBean cityBean = iterator.next();
                if(cityBean.getType() == 1 || cityBean.getHide() == 1) {
                    iterator.remove();
                }
            }
        }
        String cityId = GSUtil.getPreReginVpnId(context);
        Log.d(TAG, "prepareJumpToGooglePlay cityBeans:" + cityBeans);
        jumpToGooglePlay(context, cityBeans.size() > 0 ? cityBeans.get(0).getId() : cityId, killGoogleAffinity, appInfo, gpUpdate, mDismissRunnable);
    }

    /**
     * Overload with no in-game update and no dismiss callback.
     */
    public static void prepareJumpToGooglePlay(Context context, final GaltenorAppInfo appInfo,
                                               final boolean killGoogleAffinity) {
        prepareJumpToGooglePlay(context, appInfo, killGoogleAffinity, false);
    }

    /**
     * 显示gp下载提示
     */
    public static void showTogpDownLoadNoticeDialog(final Context context, final String pkgName,
                                                    final String cityId, final GaltenorAppInfo appInfo,
                                                    final boolean killGoogleAffinity,
                                                    final Runnable dismissRunnable) {
        // Both buttons dismiss the dialog, so dismissRunnable runs after either choice. Only the
        // right button starts the launch, passing killGoogleAffinity as given, and it dismisses
        // after the launch call returns.
        CustomTipDialog tipDialog = new CustomTipDialog.TipDialogBuilder(context)
                .setLayoutName("dialog_layout_notice_google_download")
                .setTitle(ConvertSource.getString(context, "hint"))
                .setMessage(String.format(ConvertSource.getString(context, "to_gp_download_notice")))
                .setRightText(ConvertSource.getString(context, "exit_dialog_yes"))
                .setLeftText(ConvertSource.getString(context, "exit_dialog_no"))
                .setLeftListener(new CustomTipDialog.DialogButtonListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightListener(new CustomTipDialog.DialogButtonListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        startGooglePlay(context, pkgName, cityId, appInfo, killGoogleAffinity);
                        dialog.dismiss();
                    }
                })
                .build();
        if (dismissRunnable != null) {
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissRunnable.run();
                }
            });
        }
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show();
        }
    }


    /**
     * 是否有gp下载文件
     */
    public static boolean hasGpDownload (Context context) {
        // Scans the repository's apps and stops at the first one with togp 1; an empty list yields
        // false.
        boolean hasDownLoadGp = false;
        AppRepository appRepository = AppRepository.getInstance(context);
        List<GaltenorAppInfo> apk_apps = appRepository.getApps();
        for(GaltenorAppInfo tmpInfo : apk_apps) {
            int togp = tmpInfo.getTogp();
            if(togp == 1) {
                hasDownLoadGp = true;
                break;
            }
        }
        return hasDownLoadGp;
    }

    /**
     * 根据areaId 获取CtyBean集合
     */
    public static ArrayList<CityBean> initReginBean(Context context, String[] areaId) {
        // Always returns a list, empty when there are no areas or the config parses to nothing.
        // "all" takes every declared city. Otherwise a city is added once when its id is one of
        // the areas or one of them followed by "_" and its type, e.g. area "1" takes "1_0" but
        // not "12_0".
        String cityConfig = SpUtils.getInstance(context, "sp_city_config").getString("sp_city_config", "");

        //解析得到city信息
        List<CityBean> declaredVpns = JsonUtil.parserCity(cityConfig, true);
        ArrayList<CityBean> targetCity = new ArrayList<>();

        if (areaId != null && areaId.length > 0 && declaredVpns != null && declaredVpns.size() > 0) {
            // "all" wins over any other entries. For example, {"all","3"} returns every parsed
            // city in parsed order.
            if(Arrays.asList(areaId).contains("all")) {
                targetCity.addAll(declaredVpns);
            }else {
                for (CityBean cityBean : declaredVpns){
                    String cityId = cityBean.getId();
                    LogUtil2.d(TAG,"areaId："+cityId);
                    for(String area: areaId) {
                        LogUtil2.d(TAG,"area："+area);
                        // The result follows the parsed-city order, not the order of areaId. A
                        // city with an empty id never matches any area.
                        if (!TextUtils.isEmpty(cityId) && (cityId.equals(area) || cityId.startsWith(area + "_"))) {
                            targetCity.add(cityBean);
                            break;
                        }
                    }
                }
            }
        }
        return targetCity;
    }


    /**
     * Decides how to launch for the chosen city. An in-game update goes straight to the launch
     * without a kill, without saving the app info and with no entrance source.
     */
    private static void jumpToGooglePlay(Context context, String cityId, boolean killGoogleAffinity, final GaltenorAppInfo appInfo,
                                         boolean gpUpdate, Runnable dismissRunnable) {
        // 游戏内更新走该支线
        if (gpUpdate) {
            startGooglePlay(context, appInfo.getAppPackageName(), cityId, false);
        } else {
            // 如果游戏配的地区与当前地区一致，不弹窗
            int area = GSUtil.getReginId(context, cityId);
            // area is the chosen city's region index and currentId is the saved one. Equal indexes
            // mean no region change is needed.
            int currentId = GSUtil.getPreReginVpnIndex(context);
            boolean newSameRegionChange = false;
            // In DR mode the chosen id is also compared with the id in the saved special-region
            // JSON. A null bean leaves lastGpRegionId empty, so the comparison fails for any
            // non-empty cityId.
            if (BiABoutUtil.isDrEnabled()) {
                // DR1.0下比较上次跳转GP的地区
                String lastGpRegionId = "";
                String regionChangeSp = SpUtils.getInstance(context,"sp_config_vpn_regin_id").getString("sp_key_config_vpn_special_all_info", "");
                ReginBean reginBean = JsonUtil.getReginBean(regionChangeSp);
                if(reginBean != null) {
                    lastGpRegionId = reginBean.id;
                }
                LogUtil2.d(TAG, "jumpToGooglePlay cityId: " + cityId + " lastGpRegionId " + lastGpRegionId);
                newSameRegionChange = TextUtils.equals(cityId, lastGpRegionId);
            }
            LogUtil2.d(TAG, "jumpToGooglePlay regin: " + area + " currentId: " + currentId + ",  cityId : " + cityId +", newSameRegionChange  "+
                    newSameRegionChange +"  hasGpDownload(context) "+hasGpDownload(context));
            // For the same region, the launch runs without a kill. Otherwise every branch launches
            // with kill true. The only difference is that killGoogleAffinity with a togp app
            // present shows the confirmation dialog first.
            if (area == currentId || newSameRegionChange) {
                startGooglePlay(context, appInfo.getAppPackageName(), cityId, appInfo, false);
            } else {
                if(!killGoogleAffinity) {
                    startGooglePlay(context, appInfo.getAppPackageName(), cityId, appInfo, true);
                } else {
                    boolean hasDownLoadGp = hasGpDownload(context);
                    if(hasDownLoadGp) {
                        String pkgName = appInfo.getAppPackageName();
                        showTogpDownLoadNoticeDialog(context, pkgName, cityId, appInfo, true, dismissRunnable);
                    } else {
                        startGooglePlay(context, appInfo.getAppPackageName(), cityId, appInfo, true);
                    }
                }
            }
        }
    }

    /**
     * Clears the shared mDismissRunnable. The message carries what=3, the package name under
     * "pkgName" and the filtered city list under "regins".
     */
    public static void showCustomDialog(final Context context, final Message message,
                                         final GaltenorAppInfo appInfo, final boolean killGoogleAffinity, final boolean gpUpdate,
                                         Runnable dismissRunnable) {
        mDismissRunnable = null;
        int what = message.what;
    }


    /**
     * Saves the app info through ToGpUtil unless subscribe is 1. It then launches with the app's
     * entrance_from, or with -1 when there is no app info.
     */
    private static void startGooglePlay(Context context, String pkgName, String reginId,
                                        GaltenorAppInfo entryInfo, boolean killGoogleAffinity) {
        if (entryInfo != null && entryInfo.subscribe != 1) {
            ToGpUtil.save(context, entryInfo);
        }
        int entranceFrom = -1;
        if (null != entryInfo) {
            entranceFrom = entryInfo.entrance_from;
        }
        startGooglePlay(context, pkgName, reginId, killGoogleAffinity, entranceFrom);
    }

    /**
     * @param killGoogleAffinity 是否要杀掉gms.
     */
    public static void startGooglePlay(Context context, String pkgName, String reginId,
                                       boolean killGoogleAffinity) {
        // No entrance source. The -1 leaves all per-entrance flags untouched on success.
        startGooglePlay(context, pkgName, reginId, killGoogleAffinity, -1);
    }

    /**
     * @param killGoogleAffinity 是否要杀掉gms.
     * @param entranceFrom 数据来源，搜索结果页 发现热门排行榜 详情页 offer-联运验证-GP 的统计需要.
     */
    public static void startGooglePlay(Context context, String pkgName, String reginId,
                                       boolean killGoogleAffinity, int entranceFrom) {
        // Records the launch time and shows a loading dialog. The region switch and the page start
        // then run on an IO thread, and the dialog is dismissed and the result handled on the
        // main-thread executor.
        ProxyResumeHelper.getInstance().setLastStartAppTime(System.currentTimeMillis());
        final LoadingDialog customPsDialog = new LoadingDialog(context);
        customPsDialog.showMessage("正在跳转下载页面...");
        MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
        final int finalEntranceFrom = entranceFrom;
        ThreadPool.io(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG , "notSpeedToSppedKillGpAndPlayGame 1 pkg:" + pkgName + " reginId:"+reginId + " killGoogleAffinity:" + killGoogleAffinity);
                GSUtil.notSpeedToSppedKillGpAndPlayGame(context.getApplicationContext());
                // The kill flag is raised only when killGoogleAffinity is false and only while the
                // switch runs; it is cleared afterwards in either case. The switch itself is
                // always asked with killGoogleAffinity false.
                if(!killGoogleAffinity) {
                    setIsFromDownLoadGp_ToKill(true);
                }

                switchReginWithPkg(context, reginId, false, pkgName);
                setIsFromDownLoadGp_ToKill(false);

                // 判断是否为低版本gms
                boolean isLowGms = GameTypeHelper.getInstance().isLowGms(pkgName, context);
                int result = -1;
                // Low-GMS packages start through the low-GMS helper and others through ToGpUtil.
                // Both return the status code handled below.
                if (isLowGms) {
                    result = PlatSdkHelperOfLowGms.startGooglePlayDetail(context, pkgName);
                } else {
                    result = ToGpUtil.startGooglePlayDetail(pkgName);
                }

                final int finalResult = result;
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (customPsDialog.isShowing()) {
                            customPsDialog.dismiss();
                        }
                        // -2 shows an environment-not-ready toast. -3 reruns the app through a
                        // chain holding only LowGmsInterceptor. 0 records success. Any other value
                        // shows a generic failure toast.
                        switch (finalResult) {
                            case -2:
                                ToastUtil.showToast(context, "启动失败~:OurPlay(GMS适配版)环境准备中");
                                break;
                            case -3: {
                                // A null lookup skips the low-GMS chain and only the log line
                                // remains.
                                GaltenorAppInfo info = InitialData.getInstance(context).getGaltenorAppInfo(-1, 0, pkgName);
                                Log.d("PlatSdkHelperOfLowGms", "启动失败: " + info);
                                if (info != null) {
                                    List<Interceptor> interceptors = new ArrayList<>();
                                    interceptors.add(new LowGmsInterceptor(context));
                                    // Starts at index 0 with null data. accept(info) builds the
                                    // next node holding info and calls LowGmsInterceptor.intercept
                                    // with it.
                                    InterceptorNode node = new InterceptorNode(interceptors, 0, null);
                                    node.accept(info);
                                }
                                break;
                            }
                            case 0:
                                // The per-package success key is written only once, with the
                                // package name as its value, and stays as it is on later
                                // successes.
                                String detailSp = SpUtils.getInstance(context, "sp_config").getString(pkgName + "_sp_key_gp_game_op_subscribe_success", "");
                                backFromGPSubscribe = true;
                                if (TextUtils.isEmpty(detailSp)) {
                                    SpUtils.getInstance(context, "sp_config").putString(pkgName + "_sp_key_gp_game_op_subscribe_success", pkgName);
                                }
                                // backFromGPSubscribe is set on every success. Entrance 2, 3 and 4
                                // also set the ranking, detail and search flags; -1 and any other
                                // value set none.
                                switch (finalEntranceFrom) {
                                    case 2:
                                        fromRankingAndBackFromGPSubscribe = true;
                                        break;
                                    case 3:
                                        fromDetailedAndBackFromGPSubscribe = true;
                                        break;
                                    case 4:
                                        fromSearchAndBackFromGPSubscribe = true;
                                        break;
                                    case -1:
                                    default:
                                        break;
                                }
                                StatisticsHelper.getInstance().reportUserAction(context, 155000, 1, "点击预约按钮跳转gp");
                                LogUtil2.d(TAG,"启动成功..."+ finalResult);
                                break;
                            default:
                                ToastUtil.showToast(context, "启动失败~");
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * In DR mode the proxy is reapplied through accGameProxy and the result stays false. Otherwise
     * a switch is requested only when reginId differs from the saved id, and it succeeds when the
     * helper returns 1. The cache is cleared in every case; for example, saved 1_0 with target 1_0
     * only clears it and returns false.
     */
    public static boolean switchRegin(Context context, String reginId, boolean killGoogleAffinity) {
        boolean switchSucc = false;
        if (BiABoutUtil.isDrEnabled()) {
            ProxyConfigHelper.getInstance(context);
            ProxyConfigHelper.accGameProxy(context, "", true, false);
        } else {
            final String preReginVpnId = GSUtil.getPreReginVpnId(context);
            LogUtil2.i(TAG, String.format("switchRegin preReginVpnId:%s reginId:%s", preReginVpnId, reginId));
            if (!TextUtils.equals(preReginVpnId, reginId)) {
                ProxyConfigHelper helper = ProxyConfigHelper.getInstance(context);
                int result = helper.switchSpecialProxy(reginId, true, false);
                switchSucc = result == 1;
                Log.i(TAG, "switchRegin[" + result + "]" + reginId);
            }
        }
        GSUtil.cleanCache();
        return switchSucc;
    }

    /**
     * Package-aware variant of switchRegin. The current id is the saved region id, or in DR mode
     * the saved special area id when that is non-empty.
     */
    public static boolean switchReginWithPkg(Context context, String reginId, boolean killGoogleAffinity, String pkg) {
        boolean switchSucc = false;
        final String preReginVpnId = GSUtil.getPreReginVpnId(context);
        String preSpecialAreaId = preReginVpnId;
        if(BiABoutUtil.isDrEnabled() && !TextUtils.isEmpty(GSUtil.getPreReginSpecialAreaId(context))){
            preSpecialAreaId =  GSUtil.getPreReginSpecialAreaId(context);
        }

        String specialAreaId = GSUtil.getPreReginSpecialAreaId(context);
        // killGooglePlugin is set only for two hard-coded package names, and only when the saved
        // special area already equals reginId.
        boolean isWildRift = TextUtils.equals(pkg, "com.riotgames.league.wildrift") || TextUtils.equals(pkg, "com.riotgames.league.wildrifttw");
        boolean killGooglePlugin =  isWildRift && TextUtils.equals(specialAreaId, reginId);

        LogUtil2.i(TAG, String.format("switchReginWithPkg preReginVpnId:%s reginId:%s preSpecialAreaId:%s pkg:%s", preSpecialAreaId, reginId, specialAreaId, pkg) +
                " killGooglePlugin:" + killGooglePlugin + " killGoogleAffinity:"+killGoogleAffinity);
        // A switch runs when killGoogleAffinity is set or the target differs from the current id.
        // DR mode uses switchSpecialProxyV2 with the package, otherwise switchSpecialProxy is
        // used. A result of 1 counts as success, and the cache is cleared either way.
        if (killGoogleAffinity || !TextUtils.equals(preSpecialAreaId, reginId)) {
            int result;
            if (BiABoutUtil.isDrEnabled()) {
                ProxyConfigHelper helper = ProxyConfigHelper.getInstance(context);
                result = helper.switchSpecialProxyV2(pkg, reginId, true, killGooglePlugin);
            } else {
                ProxyConfigHelper helper = ProxyConfigHelper.getInstance(context);
                result = helper.switchSpecialProxy(reginId, true, killGooglePlugin);
            }
            switchSucc = result == 1;
            Log.i(TAG, "switchReginWithPkg[" + result + "]" + reginId);
        }
        GSUtil.cleanCache();
        return switchSucc;
    }


    /**
     * Runs on the serial IO pool. When GSUtil.isLoginGoogle is false, it shows the login guide on
     * the main thread, only if context is an Activity, and stops. Otherwise it opens the payment
     * route only when the notice flag is stored as false. The flag defaults to true, and then
     * nothing happens.
     */
    public static void showGoogleGiftCardNotice(Context context, final int dialogType) {
        ThreadPool.ioAfterSerial(new Runnable() {
            @Override
            public void run() {
                boolean loginGoogle = GSUtil.isLoginGoogle();
                if (!loginGoogle) {
                    ThreadPool.mainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null && context instanceof Activity) {
                                GoogleAccountFunction.showGuideLoginGoogle((Activity) context,
                                        "com.android.vending", dialogType);
                            }
                        }
                    });
                    return;
                }
                boolean showNotice = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_key_google_gift_card_notice", true);
                if (showNotice) {
                    return;
                } else {
                    ToGpUtil.startGooglePayWay(context);
                }
            }
        });
    }

}
