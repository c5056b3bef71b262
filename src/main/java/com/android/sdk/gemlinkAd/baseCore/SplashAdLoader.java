/*
 * Loads one ad of type "video" (type value 9) for a position through an AdSocketClient session and
 * a RewardParallelStrategy, then reports the outcome to an AdLoadListener. loadSplash checks the
 * network and starts a thread that runs requestAds, which connects the socket. The socket
 * callbacks set sdkLoadFinished, apiDone and timedOut, and each of them leads into the
 * synchronized checkAdResult through ExecutorHolder. checkAdResult settles only after SDK loading
 * has finished and one of these holds: the API side is done, a timeout occurred, or no ad factory
 * is available. hasCheckedResult then blocks repeat results, and the outcome is reported to
 * BiReport.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SplashAdLoader {
    public AdLoadListener adListener;
    public String adPosition = null;
    public AdStatisticReporter adConfig;
    /**
     * Set when the socket reports that API ads arrived. It is one of the conditions that lets
     * checkAdResult settle once SDK loading has finished.
     */
    public boolean apiDone = false;
    /**
     * The strategy's winning ad. checkAdResult copies it into finalSplashAd only when a socket
     * session exists.
     */
    public RewardAvd bestSplashAd = null;
    public String errorReason = null;
    public Map<String, String> extraParams;
    public final String entryName;
    /**
     * Makes checkAdResult deliver at most one result per load. destroy resets it.
     */
    public boolean hasCheckedResult = false;
    /**
     * Makes destroy idempotent. It is never reset, so a destroyed loader stays destroyed.
     */
    public boolean destroyed = false;
    /**
     * Set by loadParallelStrategy. While true, errorReason is sent as da_ad_real_time_pull_reason;
     * otherwise null is sent.
     */
    public boolean isBidding = false;
    public ParallelAdBean finalParallelBean = null;
    public RewardAvd finalSplashAd = null;
    public RewardParallelStrategy parallelStrategy = null;
    public ParallelAdBean bestParallelBean = null;
    /**
     * checkAdResult does nothing while this is false. It is set by onLoadSdkFinish, or directly
     * when the socket reports no SDK ads.
     */
    public boolean sdkLoadFinished = false;
    public AdSocketClient socketSession;
    /**
     * Set by onSessionError, which TimeoutHandler triggers when a pull times out.
     */
    public boolean timedOut = false;
    /**
     * Extended in onSessionParsed. For example, position "p1", adTag "A" and ty "B" append
     * "-video-p1-A-B".
     */
    public String logTag = "";
    /**
     * Stays "#" until onSessionParsed copies the socket's adTag. It is sent as da_tag in every
     * report.
     */
    public String tagString = "#";
    /**
     * Stays "#" until onSessionParsed copies the socket's ty. It is sent as da_strategy_type in
     * every report.
     */
    public String strategyType = "#";

    /**
     * Completion callback passed to initManager. It takes the strategy's best ad and bean, marks
     * SDK loading finished, and schedules checkAdResult on ExecutorHolder instead of running it
     * inline.
     */
    private void onLoadSdkFinish(Context context) {
        this.bestSplashAd = (RewardAvd) this.parallelStrategy.bestParallelAd;
        this.finalParallelBean = this.parallelStrategy.bestParallelAdBean;
        // bestParallelBean is updated only when an ad was found, so a null winner leaves the
        // previous bean in place.
        if (this.bestSplashAd == null) {
            AnyLogUtil.d(this.logTag, "loadSdkAd: destroy003");
        } else {
            this.bestParallelBean = this.finalParallelBean;
        }
        AnyLogUtil.d(this.logTag, "old loadSdkAd:结束 bestSDKSplashAd = " + this.bestSplashAd + ", bestSDKParallelAdBean = " + this.bestParallelBean);
        this.sdkLoadFinished = true;
        ExecutorHolder.execute(() -> {
            checkAdResultAgain(context);
        });
    }

    /**
     * Entry point. With no network it fails at once with 10001 and destroys the loader. Otherwise
     * it records the load status under "video_" + posId (for example "video_p1") and moves the
     * socket work to a new thread so the caller is not blocked.
     */
    public final void loadSplash(String posId, Context context, AdLoadListener listener) {
        this.adListener = listener;
        this.adPosition = posId;
        boolean networkConnected = PhoneInfo.isNetworkConnected(context);
        AnyLogUtil.d(this.logTag, "loadSplash: adPosition = " + this.adPosition + ", networkConnected = " + networkConnected);
        if (!networkConnected) {
            AnyLogUtil.e(this.logTag, "loadSplash: no network");
            listener.onAdFailed(10001, "");
            destroy();
            return;
        }
        AdControlManager.setAdLoadStatus("video_" + this.adPosition);
        new Thread(() -> requestAds(context, listener)).start();
    }

    private void checkAdResultAgain(Context context) {
        checkAdResult(context);
    }

    /**
     * Synchronized because the callbacks can run it from several executor tasks. For example, with
     * sdkLoadFinished true, apiDone false, timedOut false and a non-null factory, it returns
     * without setting hasCheckedResult and waits for a later call.
     */
    public final synchronized void checkAdResult(Context context) {
        if (this.hasCheckedResult) {
            AnyLogUtil.e(this.logTag, "checkAdResult: hasCheckAdResult");
            return;
        }
        AnyLogUtil.d(this.logTag, "checkAdResult: loadSdkFinish: " + this.sdkLoadFinished + ", onAdApiDoneFinish: " + this.apiDone + ", onTimeOutFinish: " + this.timedOut + ", hasCheckAdResult: " + this.hasCheckedResult);
        AvdsFactory zmAdFactory = AdFactoryLoader.createAdFactory(context, 1000);
        AnyLogUtil.d(this.logTag, "checkAdResult: zmAdFactory = " + zmAdFactory);
        if (this.sdkLoadFinished) {
            // A null ad factory lets the result settle without waiting for the API side or the
            // timeout.
            if (zmAdFactory == null || this.apiDone || this.timedOut) {
                this.hasCheckedResult = true;
                AnyLogUtil.d(this.logTag, "checkAdResult: bestSDKRewardAd = " + this.bestSplashAd);
                // The final ad and bean are taken from the best ones only when a socket session
                // exists.
                if (this.socketSession != null) {
                    this.finalParallelBean = this.bestParallelBean;
                    this.finalSplashAd = this.bestSplashAd;
                }
                AdStatusBean adStatusbean = AdControlManager.getAdLoadStatus("video_" + this.adPosition);
                AnyLogUtil.d(this.logTag, "reportAdLoadStatus2BI: adLoadStatusBean = " + adStatusbean);
                // The pull-count report is sent only when a status exists with a pull count above
                // 0. The timeout summary is also sent only when outTimeCount is above 0.
                if (!(adStatusbean == null || adStatusbean.getPullAdCount() <= 0)) {
                    BiReport.builder().putKey("da_ad_position_new", this.adPosition).putKey("da_ad_type_new", AdControlManager.getAdTypeName(9)).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "" : "").putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_pull_status", "").putKey("da_ad_request_time", adStatusbean.getPullAdCount()).putKey("da_tag", this.tagString).putKey("da_strategy_type", this.strategyType).apply("da_ad_event_show");
                    if (adStatusbean.getOutTimeCount() > 0) {
                        BiReport.builder().putKey("da_ad_position_new", this.adPosition).putKey("da_ad_type_new", AdControlManager.getAdTypeName(9)).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "" : "").putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_pull_status", "广告请求超时汇总").putKey("da_ad_request_time", adStatusbean.getOutTimeCount()).putKey("da_tag", this.tagString).putKey("da_strategy_type", this.strategyType).apply("da_ad_event_show");
                    }
                }
                AnyLogUtil.d(this.logTag, "checkAdResult: bestSplash = " + this.finalSplashAd + ", bestParallelAdBean = " + this.finalParallelBean);
                // No winner: reports the failure, notifies the listener with 10002, and destroys
                // the loader, which also tears down the strategy and the socket.
                if (this.finalSplashAd == null) {
                    AnyLogUtil.e(this.logTag, "checkAdResult:结果 无最优广告");
                    BiReport.builder().putKey("da_ad_position_new", this.adPosition).putKey("da_ad_type_new", AdControlManager.getAdTypeName(9)).putKey("da_entry_name", this.entryName).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "" : "").putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_pull_status", "").putKey("da_tag", this.tagString).putKey("da_ad_pull_mode", this.isBidding ? "" : "").putKey("da_ad_real_time_pull_reason", this.isBidding ? this.errorReason : null).putKey("da_strategy_type", this.strategyType).apply("da_ad_event_show");
                    if (this.adListener != null) {
                        this.adListener.onAdFailed(10002, "");
                    }
                    destroy();
                } else {
                    // A winner with a bean: reports success with platform, ad id, price, trans id
                    // and load-time difference, then saves a JSON summary stamped with the current
                    // time in seconds through AdConfigCache under "video".
                    if (this.finalParallelBean != null) {
                        BiReport.builder().putKey("da_ad_position_new", this.adPosition).putKey("da_ad_type_new", AdControlManager.getAdTypeName(9)).putKey("da_entry_name", this.entryName).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "" : "").putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_pull_status", "广告拉取成功").putKey("da_ad_pull_mode", this.isBidding ? "" : "").putKey("da_ad_real_time_pull_reason", this.isBidding ? this.errorReason : null).putKey("da_ad_plat", this.finalParallelBean.getAdPlat()).putKey("", this.finalParallelBean.getAdId()).putKey("da_ad_price", this.finalParallelBean.getPrice()).putKey("da_tag", this.tagString).putKey("da_trans_id", this.finalSplashAd.getTransId(this.finalParallelBean.getAdId())).putKey("da_strategy_type", this.strategyType).putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime("video_" + this.adPosition)).apply("da_ad_event_show");
                        JSONObject assitInfo = new JSONObject();
                        try {
                            assitInfo.put("adPlat", this.finalParallelBean.getAdPlat()).put("", this.finalParallelBean.getAdId()).put("price", this.finalParallelBean.getPrice()).put("time", System.currentTimeMillis() / 1000).put("adTag", this.tagString).put("", this.strategyType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new AdConfigCache();
                        AdConfigCache.save("video", this.adPosition, assitInfo, true);
                    }
                    AnyLogUtil.d(this.logTag, "checkAdResult: 产生最优广告: " + this.finalParallelBean);
                    // Copies the price, bidding flag, platform, id, position, tag, type 9 and
                    // strategy type onto the ad before handing it over. If finalParallelBean is
                    // null, the ad is still passed to onAdLoaded, but without these values.
                    if (!(this.finalSplashAd == null || this.finalParallelBean == null)) {
                        this.finalSplashAd.setEcpm(this.finalParallelBean.getPrice());
                        this.finalSplashAd.setBidding(this.finalParallelBean.isCompeteAd());
                        this.finalSplashAd.setAdPlat(this.finalParallelBean.getAdPlat());
                        this.finalSplashAd.setAdId(this.finalParallelBean.getAdId());
                        this.finalSplashAd.setAdPos(this.adPosition);
                        this.finalSplashAd.setAdTag(this.socketSession.adTag);
                        this.finalSplashAd.setAdType(9);
                        this.finalSplashAd.setStrategy_type(this.strategyType);
                    }
                    if (this.adListener != null) {
                        this.adListener.onAdLoaded(this.finalSplashAd);
                    }
                }
            }
        }
    }

    /**
     * Clears the strategy and result references, destroys the socket, and resets the four progress
     * flags. Because hasCheckedResult is reset, a later checkAdResult call isn't blocked by it,
     * but it still needs sdkLoadFinished, which is also reset.
     */
    public final void destroy() {
        AppendLogUtil.appendAndLog(new StringBuilder("destroy: ").append(this).append(", hasDestroy: "), this.destroyed, this.logTag);
        if (!this.destroyed) {
            this.destroyed = true;
            if (this.parallelStrategy != null) {
                this.parallelStrategy.destroySelf();
            }
            this.parallelStrategy = null;
            this.finalParallelBean = null;
            this.finalSplashAd = null;
            if (this.socketSession != null) {
                this.socketSession.destroy();
            }
            this.hasCheckedResult = false;
            this.sdkLoadFinished = false;
            this.apiDone = false;
            this.timedOut = false;
        }
    }

    /**
     * Builds a new strategy that shares the loader's statistics reporter and has caching enabled.
     * extraParams is passed only when it is non-empty. The beans are grouped through the socket
     * session, and onLoadSdkFinish is registered as the completion callback.
     */
    public final void loadParallelStrategy(Context context, String posId, List<ParallelAdBean> parallelAdBeanList) {
        AnyLogUtil.d(this.logTag, "loadSdkAd: ty = " + this.socketSession.ty);
        this.parallelStrategy = new RewardParallelStrategy();
        this.parallelStrategy.statisticReporter = this.adConfig;
        AnyLogUtil.d(this.logTag, "old loadSdkAd: adParallelStrategy = " + this.parallelStrategy + ", postion = " + posId);
        this.isBidding = true;
        this.errorReason = "";
        this.parallelStrategy.cacheEnabled = true;
        this.parallelStrategy.cacheTag = "";
        if (this.extraParams != null && this.extraParams.size() > 0) {
            this.parallelStrategy.extraInfo = this.extraParams;
        }
        ArrayList groupList = this.socketSession.groupAdConfigList(parallelAdBeanList);
        Boolean initResult = this.parallelStrategy.initManager(context, posId, groupList, this.socketSession, () -> onLoadSdkFinish(context));
        AppendLogUtil.appendAndLog(new StringBuilder("loadSdkAd: SplashAdParallelStrategy init = ").append(initResult).append(", "), this.tagString, this.logTag);
        // initManager returns a Boolean, and null counts as failure. On failure the listener gets
        // 20000, but sdkLoadFinished is never set, so checkAdResult cannot settle for this load.
        if (initResult != null && initResult) {
            AppendLogUtil.appendAndLog(new StringBuilder("loadSdkAd: 老策略开屏拉取userTag="), this.tagString, this.logTag);
            this.parallelStrategy.startLoad(context);
            return;
        }
        AnyLogUtil.d(this.logTag, "loadSdkAd: destroy004");
        if (this.adListener != null) {
            this.adListener.onAdFailed(20000, "");
        }
    }

    /**
     * Runs on the thread started by loadSplash. It configures the session with type "video", type
     * value 9, the position and entryName, installs the listener, and then connects. A failed
     * connect reports 10003 through ExecutorHolder without destroying anything.
     */
    private void requestAds(Context context, AdLoadListener listener) {
        this.socketSession = new AdSocketClient();
        this.socketSession.statsListener = this.adConfig;
        this.socketSession.adType = "video";
        this.socketSession.adTypeValue = 9;
        this.socketSession.adPosition = this.adPosition;
        this.socketSession.lastText = this.entryName;
        // Every callback that affects the result hands its work to ExecutorHolder, so
        // checkAdResult runs off the socket's callback thread.
        this.socketSession.listener = new AdSocketClient.AdSocketListener() {
            @Override
            public final void onConnected() {
                AnyLogUtil.d(SplashAdLoader.this.logTag, "OnSocketClientListener onConnectServerSuccess: ");
            }

            @Override
            public final void onSessionParsed() {
                AnyLogUtil.d(SplashAdLoader.this.logTag, "OnSocketClientListener onGetSessionId: " + SplashAdLoader.this.socketSession.toString());
                AdSocketClient adSocketClient = SplashAdLoader.this.socketSession;
                SplashAdLoader.this.tagString = adSocketClient.adTag;
                SplashAdLoader.this.strategyType = adSocketClient.ty;
                AdControlManager.setAdTagBean("video_" + SplashAdLoader.this.adPosition, SplashAdLoader.this.tagString, SplashAdLoader.this.strategyType);
                SplashAdLoader.this.logTag = SplashAdLoader.this.logTag + "-" + SplashAdLoader.this.socketSession.adType + "-" + SplashAdLoader.this.socketSession.adPosition + "-" + SplashAdLoader.this.tagString + "-" + SplashAdLoader.this.strategyType;
                AppendLogUtil.appendAndLog(new StringBuilder("onGetSessionId: ").append(SplashAdLoader.this.socketSession.adType).append(", "), SplashAdLoader.this.socketSession.adPosition, SplashAdLoader.this.logTag);
            }

            @Override
            public final void onSessionError() {
                AnyLogUtil.d(SplashAdLoader.this.logTag, "OnSocketClientListener onTimeOut: ");
                SplashAdLoader.this.timedOut = true;
                ExecutorHolder.execute(() -> checkAdResult(context));
            }

            @Override
            public final void onApiAdsLoaded(ArrayList<ParallelAdBean> list) {
                AnyLogUtil.d(SplashAdLoader.this.logTag, "OnSocketClientListener onAdApiDone: " + list.size());
                ExecutorHolder.execute(() -> onApiDone(context));
            }

            @Override
            public final void onSdkAdsLoaded(ArrayList<ParallelAdBean> list) {
                List<ParallelAdBean> list2 = list;
                AnyLogUtil.d(SplashAdLoader.this.logTag, "OnSocketClientListener onAdSdkDone: " + list);
                AppendLogUtil.appendAndLog(new StringBuilder("loadSdkAd: pull_type = "), SplashAdLoader.this.socketSession.pullType, SplashAdLoader.this.logTag);
                if (list == null || list.isEmpty()) {
                    ExecutorHolder.execute(() -> onSdkDone(context));
                } else {
                    ExecutorHolder.execute(() -> loadParallelStrategy(context, list2));
                }
            }

            @Override
            public final void onListenEnd() {
                AnyLogUtil.d(SplashAdLoader.this.logTag, "OnSocketClientListener onDisconnect: ");
            }

            private void loadParallelStrategy(Context context, List<ParallelAdBean> list) {
                SplashAdLoader.this.loadParallelStrategy(context, SplashAdLoader.this.adPosition, list);
            }

            private void onSdkDone(Context context) {
                SplashAdLoader.this.sdkLoadFinished = true;
                checkAdResult(context);
            }

            private void onApiDone(Context context) {
                SplashAdLoader.this.apiDone = true;
                checkAdResult(context);
            }
        };
        boolean isConnectSuccess = this.socketSession.connect(context);
        AnyLogUtil.d(this.logTag, "loadSdkAd: connect = " + isConnectSuccess);
        if (!isConnectSuccess) {
            ExecutorHolder.execute(() -> {
                if (listener != null) {
                    listener.onAdFailed(10003, "");
                }
            });
        }
    }

    /**
     * entryName is reported as da_entry_name and is sent to the socket session as lastText.
     */
    public SplashAdLoader(String entryName) {
        this.entryName = entryName;
    }
}
