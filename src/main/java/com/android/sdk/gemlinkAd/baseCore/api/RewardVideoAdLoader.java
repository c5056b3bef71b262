/*
 * Loads and shows one rewarded video ad for a named entry, relaying its events to an
 * IRewardAdListener. loadRewardAd checks whether the user may see ads, replaces any earlier
 * SplashAdLoader and AdStatisticReporter, and keeps the loaded RewardAvd. showRewardAd attaches an
 * event callback to that ad and shows the strategy's best parallel ad. It also sends a "will show"
 * BI event first. Clicks, exposures, completion and reward go to AdEventReporter, the tracker and
 * the listener, while closeHandler and destroy end the session.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.sdk.gemlinkAd.baseCore.AdControlManager;
import com.android.sdk.gemlinkAd.baseCore.RewardParallelStrategy;
import com.android.sdk.gemlinkAd.baseCore.SplashAdLoader;
import com.android.sdk.gemlinkAd.baseCore.AdLoadListener;
import com.android.sdk.gemlinkAd.baseCore.AdEventReporter;
import com.android.sdk.gemlinkAd.baseCore.AdStatisticReporter;
import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.RewardAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.AdVisibilityChecker;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RewardVideoAdLoader {
    /**
     * Rewritten to include the entry name on each load, so logs from loaders for different entries
     * can be told apart.
     */
    public String tag = "RewardVideoAdLoader";
    public IRewardAdListener adListener;
    public AdStatisticReporter tracker;
    /**
     * Replaced on every load and set to null by destroy; both show paths require it to be
     * non-null.
     */
    public SplashAdLoader adLoadManager = null;
    //激励广告
    public RewardAvd rewardAd;

    //事件是否已经点击
    public boolean hasClicked = false;

    /**
     * Returns null until loadRewardAd has created a manager, and again after destroy.
     */
    public ParallelAdBean getParallelAdBean() {
        ParallelAdBean parallelAdBean = null;
        if (adLoadManager != null) {
            parallelAdBean = adLoadManager.finalParallelBean;
        }
        return parallelAdBean;
    }

    public void loadRewardAd(Context context, String entryName) {
        loadRewardAd(context, entryName, null);
    }

    /**
     * Any callback, including the early 10004 failure, reaches the caller only if setAdListener
     * was called before this method.
     */
    public void loadRewardAd(Context context, String entryName, Map<String, String> extraParams) {
        this.tag = "RewardVideoAdLoader" + "-" + entryName;
        AnyLogUtil.d(tag, "loadRewardAd: " + context + ", " + entryName);
        boolean canSeeAd = AdVisibilityChecker.canUserSeeAd(context);
        // Failing the visibility check returns before a manager is created, so an earlier manager
        // and its ad stay in place.
        if (!canSeeAd) {
            AnyLogUtil.e(tag, "loadRewardAd: can not see ad");
            if (adListener != null) {
                adListener.onAdFailed(10004, "新用户无广告");
            }
            return;
        }
        // Captured here so that the load callback can log the elapsed load time, for example 850
        // ms if the ad arrives 850 ms later.
        long   startTime = System.currentTimeMillis();
        // 创建加载manager
        if (adLoadManager != null) {
            // The old manager is destroyed before the new one is made, so only one load per loader
            // is active.
            adLoadManager.destroy();
        }
        adLoadManager = new SplashAdLoader(entryName);
        tracker = new AdStatisticReporter(entryName, "激励视频");
        // The tracker is shared with the manager and is also used in showRewardAd to report ad
        // events.
        adLoadManager.adConfig = tracker;
        // 加载广告时需要的适配参数
        if (null != extraParams && 0 < extraParams.size()) {
            adLoadManager.extraParams = extraParams;
        }
        // 启动广告加载
        adLoadManager.loadSplash(entryName, context.getApplicationContext(), new AdLoadListener<RewardAvd>() {
            @Override
            public void onAdFailed(int error, String message) {
                if (adListener != null) {
                    adListener.onAdFailed(error, message);
                }
                AnyLogUtil.e(tag, "onAdFailed: " + error + ", " + message);
            }

            @Override
            public void onAdLoaded(RewardAvd rewardAvd) {
                long speedTime = System.currentTimeMillis() - startTime;
                AnyLogUtil.d(tag, "onAdLoaded: speedTime = " + speedTime + "ms, " + rewardAvd);
                // rewardAd is only overwritten with a non-null ad; a null result is turned into
                // error -1 and the previous ad, if any, is kept.
                if (rewardAvd != null) {
                    rewardAd = rewardAvd;
                    if (adListener != null) {
                        adListener.onAdLoaded(rewardAvd);
                    }
                } else {
                    if (adListener != null) {
                        adListener.onAdFailed(-1, "reward ad is empty");
                    }
                }
            }
        });
    }

    /**
     * Nothing is shown unless a load succeeded. A null or finishing activity is a programming
     * error and throws rather than failing quietly.
     */
    public void showRewardAd(Activity activity) {
        AnyLogUtil.d(tag, "showRewardAd: " + activity);
        if (adLoadManager != null && rewardAd != null) {
            if (activity == null || activity.isFinishing()) {
                throw new IllegalStateException("activity is null or activity is finishing");
            }
            // The callback is set on rewardAd, while the ad shown below is the strategy's
            // bestParallelAd.
            rewardAd.setCallback(
                    new AvdParallelCallBack() {
                        @Override
                        public void onAdDismissed() {
                            super.onAdDismissed();
                            // The no-argument dismissal is routed to the int overload with scene
                            // 0, so both paths report and notify the same way.
                            onAdDismissed(0);
                        }

                        @Override
                        public void onAdDismissed(int dismissedScene) {
                            super.onAdDismissed(dismissedScene);
                            AnyLogUtil.d(tag, "onAdDismissed: " + dismissedScene);
                            //发送激励广告点击关闭事件
                            closeHandler.removeMessages(1000);
                            AdEventReporter.reportAdAction(rewardAd, "关闭广告", "da_ad_event_click");
                            if (null != adListener) {
                                adListener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdHandle(int eventId, Map<String, Object> extraInfo) { //激励广告触发事件
                            super.onAdHandle(eventId, extraInfo);
                            AnyLogUtil.d(tag, "onAdHandle: " + eventId + ", " + hasClicked + ", map = " + extraInfo);
                            if (eventId == 1005) {
                                //广告点击事件
                                if (!hasClicked) {
                                    // win_price is filled from getEcpm only when the event did not
                                    // already carry one, so a price sent by the platform is kept.
                                    if (!extraInfo.containsKey("win_price")) {
                                        extraInfo.put("win_price", rewardAd.getEcpm());
                                    }
                                    AdEventReporter.reportAdAction(rewardAd, "广告素材点击", "da_ad_event_click");
                                    if (tracker != null) {
                                        tracker.report(eventId, extraInfo, rewardAd.getAdPos());
                                    }
                                    // Once set, later clicks skip the report and the tracker.
                                    hasClicked = true;
                                }
                                // The listener hears every click, even though only the first is
                                // reported.
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                            } else if (eventId == 1006) {
                                //广告平台展示回调
                                if (!extraInfo.containsKey("win_price")) {
                                    extraInfo.put("win_price", rewardAd.getEcpm());
                                }
                                AdEventReporter.reportAdAction(rewardAd, "广告平台展示回调", "da_ad_event_show");
                                if (tracker != null) {
                                    tracker.report(eventId, extraInfo, rewardAd.getAdPos());
                                }
                                if (null != adListener) {
                                    adListener.onAdExposure();
                                }
                            } else if (eventId == 1004) {
                                //广告jar展示回调
                                if (!extraInfo.containsKey("win_price")) {
                                    extraInfo.put("win_price", rewardAd.getEcpm());
                                }
                                AdEventReporter.reportAdAction(rewardAd, "广告jar展示回调", "da_ad_event_show");
                                if (tracker != null) {
                                    tracker.report(eventId, extraInfo, rewardAd.getAdPos());
                                }
                            } else if (eventId == 1010) {
                                //播放完成事件
                                if (!extraInfo.containsKey("win_price")) {
                                    extraInfo.put("win_price", rewardAd.getEcpm());
                                }
                                AdEventReporter.reportAdAction(rewardAd, "广告播放完成", "da_ad_event_show");
                                if (tracker != null) {
                                    tracker.report(eventId, extraInfo, rewardAd.getAdPos());
                                }
                                if (adListener != null) {
                                    adListener.onVideoComplete();
                                }
                            } else if (eventId == 1011) {
                                if (!extraInfo.containsKey("win_price")) {
                                    extraInfo.put("win_price", rewardAd.getEcpm());
                                }
                                AdEventReporter.reportAdAction(rewardAd, "广告奖励发放", "da_ad_event_show");
                                if (tracker != null) {
                                    tracker.report(eventId, extraInfo, rewardAd.getAdPos());
                                }
                                if (adListener != null) {
                                    adListener.onRewardArrived();
                                }
                            }
                        }
                    });

            //启动广告展示
            AdConfigKeys.prepareShow();
            RewardParallelStrategy strategy = adLoadManager.parallelStrategy;
            // Becomes true only when a strategy exists, it has a best ad, and that ad's showAd
            // returns true. It is used for the log line only, and the caller gets no result.
            boolean strategy2 = false;
            if (strategy != null) {
                // With no strategy, this branch is skipped and nothing is shown or reported.
                Log.d(strategy.logTag, "showAd2: " + String.valueOf(strategy.bestParallelAd));
                boolean showAd;
                if (strategy.bestParallelAd != null) {
                    // The show event is reported only when an ad is loaded, and strategy.bestParallelAd
                    // is cast to RewardAvd.
                    BiReport.builder().putKey("da_entry_name", strategy.lastText)
                            .putKey("da_ad_position_new", strategy.adPosition)
                            .putKey("da_ad_type_new", AdControlManager.getAdTypeName(9))
                            .putKey("da_ad_start_mode",
                                    AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                            .putKey("da_ad_pull_status", "广告即将展示")
                            .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                            .putKey("da_ad_pull_mode", strategy.realTimePull ? "实时拉取" : "预拉取")
                            .putKey("da_ad_real_time_pull_reason",
                                    strategy.realTimePull ? strategy.realTimePullReason : null)
                            .putKey("da_ad_plat", strategy.bestParallelAdBean.getAdPlat())
                            .putKey("da_ad_id", strategy.bestParallelAdBean.getAdId())
                            .putKey("da_tag", strategy.adTag)
                            .putKey("da_trans_id",
                                    ((RewardAvd) strategy.bestParallelAd).getTransId(strategy.bestParallelAdBean.getAdId()))
                            .putKey("da_strategy_type", strategy.ty)
                            .putKey("da_ad_price", strategy.bestParallelAdBean.getPrice())
                            .putKey("da_ad_diff_load_time",
                                    AdControlManager.getAdDiffLoadTime("video_" + strategy.adPosition))
                            .putKey("da_ad_diff_success_time",
                                    Math.abs(System.currentTimeMillis() - strategy.loadSuccessTime))
                            .apply("da_ad_event_show");
                    // This assumes strategy.bestParallelAdBean is non-null.
                    showAd = ((RewardAvd) strategy.bestParallelAd).showAd(activity);
                } else {
                    showAd = false;
                }
                if (showAd) {
                    strategy2 = true;
                }
            }
            AnyLogUtil.d(adLoadManager.logTag, "showAd: " + activity + ", showAd = " + strategy2);
        } else {
            // Reached before any successful load, after a null load result, or after destroy.
            Log.e(tag, "showRewardAd: SplashLoader is null or splashAd is null");
        }
    }

    /**
     * The listener is not kept through destroy, so it must be set again before reusing the loader.
     */
    public void setAdListener(IRewardAdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        AnyLogUtil.d(tag, "destroy: " + this);
        // Clears the pending countdown message first, so a later handleMessage cannot destroy a
        // manager or notify a listener.
        closeHandler.removeCallbacksAndMessages(null);
        if (null != adLoadManager) {
            adLoadManager.destroy();
            // rewardAd, tracker and hasClicked are left as they are. After this call, showRewardAd
            // logs an error until loadRewardAd runs again.
            adLoadManager = null;
            adListener = null;
        } else {
            // Calling destroy twice only logs this warning.
            AnyLogUtil.w(tag, "destroy: RewardLoader is already null");
        }
    }

    /**
     * A fixed list of activity class names. The field is final but the array's elements can still
     * be changed.
     */
    public final String[] rewardComponents = {"com.leyou.fusionsdk.activity.AdDetailActivity",
            "com.qq.e.ads.PortraitADActivity", "com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity", "com.bytedance.sdk.openadsdk.core.component.reward.activity.TTRewardVideoActivity",
            "com.baidu.mobads.sdk.api.MobRewardVideoActivity",
            "com.anythink.basead.ui.ATPortraitActivity", "com.kwad.sdk.api.proxy.app.KsRewardVideoActivity"};

    public List<String> getRewardComponents() {
        // Arrays.asList returns a fixed-size view backed by the array: add or remove throws, and
        // set writes through to rewardComponents.
        return Arrays.asList(rewardComponents);
    }

    /**
     * Bound to the main looper, so messages run on the UI thread whichever thread sends them.
     */
    public final Handler closeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1000 marks the end of the countdown. It reports, destroys the manager and
            // tells the listener the ad closed. The manager reference is not set to null here.
            if (msg.what == 1000) {
                //倒计时结束
                AdEventReporter.reportAdAction(rewardAd, "倒计时结束", "da_ad_event_click");
                if (adLoadManager != null) {
                    adLoadManager.destroy();
                }
                if (null != adListener) {
                    adListener.onAdClosed();
                }
            } else {
                AnyLogUtil.w(tag, "handleMessage: unknown message type: " + msg.what);
            }
        }
    };
}
