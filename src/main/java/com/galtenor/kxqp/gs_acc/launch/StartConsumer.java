/*
 * Handles a request that reached the end of a launch pipeline and starts the game. accept() fills
 * in missing extra info from AppRepository, then passes the request on the main thread through
 * DownloadResourceFunction; success and failure both lead to startGame, so a failed resource step
 * still ends in a launch. startGame applies disconnect handling for disconnect-type games, updates
 * statistics and preference counters, builds optional extras, asks PlatSdk to start the app and
 * reports the start. disconnectV2 stops the proxy for one package and announces the change through
 * LiveDataBus.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.acctime.AccTimeManager;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.AppRepository;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.gs_acc.PlatSdk;
import com.galtenor.kxqp.gs_acc.bean.AppExtraBean;
import com.galtenor.kxqp.gs_acc.bean.CityBean;
import com.galtenor.kxqp.gs_acc.bean.GaltenorAppInfo;
import com.galtenor.kxqp.gs_acc.event.ProxyUiEvent;
import com.galtenor.kxqp.gs_acc.helper.BiMainJarUploadHelper;
import com.galtenor.kxqp.gs_acc.helper.ProxyConfigHelper;
import com.galtenor.kxqp.gs_acc.helper.TaskHelper;
import com.galtenor.kxqp.gs_acc.launch.function.DownloadResourceFunction;
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;
import com.galtenor.kxqp.gs_acc.manager.AccDataManager;
import com.galtenor.kxqp.gs_acc.util.GSUtil;
import com.galtenor.kxqp.gs_acc.util.GameTypeHelper;
import com.galtenor.kxqp.gs_acc.util.PluginUtil;
import com.galtenor.kxqp.gs_acc.util.SpUtils;
import com.galtenor.kxqp.gs_acc.util.StatisticsHelper;
import com.galtenor.kxqp.gs_acc.util.TextUtil;

/**
 * 启动游戏的过程
 */
public class StartConsumer implements Consumer<Interceptor.Request> {
    private static final String TAG = "StartConsumer";

    @Override
    public void accept(Interceptor.Request request) throws Exception {
        Log.d(TAG, String.format("StartConsumer/accept:thread(%s)", Thread.currentThread().getName()));
        //资源下载
        Interceptor.Request newRequest = null;
        // Tourist launches skip AppExtraTransformer, so extra info can be missing here; a null
        // repository result leaves the original request in use.
        if (request.appExtra() == null) {
            AppExtraBean appExtra = AppRepository.getInstance(request.context()).getAppExtra(request.appInfo().appPackageName);
            if (appExtra != null) {
                newRequest = request.newBuilder()
                        .appExtra(appExtra)
                        .build();
            }
        }

        final Interceptor.Request launchRequest = newRequest != null ? newRequest : request;
        Observable.just(launchRequest)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Interceptor.Request, ObservableSource<Interceptor.Request>>() {
                    @Override
                    public ObservableSource<Interceptor.Request> apply(final Interceptor.Request request1) throws Exception {
                        // The custom source emits the request once with onNext and calls neither
                        // onComplete nor onError; an exception thrown while downstream handles
                        // that onNext is caught here and the game is started directly.
                        return new ObservableSource<Interceptor.Request>() {
                            @Override
                            public void subscribe(Observer<? super Interceptor.Request> observer) {
                                try {
                                    observer.onNext(request1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "StartConsumer/accept()," +
                                            "error when proceed resource function,msg=" + e.getMessage());
                                    //资源下载失败不做过多处理
                                    startGame(request1);
                                }
                            }
                        };
                    }
                })
                .flatMap(new DownloadResourceFunction())
                .subscribe(new Consumer<Interceptor.Request>() {
                    @Override
                    public void accept(Interceptor.Request request) throws Exception {
                        startGame(request);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        //资源下载失败不做过多处理
                        startGame(launchRequest);
                    }
                });
    }

    /**
     * 正式启动游戏
     */
    private void startGame(Interceptor.Request request) {
        Log.d(TAG, String.format("StartConsumer/start:thread(%s)", Thread.currentThread().getName()));
        DualChanServiceHelper.startDualChanServiceIfNeeded(request);
        GaltenorAppInfo appInfo = request.appInfo();
        Activity context = request.context();
        Context appContext = context.getApplicationContext();
        int create = request.accountAffinity();
        LaunchViewModel launchViewModel = request.viewModel();

        //是否需要设置断网(如果是断网游戏，在点击启动游戏会断网)
        if (GameTypeHelper.getInstance().isDisconnectVpnType(appInfo.getAppPackageName())) {
            Boolean isDisconnect = SpUtils.getInstance(context, "sp_total_info").getBoolean("sp_disconnectioin", false);
            Log.d(TAG, String.format("StartConsumer/start: need to disconntect thread(%s), disconnect(%s), appInfo(%s)",
                    Thread.currentThread().getName(), isDisconnect, appInfo));
            disconnectV2(context, appInfo.getAppPackageName());
            // disconnectV2 runs either way; the stored flag only decides the record. When it is
            // false (also the default for a missing key), the package name is saved under
            // sp_disconnectioin_for_game_pkg; when it is true nothing is written.
            if (!isDisconnect) {
                //当前并未禁用网络
                SpUtils.getInstance(context, "sp_total_info").putString("sp_disconnectioin_for_game_pkg",
                        appInfo.getAppPackageName());
            }
        }

        // 设置是否是正常帐号类型配置(进入游戏,点击游戏启动)
        GSUtil.setDefaultAccountTypeConfig(appContext);

        StatisticsHelper.getInstance().reportStartApp(context, appInfo.getAppPackageName());

        GameTypeHelper instance = GameTypeHelper.getInstance();
        // 附加包的游戏类型无法判断,无回传使用
        if (!TextUtil.isEmpty(appInfo.getAppPackageName())
                && PluginUtil.getIndexOfPkg(appInfo.getAppPackageName()) == -1
                && !instance.illegalType(instance.getMainType(appInfo.getAppPackageName()))) {
            StatisticsHelper.getInstance().reportUserAction(context, 85000,
                    "启动加速游戏");
        }

        // 如果是点击谷歌商店
        if (TextUtils.equals("com.android.vending", appInfo.getAppPackageName())) {
            SpUtils spUtils = SpUtils.getInstance(context, "sp_google_pre_start");
            long fistStartTime = spUtils.getLong("gp_first_start_time", 0L);
            // 0 is the default for an unset key, so the first start time is written once and not
            // overwritten on later launches.
            if (fistStartTime == 0L) {
                spUtils.putLong("gp_first_start_time", System.currentTimeMillis());
            }
        }

        Bundle extras = null;
        // extras stays null for packages outside this set, and startAppNew then receives null.
        if (PluginUtil.isSetExtraBundlePkgs(appInfo.getAppPackageName())) {
            extras = PlatSdk.getInstance().putExtra(create, appContext);
            extras.putString("intentUrl", appInfo.intentUrl);
            // commonUrl is added only for this package and only when extraInfo is non-empty.
            if (TextUtils.equals(appInfo.getAppPackageName(), "com.exce.wv")
                    && !TextUtils.isEmpty(request.extraInfo())) {
                extras.putString("commonUrl", request.extraInfo());
                LogUtil2.d(TAG, "onCreate extras: commonUrl: " + request.extraInfo());
            }
            Log.d(TAG, "onCreate extras:startGame: " + extras);
        }
        SpUtils spUtils = SpUtils.getInstance(context, "last_app_and_count");
        spUtils.putString("lastLaunch", appInfo.getAppPackageName());
        launchViewModel.setAppLaunchTime(System.currentTimeMillis());
        // Reads with default true and writes true, so a missing key becomes true, true stays true,
        // and a stored false is left untouched.
        if (spUtils.getBoolean(appInfo.getAppPackageName() + ".give_tips", true)) {
            spUtils.putBoolean(appInfo.getAppPackageName() + ".give_tips", true);
        }
        SpUtils.getInstance(context, "sp_app_launch_time").putLong(appInfo.getAppPackageName(), System.currentTimeMillis());

        // The launch call comes after every preference write above and before the reports below.
        PlatSdk.getInstance().startAppNew(context, appInfo.getPath(), appInfo.getAppPackageName(), appInfo.getUid(), extras);
        //启动上报
        String fromPage = appInfo.fromPage;
        if (TextUtil.isEmpty(fromPage)) {
            fromPage = "启动页";
        }
        // The same start event is uploaded twice, first with type 2 and then with type 3.
        BiMainJarUploadHelper.getInstance().uploadAppStartEvent(context, fromPage, 2, appInfo);
        BiMainJarUploadHelper.getInstance().uploadAppStartEvent(context, fromPage, 3, appInfo);
        AccTimeManager.recordAccelerated(appInfo.getAppPackageName());

        //note: 加速游戏启动成功
        TaskHelper.notifyLaunchGameTaskFinished(context);

        GSUtil.setStartApp(appInfo.getAppPackageName());

        //如果本地没有记录之前启动过加速游戏，则记录此状态，并记录一周之后的时间
        if (!spUtils.getBoolean("sp_key_has_Launched_game", false)) {
            spUtils.putBoolean("sp_key_has_Launched_game", true);
            long validTime = System.currentTimeMillis() + 7L * 24L * 60L * 60L * 1000L;
            spUtils.putLong("FIRST_START_APP_TIME", validTime);
        }
        //统计启动次数
        int launchCount = SpUtils.getInstance(context, "last_app_and_count")
                .getInt("sp_key_start_game_time", 0);
        // Counting stops at 4: a stored 3 becomes 4, and a stored 4 is left as it is.
        if (launchCount < 4) {
            SpUtils.getInstance(context, "last_app_and_count")
                    .putInt("sp_key_start_game_time", launchCount + 1);
        }
        //如果tagFlag为1且是加速游戏，则统计启动次数
        if (request.appExtra() != null && request.appExtra().getTagFlag() == 1 && request.appExtra().isAccelerate()) {
            int count = SpUtils.getInstance(context, "sp_config").getInt("sp_key_start_game_ab_af_1_count", 0);
            SpUtils.getInstance(context, "sp_config").putInt("sp_key_start_game_ab_af_1_count", ++count);
        }
    }

    public static void disconnectV2(Context context, String pkg) {
        // Returns early when the package is already marked as in process, so repeated calls
        // neither stop the proxy again nor post another event.
        if (AccDataManager.INSTANCE.isDisAccInProcess(pkg)){
            return;
        }
        ProxyConfigHelper.stopProxyForPkg(context,pkg);
        // The mark is saved after stopProxyForPkg, so the early return above applies only once
        // this line has run.
        AccDataManager.INSTANCE.saveDisAccGame(pkg,"process_disAcc");

        ProxyUiEvent proxyUiEvent = new ProxyUiEvent()
                .region(CityBean.buildNoConnectionNode(context))
                .state(context, -2)
                .toast(true);
        // postValue accepts the event from any thread; LiveData observers receive it on the main
        // thread.
        LiveDataBus.get()
                .with(ProxyUiEvent.EVENT_KEY_PROXY_RESPONSE, ProxyUiEvent.class)
                .postValue(proxyUiEvent);
    }
}
