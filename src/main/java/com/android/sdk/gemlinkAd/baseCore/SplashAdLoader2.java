/*
 * Runs one splash ad request: loadSplash checks the network, resets state and starts a worker
 * thread; connectAndLoad opens an AdSocketClient whose listener receives the API ad list, the SDK
 * ad list or a session error. SDK configs go to loadSdkAd, which drives a SplashParallelAd; its
 * completion callback, prepareSdkAd, records the best SDK ad. API results go through prepareApiAd.
 * Every path ends in the synchronized checkAdResult. It waits until both sides have reported, then
 * picks the higher price, reports to BI, caches the bid result and calls the listener once. The
 * boolean flags are shared across the socket callback thread and ExecutorHolder tasks, and destroy
 * releases the strategy and the client.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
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

/**
 * 负责拉取开屏广告，控制策略，输出结果。
 */
public final class SplashAdLoader2 {

    // -------- 广告信息 --------

    // 开始加载的时间
    public long loadStartTime = 0;
    // 全链路日志tag
    public String logTag = "SplashGemLinkLoader";
    // API广告
    public SplashAvd apiSplashAd = null;
    // 当前最优SDK广告
    public SplashAvd bestSdkSplashAd = null;
    // 当前最优SDK广告结果bean
    public ParallelAdBean bestSdkParallelAdBean = null;
    // 最优广告
    public SplashAvd bestSplashAd = null;
    // 最优广告结果bean
    public ParallelAdBean bestParallelAdBean = null;
    // 并发策略
    public SplashParallelAd parallelStrategy = null;
    /**
     * Both tags stay "#" until onSessionParsed copies them from the session client, so BI events
     * sent before the session is parsed carry "#".
     */
    public String userTag = "#"; // 实验组标记
    public String strategyType = "#"; // 策略类型

    // -------- 相关对象 --------

    // 广告服务请求对象
    public AdSocketClient sessionClient = null;
    // 当前广告位置
    public String splashPosition = null;

    // -------- 状态 --------
    // 广告接口拉取完成，若已超时，不会起作用。
    public boolean onAdApiDoneFinish = false;
    // 广告SDK拉取完成
    public boolean loadSdkFinish = false;
    // 广告接口超时。超时后忽略onAdApiDone事件。
    public boolean onTimeOutFinish = false;
    // 最终拍卖结果，api胜出。
    public boolean usedApiAd = false;
    // 该开屏是否已经检查过结果
    public boolean hasCheckAdResult = false;
    // 广告接口结果已到达（在回调线程上设置），之后的超时事件被忽略。
    private boolean apiResultClaimed = false;

    /**
     * Passed to SplashParallelAd in loadSdkAd only when it is greater than zero, so a zero or
     * negative value leaves the strategy's own default in place.
     */
    public float containerHeight; // 广告容器高度
    // -------- 统计上报对象 --------
    public AdStatisticReporter config;

    /**
     * Used when the socket connect fails. Unlike the other failure paths, it tolerates a null
     * listener, and it then releases the loader through destroy.
     */
    private void onPullConfigFailed(AdLoadListener adLoadListener) {
        if (adLoadListener != null) {
            adLoadListener.onAdFailed(10003, "广告配置拉取异常");
        }
        destroy();
    }

    /**
     * 总控方法，进行服务器拉取，进行各个listener的处理。
     */
    public final void loadSplash(final String splashPosition, final Context context,
                                 final AdLoadListener adLoadListener) {
        // Only the application context is handed to the worker thread and callbacks, so a caller's
        // Activity is not kept alive by the pending request.
        final Context applicationContext = context.getApplicationContext();
        // 网络状态log
        boolean networkConnected = PhoneInfo.isNetworkConnected(applicationContext);
        AnyLogUtil.d(logTag, "loadSplash: splashPosition = " + splashPosition + ", " +
                "networkConnected = " + networkConnected + ", " + " limitPrice = " + 0);
        // 网络问题直接结束
        if (!networkConnected) {
            // Without a network, the listener fails at once and no thread or socket is ever
            // created.
            AnyLogUtil.e(logTag, "loadSplash: no network");
            adLoadListener.onAdFailed(10001, "网络异常");
            destroy();
            return;
        }
        // 确保全局状态单例已创建
        if (AdGlobalState.instance == null) {
            // Double-checked creation: the second null test inside the lock stops two concurrent
            // loadSplash calls from each creating an AdGlobalState.
            synchronized (AdGlobalState.class) {
                if (AdGlobalState.instance == null) {
                    AdGlobalState.instance = new AdGlobalState();
                }
            }
        }

        // Reset before any callback can fire, so a loader reused after a finished request does not
        // see a stale hasCheckAdResult or finish flag and skip or falsely pass the gate in
        // checkAdResult.
        hasCheckAdResult = false;
        loadSdkFinish = false;
        onAdApiDoneFinish = false;
        onTimeOutFinish = false;
        apiResultClaimed = false;
        this.splashPosition = splashPosition;

        // BI材料---------------------------------- begin
        loadStartTime = System.currentTimeMillis();
        // Starts the BI timing: loadStartTime, set just above, is later subtracted in
        // onSdkAdsLoaded to report da_ad_diff_load_time.
        BiReport.builder().putKey("da_ad_position_new", this.splashPosition)
                .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                .putKey("da_ad_pull_status", "广告配置开始拉取")
                .apply("da_ad_event_show");
        // All AdControlManager state for this request is keyed "splash_" plus the position, the
        // same key checkAdResult later uses to read load status and load time.
        AdControlManager.adExtraMap.put("splash_" + this.splashPosition, false);
        // 重置点击类型
        AdControlManager.resetSplashClickType("splash_" + this.splashPosition);
        // 重置广告状态
        AdControlManager.setAdLoadStatus("splash_" + this.splashPosition);
        // BI材料---------------------------------- end

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The socket connect and everything it triggers run off the caller's thread, so
                // loadSplash returns immediately and results arrive only through the listener.
                connectAndLoad(splashPosition, applicationContext, adLoadListener);
            }
        }).start();
    }

    /**
     * Configures a fresh AdSocketClient and attaches the listener before connect. If connect
     * returns false, the failure is reported on the executor rather than on this thread.
     */
    private void connectAndLoad(final String splashPosition, final Context context, final AdLoadListener adLoadListener) {
        sessionClient = new AdSocketClient();
        sessionClient.statsListener = config;
        sessionClient.adType = "splash";
        sessionClient.adTypeValue = 4;
        sessionClient.adPosition = splashPosition;
        sessionClient.reqTimeout = 0;
        // The callbacks split the work. API and timeout events settle the API side, and SDK events
        // start or skip the SDK side. Each heavy step is posted to ExecutorHolder, and each ends
        // in checkAdResult.
        sessionClient.listener = new AdSocketClient.AdSocketListener() {
            @Override
            public void onConnected() {
                AnyLogUtil.d(logTag, "OnSocketClientListener onConnectServerSuccess: ");
            }

            @Override
            public void onSessionParsed() {
                AnyLogUtil.d(logTag, "OnSocketClientListener onGetSessionId: " + sessionClient.toString());

                // 设置对应ad类型的实验组信息
                userTag = sessionClient.adTag;
                strategyType = sessionClient.ty;
                // Stores the experiment tag and strategy type globally for the "splash" type, so
                // other code can read them through AdControlManager.
                AdControlManager.setAdTagBean("splash", userTag, strategyType);

                // Appends the session details to the tag on every call, so each session event adds
                // another suffix to all later log lines.
                logTag = logTag + "-" + sessionClient.adType + "-" + sessionClient.adPosition +
                        "-" + userTag + "-" + strategyType;
                StringLogAppender.appendAndLog(new StringBuilder("onGetSessionId: ").append(sessionClient.adType).append(", ")
                        , sessionClient.adPosition, logTag);

            }

            @Override
            public void onListenEnd() {
                AnyLogUtil.d(logTag, "OnSocketClientListener onDisconnect: ");
            }

            @Override
            public void onApiAdsLoaded(ArrayList adBeans) {
                AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdApiDone: ")
                        .append(adBeans != null ? adBeans.size() : 0).append(", onTimeOutFinish = "), onTimeOutFinish, logTag);
                // Claiming under the same lock that onSessionError uses makes the API result and
                // the timeout mutually exclusive. apiResultClaimed is set here at once, because
                // onAdApiDoneFinish is only set later on the executor, and a timeout in that
                // window must still be ignored.
                synchronized (SplashAdLoader2.this) {
                    if (onTimeOutFinish) {
                        return;
                    }
                    apiResultClaimed = true;
                }
                // 获取socket回调的api广告列表中的最高价格广告
                final ParallelAdBean apiAdBean = sessionClient.getHighestPriceApiAdBean(context);
                // 进入任务线程
                ExecutorHolder.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Marked before checkAdResult runs, so its gate sees the API side as
                        // settled even when no API bean was returned.
                        onAdApiDoneFinish = true;
                        AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdApiDone: loadSdkFinish = "), loadSdkFinish, logTag);
                        // 准备API广告
                        if (apiAdBean != null) {
                            // Builds apiSplashAd from the highest-priced API bean before the
                            // result check, so the check can hand it out if it wins.
                            prepareApiAd(apiAdBean, context);
                        }

                        // 校验广告结果
                        checkAdResult(context, adLoadListener);
                    }
                });
            }

            @Override
            public void onSdkAdsLoaded(final ArrayList adBeans) {
                AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdSdkDone: "), adBeans != null ? adBeans.size() : 0, logTag);
                StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: pull_type = "), sessionClient.pullType, logTag);
                // A non-empty SDK list starts the parallel SDK load. Here loadSdkFinish is set
                // later by prepareSdkAd, once the strategy reports its best ad.
                if (adBeans != null && !adBeans.isEmpty()) {
                    // BI材料---------------------------------- begin
                    BiReport.builder().putKey("da_ad_position_new", SplashAdLoader2.this.splashPosition)
                            .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                            .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ?
                                    "冷启动" : "热启动")
                            .putKey("da_ad_diff_load_time",
                                    System.currentTimeMillis() - loadStartTime)
                            .putKey("da_ad_pull_status", "广告配置拉取结束")
                            .apply("da_ad_event_show");
                    // BI材料---------------------------------- end
                    ExecutorHolder.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadSdkAd(context, SplashAdLoader2.this.splashPosition, adBeans, adLoadListener);
                        }
                    });
                } else {
                    // With no SDK configs, the SDK side is finished at once. loadSdkAd only
                    // records the start time and creates an idle strategy, then checkAdResult runs
                    // and may pick the API ad alone.
                    ExecutorHolder.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadSdkFinish = true;
                            loadSdkAd(context, SplashAdLoader2.this.splashPosition, adBeans, adLoadListener);
                            checkAdResult(context, adLoadListener);
                        }
                    });
                }

            }

            @Override
            public void onSessionError() {
                AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onTimeOut: onAdApiDoneFinish=")
                        .append(onAdApiDoneFinish).append(", loadSdkFinish="), loadSdkFinish, logTag);
                // If the API result was already claimed or processed, the error is dropped.
                // Otherwise the timeout wins, and a late onApiAdsLoaded returns early.
                synchronized (SplashAdLoader2.this) {
                    if (onAdApiDoneFinish || apiResultClaimed) {
                        return;
                    }
                    onTimeOutFinish = true;
                }
                // 获取socket回调的api广告列表中的最高价格广告
                final ParallelAdBean apiAdBean = sessionClient.getHighestPriceApiAdBean(context);
                // After a timeout, the highest API bean the client already holds is still
                // prepared, so API ads that arrived before the error can still compete.
                ExecutorHolder.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onTimeOut: loadSdkFinish = "), loadSdkFinish, logTag);

                        if (apiAdBean != null) {
                            prepareApiAd(apiAdBean, context);
                        }

                        // 校验广告结果
                        checkAdResult(context, adLoadListener);
                    }
                });


            }
        };
        // Connecting is synchronous on the worker thread. Only a false result is handled here, and
        // later progress comes through the listener.
        boolean connected = sessionClient.connect(context);
        AnyLogUtil.d(logTag, "loadSplash: connect = " + connected);
        if (!connected) {
            final AdLoadListener finalAdLoadListener = adLoadListener;
            ExecutorHolder.execute(new Runnable() {
                @Override
                public void run() {
                    onPullConfigFailed(finalAdLoadListener);
                }
            });
        }
    }

    /**
     * Logs with the fixed base tag, because logTag only gains its session suffix once a session is
     * parsed.
     */
    public SplashAdLoader2() {
        AnyLogUtil.d("SplashGemLinkLoader", "init: " + this);
    }

    /**
     * Runs the same check. It is reached through the task posted at the end of prepareSdkAd.
     */
    private void checkAdResultDelayed(Context context, AdLoadListener adLoadListener) {
        checkAdResult(context, adLoadListener);
    }

    /**
     * 释放加载器
     */
    public final void destroy() {
        // Releases the strategy and the socket client and clears the SDK and best-ad results and
        // the finish flags. sessionClient itself is kept, so checkAdResult can still read it
        // afterwards.
        AnyLogUtil.d(logTag, "destroy: " + this);
        splashPosition = null;
        if (parallelStrategy != null) {
            parallelStrategy.destroySelf();
        }
        parallelStrategy = null;
        bestParallelAdBean = null;
        bestSdkParallelAdBean = null;
        bestSdkSplashAd = null;

        if (sessionClient != null) {
            sessionClient.destroy();
        }
        // --- state
        hasCheckAdResult = false;
        loadSdkFinish = false;
        onAdApiDoneFinish = false;
        onTimeOutFinish = false;

        bestSplashAd = null;
    }

    /**
     * Synchronized on the loader, the same monitor the claim blocks in the listener use. It may be
     * called several times from different paths; hasCheckAdResult makes only the first call that
     * passes the gate produce a result or failure.
     */
    public final synchronized void checkAdResult(Context context,
                                                 AdLoadListener<SplashAvd> adLoadListener) {
        if (hasCheckAdResult) {
            AnyLogUtil.e(logTag, "checkAdResult: hasCheckAdResult");
            return;
        }
        AnyLogUtil.d(logTag, "checkAdResult: loadSdkFinish: " + loadSdkFinish +
                ", onAdApiDoneFinish: " + onAdApiDoneFinish + ", onTimeOutFinish: " + onTimeOutFinish +
                ", hasCheckAdResult: " + hasCheckAdResult);
        // 从context获得AdFactory
        AvdsFactory zmAdFactory = AdFactoryLoader.createAdFactory(context, 1030);
        AnyLogUtil.d(logTag, "checkAdResult: zmAdFactory = " + zmAdFactory);
        // SDK未加载完成，或API结果与超时都未到达时，暂不检查
        if (!loadSdkFinish || (zmAdFactory != null && !onAdApiDoneFinish && !onTimeOutFinish)) {
            // Gate: the SDK side must be finished. If a factory exists for id 1030, either the API
            // result or the timeout must also have arrived. With loadSdkFinish true and no such
            // factory, the check proceeds without waiting for the API side.
            return;
        }
        // Set only after the gate passes, so early calls that return above still leave the
        // one-time result open for a later caller.
        hasCheckAdResult = true;
        AnyLogUtil.d(logTag, "checkAdResult: bestSplash = " + bestSdkSplashAd);

        boolean useSdk = false;
        if (sessionClient != null) {
            // 获得socket回调api返回的最高价api广告bean
            ParallelAdBean apiAdBean = sessionClient.getHighestPriceApiAdBean(context);

            if (!TextUtils.equals(splashPosition, "")) {
                AnyLogUtil.d(logTag, "checkAdResult: "
                        + ", supportMiddle = false"
                        + ", supportHigh = false"
                        + ", 实时api广告最优价格: " + (apiAdBean != null ? apiAdBean.getPrice() : null) + ", " + (apiAdBean != null ? apiAdBean.getLogicPlat() : null) + ", " + (apiAdBean != null ? apiAdBean.getAdId() : null)
                        + ", 实时sdk广告最优价格: " + (bestSdkParallelAdBean != null ? bestSdkParallelAdBean.getPrice() + ", " + bestSdkParallelAdBean.getLogicPlat() + ", " + bestSdkParallelAdBean.getAdId() : null)
                        + ", 缓存广告最优价格: null");
            }

            // With no API bean, the SDK result is taken as is. It may be null, which leads to the
            // failure branch below.
            if (apiAdBean == null) {
                bestParallelAdBean = bestSdkParallelAdBean;
                bestSplashAd = bestSdkSplashAd;
                useSdk = true;
            } else {
                "api".equals(apiAdBean.getTy());
                // SDK与API比价，价高者胜出
                if (bestSdkParallelAdBean != null) {
                    // Ties go to the SDK: an SDK price of 500 against an API price of 500 picks
                    // the SDK ad, while an API price of 600 picks apiSplashAd.
                    if (bestSdkParallelAdBean.getPrice() >= apiAdBean.getPrice()) {
                        bestSplashAd = bestSdkSplashAd;
                        bestParallelAdBean = bestSdkParallelAdBean;
                        useSdk = true;
                    } else {
                        bestSplashAd = apiSplashAd;
                        bestParallelAdBean = apiAdBean;
                        usedApiAd = true;
                        System.currentTimeMillis();
                        // The winning API bean takes over the SDK bean's thread load index, so the
                        // BI success event reports the same index field for either winner.
                        apiAdBean.setThreadLoadIndex(bestSdkParallelAdBean.getThreadLoadIndex());
                    }
                } else {
                    bestSplashAd = apiSplashAd;
                    bestParallelAdBean = apiAdBean;
                    usedApiAd = true;
                    System.currentTimeMillis();
                }
            }
            AnyLogUtil.d(logTag, "checkAdResult: bestParallelAdBean: " + bestParallelAdBean);
            AnyLogUtil.d(logTag, "checkAdResult: cacheAdBean: null");
            // A losing API bean is queued on the client's bidding callback list. When no API bean
            // exists, nothing is queued.
            if (useSdk && apiAdBean != null) {
                sessionClient.biddingCallbackBeanList.add(apiAdBean);
            }
        }

        // Only when the API ad won and the strategy is still alive is the best SDK bean passed to
        // the strategy's loss notification check.
        if (bestSplashAd != null && parallelStrategy != null) {
            // API胜出时，通知SDK最优广告竞价失败
            if (!useSdk) {
                if (bestSdkParallelAdBean != null) {
                    parallelStrategy.checkNeedSendLossNotification(bestSdkParallelAdBean);
                }
            }
        }

        // 上报该广告位请求广告数量 & 广告超时请求数量
        AdStatusBean adLoadStatusBean = AdControlManager.getAdLoadStatus("splash_" + splashPosition);
        AnyLogUtil.d(logTag, "reportAdLoadStatus2BI: adLoadStatusBean = " + adLoadStatusBean);
        if (adLoadStatusBean != null) {
            // The timeout summary is nested inside the request summary, so it is sent only when at
            // least one pull was counted as well.
            if (adLoadStatusBean.getPullAdCount() > 0) {
                BiReport.builder()
                        .putKey("da_ad_position_new", splashPosition)
                        .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                        .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ?
                                "冷启动" : "热启动")
                        .putKey("da_ad_pull_status", "广告请求汇总")
                        .putKey("da_ad_request_time", adLoadStatusBean.getPullAdCount())
                        .putKey("da_tag", userTag)
                        .putKey("da_ad_from", splashPosition)
                        .putKey("da_strategy_type", strategyType)
                        .apply("da_ad_event_show");
                if (adLoadStatusBean.getOutTimeCount() > 0) {
                    BiReport.builder()
                            .putKey("da_ad_position_new", splashPosition)
                            .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                            .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ?
                                    "冷启动" : "热启动")
                            .putKey("da_ad_pull_status", "广告请求超时汇总")
                            .putKey("da_ad_request_time", adLoadStatusBean.getOutTimeCount())
                            .putKey("da_tag", userTag)
                            .putKey("da_ad_from", splashPosition)
                            .putKey("da_strategy_type", strategyType)
                            .apply("da_ad_event_show");
                }
            }
        }
        AnyLogUtil.d(logTag, "checkAdResult: bestSplashAd = " + bestSplashAd);
        AnyLogUtil.d(logTag, "checkAdResult: bestParallelAdBean = " + bestParallelAdBean);
        // No winner: a failure BI event is sent and the loader is destroyed before the listener
        // receives onAdFailed below.
        if (bestSplashAd == null) {
            AnyLogUtil.e(logTag, "checkAdResult:结果 无最优广告");
            // BI材料---------------------------------- begin
            BiReport.builder()
                    .putKey("da_ad_position_new", splashPosition)
                    .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                    .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ?
                            "冷启动" : "热启动")
                    .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                    .putKey("da_ad_pull_status", "广告拉取失败")
                    .putKey("da_tag", userTag)
                    .putKey("da_ad_from", splashPosition)
                    .putKey("da_strategy_type", strategyType)
                    .apply("da_ad_event_show");
            // BI材料---------------------------------- end
            destroy();
        } else {
            // 设置广告位置
            bestParallelAdBean.setShowPosition(splashPosition);

            // 上报竞胜情况
            if (bestParallelAdBean != null) {
                // The reported price is the winning bean's price, except for ad platform 1081,
                // where it is sent as 0.
                int ecpm = bestParallelAdBean.getPrice();
                if (bestParallelAdBean.getAdPlat() == 1081) {
                    ecpm = 0;
                }
                // BI材料----------------------------------
                BiReport.builder()
                        .putKey("da_ad_position_new", splashPosition)
                        .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                        .putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ?
                                "冷启动" : "热启动")
                        .putKey("da_ad_pull_status", "广告拉取成功")
                        .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                        .putKey("da_ad_plat", bestParallelAdBean.getAdPlat())
                        .putKey("da_ad_id", bestParallelAdBean.getAdId())
                        .putKey("da_ad_thread_load_index", bestParallelAdBean.getThreadLoadIndex())
                        .putKey("da_ad_is_complete", bestParallelAdBean.isCompeteAd() ? 1 : 0)
                        .putKey("da_ad_v4_x_val", bestParallelAdBean.getV4_x_val())
                        .putKey("da_ad_v4_x_diff", bestParallelAdBean.getV4_x_diff())
                        .putKey("da_ad_price", ecpm)
                        .putKey("da_tag", userTag)
                        .putKey("da_ad_from", splashPosition)
                        .putKey("da_strategy_type", strategyType)
                        .putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime(
                                "splash_" + splashPosition))
                        .apply("da_ad_event_show");
                // 竞价结果：广告平台、广告id、价格、展示时间戳（秒）、活动tag、策略ty
                JSONObject jsonObject = new JSONObject();
                // The bid record stores the time in whole seconds; a JSON failure is only printed,
                // and the record is then saved with whatever fields were added.
                try {
                    jsonObject.put("adPlat", bestParallelAdBean.getAdPlat())
                            .put("adId", bestParallelAdBean.getAdId())
                            .put("price", bestParallelAdBean.getPrice())
                            .put("time", System.currentTimeMillis() / 1000L)
                            .put("adTag", userTag)
                            .put("ty", strategyType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new AdConfigCache();
                // The record is saved under the "splash" type and this position each time a winner
                // is produced.
                AdConfigCache.save("splash", splashPosition, jsonObject, true);
            }
            AnyLogUtil.d(logTag, "checkAdResult: 产生最优广告: "
                    + bestParallelAdBean);
        }

        // Copies the winning bean's price, bidding flag, platform and id onto the ad object, so
        // the ad the listener receives carries the auction result.
        if (bestSplashAd != null && bestParallelAdBean != null) {
            bestSplashAd.setEcpm(bestParallelAdBean.getPrice());
            bestSplashAd.setBidding(bestParallelAdBean.isCompeteAd());
            bestSplashAd.setAdPlat(bestParallelAdBean.getAdPlat());
            bestSplashAd.setAdId(bestParallelAdBean.getAdId());
            bestSplashAd.setAdPos(splashPosition);
            // The tag is read from the session client rather than from userTag; both hold the same
            // value once onSessionParsed has run.
            bestSplashAd.setAdTag(sessionClient.adTag);
            bestSplashAd.setAdType(4);
            bestSplashAd.setStrategy_type(strategyType);
        }
        // Exactly one listener call is made for each check that passes the gate: onAdLoaded with
        // the winner or onAdFailed.
        if (bestSplashAd != null) {
            // 回调
            adLoadListener.onAdLoaded(bestSplashAd);
        } else {
            adLoadListener.onAdFailed(10002, "无广告");
        }
    }

    /**
     * Called from onSdkAdsLoaded on the executor. A new SplashParallelAd replaces any earlier
     * strategy reference each time, and the start time it records is read back for
     * da_ad_diff_load_time in checkAdResult.
     */
    public final void loadSdkAd(Context context, String splashPosition,
                                List<ParallelAdBean> adBeans, final AdLoadListener<SplashAvd> adLoadListener) {
        // 记录广告加载起始时间
        AdControlManager.setAdStartLoadTime("splash_" + splashPosition);
        parallelStrategy = new SplashParallelAd();
        parallelStrategy.statisticReporter = config;
        if (containerHeight > 0) {
            parallelStrategy.containerHeight = containerHeight;
        }
        AnyLogUtil.d(logTag, "loadSdkAd: adParallelStrategy = " + parallelStrategy
                + ", postion = " + splashPosition + ", adContainerHeight = " + containerHeight);
        // An empty or null list marks the SDK side finished and returns; the caller is then
        // responsible for calling checkAdResult.
        if (adBeans == null || adBeans.isEmpty()) {
            loadSdkFinish = true;
            AnyLogUtil.e(logTag, "loadSdkAd: list is null or empty, adPosition = " + splashPosition);
            return;
        }

        final Context finalContext = context;
        // The client regroups the configs before the strategy sees them, so initManager receives
        // the grouped list, not the raw one.
        adBeans = sessionClient.groupAdConfigList(adBeans);
        // The Runnable is the strategy's completion hook; it runs prepareSdkAd, which is where
        // this branch eventually sets loadSdkFinish.
        boolean initResult = parallelStrategy.initManager(context, splashPosition, adBeans, sessionClient,
                new Runnable() {
                    @Override
                    public void run() {
                        prepareSdkAd(finalContext, adLoadListener);
                    }
                });
        StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: SplashAdParallelStrategy init = ").append(initResult).append(", "), userTag, logTag);

        if (initResult) {
            StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: 老策略开屏拉取userTag="), userTag, logTag);
            parallelStrategy.startLoad(context);
        } else {
            AnyLogUtil.d(logTag, "loadSdkAd: destroy004");
            // A failed init ends the request at once with code 20000. loadSdkFinish stays false,
            // so checkAdResult will not also produce a result.
            adLoadListener.onAdFailed(20000, "加载失败，策略初始化失败");
            destroy();
        }
    }

    /**
     * Reads the strategy's chosen ad and bean. bestSdkParallelAdBean is updated only when an ad
     * exists, so a bean without an ad is not offered to the price comparison.
     */
    private void prepareSdkAd(final Context context, final AdLoadListener adLoadListener) {
        bestSdkSplashAd = (SplashAvd) parallelStrategy.bestParallelAd;
        bestParallelAdBean = parallelStrategy.bestParallelAdBean;
        if (bestSdkSplashAd == null) {
            AnyLogUtil.d(logTag, "loadSdkAd: destroy003");
        } else {
            bestSdkParallelAdBean = bestParallelAdBean;
        }
        AnyLogUtil.d(logTag, "old loadSdkAd:结束 bestSDKSplashAd = " + bestSdkSplashAd + ", bestSDKParallelAdBean = " + bestSdkParallelAdBean);
        // The SDK side is finished even when no SDK ad was found, so the gate can open and the API
        // ad alone can win.
        loadSdkFinish = true;
        // The check is posted as its own task instead of running inside the strategy's completion
        // callback.
        ExecutorHolder.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        checkAdResultDelayed(context, adLoadListener);
                    }
                });
    }

    /**
     * Builds the splash ad object for an API bean and feeds it the bean's ad data. It is called
     * from both the API-result and the timeout paths.
     */
    public final void prepareApiAd(final ParallelAdBean adBean, final Context context) {
        final long start = System.currentTimeMillis();
        AnyLogUtil.d(logTag, "apiAdWillShow: start");
        AnyLogUtil.d(logTag, "apiAdWillShow: " + adBean);
        int adPlat = adBean.getAdPlat();
        String adId = adBean.getAdId();
        // A factory is looked up by the bean's platform; with none, apiSplashAd keeps its previous
        // value.
        final AvdsFactory adFactory = AdFactoryLoader.createAdFactory(context, adPlat);
        AnyLogUtil.d(logTag, "apiAdWillShow: adFactory = " + adFactory);
        if (adFactory != null) {
            adFactory.setAd_source(adPlat);
            apiSplashAd = (SplashAvd) adFactory.getAD(4);
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("adId", adId);
        paramsMap.put("adPlat", adPlat);
        // A missing OAID is sent as an empty string rather than as null.
        String oaid = PhoneInfo.getOAID() != null ? PhoneInfo.getOAID() : "";
        paramsMap.put("oaid", oaid);
        paramsMap.put("win_ratio", sessionClient.winRatio);
        HashMap<String, Object> shakeBeanMap = AdConfigKeys.getShakeBeanMap();
        AnyLogUtil.d(logTag, "apiAdWillShow: adPlat = " + adPlat + " , shakeBeanMap = " + shakeBeanMap);
        // AdConfigKeys merges shake parameters for this bean and position into the same map that
        // is passed to onApiLoadSuccess.
        AdConfigKeys.putShakeParams(adBean, splashPosition, shakeBeanMap, paramsMap);
        // onApiLoadSuccess receives the bean's ad data and the parameter map; the two other
        // arguments are null.
        if (apiSplashAd != null) {
            apiSplashAd.onApiLoadSuccess(context, adBean.getAdData(), null, null, paramsMap);
        }
        AnyLogUtil.d(logTag, "apiAdWillShow: end = " + (System.currentTimeMillis() - start));
    }
}
