/*
 * Loads one interstitial ad for a position by racing two sources: SDK ad configs delivered through
 * an AdSocketClient and run by an InsertParallelStrategy, and server-priced API ad beans held by
 * the same client. The higher price wins, and ties go to the SDK side. loadInterstitial resets the
 * per-load flags and opens the socket on a new thread. The socket callbacks set loadSdkFinish and
 * either onAdApiDoneFinish or onTimeOutFinish, then call checkAdResult, which picks the winner
 * once and hands it to adListener. showInterstitialAd renders the winner and records this manager
 * in the static lastInterstitialAdManager, so a later manager can close the earlier ad. destroy,
 * reached from closeAdView, onAdDismiss or a jump-activity close, releases the strategy, the
 * loader and any ads not held by the two caches.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.BaseAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAdManager {
    /**
     * Fully qualified class names of third-party full-screen ad activities.
     * handleInterstitialJumpAd compares against the same seven names written as literals, so a
     * change here has to be made there as well.
     */
    public static final List<String> jumpActivityNames = Arrays.asList("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity", "com.bytedance.sdk.openadsdk.core.component.reward.activity.TTFullScreenVideoActivity", "com.baidu.mobads.sdk.api.MobRewardVideoActivity", "com.alimm.tanx.core.ad.ad.template.rendering.table.screen.TableScreenPortraitActivity", "com.anythink.basead.ui.ATPortraitActivity", "com.anythink.basead.ui.ATPortraitTranslucentActivity", "com.anythink.basead.ui.ATLandscapeTranslucentActivity");
    /**
     * Shared by all instances: it holds the manager whose ad showed most recently.
     * showInterstitialAd sets it only after a successful show, and destroy clears it only when it
     * still points at the destroyed instance.
     */
    public static InterstitialAdManager lastInterstitialAdManager;
    public Activity showAdActivity;
    public AdSocketClient adLoader;
    public AdLoadListener adListener;
    /**
     * Set on the first click so the awake, deep-link and auto-close side effects in handleAdClick
     * run only once. Neither loadInterstitial nor destroy resets it.
     */
    public boolean adClickOnce = false;
    /**
     * One-shot guard for checkAdResult. Only destroy clears it; loadInterstitial does not. A
     * second load on the same instance without destroy therefore ends with checkAdResult returning
     * early and no listener callback.
     */
    public boolean hasCheckAdResult = false;
    /**
     * Built by showApiAd from the highest-priced API bean. checkAdResult uses it when the API bean
     * wins, and it stays null when no factory exists for that bean's plat.
     */
    public InterstitialAvd apiInsertAd;
    /**
     * Winner chosen by checkAdResult, taken from either apiInsertAd or bestSdkInsertAd.
     * bestParallelAdBean is its matching price bean.
     */
    public InterstitialAvd bestInsertAd;
    public ParallelAdBean bestParallelAdBean;
    /**
     * Copied from the strategy's best ad in onSdkAdReady, together with bestSdkParallelAdBean.
     */
    public InterstitialAvd bestSdkInsertAd;
    public ParallelAdBean bestSdkParallelAdBean;
    public boolean delayCloseDone;
    public InsertParallelStrategy insertStrategy;
    public boolean onAdApiDoneFinish = false;
    public boolean loadSdkFinish = false;
    public boolean onTimeOutFinish = false;
    /**
     * Main-thread handler. Message 1 marks the delayed close as done and closes the current ad
     * view, and onAdDismiss removes any pending message 1 so a dismissed ad is not closed twice.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            AppendLogUtil.appendAndLog(new StringBuilder("handleMessage: msg = "), message.what, InterstitialAdManager.this.logTag);
            if (message.what == 1) {
                InterstitialAdManager.this.delayCloseDone = true;
                InterstitialAdManager.this.closeAdView();
            }
        }
    };
    /**
     * Position passed to loadInterstitial. It prefixes the "insert_" keys used with
     * AdControlManager and the cache save.
     */
    public String insertPosition;
    public AdStatisticReporter statisticReporter;
    /**
     * Grows in onSessionParsed by appending type, position, tag and strategy type, so log lines
     * after the session carry that context.
     */
    public String logTag = "InterstitialGemLinkLoader";
    public String strategyType;
    /**
     * Set to 0 when a load starts, 1 once checkAdResult has made its choice, and 2 when a load is
     * refused for lack of network.
     */
    public int insertStatus = 0;
    public boolean adHandled;
    /**
     * Cleared by destroy. Set back to true by showInterstitialAd whenever there is nothing it can
     * show.
     */
    public boolean showInterstitialAdFlag = true;
    public boolean hasShowAd = false;
    /**
     * Time of the last show attempt in milliseconds. A newer manager compares it against the
     * current time to decide whether to close this ad at once or after a delay.
     */
    public long showTime = 0L;
    public long loadStartTime;
    public String insertFrom;
    public String insertTag = "";
    /**
     * Raw map from ad object to the WindowManager holding its floating button, read by
     * resetFloatAdBtn.
     */
    public final HashMap floatWindowManagers = new HashMap();
    /**
     * Created per load in loadInterstitial. It is handed to the strategy as its action callback
     * and registered in a cache pending map for cached ads, and stopLoading reports failure
     * through its delegate.
     */
    public InsertAdActionCallback adLoadTask = null;

    /**
     * Runs on the thread started by loadInterstitial. It builds a fresh AdSocketClient for the
     * insert type (value 2), wires the listener below and connects. If the connect call returns
     * false, the load is failed through stopLoading on the executor.
     */
    private void connectAdSocket(final String adPosition, final Context context) {
        AdSocketClient adSocketClient = new AdSocketClient();
        this.adLoader = adSocketClient;
        adSocketClient.state = 0;
        adSocketClient.statsListener = this.statisticReporter;
        adSocketClient.adType = "insert";
        adSocketClient.adTypeValue = 2;
        // insertFrom equals the position passed to loadInterstitial, so the client reports the
        // same position.
        adSocketClient.adPosition = this.insertFrom;
        adSocketClient.listener = new AdSocketClient.AdSocketListener() {
            // Shared by onApiAdsLoaded and onSessionError. The compareAndSet lets only the first
            // of the two continue, so the API result is applied once even if both callbacks fire.
            private final AtomicBoolean apiResultTaken = new AtomicBoolean(false);
            @Override
            public final void onSdkAdsLoaded(ArrayList arrayList) {
                String pullType = InterstitialAdManager.this.adLoader.pullType;
                AnyLogUtil.d(InterstitialAdManager.this.logTag, "OnSocketClientListener onAdSdkDone: pull_type = " + pullType);
                if (arrayList == null || arrayList.isEmpty()) {
                    ExecutorHolder.execute(() -> finishSdkLoad(context, adPosition, arrayList));
                    return;
                }
                // BI event marking the end of the config pull. It includes the milliseconds since
                // loadStartTime and a cold- or hot-start label chosen by isCodeLaunch.
                BiReport.builder().putKey("da_ad_position_new", InterstitialAdManager.this.insertPosition).putKey("da_ad_from", InterstitialAdManager.this.insertFrom).putKey("da_ad_type_new", AdControlManager.getAdTypeName(2)).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_diff_load_time", System.currentTimeMillis() - InterstitialAdManager.this.loadStartTime).putKey("da_ad_pull_status", "广告配置拉取结束").apply("da_ad_event_show");
                ExecutorHolder.execute(() -> loadSdkAds(context, adPosition, arrayList));
            }

            // loadSdkFinish is set before checkAdResult runs, because checkAdResult does nothing
            // until that flag is true.
            private void finishSdkLoad(Context context, String adPosition, List<ParallelAdBean> list) {
                InterstitialAdManager.this.loadSdkFinish = true;
                InterstitialAdManager.this.loadSdkAd(context, adPosition, list);
                InterstitialAdManager.this.checkAdResult(context);
            }

            // Only starts the strategy. It does not mark the SDK side finished.
            private void loadSdkAds(Context context, String adPosition, List<ParallelAdBean> list) {
                InterstitialAdManager.this.loadSdkAd(context, adPosition, list);
            }

            @Override
            public final void onApiAdsLoaded(ArrayList arrayList) {
                AppendLogUtil.appendAndLog(new StringBuilder("OnSocketClientListener onAdApiDone: ").append(arrayList != null ? Integer.valueOf(arrayList.size()) : null).append(", onTimeOutFinish = "), InterstitialAdManager.this.onTimeOutFinish, InterstitialAdManager.this.logTag);
                // Returns if the timeout path has already handled the API side, or if another
                // callback already claimed it through apiResultTaken.
                if (InterstitialAdManager.this.onTimeOutFinish || !apiResultTaken.compareAndSet(false, true)) {
                    return;
                }
                // The highest-priced API bean is read on the callback thread. Building and loading
                // it happens on the executor.
                ParallelAdBean highestPriceApiAdBean = InterstitialAdManager.this.adLoader.getHighestPriceApiAdBean(context);
                ExecutorHolder.execute(() -> finishApiAdDone(highestPriceApiAdBean, context));
            }

            // The done flag is set before checkAdResult so that its wait condition can pass.
            // showApiAd runs first so that apiInsertAd exists when checkAdResult picks an API
            // winner.
            private void finishApiAdDone(ParallelAdBean parallelAdBean, Context context) {
                InterstitialAdManager.this.onAdApiDoneFinish = true;
                if (parallelAdBean != null) {
                    InterstitialAdManager.this.showApiAd(parallelAdBean, context);
                }
                InterstitialAdManager.this.checkAdResult(context);
            }

            // Treated as the API timeout. Whatever API beans the loader already holds are still
            // used.
            @Override
            public final void onSessionError() {
                AnyLogUtil.d(InterstitialAdManager.this.logTag, "OnSocketClientListener onTimeOut: ");
                if (InterstitialAdManager.this.onAdApiDoneFinish || !apiResultTaken.compareAndSet(false, true)) {
                    return;
                }
                // Set here on the callback thread, unlike onAdApiDoneFinish, which is set later on
                // the executor. A late onApiAdsLoaded then sees this flag at once.
                InterstitialAdManager.this.onTimeOutFinish = true;
                ParallelAdBean highestPriceApiAdBean = InterstitialAdManager.this.adLoader.getHighestPriceApiAdBean(context);
                ExecutorHolder.execute(() -> finishApiLoad(highestPriceApiAdBean, context));
            }

            // Same as finishApiAdDone, except that it relies on onTimeOutFinish instead of setting
            // the done flag.
            private void finishApiLoad(ParallelAdBean parallelAdBean, Context context) {
                if (parallelAdBean != null) {
                    InterstitialAdManager.this.showApiAd(parallelAdBean, context);
                }
                InterstitialAdManager.this.checkAdResult(context);
            }

            @Override
            public final void onListenEnd() {
                AnyLogUtil.d(InterstitialAdManager.this.logTag, "OnSocketClientListener onDisconnect: ");
            }

            @Override
            public final void onSessionParsed() {
                AnyLogUtil.d(InterstitialAdManager.this.logTag, "OnSocketClientListener onGetSessionId: ");
                // Copies the session's tag and strategy type into this manager and registers them
                // under "insert_" plus the position, for later BI reports and ad fields.
                InterstitialAdManager.this.insertTag = InterstitialAdManager.this.adLoader.adTag;
                InterstitialAdManager.this.strategyType = InterstitialAdManager.this.adLoader.ty;
                AdControlManager.setAdTagBean("insert_" + adPosition, InterstitialAdManager.this.insertTag, InterstitialAdManager.this.strategyType);
                InterstitialAdManager.this.logTag = InterstitialAdManager.this.logTag + "-" + InterstitialAdManager.this.adLoader.adType + "-" + InterstitialAdManager.this.adLoader.adPosition + "-" + InterstitialAdManager.this.insertTag + "-" + InterstitialAdManager.this.strategyType;
            }

            @Override
            public final void onConnected() {
                AnyLogUtil.d(InterstitialAdManager.this.logTag, "OnSocketClientListener onConnectServerSuccess: ");
            }
        };
        // A successful connect leaves everything else to the listener callbacks.
        boolean connect = adSocketClient.connect(context);
        AnyLogUtil.d(this.logTag, "loadIntersitial: connect=" + connect);
        if (connect) {
            return;
        }
        ExecutorHolder.execute(() -> stopLoading());
    }

    /**
     * Synchronized because both the SDK path and the API path call it from executor threads. It
     * acts only once the SDK side is finished and the API side is finished, timed out, or not
     * needed. For example, if the SDK finishes first while the API is pending and a factory
     * exists, it returns without setting hasCheckAdResult, and the later API call does the work.
     */
    public final synchronized void checkAdResult(Context context) {
        if (this.hasCheckAdResult) {
            AnyLogUtil.e(this.logTag, "checkAdResult: hasCheckAdResult, insertPosition = " + this.insertPosition);
            return;
        }
        AnyLogUtil.d(this.logTag, "checkAdResult: loadSdkFinish = " + this.loadSdkFinish + ", onAdApiDoneFinish = " + this.onAdApiDoneFinish + ", onTimeOutFinish = " + this.onTimeOutFinish + ", insertPosition = " + this.insertPosition + ", insertParallelStrategy = " + this.insertStrategy);
        // When no factory exists for plat 1030, the API side is not waited for. Only loadSdkFinish
        // matters in that case.
        AvdsFactory createAdFactory = AdFactoryLoader.createAdFactory(context, 1030);
        AnyLogUtil.d(this.logTag, "checkAdResult: loadSdkFinish = " + this.loadSdkFinish + ", onAdApiDoneFinish = " + this.onAdApiDoneFinish + ", onTimeOutFinish = " + this.onTimeOutFinish + ", insertPosition = " + this.insertPosition + ", zmAdFactory = " + createAdFactory);
        if (this.loadSdkFinish && (createAdFactory == null || this.onAdApiDoneFinish || this.onTimeOutFinish)) {
            this.hasCheckAdResult = true;
            // Reads the best API bean again from the loader, whichever path led here.
            ParallelAdBean highestPriceApiAdBean = this.adLoader != null ? this.adLoader.getHighestPriceApiAdBean(context) : null;
            if (this.insertPosition != "") {
                // Only the price log in this block has an effect.
                if (this.insertPosition != "" && this.insertStrategy != null) {
                    Math.max(highestPriceApiAdBean != null ? highestPriceApiAdBean.getPrice() : 0, this.bestSdkParallelAdBean != null ? this.bestSdkParallelAdBean.getPrice() : 0);
                    AnyLogUtil.d(this.logTag, "checkAdResult: insertPosition = " + this.insertPosition + ", supportMiddle = false, supportHigh = false, 实时api广告最优价格: " + (highestPriceApiAdBean != null ? Integer.valueOf(highestPriceApiAdBean.getPrice()) : null) + ", 实时sdk广告最优价格: " + (this.bestSdkParallelAdBean != null ? this.bestSdkParallelAdBean.getPrice() + ", " + this.bestSdkParallelAdBean.getLogicPlat() + ", " + this.bestSdkParallelAdBean.getAdId() : null) + ", 缓存广告最优价格: null");
                }
            }
            // true when the SDK ad wins the price comparison
            boolean sdkAdWins = false;
            // Price comparison where ties go to the SDK side. With SDK at 500 and API at 500 the
            // SDK ad wins. With API at 501 the API ad wins and takes over the SDK bean's thread
            // load index.
            if (highestPriceApiAdBean != null) {
                InterstitialAvd interstitialAvd = this.apiInsertAd;
                if ("api".equals(highestPriceApiAdBean.getTy())) {
                }
                if (this.bestSdkParallelAdBean != null) {
                    if (this.bestSdkParallelAdBean.getPrice() >= highestPriceApiAdBean.getPrice()) {
                        this.bestInsertAd = this.bestSdkInsertAd;
                        this.bestParallelAdBean = this.bestSdkParallelAdBean;
                        sdkAdWins = true;
                    } else {
                        // If showApiAd found no factory, apiInsertAd is null here. The failure
                        // branch below then reports that there is no best ad.
                        this.bestInsertAd = interstitialAvd;
                        this.bestParallelAdBean = highestPriceApiAdBean;
                        System.currentTimeMillis();
                        // Copies the SDK slot's load index, so the success report carries a thread
                        // load index for the API winner too.
                        highestPriceApiAdBean.setThreadLoadIndex(this.bestSdkParallelAdBean.getThreadLoadIndex());
                    }
                } else {
                    this.bestInsertAd = interstitialAvd;
                    this.bestParallelAdBean = highestPriceApiAdBean;
                    System.currentTimeMillis();
                }
            } else {
                // With no API bean the SDK best is used, and both fields may be null.
                this.bestInsertAd = this.bestSdkInsertAd;
                this.bestParallelAdBean = this.bestSdkParallelAdBean;
                sdkAdWins = true;
            }
            AnyLogUtil.d(this.logTag, "checkAdResult: insertPosition = " + this.insertPosition + "bestParallelAdBean: " + this.bestParallelAdBean);
            AnyLogUtil.d(this.logTag, "checkAdResult: insertPosition = " + this.insertPosition + "cacheAdBean: null");
            // A losing API bean is queued in the loader's lossAdBeans.
            if (sdkAdWins && highestPriceApiAdBean != null && this.adLoader != null) {
                this.adLoader.lossAdBeans.add(highestPriceApiAdBean);
            }
            if (this.bestInsertAd != null && this.bestParallelAdBean != null && this.insertStrategy != null) {
                // When the API ad won over an existing SDK bean, the strategy is asked to check
                // whether that SDK bean needs a loss notification.
                if (!sdkAdWins && this.bestSdkParallelAdBean != null) {
                    this.insertStrategy.checkNeedSendLossNotification(this.bestSdkParallelAdBean);
                }
                this.insertStrategy.getClass();
            }
            this.insertStatus = 1;
            AdStatusBean adLoadStatus = AdControlManager.getAdLoadStatus("insert_" + this.insertPosition);
            AnyLogUtil.d(this.logTag, "reportAdLoadStatus2BI: adLoadStatusBean = " + adLoadStatus);
            // Request and timeout summaries go out only when at least one pull was counted, and
            // the timeout summary only when its count is above zero.
            if (adLoadStatus != null && adLoadStatus.getPullAdCount() > 0) {
                BiReport.builder().putKey("da_ad_position_new", this.insertPosition).putKey("da_ad_type_new", "插屏").putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_pull_status", "广告请求汇总").putKey("da_ad_request_time", adLoadStatus.getPullAdCount()).putKey("da_tag", this.insertTag).putKey("da_ad_from", this.insertFrom).putKey("da_strategy_type", this.strategyType).apply("da_ad_event_show");
                if (adLoadStatus.getOutTimeCount() > 0) {
                    BiReport.builder().putKey("da_ad_position_new", this.insertPosition).putKey("da_ad_type_new", "插屏").putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_pull_status", "广告请求超时汇总").putKey("da_ad_request_time", adLoadStatus.getOutTimeCount()).putKey("da_tag", this.insertTag).putKey("da_ad_from", this.insertFrom).putKey("da_strategy_type", this.strategyType).apply("da_ad_event_show");
                }
            }
            StringLogAppender.appendAndLog(new StringBuilder("checkAdResult: bestInsertAd = ").append(this.bestInsertAd).append(", insertPosition = "), this.insertPosition, this.logTag);
            StringLogAppender.appendAndLog(new StringBuilder("checkAdResult: bestParallelAdBean = ").append(this.bestParallelAdBean).append(", insertPosition = "), this.insertPosition, this.logTag);
            // No winner: a pull-failed event is reported and every parallel ad the strategy holds
            // is destroyed.
            if (this.bestInsertAd == null || this.bestParallelAdBean == null) {
                AnyLogUtil.e(this.logTag, "checkAdResult:结果 无最优广告, insertPosition = " + this.insertPosition);
                BiReport.builder().putKey("da_ad_position_new", this.insertPosition).putKey("da_ad_type_new", "插屏").putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_pull_status", "广告拉取失败").putKey("da_tag", this.insertTag).putKey("da_ad_from", this.insertFrom).putKey("da_strategy_type", this.strategyType).apply("da_ad_event_show");
                InsertParallelStrategy insertParallelStrategy = this.insertStrategy;
                if (insertParallelStrategy != null) {
                    insertParallelStrategy.destroyAllParallelAd();
                }
            } else {
                // The position is stamped onto the winning bean before the success event and the
                // cache save read from it.
                this.bestParallelAdBean.setShowPosition(this.insertPosition);
                AnyLogUtil.d(this.logTag, "checkAdResult: 产生最优广告: insertPosition = " + this.insertPosition + ", " + this.bestParallelAdBean);
                int price = this.bestParallelAdBean.getPrice();
                // The reported price is 0 for plat 1081 and the bean's own price otherwise. The
                // same rule is applied again in the show event.
                if (this.bestParallelAdBean.getAdPlat() == 1081) {
                    price = 0;
                }
                BiReport.builder().putKey("da_ad_position_new", this.insertPosition).putKey("da_ad_type_new", "插屏").putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_pull_status", "广告拉取成功").putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_plat", this.bestParallelAdBean.getAdPlat()).putKey("da_ad_id", this.bestParallelAdBean.getAdId()).putKey("da_ad_thread_load_index", this.bestParallelAdBean.getThreadLoadIndex()).putKey("da_ad_is_complete", this.bestParallelAdBean.isCompeteAd() ? 1 : 0).putKey("da_ad_v4_x_val", this.bestParallelAdBean.getV4_x_val()).putKey("da_ad_v4_x_diff", this.bestParallelAdBean.getV4_x_diff()).putKey("da_ad_price", price).putKey("da_tag", this.insertTag).putKey("da_ad_from", this.insertFrom).putKey("da_strategy_type", this.strategyType).putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime("insert_" + this.insertPosition)).apply("da_ad_event_show");
                // JSON summary of the winner, timed in seconds, saved through AdConfigCache under
                // "insert" and the position. If a put throws, the partly filled object is still
                // saved.
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("adPlat", this.bestParallelAdBean.getAdPlat()).put("adId", this.bestParallelAdBean.getAdId()).put("price", this.bestParallelAdBean.getPrice()).put("time", System.currentTimeMillis() / 1000L).put("adTag", this.insertTag).put("ty", this.strategyType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AnyLogUtil.e(this.logTag, "checkAdResult: has exception = " + e.getMessage());
                }
                new AdConfigCache();
                AdConfigCache.save("insert", this.insertPosition, jSONObject, true);
                if (this.insertPosition == "" && this.bestParallelAdBean.getAdPlat() != 86) {
                    this.bestParallelAdBean.getAdPlat();
                }
            }
            AppendLogUtil.appendAndLog(new StringBuilder("checkAdResult: insertPosition = ").append(this.insertPosition).append(", bestInsertAd = ").append(this.bestInsertAd).append(", bestParallelAdBean = ").append(this.bestParallelAdBean).append(",  mInsertStrategyStatus = "), this.insertStatus, this.logTag);
            // Before onAdLoaded, the winning bean's price, bidding flag, plat, id, position, tag,
            // type 2 and strategy type are copied onto the ad, so the listener sees one
            // self-describing ad object.
            if (this.bestInsertAd != null) {
                if (this.adListener != null) {
                    if (this.bestParallelAdBean != null) {
                        this.bestInsertAd.setEcpm(this.bestParallelAdBean.getPrice());
                        this.bestInsertAd.setBidding(this.bestParallelAdBean.isCompeteAd());
                        this.bestInsertAd.setAdPlat(this.bestParallelAdBean.getAdPlat());
                        this.bestInsertAd.setAdId(this.bestParallelAdBean.getAdId());
                        this.bestInsertAd.setAdPos(this.insertPosition);
                        this.bestInsertAd.setAdTag(this.adLoader.adTag);
                        this.bestInsertAd.setAdType(2);
                        this.bestInsertAd.setStrategy_type(this.strategyType);
                    }
                    this.adListener.onAdLoaded(this.bestInsertAd);
                }
            } else if (this.adListener != null) {
                // Error code 10002 means no ad; 10001 is used for missing network in
                // loadInterstitial.
                this.adListener.onAdFailed(10002, "无广告");
            }
        }
    }

    /**
     * Reached from handler message 1 and from a newer manager's showInterstitialAd. The manager is
     * destroyed only when the close attempt reports success.
     */
    public final void closeAdView() {
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.printStackTrace(this.logTag, "closeAdView: " + this.bestInsertAd + ", " + this.insertPosition);
        } else {
            StringLogAppender.appendAndLog(new StringBuilder("closeAdView: ").append(this.bestInsertAd).append(", "), this.insertPosition, this.logTag);
        }
        boolean handleCloseAd = handleCloseAd(this.bestInsertAd);
        AnyLogUtil.d(this.logTag, "closeAdView: jumpAd = " + handleCloseAd + ", insertPosition = " + this.insertPosition + ", bestInsertAd = " + this.bestInsertAd);
        if (handleCloseAd) {
            destroy();
        }
    }

    /**
     * Target of the 100 ms post in onAdDismiss. It has no body.
     */
    private void doNothing() {
    }

    /**
     * Records the load start time and replaces any live strategy with a new one. It groups the
     * configs, then starts the parallel load with onSdkAdReady as the completion callback. If init
     * fails, the SDK side is marked finished and the result is checked at once. With an empty list
     * it only sets loadSdkFinish and leaves checkAdResult to its caller.
     */
    public final void loadSdkAd(Context context, String adPosition, final List<ParallelAdBean> list) {
        AnyLogUtil.d(this.logTag, "loadSdkAd: adPosition = " + adPosition);
        AdControlManager.setAdStartLoadTime("insert_" + this.insertPosition);
        StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: ad 老并行, insertPosition = "), this.insertPosition, this.logTag);
        final InsertParallelStrategy insertParallelStrategy = this.insertStrategy;
        // A strategy already marked destroyed is not destroyed again, only replaced.
        if (insertParallelStrategy == null || insertParallelStrategy.isDestroyed) {
            this.insertStrategy = new InsertParallelStrategy();
        } else {
            insertParallelStrategy.destroySelf();
            this.insertStrategy = new InsertParallelStrategy();
        }
        // The reporter is attached before initManager, which may already report.
        this.insertStrategy.statisticReporter = this.statisticReporter;
        if (list != null && !list.isEmpty()) {
            ArrayList groupedList = this.adLoader.groupAdConfigList(list);
            final boolean init = this.insertStrategy.initManager(context, this.insertPosition, groupedList, this.adLoader, () -> onSdkAdReady(context));
            StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: init = ").append(init).append(", insertPosition = "), this.insertPosition, this.logTag);
            if (init) {
                InsertParallelStrategy insertParallelStrategy2 = this.insertStrategy;
                // The same adLoadTask reference goes into the field and the local variable, so
                // both log lines print the same object. It must be set before startLoad so that ad
                // actions reach this load's callback.
                InsertAdActionCallback callback = (InsertAdActionCallback) (insertParallelStrategy2.adActionCallback = this.adLoadTask);
                insertParallelStrategy2.log("setCallBackForAdAction: " + insertParallelStrategy2.adActionCallback);
                insertParallelStrategy2.log("setCallBackForAdActionI: " + callback);
                this.insertStrategy.startLoad(context);
            } else {
                this.loadSdkFinish = true;
                checkAdResult(context);
            }
            return;
        }
        AnyLogUtil.e(this.logTag, "loadSdkAd: list is null or empty, insertPosition = " + this.insertPosition);
        this.loadSdkFinish = true;
    }

    /**
     * Completion callback of the strategy. It copies the strategy's best ad and bean into the SDK
     * fields and then, unless the calling activity or showAdActivity is finishing, marks the SDK
     * side finished and checks the result on the executor. If an activity is finishing,
     * loadSdkFinish stays false and this path never calls checkAdResult.
     */
    private void onSdkAdReady(Context context) {
        InsertParallelStrategy insertParallelStrategy = this.insertStrategy;
        if (insertParallelStrategy == null) {
            AnyLogUtil.e(this.logTag, "loadSdkAd: insertParallelStrategy is null, insertPosition = " + this.insertPosition);
            return;
        }
        this.bestSdkInsertAd = (InterstitialAvd) insertParallelStrategy.bestParallelAd;
        this.bestSdkParallelAdBean = insertParallelStrategy.bestParallelAdBean;
        AnyLogUtil.d(this.logTag, "old loadSdkAd:结束, insertPosition = " + this.insertPosition + " bestSDKSplashAd = " + this.bestSdkInsertAd + ", bestSDKParallelAdBean = " + this.bestSdkParallelAdBean);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if (this.showAdActivity == null || !this.showAdActivity.isFinishing()) {
                AppendLogUtil.appendAndLog(new StringBuilder("loadSdkAd: insertPosition = ").append(this.insertPosition).append(", insertParallelStrategy = ").append(this.insertStrategy).append(", showInterstitialAd = "), this.showInterstitialAdFlag, this.logTag);
                this.loadSdkFinish = true;
                ExecutorHolder.execute(() -> checkAdResult(context));
                return;
            }
        }
        StringLogAppender.appendAndLog(new StringBuilder("loadSdkAd: activity finish, insertPosition = "), this.insertPosition, this.logTag);
    }

    /**
     * Posted from the first click. For plats other than 79 and 119 it calls
     * AvdsFactory.insertAutoClosePlat, and the return value is not used.
     */
    private void scheduleAutoClose(int i) {
        if (i != 79 && i != 119) {
            AvdsFactory.insertAutoClosePlat(i);
        }
    }

    /**
     * Builds and loads an ad for an API bean rather than showing it. The factory for the bean's
     * plat creates type 2, and a params map carrying id, plat, OAID and the loader's win_ratio is
     * passed with the bean's ad data to onApiLoadSuccess. When no factory exists, apiInsertAd is
     * left as it was.
     */
    public final void showApiAd(ParallelAdBean parallelAdBean, Context context) {
        int adPlat = parallelAdBean.getAdPlat();
        String adId = parallelAdBean.getAdId();
        AvdsFactory createAdFactory = AdFactoryLoader.createAdFactory(context, adPlat);
        StringLogAppender.appendAndLog(new StringBuilder("apiAdWillShow: ").append(adPlat).append(", ").append(createAdFactory).append(", "), this.insertPosition, this.logTag);
        if (createAdFactory != null) {
            createAdFactory.setAd_source(adPlat);
            this.apiInsertAd = (InterstitialAvd) createAdFactory.getAD(2);
            AnyLogUtil.d(this.logTag, "apiAdWillShow: " + this.apiInsertAd);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("adId", adId);
            hashMap.put("adPlat", Integer.valueOf(adPlat));
            hashMap.put("oaid", PhoneInfo.getOAID());
            if (this.adLoader != null) {
                hashMap.put("win_ratio", this.adLoader.winRatio);
            }
            // The params map is the last argument here and then goes on to onApiLoadSuccess, so
            // anything getExtraConfig puts into it travels with the ad.
            AdConfigKeys.getExtraConfig(parallelAdBean, this.insertFrom, AdConfigKeys.getAdConfig(), hashMap);
            this.apiInsertAd.onApiLoadSuccess(context, parallelAdBean.getAdData(), null, null, hashMap);
        }
    }

    /**
     * adLoadTask is assigned in loadInterstitial before the socket thread starts, so it is set
     * when a failed connect reaches this.
     */
    private void stopLoading() {
        this.adLoadTask.delegate.onLoadFailed();
    }

    /**
     * Clears the show flags and hasCheckAdResult so the instance can load again, and drops the
     * static last-manager reference when it is this instance. It destroys the strategy, releases
     * the loader, and destroys each best ad unless either cache's cacheMap still holds it.
     * bestParallelAdBean is kept, which onAdDismiss relies on after calling destroy.
     */
    public final void destroy() {
        AnyLogUtil.d(this.logTag, "destroy: insertPosition = " + this.insertPosition + ", " + this.showAdActivity + ", " + this.bestInsertAd + ", bestSDKInsertAd = " + this.bestSdkInsertAd);
        this.hasShowAd = false;
        this.showInterstitialAdFlag = false;
        this.hasCheckAdResult = false;
        if (lastInterstitialAdManager == this) {
            lastInterstitialAdManager = null;
        }
        // cached ads are still owned by the caches and must not be destroyed here
        if (this.bestInsertAd != null && !InsertAdCacheHolder.instance.insertCache.cacheMap.containsValue(this.bestInsertAd) && !InterstitialCacheHolder.instance.highCache.cacheMap.containsValue(this.bestInsertAd)) {
            AnyLogUtil.d(this.logTag, "destroy: bestInsertAd = " + this.bestInsertAd);
            this.bestInsertAd.destroy();
            this.bestInsertAd = null;
        }
        // Nulling the strategy makes a later showInterstitialAd take its nothing-to-show branch.
        if (this.insertStrategy != null) {
            this.insertStrategy.destroySelf();
            this.insertStrategy = null;
        }
        if (this.adLoader != null) {
            this.adLoader.release();
        }
        if (this.bestSdkInsertAd != null && !InsertAdCacheHolder.instance.insertCache.cacheMap.containsValue(this.bestSdkInsertAd) && !InterstitialCacheHolder.instance.highCache.cacheMap.containsValue(this.bestSdkInsertAd)) {
            this.bestSdkInsertAd.destroy();
            this.bestSdkInsertAd = null;
        }
        this.adListener = null;
        StringLogAppender.appendAndLog(new StringBuilder("checkFinishInsertNotifyActivity: ").append(this.showAdActivity).append(", insertPosition = "), this.insertPosition, this.logTag);
        StringLogAppender.appendAndLog(new StringBuilder("setShowAdActivity: null, adPosition = "), this.insertPosition, this.logTag);
        this.showAdActivity = null;
    }

    /**
     * Records the showing activity if needed. On the first click only, it runs awake tracking for
     * plats 79, 70, 72 and 1021, deep-link leave tracking for plats of 1000 and above, and a
     * posted scheduleAutoClose. adHandled is set on every click, including repeats.
     */
    public final void handleAdClick(int adPlat, Context context, String adId, Map map) {
        if (this.showAdActivity == null && (context instanceof Activity)) {
            this.showAdActivity = (Activity) context;
        }
        if (this.showAdActivity == null) {
            AnyLogUtil.e(this.logTag, "handleAdClick: showAdActivity is null, please check context");
            return;
        }
        AnyLogUtil.d(this.logTag, "onHandle: ACTION_AD_CLICK " + this.adClickOnce + ", showAdActivity = " + this.showAdActivity + ", " + context);
        if (!this.adClickOnce) {
            Activity activity = this.showAdActivity;
            String lastClickAdId = JDAwakeStatistic.keyId;
            if ((adPlat == 79 || adPlat == 70 || adPlat == 72 || adPlat == 1021) && activity != null) {
                // Resets the awake state and records the clicked ad id and click time in the
                // shared JDAwakeStatistic fields before checking the target app.
                JDAwakeStatistic.awakeReported = false;
                JDAwakeStatistic.keyId = adId;
                JDAwakeStatistic.lastAwakeTime = System.currentTimeMillis();
                AdSdkImpl.getInstance();
                AdSdkImpl.getApplicationContext();
                // Checks whether the package named here is installed. When it is not,
                // onAppNotInstalled records that at once.
                boolean jdInstalled = PackageUtil.getPackageInfo("com.jingdong.app.mall") != null;
                AnyLogUtil.d("JDAdAwakeStatisticUtil", "click: jdInstalled=" + jdInstalled + ", " + JDAwakeStatistic.lastAwakeTime);
                if (!jdInstalled) {
                    JDAwakeStatistic.onAppNotInstalled();
                } else {
                    Handler handler = JDAwakeStatistic.handler;
                    // Pending messages 1 and 2 are cleared so that a fresh click restarts the 3000
                    // ms check rather than stacking timers. The lifecycle listener is keyed by the
                    // current activity's class name.
                    handler.removeMessages(2);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000L);
                    JdAwakeActivityCallback awakeCallback = new JdAwakeActivityCallback();
                    AnyLogUtil.d("JDAdAwakeStatisticUtil", "click: activity=" + activity.getComponentName().getClassName());
                    LifeCycleUtil.setLifeCycleListener(activity.getComponentName().getClassName(), awakeCallback);
                }
            }
            if (adPlat >= 1000) {
                Activity deepLinkActivity = this.showAdActivity;
                DeepLinkLeaveStatistic leaveStatistic = new DeepLinkLeaveStatistic();
                AnyLogUtil.d("JDAdAwakeStatisticUtil", "checkDeepLinkLeaveApp: activity =" + deepLinkActivity);
                if (deepLinkActivity != null) {
                    // Both flags must be present and parse to 1. A value that is not numeric makes
                    // parseInt throw out of this method, and a null map throws as well.
                    Object hasDeeplinkClick = map.get("has_deeplink_click");
                    Object loadDeeplinkClick = map.get("load_deeplink_click");
                    AnyLogUtil.d("JDAdAwakeStatisticUtil", "click: activity=" + deepLinkActivity.getComponentName().getClassName() + ", map=" + map.toString());
                    if (hasDeeplinkClick != null && loadDeeplinkClick != null && Integer.parseInt(hasDeeplinkClick.toString()) == 1 && Integer.parseInt(loadDeeplinkClick.toString()) == 1) {
                        String className = deepLinkActivity.getComponentName().getClassName();
                        // Single-element arrays serve as mutable holders for the leave time and
                        // the first-event flag, shared with the callback.
                        long[] leaveTime = {0L};
                        boolean[] firstEvent = {true};
                        LifeCycleUtil.setLifeCycleListener(className, new DeepLinkActivityCallback(className, leaveStatistic, leaveTime, firstEvent));
                        Handler handler = JDAwakeStatistic.handler;
                        // Message 3 carries the activity class name and is sent 5000 ms later
                        // through the shared JDAwakeStatistic handler.
                        handler.sendMessageDelayed(handler.obtainMessage(3, deepLinkActivity.getComponentName().getClassName()), 5000L);
                    }
                }
            }
            this.adClickOnce = true;
            // Posted to the main thread rather than run inline.
            this.mainHandler.post(() -> scheduleAutoClose(adPlat));
        }
        HashMap statusMap = AdControlManager.adExtraMap;
        // onAdDismiss reads this flag. A clicked ad from an auto-close plat is not destroyed on
        // dismiss.
        this.adHandled = true;
    }

    /**
     * The floating-button reset runs only when the ad was actually closed.
     */
    public final boolean handleCloseAd(InterstitialAvd interstitialAvd) {
        boolean jumpAd = handleInterstitialJumpAd(interstitialAvd);
        if (jumpAd) {
            resetFloatAdBtn(interstitialAvd);
        }
        return jumpAd;
    }

    /**
     * Returns false for a null ad. For plats 31 and 112 it finishes the first activity on the
     * stack whose class is one of the listed full-screen ad activities; any other plat is asked to
     * close itself through closeAd. An exception is printed and counts as not closed.
     */
    public final boolean handleInterstitialJumpAd(InterstitialAvd interstitialAvd) {
        StringLogAppender.appendAndLog(new StringBuilder("handleInterstitialJumpAd: ").append(interstitialAvd).append(", "), this.insertPosition, this.logTag);
        boolean adClose = false;
        if (interstitialAvd == null) {
            return false;
        }
        try {
            int adPlatId = interstitialAvd.rootFactory.getAdPlatId();
            AnyLogUtil.d(this.logTag, "handleInterstitialJumpAd: adSource = " + adPlatId + ", insertPosition = " + this.insertPosition);
            if (adPlatId == 31 || adPlatId == 112) {
                // these platforms show the ad in their own activity, so finish it directly
                for (Activity activity : (LinkedList<Activity>) LifeCycleUtil.activityStack) {
                    String className = activity.getComponentName().getClassName();
                    AnyLogUtil.d(this.logTag, "handleInterstitialJumpAd: activity=" + className + ", " + activity);
                    // Activities not in the list are skipped, and only the first match in stack
                    // order is finished.
                    if (!TextUtils.equals("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity", className) && !TextUtils.equals("com.bytedance.sdk.openadsdk.core.component.reward.activity.TTFullScreenVideoActivity", className) && !TextUtils.equals("com.alimm.tanx.core.ad.ad.template.rendering.table.screen.TableScreenPortraitActivity", className) && !TextUtils.equals("com.baidu.mobads.sdk.api.MobRewardVideoActivity", className) && !TextUtils.equals("com.anythink.basead.ui.ATPortraitActivity", className) && !TextUtils.equals("com.anythink.basead.ui.ATPortraitTranslucentActivity", className) && !TextUtils.equals("com.anythink.basead.ui.ATLandscapeTranslucentActivity", className)) {
                        continue;
                    }
                    activity.finish();
                    // For plat 112 with that activity, the manager is destroyed here and false is
                    // returned, so closeAdView does not destroy it a second time.
                    if (adPlatId == 112 && TextUtils.equals("com.baidu.mobads.sdk.api.MobRewardVideoActivity", className)) {
                        destroy();
                        break;
                    }
                    adClose = true;
                    break;
                }
            } else {
                adClose = interstitialAvd.closeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnyLogUtil.d(this.logTag, "handleInterstitialJumpAd: adClose = " + adClose + ", insertPosition = " + this.insertPosition + ", " + interstitialAvd.hashCode());
        return adClose;
    }

    /**
     * With a network, it resets the per-load flags, records the position, creates adLoadTask,
     * reports the start of the config pull and registers the load status, then connects on a new
     * thread. Without a network it sets status 2 and fails synchronously on the caller's thread
     * with code 10001, without storing the listener.
     */
    public final void loadInterstitial(String adPosition, Context context, AdLoadListener adLoadListener) {
        boolean isNetworkConnected = PhoneInfo.isNetworkConnected(context);
        StringLogAppender.appendAndLog(new StringBuilder("loadIntersitial: loadSdkFinish = ").append(this.loadSdkFinish).append(", networkConnected = ").append(isNetworkConnected).append(", insertPosition = "), adPosition, this.logTag);
        if (isNetworkConnected) {
            this.adListener = adLoadListener;
            this.loadSdkFinish = false;
            this.onTimeOutFinish = false;
            this.onAdApiDoneFinish = false;
            this.apiInsertAd = null;
            this.delayCloseDone = false;
            this.adHandled = false;
            this.insertPosition = adPosition;
            this.insertStatus = 0;
            this.insertFrom = adPosition;
            AnyLogUtil.d(this.logTag, "loadIntersitial: insertConfigFrom=" + this.insertFrom);
            // Created before the socket thread starts, because stopLoading and loadSdkAd read it
            // from other threads.
            this.adLoadTask = new InsertAdActionCallback(this, adPosition, adLoadListener, context);
            HashMap statusMap = AdControlManager.adExtraMap;
            this.loadStartTime = System.currentTimeMillis();
            BiReport.builder().putKey("da_ad_position_new", this.insertPosition).putKey("da_ad_from", this.insertFrom).putKey("da_ad_type_new", AdControlManager.getAdTypeName(2)).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_pull_status", "广告配置开始拉取").apply("da_ad_event_show");
            // Registers the load status under "insert_" plus the position. checkAdResult later
            // reads the pull and timeout counts from it.
            AdControlManager.setAdLoadStatus("insert_" + adPosition);
            new Thread(() -> connectAdSocket(adPosition, context)).start();
            return;
        }
        AnyLogUtil.e(this.logTag, "loadIntersitial: no network");
        this.insertStatus = 2;
        adLoadListener.onAdFailed(10001, "网络异常");
    }

    /**
     * Cancels any pending delayed close and reads the winning bean's id, plat and cache flag,
     * which survive destroy. The manager is destroyed unless the plat is an auto-close plat and
     * the ad was handled by a click. A clicked, non-cached ad from plats 70, 79, 48, 119, 120, 121
     * or 122 returns early, and otherwise an empty runnable is posted 100 ms later.
     */
    public final void onAdDismiss() {
        this.mainHandler.removeMessages(1);
        String adId = this.bestParallelAdBean != null ? this.bestParallelAdBean.getAdId() : "";
        int adPlat = this.bestParallelAdBean != null ? this.bestParallelAdBean.getAdPlat() : 0;
        boolean fromCache = this.bestParallelAdBean != null ? this.bestParallelAdBean.getFromCache() : false;
        AnyLogUtil.d(this.logTag, "onAdDismiss: insertPosition = " + this.insertPosition + ", adClickOnce = " + this.adClickOnce + ", " + this.adHandled + ", adId = " + adId + ", " + this.delayCloseDone + ", cache = " + fromCache + ", plat = " + adPlat + ", isLoopping=false, " + hashCode());
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.printStackTrace(this.logTag, "onAdDismiss: insertPosition = " + this.insertPosition + ", adClickOnce = " + this.adClickOnce + ", " + this.adHandled + ", adId = " + adId + ", " + this.delayCloseDone + ", cache = " + fromCache + ", plat = " + adPlat + ", isLoopping=false, " + hashCode());
        }
        // Passing null here only writes a log line.
        resetFloatAdBtn(null);
        boolean insertAutoClosePlat = AvdsFactory.insertAutoClosePlat(adPlat);
        if (!insertAutoClosePlat || !this.adHandled) {
            destroy();
        }
        if (this.insertPosition != "") {
            if (this.bestParallelAdBean != null) {
                int bestAdPlat = this.bestParallelAdBean.getAdPlat();
                if ((bestAdPlat == 70 || bestAdPlat == 79 || bestAdPlat == 48 || bestAdPlat == 119 || bestAdPlat == 121 || bestAdPlat == 120 || bestAdPlat == 122) && this.adClickOnce && !fromCache) {
                    return;
                }
            }
            this.mainHandler.postDelayed(() -> doNothing(), 100L);
        }
    }

    /**
     * Looks up the floating button's WindowManager by ad object. A null ad does nothing, and an
     * exception is printed rather than thrown.
     */
    public final void resetFloatAdBtn(InterstitialAvd interstitialAvd) {
        AnyLogUtil.d(this.logTag, "resetFloatAdBtn: " + interstitialAvd);
        if (interstitialAvd != null) {
            try {
                WindowManager windowManager = (WindowManager) this.floatWindowManagers.get(interstitialAvd);
                AnyLogUtil.d(this.logTag, "resetFloatAdBtn: windowManager=" + windowManager);
                // removal is disabled: this condition is never true
                if ((0 & (windowManager != null ? 1 : 0)) != 0) {
                    windowManager.removeViewImmediate(null);
                    this.floatWindowManagers.remove(interstitialAvd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Printed by the setLastShowAdManager log. It lists only the show state.
     */
    @Override
    public final String toString() {
        return "InterstitialAdManager{hasShowAd=" + this.hasShowAd + ", showTime=" + this.showTime + ", showAdActivity=" + this.showAdActivity + ", insertPosition=" + this.insertPosition + ", canShowInterstitialAd=" + this.showInterstitialAdFlag + '}';
    }

    /**
     * Adopts an Activity context as showAdActivity and returns early when there is no winner or
     * when this manager is already the last shown. It closes the previous manager's ad, registers
     * cached ads with their cache's pending map, and pushes the winner and its extra config into
     * the strategy. Then it renders and shows the ad, and records itself as the last manager on
     * success.
     */
    public final void showInterstitialAd(Context context, String adPosition) {
        if (AnyLogUtil.isDebuggable) {
            AnyLogUtil.printStackTrace(this.logTag, "showInterstitialAd: adPosition = " + adPosition);
        }
        AnyLogUtil.d(this.logTag, "showInterstitialAd: context = " + context + ", showInterstitialAd = " + this.showInterstitialAdFlag + ", hasShowAd = " + this.hasShowAd + ", adPosition= " + adPosition);
        if (context != null && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            StringLogAppender.appendAndLog(new StringBuilder("setShowAdActivity: ").append(activity).append(", adPosition = "), this.insertPosition, this.logTag);
            this.showAdActivity = activity;
        }
        AnyLogUtil.d(this.logTag, "showInterstitialAd: adPosition = " + adPosition + ", " + Thread.currentThread().getName() + ", lastInterstitialAdManager = " + lastInterstitialAdManager + ", " + this.bestParallelAdBean + ", " + this.showAdActivity);
        if (this.bestParallelAdBean == null) {
            AnyLogUtil.e(this.logTag, "showInterstitialAd: bestParallelAdBean is null, please check code!!! adPosition = " + adPosition);
            // Nothing has been picked yet, so the manager stays able to show.
            this.showInterstitialAdFlag = true;
            return;
        }
        InterstitialAdManager interstitialAdManager = lastInterstitialAdManager;
        if (interstitialAdManager == this) {
            AnyLogUtil.d(this.logTag, "showInterstitialAd: lastInterstitialAdManager is this");
            return;
        }
        // The previous ad is closed at once if it showed more than 1000 ms ago, and otherwise
        // after 1500 ms. For example, 2500 ms after its show it is closed now, and 400 ms after it
        // is closed later. A previous manager that never showed gives a difference of 0 and takes
        // the delayed path, which checks hasShowAd again.
        if (interstitialAdManager != null && this.bestInsertAd != null) {
            AppendLogUtil.appendAndLog(new StringBuilder("showInterstitialAd: closeAdView adPosition = ").append(adPosition).append(", lastInterstitialAdManager = ").append(lastInterstitialAdManager.insertPosition).append(", "), lastInterstitialAdManager.hasShowAd, this.logTag);
            long currentTimeMillis = (!interstitialAdManager.hasShowAd || interstitialAdManager.showTime <= 0) ? 0L : Math.abs(System.currentTimeMillis() - interstitialAdManager.showTime);
            AnyLogUtil.d(this.logTag, "showInterstitialAd: diffTime = " + currentTimeMillis);
            if (currentTimeMillis > 1000) {
                AnyLogUtil.d(this.logTag, "showInterstitialAd: imedy closeAd = " + interstitialAdManager.hasShowAd);
                if (interstitialAdManager.hasShowAd) {
                    interstitialAdManager.closeAdView();
                }
            } else {
                Runnable runnable = () -> closeDelayed(interstitialAdManager);
                ExecutorHolder.handler.postDelayed(runnable, 1500L);
            }
        }
        // For a cached bean, adLoadTask is registered under the bean in the pending map of the
        // cache named by cacheType: 2 for the insert cache and 1 for the high cache.
        if (this.bestParallelAdBean.getFromCache()) {
            AnyLogUtil.d(this.logTag, "showInterstitialAd: fromCache: " + this.adLoadTask + ", adPosition = " + adPosition);
            if (this.bestParallelAdBean.getCacheType() == 2) {
                InsertAdCacheHolder.instance.insertCache.pendingMap.put(this.bestParallelAdBean, this.adLoadTask);
            } else if (this.bestParallelAdBean.getCacheType() == 1) {
                InterstitialCacheHolder.instance.highCache.pendingMap.put(this.bestParallelAdBean, this.adLoadTask);
            }
        }
        if (this.insertStrategy != null) {
            AnyLogUtil.d(this.logTag, "showInterstitialAd: adPosition = " + adPosition + ", bestInsertAd = " + this.bestInsertAd + ", showAdActivity = " + this.showAdActivity);
            if (this.bestInsertAd != null) {
                // The strategy shows its own best fields, so checkAdResult's winner, which may be
                // the API ad, is copied into them first.
                InsertParallelStrategy strategy = this.insertStrategy;
                ParallelAdBean bestBean = this.bestParallelAdBean;
                AnyLogUtil.d(strategy.logTag, "setBestParellelAdBean: " + bestBean);
                strategy.bestParallelAdBean = bestBean;
                InterstitialAvd bestAd = this.bestInsertAd;
                AnyLogUtil.d(strategy.logTag, "setBestParellelAd: " + bestAd);
                strategy.bestParallelAd = bestAd;

                // apply the extra per-ad configuration to the ad before showing it
                ParallelAdBean configBean = this.bestParallelAdBean;
                BaseAvd configAd = this.bestInsertAd;
                // Called with a null map, so the result is read as a new map. Each key needs the
                // type it is cast to (Long, Integer, Integer flag where 1 means true, int array,
                // Integer flag), and a value of another type throws out of this method.
                Map map = AdConfigKeys.getExtraConfig(configBean, configAd.getAdPos(), AdConfigKeys.getAdConfig(), null);
                if (map.isEmpty()) {
                    AnyLogUtil.e(this.logTag, "handleExtraConfig: adMap is null or empty, bestParallelAdBean = " + configBean);
                } else {
                    Object closeValidAfter = map.get("close_valid_after");
                    if (closeValidAfter != null) {
                        configAd.setValidAfterTime((Long) closeValidAfter);
                    }
                    Object winRatio = map.get("win_ratio");
                    if (winRatio != null) {
                        configAd.setWinRatio((Integer) winRatio);
                    }
                    Object showShake = map.get("show_shake");
                    if (showShake != null) {
                        configAd.setShowShake(((Integer) showShake).intValue() == 1);
                    }
                    Object shakeRange = map.get("shake_range");
                    if (shakeRange != null) {
                        configAd.setShakeRange((int[]) shakeRange);
                    }
                    Object hot = map.get("hot");
                    if (hot != null) {
                        configAd.setShowHot(((Integer) hot).intValue() == 1);
                    }
                    configAd.setExtraMap(map);
                }

                InsertParallelStrategy showStrategy = this.insertStrategy;
                Activity activity = this.showAdActivity;
                StringLogAppender.appendAndLog(new StringBuilder("showAd2: ").append(activity).append(", ").append(showStrategy.bestParallelAd).append(", pos = "), showStrategy.adPosition, showStrategy.logTag);
                // Stays true only if the strategy holds an ad and both render and show return
                // without throwing.
                boolean shown = true;
                try {
                    if (showStrategy.bestParallelAd != null) {
                        int price = showStrategy.bestParallelAdBean.getPrice();
                        // Plat 1081 reports a price of 0 here too, matching the success event.
                        int reportPrice = showStrategy.bestParallelAdBean.getAdPlat() == 1081 ? 0 : price;
                        BiReport.builder().putKey("da_ad_position_new", showStrategy.adPosition).putKey("da_ad_type_new", AdControlManager.getAdTypeName(2)).putKey("da_ad_start_mode", AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动").putKey("da_ad_pull_status", "广告即将展示").putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground()).putKey("da_ad_plat", showStrategy.bestParallelAdBean.getAdPlat()).putKey("da_ad_id", showStrategy.bestParallelAdBean.getAdId()).putKey("da_ad_price", reportPrice).putKey("da_tag", showStrategy.adTag).putKey("da_strategy_type", showStrategy.ty).putKey("da_loop_index", showStrategy.bestParallelAdBean.getLoopIndex()).putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime("insert_" + showStrategy.adPosition)).putKey("da_ad_diff_success_time", Math.abs(System.currentTimeMillis() - showStrategy.loadSuccessTime)).apply("da_ad_event_show");
                        ((InterstitialAvd) showStrategy.bestParallelAd).renderAd(activity);
                        ((InterstitialAvd) showStrategy.bestParallelAd).showAd2(activity);
                    } else {
                        shown = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    shown = false;
                }
                // showTime is recorded even when the show failed, but with hasShowAd false a newer
                // manager treats the difference as 0.
                this.hasShowAd = shown;
                this.showTime = System.currentTimeMillis();
            } else {
                // No winning ad object, so the manager stays able to show.
                this.showInterstitialAdFlag = true;
            }
        } else {
            this.showInterstitialAdFlag = true;
        }
        AnyLogUtil.d(this.logTag, "showInterstitialAd: showInterstitialAd = " + this.showInterstitialAdFlag + ", adPosition = " + adPosition);
        // Only a successful show makes this the last manager, which a later manager's show will
        // then close.
        if (this.hasShowAd) {
            if (this.bestInsertAd != null) {
                AnyLogUtil.d(this.logTag, "showInterstitialAd: ad展示插屏, adPosition = " + adPosition);
            }
            lastInterstitialAdManager = this;
            if (AnyLogUtil.isDebuggable) {
                AnyLogUtil.printStackTrace(this.logTag, "setLastShowAdManager: " + this + ", insertPosition = " + this.insertPosition);
            } else {
                StringLogAppender.appendAndLog(new StringBuilder("setLastShowAdManager: ").append(this).append(", insertPosition = "), this.insertPosition, this.logTag);
            }
        }
        AnyLogUtil.d(this.logTag, "showInterstitialAd: showInterstitialAd = " + this.showInterstitialAdFlag + ", hasShowAd = " + this.hasShowAd + ", false, adPosition = " + adPosition);
    }

    /**
     * Runs 1500 ms after a quick follow-up show. hasShowAd is checked again because destroy may
     * have cleared it during the delay.
     */
    private void closeDelayed(InterstitialAdManager interstitialAdManager) {
        AnyLogUtil.d(this.logTag, "showInterstitialAd: delay closeAd = " + (interstitialAdManager != null ? Boolean.valueOf(interstitialAdManager.hasShowAd) : null));
        if (interstitialAdManager != null && interstitialAdManager.hasShowAd) {
            interstitialAdManager.closeAdView();
        }
    }
}
