/*
 * Loads one splash ad through a fresh SplashAdLoader2 after a visibility check, keeps the loaded
 * SplashAvd and forwards load results to the IAdListener. showSplashAd must follow a successful
 * load: it checks the container and activity, then installs a callback that turns event codes
 * 1004, 1005 and 1006 into reports and listener calls. It then copies extra config onto the best
 * ad, points that ad at the activity, sends a show report and displays it. A main-thread message
 * 1000, queued timeoutMs after exposure, closes the ad unless a dismissal, destroy or show failure
 * removes it first.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.AdControlManager;
import com.android.sdk.gemlinkAd.baseCore.AdLoadListener;
import com.android.sdk.gemlinkAd.baseCore.SplashParallelAd;
import com.android.sdk.gemlinkAd.baseCore.SplashAdLoader2;
import com.android.sdk.gemlinkAd.baseCore.AdGlobalState;
import com.android.sdk.gemlinkAd.baseCore.AdEventReporter;
import com.android.sdk.gemlinkAd.baseCore.SplashParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.AdStatisticReporter;
import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AdShakeManager;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.BaseAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.SplashAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.AdLoadManager;
import com.android.sdk.gemlinkAd.baseCore.AdVisibilityChecker;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.Map;

/**
 * 开屏广告加载器
 */
public class SplashAdLoader {

    // 加载器的日志TAG
    public String logTag = "SplashAdLoader";

    // 广告监听.
    public IAdListener adListener;

    // 加载后回调后的广告.
    public SplashAvd splashAd;

    // 展示后自动关闭的延时
    public static int timeoutMs = 5000;

    // 统计
    public AdStatisticReporter reporter;
    /**
     * Becomes true on the first 1005 event, so the click report and reporter call run only once,
     * while every later click still reaches onAdClicked.
     */
    public boolean clickReported = false;

    // 多广告平台并行加载策略
    public SplashAdLoader2 parallelLoader = null;

    /**
     * Returns null before any load has created a loader, or after destroy has cleared it.
     */
    public ParallelAdBean getParallelAdBean() {
        if (parallelLoader != null) {
           return parallelLoader.bestParallelAdBean;
        }
        return null;
    }

    /**
     * Runs on the main looper, so the auto-close callbacks reach the listener on the UI thread.
     * Message 1000 is queued by the 1006 exposure event and removed by dismissal, destroy and a
     * failed show.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                // 倒计时结束
                AdEventReporter.reportAdAction(splashAd, "\u5012\u8ba1\u65f6\u7ed3\u675f", "da_ad_event_click");
                // The loader is destroyed here but the field stays set, so destroy or the next
                // load will still call destroy on it.
                if (parallelLoader != null) {
                    // 结束销毁
                    parallelLoader.destroy();
                }
                if (adListener != null){
                    adListener.onAdClosed();
                }
            } else {
                // Any code other than 1000 is only logged and has no effect.
                AnyLogUtil.w(logTag, "handleMessage: unknown message type: " + msg.what);
            }
        }
    };


    /**
     * 加载开屏
     * @param context 上下文
     * @param adTag 广告tag
     */
    public void loadSplashAd(Context context, String adTag) {
        // Passing 0 leaves the loader's containerHeight at its default, because only a positive
        // height is copied.
        loadSplashAd(context, adTag, 0);
    }

    /**
     * @param containerHeight 容器高度
     *                        加载开屏
     */
    public void loadSplashAd(Context context, String adTag, float containerHeight) {

        // The tag carries the ad tag, so an ad tag of home gives SplashAdLoader-home in every
        // later log line from this instance.
        logTag = "SplashAdLoader-" + adTag;

        AnyLogUtil.d(logTag, "loadSplashAd: " + context + ", " + adTag);

        // Fails with code 10004 and returns before any loader is built, so an earlier loader and
        // ad stay in place.
        if (!AdVisibilityChecker.canUserSeeAd(context)) {
            // 新用户无开屏广告
            AnyLogUtil.e(logTag, "loadSplashAd: can not see ad");
            if (adListener != null) {
                adListener.onAdFailed(10004, "\u65b0\u7528\u6237\u65e0\u5e7f\u544a");
            }
            return;
        }

        // 记录开屏加载时间
        long startTime = System.currentTimeMillis();

        // 初始化多平台统一加载器
        if (parallelLoader != null) {
            // The previous ad and loader are torn down before they are replaced, so a second load
            // does not leave the first ad alive.
            if (splashAd != null) {
                splashAd.destory();
                splashAd = null;
            }
            parallelLoader.destroy();
        }
        parallelLoader = new SplashAdLoader2();

        // A new reporter is made for each load and shared two ways: the parallel loader gets it as
        // config, and the show callback calls report on it.
        reporter = new AdStatisticReporter(adTag, "\u5f00\u5c4f");
        parallelLoader.config = reporter;

        // Only a positive height reaches the loader; zero or a negative value keeps its default.
        if (containerHeight > 0) {
            parallelLoader.containerHeight = containerHeight;
        }

        // The loader gets the application context; the activity is attached to the chosen ad only
        // at show time through setContext.
        parallelLoader.loadSplash(adTag, context.getApplicationContext(), new AdLoadListener<SplashAvd>() {
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                if (null != adListener) {
                    adListener.onAdFailed(errorCode, errorMsg);
                }
                // The listener hears the failure before it is logged; with no listener, the
                // failure is only logged.
                AnyLogUtil.e(logTag, "onAdFailed: " + errorCode + ", " + errorMsg);
            }

            @Override
            public void onAdLoaded(SplashAvd splashAd) {
                // startTime is captured from loadSplashAd, so a call started at 1000 ms and loaded
                // at 2200 ms logs speedTime = 1200ms.
                long endTime = System.currentTimeMillis();
                AnyLogUtil.d(logTag, "onAdLoaded: speedTime = " + (endTime - startTime) + "ms, " + splashAd);

                // The ad is kept only when it is non-null; a null result goes to the listener as
                // failure -1 and any earlier splashAd value is left as it was.
                if (splashAd != null) {
                    SplashAdLoader.this.splashAd = splashAd;
                    if (null != adListener) {
                        adListener.onAdLoaded(splashAd);
                    }
                } else {
                    if (null != adListener) {
                        adListener.onAdFailed(-1, "splash ad is empty");
                    }
                }
            }
        });
    }

    /**
     * Pauses the loaded ad, if any, and also the shared AdShakeManager instance, which is paused
     * even when no ad is loaded.
     */
    public void pause() {
        // 暂停广告
        if (this.splashAd != null) {
            this.splashAd.onPause();
        }
        AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext()).pause();
    }

    /**
     * Mirrors pause: resumes the ad, if any, and the shared AdShakeManager.
     */
    public void resume() {
        // 恢复广告
        if (this.splashAd != null) {
            this.splashAd.onResume();
        }
        AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext()).resume();
    }
    /**
     * Clearing the handler first keeps a pending message 1000 from calling onAdClosed after
     * teardown. The listener is cleared only when a loader existed; otherwise only a warning is
     * logged.
     */
    public void destroy() {
        AnyLogUtil.d(logTag, "destroy: " + this);
        // 移除所有消息
        handler.removeCallbacksAndMessages(null);
        // 销毁加载器
        if (parallelLoader != null) {
            if (splashAd != null) {
                splashAd.destory();
            }
            parallelLoader.destroy();
            parallelLoader = null;
            // 清除监听
            adListener = null;
        } else {
            AnyLogUtil.w(logTag, "destroy: SplashLoader is already null");
        }
    }


    /**
     * @param splashContainer 容器 显示开屏广告
     */
    public void showSplashAd(Activity activity, ViewGroup splashContainer) {
        AnyLogUtil.d(logTag, "showSplashAd: " + activity + ", " + splashContainer);
        // Returns quietly when load has not produced both a loader and an ad; the checks below
        // throw instead, before any callback is installed.
        if (parallelLoader == null || splashAd == null) {
            Log.e(logTag, "showSplashAd: SplashLoader is null or splashAd is null");
            return;
        }

        if (splashContainer == null || splashContainer.getVisibility() != View.VISIBLE) {
            throw new IllegalStateException("splashContainer is null or not visible");
        }

        // The container must be empty, so showing twice into the same container without clearing
        // it throws.
        if (splashContainer.getChildCount() > 0) {
            throw new IllegalStateException("splashContainer already has child views, please clear it before showing the ad");
        }

        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("activity is null or activity is finishing");
        }

        splashAd.setCallBack(new AvdSplashCallBackImp() {
            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                // A dismissal with no type is handled as type 0.
                onAdDismissed(0);
            }

            @Override
            public void onAdDismissed(int dismissType) {
                super.onAdDismissed(dismissType);

                // Removing message 1000 here stops the timer from also calling onAdClosed once the
                // ad has been dismissed.
                AnyLogUtil.d(logTag, "onAdDismissed: " + dismissType);

                // 移除消息
                handler.removeMessages(1000);

                AdEventReporter.reportAdAction(splashAd, "\u5173\u95ed\u5e7f\u544a", "da_ad_event_click");

                if (null != adListener) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdHandle(int what, Map<String, Object> map) {
                super.onAdHandle(what, map);

                AnyLogUtil.d(logTag, "onAdHandle: " + what + ", " + clickReported + ", map = " + map);

                // Code 1005 is handled as a click: win_price is filled from getEcpm only when the
                // map lacks it, then the click report is sent once.
                if (what == 1005) {
                    if (!clickReported) {
                        if (!map.containsKey("win_price")) {
                            // 写入出价
                            map.put("win_price", splashAd.getEcpm());
                        }

                        // 上报点击事件
                        AdEventReporter.reportAdAction(splashAd, "\u5e7f\u544a\u7d20\u6750\u70b9\u51fb", "da_ad_event_click");

                        if (reporter != null) {
                            reporter.report(what, map, splashAd.getAdPos());
                        }
                        clickReported = true;
                    }

                    if (null != adListener) {
                        adListener.onAdClicked();
                    }
                } else if (what == 1006) {

                    // 开始计时时长
                    handler.sendEmptyMessageDelayed(1000, timeoutMs);

                    if (!map.containsKey("win_price")) {
                        // 写入出价
                        map.put("win_price", splashAd.getEcpm());
                    }

                    // 上报广告平台展示回调
                    AdEventReporter.reportAdAction(splashAd, "\u5e7f\u544a\u5e73\u53f0\u5c55\u793a\u56de\u8c03", "da_ad_event_show");

                    if (reporter != null) {
                        reporter.report(what, map, splashAd.getAdPos());
                    }

                    if (null != adListener) {
                        adListener.onAdExposure();
                    }
                } else if (what == 1004) {
                    if (!map.containsKey("win_price")) {
                        // 写入出价
                        map.put("win_price", splashAd.getEcpm());
                    }

                    // 上报广告jar展示回调
                    AdEventReporter.reportAdAction(splashAd, "\u5e7f\u544ajar\u5c55\u793a\u56de\u8c03", "da_ad_event_show");

                    if (reporter != null) {
                        reporter.report(what, map, splashAd.getAdPos());
                    }
                }
            }
        });
        // 获取广告配置
        timeoutMs = AdConfigKeys.getSplashShowDuration();

        // 开屏广告展示
        SplashAdLoader2 loader = this.parallelLoader;
        AnyLogUtil.d(loader.logTag, "showAd: ad\u5c55\u793a\u5f00\u5c4f adTag: " + loader.userTag + ", showApiAd: " + loader.usedApiAd
                + ", adPostion: " + loader.splashPosition + ", context: " + activity + ", viewGroup: " + splashContainer
                + ", bestParallelAdBean: " + loader.bestParallelAdBean);
        // The winning bean's price is stored in AdGlobalState.bestPrice before the ad is shown;
        // with no bean this step is skipped and only an error is logged.
        ParallelAdBean bestBean = loader.bestParallelAdBean;
        if (bestBean == null) {
            AnyLogUtil.e(loader.logTag, "showAd: bestParallelAdBean is null, please check code!!!");
        } else {
            AdGlobalState.bestPrice = bestBean.getPrice();
            AppendLogUtil.appendAndLog(new StringBuilder("showAd: bestPrice = "), AdGlobalState.bestPrice, loader.logTag);
        }
        AnyLogUtil.d(loader.logTag, "showAd: adParallelStrategy = " + loader.parallelStrategy);
        // Marks this splash position as shown in the shared extra map; a position of 3 sets key
        // splash_3 to true.
        AdControlManager.adExtraMap.put("splash_" + loader.splashPosition, Boolean.TRUE);

        // 处理额外配置
        AdLoadManager strategy = loader.parallelStrategy;
        // The best bean and best ad are copied onto the strategy, because the context update and
        // show steps below read them from the strategy.
        ParallelAdBean adBean = loader.bestParallelAdBean;
        strategy.bestParallelAdBean = adBean;
        BaseAvd bestAd = loader.bestSplashAd;
        strategy.bestParallelAd = bestAd;
        AnyLogUtil.d(loader.logTag, "handleExtraConfig: bestParellelAdBean = " + adBean);
        boolean shown = false;
        // Extra config is applied only when both the best bean and best ad exist; otherwise the ad
        // is shown without these settings.
        if (adBean != null && bestAd != null) {
            String adPos = bestAd.getAdPos();
            activity.getApplicationContext();
            Map map = AdConfigKeys.getExtraConfig(adBean, adPos, AdConfigKeys.getAdConfig(), null);
            if (!map.isEmpty()) {
                // Each value is cast to the type used here; a value of another type throws
                // ClassCastException outside the try, so it leaves showSplashAd before the ad is
                // shown.
                Long validAfter = (Long) map.get("close_valid_after");
                if (validAfter != null) {
                    bestAd.setValidAfterTime(validAfter);
                }
                Integer winRatio = (Integer) map.get("win_ratio");
                if (winRatio != null) {
                    bestAd.setWinRatio(winRatio);
                }
                Integer showShake = (Integer) map.get("show_shake");
                if (showShake != null) {
                    // Only the value 1 turns shaking on; any other number turns it off. The hot
                    // flag below follows the same rule.
                    bestAd.setShowShake(showShake.intValue() == 1);
                }
                int[] shakeRange = (int[]) map.get("shake_range");
                if (shakeRange != null) {
                    bestAd.setShakeRange(shakeRange);
                }
                Integer hot = (Integer) map.get("hot");
                if (hot != null) {
                    bestAd.setShowHot(hot.intValue() == 1);
                }
                // The whole extra map is also handed to the ad, including keys not read here.
                bestAd.setExtraMap(map);
            } else {
                AnyLogUtil.e(loader.logTag, "handleExtraConfig: adMap is null or empty, bestParallelAdBean = " + loader.bestParallelAdBean);
            }
        } else {
            AnyLogUtil.e(loader.logTag, "handleExtraConfig: bestParellelAdBean or bestParellelAd is null");
        }

        // 更新广告的上下文
        AdLoadManager contextStrategy = loader.parallelStrategy;
        contextStrategy.log("updateContext: " + activity + ", " + contextStrategy.bestParallelAd);
        contextStrategy.log("updateContext: " + activity + ", " + contextStrategy.bestParallelAdBean);
        // The chosen ad is switched from the application context used at load to the showing
        // activity.
        Object currentAd = contextStrategy.bestParallelAd;
        if (currentAd != null) {
            ((SplashAvd) currentAd).setContext(activity);
        }

        SplashParallelAd splashStrategy = loader.parallelStrategy;
        splashStrategy.log("showSplash: " + splashContainer + ", " + String.valueOf(splashStrategy.bestParallelAd));
        splashStrategy.log("showSplash: " + splashContainer + ", " + splashStrategy.bestParallelAdBean);
        // Any exception from the report or from showAd is printed and swallowed. shown then stays
        // false, and the listener is told the ad closed.
        try {
            // When the strategy has no best ad, nothing is reported or shown, no listener method
            // is called, and shown stays false.
            if (splashStrategy.bestParallelAd != null) {
                int price = splashStrategy.bestParallelAdBean.getPrice();
                // Platform 1081 always reports price 0; a bean priced 350 reports 0 on that
                // platform and 350 on any other.
                int reportPrice = splashStrategy.bestParallelAdBean.getAdPlat() == 1081 ? 0 : price;
                // The show report is sent before showAd, so it is recorded even if the display
                // call then throws.
                BiReport.builder().putKey("da_ad_position_new", splashStrategy.adPosition)
                        .putKey("da_ad_type_new", AdControlManager.getAdTypeName(4))
                        .putKey("da_ad_start_mode",
                                AdSdkImpl.getInstance().isCodeLaunch() ? "\u51b7\u542f\u52a8" : "\u70ed\u542f\u52a8")
                        .putKey("da_ad_pull_status", "\u5e7f\u544a\u5373\u5c06\u5c55\u793a")
                        .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground())
                        .putKey("da_ad_plat", splashStrategy.bestParallelAdBean.getAdPlat())
                        .putKey("da_ad_id", splashStrategy.bestParallelAdBean.getAdId())
                        .putKey("da_ad_price", reportPrice).putKey("da_tag", splashStrategy.adTag)
                        .putKey("da_strategy_type", splashStrategy.ty)
                        .putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime("splash_" + splashStrategy.adPosition))
                        .putKey("da_ad_diff_success_time", Math.abs(System.currentTimeMillis() - splashStrategy.loadSuccessTime))
                        .apply("da_ad_event_show");
                // The callback is built from the container's context, the chosen ad, its bean and
                // the strategy's position.
                Context context = splashContainer.getContext();
                String adPosition = splashStrategy.adPosition;
                ParallelAdBean showBean = splashStrategy.bestParallelAdBean;
                SplashAvd showSplashAd = (SplashAvd) splashStrategy.bestParallelAd;
                SplashParallelCallBack callBack = new SplashParallelCallBack(splashStrategy, showSplashAd, showBean, context, adPosition);
                AnyLogUtil.d(splashStrategy.logTag, "showAd: " + callBack + ", last callback = " + ((SplashAvd) splashStrategy.bestParallelAd).callBack);
                ((SplashAvd) splashStrategy.bestParallelAd).showAd(splashContainer);
                // Set only after showAd returns without throwing.
                shown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears a timer that an early 1006 event may already have queued, so onAdClosed is
            // not called a second time.
            handler.removeMessages(1000);
            if (null != adListener) {
                adListener.onAdClosed();
            }
        }
        AnyLogUtil.d(loader.logTag, "showAd: adParallelStrategy = " + loader.parallelStrategy + ", showAd = " + shown);
    }

    /**
     * Set this before loadSplashAd to hear about load failures, including the visibility failure;
     * destroy clears it, so set it again before reusing the loader.
     */
    public void setAdListener(IAdListener listener) {
        this.adListener = listener;
    }

}
