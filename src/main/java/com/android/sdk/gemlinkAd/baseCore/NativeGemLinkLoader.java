/*
 * Loads one native ad for a position by racing server-pushed SDK ad configs against real-time API
 * bids, then hands the winner to an AdLoadListener. loadSplash opens an AdSocketClient on a
 * background thread. Its callbacks start the parallel SDK load through loadSdkAd and prepare the
 * highest API bid through prepareApiAd, and each callback posts its work to ExecutorHolder. The
 * flags sdkLoadFinished, apiDoneFinish and timeOutFinished record which sides have finished. The
 * synchronized checkAdResult picks the higher price once the SDK side is done and either the API
 * side, the timeout or a missing factory allows it. The result is reported to BI, cached and
 * delivered, and destroy clears the load state so the instance can load again.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.BaseAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.NativeAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class NativeGemLinkLoader {

    /**
     * strategyType and adTag start as "#" and are replaced by the socket's values in
     * onSessionParsed; logTag is also extended there, so later logs carry the session details.
     */
    public String strategyType, logTag, adTag;
    /**
     * Copied to the strategy only when it is above zero; the default of 0 leaves the strategy's
     * limitPrice untouched.
     */
    public float limitPrice;
    /**
     * Set in loadSplash and used for the load-time BI field when SDK configs arrive.
     */
    public long loadStartTime;
    public AdStatisticReporter config;

    /**
     * hasCheckedAdResult makes checkAdResult run its selection once per load. The other three
     * flags are the completion gates it reads, and loadSplash and destroy reset all four.
     * apiBeanSelected is set when the API bid wins.
     */
    public boolean timeOutFinished, apiDoneFinish, sdkLoadFinished, apiBeanSelected, hasCheckedAdResult;

    /**
     * bestBean is the overall winner. sdkBestBean is the SDK side's winner and is set only when
     * the SDK side produced an ad.
     */
    public ParallelAdBean bestBean, sdkBestBean;

    public AdSocketClient socketClient;
    /**
     * apiBestAd is built by prepareApiAd from the highest API bid; bestAd is whichever of
     * sdkBestAd or apiBestAd checkAdResult chooses.
     */
    public NativeAvd sdkBestAd, apiBestAd, bestAd;

    public BannerParallelStrategy parallelStrategy;

    public String adPosition;

    public NativeGemLinkLoader() {
        this.logTag = "NativeGemLinkLoader";
        this.loadStartTime = 0L;
        this.parallelStrategy = null;    // 广告请求策略器
        this.bestBean = null;    // 最优的ParallelAdBean
        this.sdkBestAd = null;   // sdk广告请求最优广告
        this.sdkBestBean = null;
        this.bestAd = null;
        this.adTag = "#";
        this.strategyType = "#";
        this.socketClient = null;
        this.adPosition = null;
        this.apiDoneFinish = false;
        this.sdkLoadFinished = false;
        this.timeOutFinished = false;
        this.apiBestAd = null;   // api广告请求最优广告
        this.apiBeanSelected = false;
        this.hasCheckedAdResult = false;

        AnyLogUtil.d(logTag, "init: " + this);
    }

    public final void loadSplash(String splashPosition, Context context, AdLoadListener listener) {
        boolean isNetworkConnected = PhoneInfo.isNetworkConnected(context);
        AnyLogUtil.d(this.logTag, "loadSplash: splashPosition = " + splashPosition + ", networkConnected = " + isNetworkConnected + ",  limitPrice = " + 0L);
        // Without a network the load ends at once with code 10001 and destroy, before any flag is
        // reset or any BI event is sent.
        if (!isNetworkConnected) {
            AnyLogUtil.e(this.logTag, "loadSplash: no network");
            listener.onAdFailed(10001, "网络异常");
            destroy();
            return;
        }
        // Double-checked creation of the shared global state before the first load uses it.
        if (AdGlobalState.instance == null) {
            synchronized (AdGlobalState.class) {
                if (AdGlobalState.instance == null) {
                    AdGlobalState.instance = new AdGlobalState();
                }
            }
        }
        // Reset here as well as in destroy, so a reused instance starts with no completion
        // recorded.
        this.hasCheckedAdResult = false;
        this.sdkLoadFinished = false;
        this.apiDoneFinish = false;
        this.timeOutFinished = false;
        this.adPosition = splashPosition;
        this.loadStartTime = System.currentTimeMillis();

        // isCodeLaunch chooses between two start-mode labels; every BI event in this class opens
        // with the same four keys.
        BiReport.builder()
            .putKey("da_ad_position_new", this.adPosition)
            .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
            .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
            .putKey("da_ad_pull_status", "广告配置开始拉取")
            .apply("da_ad_event_show");

        // Per-load status is keyed by "flow_" plus the position; loadSdkAd, reportAdLoaded and the
        // load-time BI field use the same key.
        AdControlManager.adExtraMap.put("flow_" + this.adPosition, false);
        AdControlManager.resetSplashClickType("flow_" + this.adPosition);
        AdControlManager.setAdLoadStatus("flow_" + this.adPosition);

        // Connecting runs on its own thread. The listener callbacks below hand their main work to
        // ExecutorHolder instead of doing it on the thread that calls them.
        new Thread(() -> {
            AdSocketClient socketClient = new AdSocketClient();
            this.socketClient = socketClient;
            socketClient.statsListener = config;
            socketClient.adType = "flow";
            socketClient.adTypeValue = 1;
            socketClient.adPosition = splashPosition;
            socketClient.limitPrice = 0;
            socketClient.listener = new AdSocketClient.AdSocketListener() {
                // Runs after onSessionError has set timeOutFinished. It prepares the API ad if a
                // bid exists, so checkAdResult can now decide without waiting for the API side.
                private void handleTimeOut(ParallelAdBean parallelAdBean, Context context, AdLoadListener adLoadListener) {
                    AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onTimeOut: loadSdkFinish = "), sdkLoadFinished, logTag);
                    if (parallelAdBean != null) {
                        prepareApiAd(parallelAdBean, context);
                    }
                    checkAdResult(context, adLoadListener);
                }

                // apiDoneFinish is set again here; onApiAdsLoaded already set it before posting
                // this task.
                private void handleApiDone(ParallelAdBean parallelAdBean, Context context, AdLoadListener adLoadListener) {
                    apiDoneFinish = true;
                    AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdApiDone: loadSdkFinish = "), sdkLoadFinished, logTag);
                    if (parallelAdBean != null) {
                        prepareApiAd(parallelAdBean, context);
                    }
                    checkAdResult(context, adLoadListener);
                }

                private void handleSdkList(Context context, List<ParallelAdBean> list, AdLoadListener adLoadListener) {
                    loadSdkAd(context, adPosition, list, adLoadListener);
                }

                // With no SDK configs the SDK side counts as finished at once. loadSdkAd then only
                // builds a strategy and returns, and checkAdResult can decide on the API side
                // alone.
                private void handleEmptySdkList(Context context, List<ParallelAdBean> list, AdLoadListener adLoadListener) {
                    sdkLoadFinished = true;
                    loadSdkAd(context, adPosition, list, adLoadListener);
                    checkAdResult(context, adLoadListener);
                }

                @Override
                public final void onConnected() {
                    AnyLogUtil.d(logTag, "OnSocketClientListener onConnectServerSuccess: ");
                }

                @Override
                public final void onSdkAdsLoaded(ArrayList list) {
                    // Only a non-empty list is reported to BI as fetched and sent through the full
                    // SDK load; an empty list takes the finish-at-once path.
                    boolean isSelfAdEmpty = list == null || list.isEmpty();
                    AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdSdkDone: "), list != null ? list.size() : 0, logTag);
                    StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: pull_type = "), NativeGemLinkLoader.this.socketClient.pullType, logTag);
                    if (!isSelfAdEmpty) {
                        BiReport.builder()
                            .putKey("da_ad_position_new", adPosition)
                            .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
                            .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                            .putKey("da_ad_diff_load_time", System.currentTimeMillis() - loadStartTime)
                            .putKey("da_ad_pull_status", "广告配置拉取结束")
                            .apply("da_ad_event_show");
                        ExecutorHolder.execute(() -> handleSdkList(context, list, listener));
                        return;
                    }
                    ExecutorHolder.execute(() -> handleEmptySdkList(context, list, listener));
                }

                @Override
                public final void onSessionParsed() {
                    AnyLogUtil.d(logTag, "OnSocketClientListener onGetSessionId: " + NativeGemLinkLoader.this.socketClient.toString());

                    // adTag and strategyType come from the parsed session and are registered with
                    // AdControlManager for the "flow" type.
                    adTag = NativeGemLinkLoader.this.socketClient.adTag;
                    strategyType = NativeGemLinkLoader.this.socketClient.ty;
                    AdControlManager.setAdTagBean("flow", adTag, strategyType);

                    // Appended on every session parse, so logs written after this carry the type,
                    // position, tag and strategy.
                    logTag = logTag + "-" + NativeGemLinkLoader.this.socketClient.adType + "-" + NativeGemLinkLoader.this.socketClient.adPosition + "-" + adTag + "-" + strategyType;
                    StringLogAppender.appendAndLog(new StringBuilder("onGetSessionId: ").append(NativeGemLinkLoader.this.socketClient.adType).append(", "), NativeGemLinkLoader.this.socketClient.adPosition, logTag);
                }

                @Override
                public final void onApiAdsLoaded(ArrayList list) {
                    AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdApiDone: ").append(list != null ? list.size() : 0).append(", onTimeOutFinish = "), timeOutFinished, logTag);
                    // onApiAdsLoaded and onSessionError exclude each other: whichever one sets its
                    // flag first makes the later one return early.
                    if (timeOutFinished) {
                        return;
                    }
                    // Read before posting, so handleApiDone works on the bid that was current when
                    // the callback fired.
                    ParallelAdBean highestPriceApiAdBean = NativeGemLinkLoader.this.socketClient.getHighestPriceApiAdBean(context);
                    apiDoneFinish = true;
                    ExecutorHolder.execute(() -> handleApiDone(highestPriceApiAdBean, context, listener));
                }

                @Override
                public final void onSessionError() {
                    AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onTimeOut: onAdApiDoneFinish=").append(apiDoneFinish).append(", loadSdkFinish="), sdkLoadFinished, logTag);
                    if (apiDoneFinish) {
                        return;
                    }
                    // Set before posting, so a later onApiAdsLoaded returns early.
                    timeOutFinished = true;
                    ParallelAdBean highestPriceApiAdBean = NativeGemLinkLoader.this.socketClient.getHighestPriceApiAdBean(context);
                    ExecutorHolder.execute(() -> handleTimeOut(highestPriceApiAdBean, context, listener));
                }

                @Override
                public final void onListenEnd() {
                    AnyLogUtil.d(logTag, "OnSocketClientListener onDisconnect: ");
                }
            };
            // A failed connect ends the load with code 10003 and destroy; after a successful
            // connect the load continues through the callbacks above.
            boolean connect = socketClient.connect(context);
            AnyLogUtil.d(logTag, "loadSplash: connect = " + connect);

            if (!connect)
                ExecutorHolder.execute(() -> reportLoadError(listener));
        }).start();
    }

    /**
     * The listener may be null here; destroy runs either way.
     */
    private void reportLoadError(AdLoadListener adLoadListener) {
        if (adLoadListener != null)
            adLoadListener.onAdFailed(10003, "广告配置拉取异常");
        destroy();
    }

    /**
     * Builds a new BannerParallelStrategy for each call. checkAdResult later uses this strategy
     * for the SDK loss notification, and destroy releases it.
     */
    public final void loadSdkAd(Context context, String adPosition, List<ParallelAdBean> list, AdLoadListener<NativeAvd> adLoadListener) {
        AdControlManager.setAdStartLoadTime("flow_" + adPosition);
        parallelStrategy = new BannerParallelStrategy();
        this.parallelStrategy.statisticReporter = this.config;
        if (this.limitPrice > 0.0f) {
            this.parallelStrategy.limitPrice = this.limitPrice;
        }
        AnyLogUtil.d(logTag, "loadSdkAd: adParallelStrategy = " + parallelStrategy + ", postion = " + adPosition);
        // An empty list marks the SDK side finished without loading anything; the strategy object
        // has already been created, so destroy can still release it.
        if (list == null || list.isEmpty()) {
            this.sdkLoadFinished = true;
            AnyLogUtil.e(logTag, "loadSdkAd: list is empty, adPosition = " + adPosition);
            return;
        }

        // socketClient must already be set, as it is when the listener calls this method.
        // initManager receives a callback that runs onSdkLoadDone when the parallel load ends.
        ArrayList groupAdConfigList = socketClient.groupAdConfigList(list);
        boolean initialized = parallelStrategy.initManager(context, adPosition, groupAdConfigList, socketClient, () -> onSdkLoadDone(context, adLoadListener));
        StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: init = ").append(initialized).append(", "), adTag, logTag);

        if (initialized) {
            StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: 拉取userTag="), adTag, logTag);
            parallelStrategy.startLoad(context);
            return;
        }
        // A failed init ends the load with code 20000 and destroy, without running checkAdResult.
        AnyLogUtil.d(logTag, "loadSdkAd: destroy004");
        adLoadListener.onAdFailed(20000, "加载失败，策略初始化失败");
        destroy();
    }

    /**
     * bestBean is taken from the strategy even when no ad came back, but sdkBestBean is set only
     * with a real ad, so checkAdResult sees null for a failed SDK side. checkAdResult overwrites
     * bestBean later.
     */
    private void onSdkLoadDone(Context context, AdLoadListener<NativeAvd> adLoadListener) {
        this.sdkBestAd = (NativeAvd) parallelStrategy.bestParallelAd;
        this.bestBean = parallelStrategy.bestParallelAdBean;
        if (this.sdkBestAd == null) {
            AnyLogUtil.d(logTag, "loadSdkAd: destroy003");
        } else {
            this.sdkBestBean = this.bestBean;
        }
        AnyLogUtil.d(logTag, "old loadSdkAd:结束 bestSDKSplashAd = " + this.sdkBestAd + ", bestSDKParallelAdBean = " + this.sdkBestBean);
        this.sdkLoadFinished = true;
        // The check runs as a separate ExecutorHolder task after sdkLoadFinished is set, so it
        // always sees the SDK side as done.
        ExecutorHolder.execute(() -> deliverCheckResult(context, adLoadListener));
    }

    private void deliverCheckResult(Context context, AdLoadListener<NativeAvd> adLoadListener) {
        checkAdResult(context, adLoadListener);
    }

    /**
     * Synchronized because SDK completion, API completion and timeout each reach this method from
     * executor tasks. The first call that finds the gates open sets hasCheckedAdResult, and every
     * later call returns at once.
     */
    public final synchronized void checkAdResult(Context context, AdLoadListener<NativeAvd> adLoadListener) {
        if (this.hasCheckedAdResult) {
            AnyLogUtil.e(this.logTag, "checkAdResult: hasCheckAdResult");
            return;
        }
        AnyLogUtil.d(this.logTag, "checkAdResult: loadSdkFinish: " + this.sdkLoadFinished + ", onAdApiDoneFinish: " + this.apiDoneFinish + ", onTimeOutFinish: " + this.timeOutFinished + ", hasCheckAdResult: " + this.hasCheckedAdResult);
        AvdsFactory zmAdFactory = AdFactoryLoader.createAdFactory(context, 1030);
        AnyLogUtil.d(this.logTag, "checkAdResult: zmAdFactory = " + zmAdFactory);
        // For example, if the SDK side is done, the API side is pending and a factory exists for
        // platform 1030, nothing happens and hasCheckedAdResult stays false, so the call from
        // handleApiDone or handleTimeOut decides later. If no factory exists, a finished SDK side
        // is enough.
        if (this.sdkLoadFinished && (zmAdFactory == null || this.apiDoneFinish || this.timeOutFinished)) {
            this.hasCheckedAdResult = true;
            AnyLogUtil.d(this.logTag, "checkAdResult: bestSplash = " + this.sdkBestAd);

            // true when the sdk result is kept and the api bean lost the comparison
            boolean sdkSelected = false;
            AdSocketClient adSocketClient = this.socketClient;
            if (adSocketClient != null) {
                ParallelAdBean highestPriceApiAdBean = adSocketClient.getHighestPriceApiAdBean(context);
                boolean supportMiddle = false;
                boolean supportHigh = false;
                if (!TextUtils.equals(this.adPosition, "")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("checkAdResult: , supportMiddle = ");
                    sb.append(supportMiddle);
                    sb.append(", supportHigh = ");
                    sb.append(supportHigh);
                    sb.append(", 实时api广告最优价格: ");
                    sb.append(highestPriceApiAdBean != null ? Integer.valueOf(highestPriceApiAdBean.getPrice()) : null);
                    sb.append(", ");
                    sb.append(highestPriceApiAdBean != null ? highestPriceApiAdBean.getLogicPlat() : null);
                    sb.append(", ");
                    sb.append(highestPriceApiAdBean != null ? highestPriceApiAdBean.getAdId() : null);
                    sb.append(", 实时sdk广告最优价格: ");
                    sb.append(this.sdkBestBean != null ? this.sdkBestBean.getPrice() + ", " + this.sdkBestBean.getLogicPlat() + ", " + this.sdkBestBean.getAdId() : null);
                    sb.append(", 缓存广告最优价格: ");
                    sb.append((String) null);
                    AnyLogUtil.d(this.logTag, sb.toString());
                }

                // With no API bid the SDK result stands, even when it is null, which leads to the
                // no-ad path.
                if (highestPriceApiAdBean == null) {
                    this.bestBean = this.sdkBestBean;
                    this.bestAd = this.sdkBestAd;
                    sdkSelected = true;
                } else {
                    boolean isSdk;
                    NativeAvd apiBestAd = this.apiBestAd;
                    if ("api".equals(highestPriceApiAdBean.getTy())) {
                        isSdk = false;
                    } else {
                        isSdk = true;
                    }
                    // Strict less-than, so ties favour the SDK: SDK 500 against API 500 keeps the
                    // SDK ad, while SDK 400 against API 500 picks the API bean and apiBestAd. If
                    // apiBestAd is null, the winner has no ad and the listener gets failure 10002.
                    if (this.sdkBestBean == null || this.sdkBestBean.getPrice() < highestPriceApiAdBean.getPrice()) {
                        this.bestAd = apiBestAd;
                        this.bestBean = highestPriceApiAdBean;
                        this.apiBeanSelected = true;
                        if (this.sdkBestBean != null) {
                            // The winning API bean takes the SDK winner's thread load index, which
                            // is later sent to BI as da_ad_thread_load_index.
                            highestPriceApiAdBean.setThreadLoadIndex(this.sdkBestBean.getThreadLoadIndex());
                        }
                    } else {
                        this.bestAd = this.sdkBestAd;
                        this.bestBean = this.sdkBestBean;
                        sdkSelected = true;
                    }
                    if (sdkSelected) {
                        // A losing API bean is queued on the socket client's bidding callback
                        // list.
                        this.socketClient.biddingCallbackBeanList.add(highestPriceApiAdBean);
                    }
                }
                AnyLogUtil.d(this.logTag, "checkAdResult: bestParallelAdBean: " + this.bestBean);
                AnyLogUtil.d(this.logTag, "checkAdResult: cacheAdBean: null");
            }

            // Only when the API wins over an existing SDK bean is the strategy asked to handle a
            // loss notification for that SDK bean.
            if (this.bestAd != null) {
                BannerParallelStrategy bannerParallelStrategy = this.parallelStrategy;
                if (bannerParallelStrategy != null) {
                    if (!sdkSelected && this.sdkBestBean != null) {
                        bannerParallelStrategy.checkNeedSendLossNotification(this.sdkBestBean);
                    }
                }
            }
            reportAdLoaded(adLoadListener);
        }
    }

    private void reportAdLoaded(AdLoadListener<NativeAvd> adLoadListener) {
        // The request summary is sent only when the status under "flow_"+position counts at least
        // one pull; the timeout summary also needs at least one timeout.
        AdStatusBean splashAdLoadStatus = AdControlManager.getAdLoadStatus("flow_" + this.adPosition);
        AnyLogUtil.d(this.logTag, "reportAdLoadStatus2BI: adLoadStatusBean = " + splashAdLoadStatus);
        if (splashAdLoadStatus != null && splashAdLoadStatus.getPullAdCount() > 0) {
            BiReport.builder()
                .putKey("da_ad_position_new", this.adPosition)
                .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
                .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                .putKey("da_ad_pull_status", "广告请求汇总")
                .putKey("da_ad_request_time", splashAdLoadStatus.getPullAdCount())
                .putKey("da_tag", this.adTag)
                .putKey("da_ad_from", this.adPosition)
                .putKey("da_strategy_type", this.strategyType)
                .apply("da_ad_event_show");
            if (splashAdLoadStatus.getOutTimeCount() > 0) {
                BiReport.builder()
                    .putKey("da_ad_position_new", this.adPosition)
                    .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
                    .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                    .putKey("da_ad_pull_status", "广告请求超时汇总")
                    .putKey("da_ad_request_time", splashAdLoadStatus.getOutTimeCount())
                    .putKey("da_tag", this.adTag)
                    .putKey("da_ad_from", this.adPosition)
                    .putKey("da_strategy_type", this.strategyType)
                    .apply("da_ad_event_show");
            }
        }
        // Result reporting and delivery to the listener follow whether or not the summaries were
        // sent.
        reportAdResult2BI(adLoadListener);
    }

    private void reportAdResult2BI(AdLoadListener<NativeAvd> adLoadListener) {
        AnyLogUtil.d(this.logTag, "checkAdResult: bestSplashAd = " + this.bestAd);
        AnyLogUtil.d(this.logTag, "checkAdResult: bestParallelAdBean = " + this.bestBean);
        // With no winner, a failure event goes to BI and destroy runs before the listener receives
        // code 10002.
        if (this.bestAd == null) {
            AnyLogUtil.e(this.logTag, "checkAdResult:结果 无最优广告");
            BiReport.builder()
                .putKey("da_ad_position_new", this.adPosition)
                .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
                .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                .putKey("da_ad_pull_status", "广告拉取失败")
                .putKey("da_tag", this.adTag)
                .putKey("da_ad_from", this.adPosition)
                .putKey("da_strategy_type", this.strategyType)
                .apply("da_ad_event_show");
            destroy();
        } else {
            this.bestBean.setShowPosition(this.adPosition);
            ParallelAdBean parallelAdBean = this.bestBean;
            if (parallelAdBean != null) {
                BiReport.builder()
                    .putKey("da_ad_position_new", this.adPosition)
                    .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
                    .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                    .putKey("da_ad_pull_status", "广告拉取成功")
                    .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_plat", this.bestBean.getAdPlat())
                    .putKey("da_ad_id", this.bestBean.getAdId())
                    .putKey("da_ad_thread_load_index", this.bestBean.getThreadLoadIndex())
                    .putKey("da_ad_is_complete", this.bestBean.isCompeteAd() ? 1 : 0)
                    .putKey("da_ad_v4_x_val", this.bestBean.getV4_x_val())
                    .putKey("da_ad_v4_x_diff", this.bestBean.getV4_x_diff())
                    .putKey("da_ad_price", this.bestBean.getAdPlat() == 1081 ? 0 : parallelAdBean.getPrice())
                    .putKey("da_tag", this.adTag)
                    .putKey("da_ad_from", this.adPosition)
                    .putKey("da_strategy_type", this.strategyType)
                    .putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime("flow_" + this.adPosition))
                    .apply("da_ad_event_show");
                // A summary of the winner, with the time in seconds, is saved through
                // AdConfigCache under type "flow" and the position. A JSON error only prints a
                // stack trace, and whatever was built is still saved.
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("adPlat", this.bestBean.getAdPlat())
                        .put("adId", this.bestBean.getAdId())
                        .put("price", this.bestBean.getPrice())
                        .put("time", System.currentTimeMillis() / 1000)
                        .put("adTag", this.adTag)
                        .put("ty", this.strategyType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new AdConfigCache();
                AdConfigCache.save("flow", this.adPosition, jSONObject, true);
            }

            AnyLogUtil.d(this.logTag, "checkAdResult: 产生最优广告: " + this.bestBean);
        }

        // Bean values are copied onto the ad, so the listener receives an ad that carries its
        // price, bidding flag, platform, id, position, tag, type 1 and strategy.
        BaseAvd baseAvd = this.bestAd;
        if (baseAvd != null) {
            ParallelAdBean parallelAdBean2 = this.bestBean;
            if (parallelAdBean2 != null) {
                baseAvd.setEcpm(parallelAdBean2.getPrice());
                this.bestAd.setBidding(this.bestBean.isCompeteAd());
                this.bestAd.setAdPlat(this.bestBean.getAdPlat());
                this.bestAd.setAdId(this.bestBean.getAdId());
                this.bestAd.setAdPos(this.adPosition);
                this.bestAd.setAdTag(this.socketClient.adTag);
                this.bestAd.setAdType(1);
                this.bestAd.setStrategy_type(this.strategyType);
            }
        }

        NativeAvd nativeAvd = this.bestAd;
        if (nativeAvd != null) {
            adLoadListener.onAdLoaded(nativeAvd);
        } else {
            adLoadListener.onAdFailed(10002, "无广告");
        }
    }

    /**
     * Releases the strategy and the socket and clears the flags and results, so a following
     * loadSplash starts fresh. adPosition is cleared too, while apiBeanSelected keeps its value.
     */
    public final void destroy() {
        AnyLogUtil.d(this.logTag, "destroy: " + this);
        this.adPosition = null;
        BannerParallelStrategy bannerParallelStrategy = this.parallelStrategy;
        if (bannerParallelStrategy != null)
            bannerParallelStrategy.destroySelf();
        this.parallelStrategy = null;
        this.bestBean = null;
        this.sdkBestAd = null;
        AdSocketClient adSocketClient = this.socketClient;
        if (adSocketClient != null)
            adSocketClient.release();
        this.hasCheckedAdResult = false;
        this.sdkLoadFinished = false;
        this.apiDoneFinish = false;
        this.timeOutFinished = false;
        this.bestAd = null;
        this.sdkBestBean = null;
        this.apiBestAd = null;
    }

    /**
     * Builds the API ad object for the bid's platform through its factory and feeds it the bid's
     * ad data plus a parameter map. If no factory exists, apiBestAd keeps its previous value.
     */
    public final void prepareApiAd(ParallelAdBean parallelAdBean, Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        AnyLogUtil.d(this.logTag, "apiAdWillShow: start");
        AnyLogUtil.d(this.logTag, "apiAdWillShow: " + parallelAdBean);
        int adPlat = parallelAdBean.getAdPlat();
        String adId = parallelAdBean.getAdId();
        AvdsFactory zmAdFactory = AdFactoryLoader.createAdFactory(context, adPlat);
        AnyLogUtil.d(this.logTag, "apiAdWillShow: adFactory = " + zmAdFactory);
        if (zmAdFactory != null) {
            zmAdFactory.setAd_source(adPlat);
            this.apiBestAd = (NativeAvd) zmAdFactory.getAD(1);
        }
        HashMap hashMap = new HashMap();
        hashMap.put("adId", adId);
        hashMap.put("adPlat", Integer.valueOf(adPlat));
        // oaid is sent as an empty string when it is unavailable.
        hashMap.put("oaid", PhoneInfo.getOAID() != null ? PhoneInfo.getOAID() : "");
        hashMap.put("win_ratio", this.socketClient.winRatio);
        HashMap shakeBeanMap = AdConfigKeys.getShakeBeanMap();
        AnyLogUtil.d(this.logTag, "apiAdWillShow: adPlat = " + adPlat + " , shakeBeanMap = " + shakeBeanMap);
        // Shake parameters for this position are added to the same map before it is passed on.
        AdConfigKeys.putShakeParams(parallelAdBean, this.adPosition, shakeBeanMap, hashMap);
        NativeAvd nativeAvd = this.apiBestAd;
        if (nativeAvd != null) {
            nativeAvd.onApiLoadSuccess(context, parallelAdBean.getAdData(), null, null, hashMap);
        }
        AnyLogUtil.d(this.logTag, "apiAdWillShow: end = " + (System.currentTimeMillis() - currentTimeMillis));
    }
}
