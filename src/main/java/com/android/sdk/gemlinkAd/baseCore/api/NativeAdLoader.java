/*
 * Loads one native feed ad through a NativeGemLinkLoader and keeps it in nativeAd. Later it
 * inflates a wrapper holding an ad slot, a shake image and a close button into the caller's
 * container, then renders and shows the chosen ad. Expected order: setAdListener, loadNativeAd,
 * wait for IAdListener.onAdLoaded, showNativeAd, then pause/resume as needed and destroy. The show
 * callback turns ad events into statistic reports and listener calls, starts the shake animation
 * on exposure and stops it on click. A close tap posts message 1000 to a main-thread handler,
 * which calls onAdClosed.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.sdk.gemlinkAd.baseCore.AdResourceIds;
import com.android.sdk.gemlinkAd.baseCore.BannerParallelStrategy;
import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.AdControlManager;
import com.android.sdk.gemlinkAd.baseCore.NativeGemLinkLoader;
import com.android.sdk.gemlinkAd.baseCore.AdLoadListener;
import com.android.sdk.gemlinkAd.baseCore.AdGlobalState;
import com.android.sdk.gemlinkAd.baseCore.AdEventReporter;
import com.android.sdk.gemlinkAd.baseCore.AdStatisticReporter;
import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AdShakeManager;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdSplashCallBackImp;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.BaseAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.NativeAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.DensityUtils;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.baseCore.AdLoadManager;
import com.android.sdk.gemlinkAd.baseCore.AdVisibilityChecker;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;
import com.android.sdk.gemlinkAd.bi.core.BiReport;

import java.util.Map;

/**
 * <p>信息流</p>
 */
public class NativeAdLoader {

    /**
     * Created in startShakeAnimation; cancelled and cleared on the first click of a shaking ad or
     * in destroy.
     */
    public        ObjectAnimator         shakeAnimator;             // 摇一摇动画
    /**
     * The current loader. Each load replaces it, and onAdLoaded compares against it to drop
     * results from an older load; destroy sets it to null.
     */
    public        NativeGemLinkLoader    parallelLoader      = null;      // 原生加载器
    public        IAdListener            adListener;        // 广告监听
    public        NativeAvd              nativeAd;         // 广告
    public        AdStatisticReporter    infoFlow; // 信息流统计
    /**
     * Set to true only in the click branch and never reset in this class, so the click report
     * fires at most once per NativeAdLoader instance, even across several loads.
     */
    public        boolean                adClicked           = false;// 是否点击过广告
    /**
     * Rewritten on every load to include the ad tag, so later log lines name the slot.
     */
    public        String                 tag="NativeAdLoader";
    // 处理消息用 handler
    public final  Handler                handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1000 is sent only by onCloseClicked; because the handler uses the main looper,
            // onAdClosed always runs on the main thread.
            switch (msg.what) {
                // 关闭广告
                case 1000:
                    if (null != adListener) {
                        adListener.onAdClosed();
                    }
                    break;
                default:
                    AnyLogUtil.w(tag, "handleMessage: unknown message type: " + msg.what);
                    break;
            }
        }
    };
    /**
     * Together with closeViewHidden and closeViewParams, read only while showNativeAd builds the
     * wrapper, so they must be set before that call to take effect.
     */
    public Bitmap                 closeViewBitmap;
    public boolean                closeViewHidden;
    public RelativeLayout.LayoutParams  closeViewParams;

    /**
     * Only recorded here; it changes the close button on the next showNativeAd, not on a wrapper
     * already shown.
     */
    public void hideCloseView(boolean hidden) {
        this.closeViewHidden = hidden;
    }

    /**
     * Returns null before any load and after destroy, because parallelLoader is null then.
     */
    public ParallelAdBean getParallelAdBean(){
        if(null!= parallelLoader) {
            return parallelLoader.bestBean;
        }
        return  null;
    }

    /**
     * The bitmap is replaced even when null; a null bitmap simply leaves the layout's own image at
     * show time. A null params argument keeps the previously set params.
     */
    public void setCloseViewBitmap(Bitmap bitmap, RelativeLayout.LayoutParams params) {
        this.closeViewBitmap = bitmap;
        if (params != null) {
            this.closeViewParams = params;
        }
    }


    /**
     * A limitPrice above zero overrides the loader's own limit. Zero or a negative value leaves
     * the loader default, which is what the two-argument overload uses.
     */
    public void loadNativeAd(Context context, String adTag, float limitPrice) {
        tag = "NativeAdLoader" + "-" + adTag;
        AnyLogUtil.d(tag, "loadNativeAd: " + adTag);

        // 检测用户是否可以看到广告
        if (!AdVisibilityChecker.canUserSeeAd(context)) {
            // Rejection returns before the existing loader is touched, so a previously loaded ad
            // and loader stay in place and can still be shown.
            AnyLogUtil.e(tag, "loadNativeAd: can not see ad");
            if (null != adListener) {
                adListener.onAdFailed(10004, "新用户无广告");
            }
            return;
        }
        // The previous ad and loader are destroyed before a new load. nativeAd is cleared, so
        // showNativeAd called before the new result arrives logs and returns.
        if (null != parallelLoader) {
            if (nativeAd != null)
                nativeAd.destroy();
            nativeAd = null;
            parallelLoader.destroy();
        }
        // Kept in a final local so the callback can tell whether it still belongs to the newest
        // load.
        final NativeGemLinkLoader loader = new NativeGemLinkLoader();
        parallelLoader = loader;
        if (limitPrice > 0)
            parallelLoader.limitPrice = limitPrice;

        // A fresh reporter per load. It goes to the loader as config and is used by the show
        // callback for the 1004, 1005 and 1006 reports.
        infoFlow = new AdStatisticReporter(adTag, "信息流");
        parallelLoader.config = infoFlow;

        parallelLoader.loadSplash(adTag, context, new AdLoadListener<NativeAvd>() {
            @Override
            public void onAdFailed(int errorCode, String errorMessage) {
                // Failures are forwarded whichever loader reports them; only success is checked
                // against the current loader.
                if (null != adListener) {
                    adListener.onAdFailed(errorCode, errorMessage);
                }
                AnyLogUtil.e(tag, "onAdFailed: " + errorCode + ", " + errorMessage);
            }

            @Override
            public void onAdLoaded(NativeAvd nativeAvd) {
                AnyLogUtil.d(tag, "onAdLoaded: " + nativeAvd);
                // A newer load or destroy has replaced parallelLoader (destroy sets it to null),
                // so the late ad is destroyed and dropped rather than overwriting nativeAd.
                if (loader != parallelLoader) {
                    if (null != nativeAvd)
                        nativeAvd.destroy();
                    return;
                }
                nativeAd = nativeAvd;
                // The listener sees onAdLoaded only for a non-null ad, and nativeAd is set first
                // so the listener may call showNativeAd right away.
                if (null != adListener && null != nativeAd) {
                    adListener.onAdLoaded(nativeAd);
                }
            }
        });
    }

    /**
     * Passes 0f, so no price limit is applied to the loader.
     */
    public void loadNativeAd(Context context, String adTag) {
        loadNativeAd(context, adTag, 0f);
    }

    /**
     * 开始渲染 & 视图展示
     *
     * @param activity:       传入的上下文
     * @param nativeContainerView: 承载广告的视图容器
     */
    public void showNativeAd(Activity activity, ViewGroup nativeContainerView) {
        AnyLogUtil.d(tag, "showNativeAd: " + activity + ", " + nativeContainerView);
        // Missing loader or ad just returns, whereas a bad container or activity throws below.
        // None of these checks add any view first.
        if (null == parallelLoader || null == nativeAd) {
            Log.e(tag,"showNativeAd: nativeLoader is null or nativeAd is null");
            return;
        }

        // A hidden or gone container is treated as a caller error and throws
        // IllegalStateException.
        if (null == nativeContainerView || nativeContainerView.getVisibility() != View.VISIBLE) {
            throw new IllegalStateException("nativeContainer is null or not visible");
        }

        if (null == activity || activity.isFinishing()) {
            throw new IllegalStateException("activity is null or activity is finishing");
        }

        //添加摇一摇布局
        ViewGroup viewContainer = (ViewGroup) LayoutInflater.from(activity).inflate(AdResourceIds.LayoutIds.nativeAdLayout, null);
        // These three ids must exist in the inflated layout; a missing id gives null here and a
        // NullPointerException at the close-button setup.
        ViewGroup adContainer = viewContainer.findViewById(AdResourceIds.ViewIds.adContainer);
        ImageView shakeImg = viewContainer.findViewById(AdResourceIds.ViewIds.shakeImage);
        ImageView closeView = viewContainer.findViewById(AdResourceIds.ViewIds.closeImage);

        // 设置关闭
        closeView.setVisibility(closeViewHidden ? View.GONE : View.VISIBLE);

        // Custom close bitmap and params replace the layout's defaults only when they were set
        // earlier.
        if (null != closeViewBitmap) {
            closeView.setImageBitmap(closeViewBitmap);
        }
        if (null != closeViewParams) {
            closeView.setLayoutParams(closeViewParams);
        }

        // 关闭按钮点击
        closeView.setOnClickListener(NativeAdLoader.this::onCloseClicked);
        // Because the layout was inflated with a null parent, the root's layout_* attributes are
        // not applied; the wrapper gets the container's default params. Nothing in this class
        // removes it again.
        nativeContainerView.addView(viewContainer);

        if (null == nativeAd) {
            AnyLogUtil.e(tag, "showNativeAd: nativeAd is null");
            return;
        }
        // The callback is installed before renderAd and showAd at the end of this method, so
        // events raised while rendering already reach it.
        nativeAd.setCallback(new AvdCallBackImp() {
            @Override
            public void onHandle(int eventType, Map<String, Object> maps) {
                super.onHandle(eventType, maps);
                // nativeAd can be cleared by a later load or by destroy while events still arrive;
                // then the event is only logged.
                if (null != nativeAd) {
                    AnyLogUtil.d(tag, "onHandle: action = " + eventType + ", map = " + maps);
                    // The mapped value is only used in the log line after the switch.
                    int newEventType = 0;
                    switch (eventType) {
                        case AvdCallBackImp.ACTION_AD_START_LOAD:
                            newEventType = AvdSplashCallBackImp.ACTION_REQUEST_AD;
                            break;
                        case AvdCallBackImp.ACTION_AD_LOAD_SUCCESS:
                            newEventType = AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS;
                            break;
                        // 广告展示
                        case AvdCallBackImp.ACTION_AD_LOADED:
                            // The load-complete event counts as a show. win_price falls back to
                            // the ad's eCPM when the platform map lacks it, and the 1004 report is
                            // sent with the same map.
                            newEventType = AvdSplashCallBackImp.ACTION_AD_SHOW;
                            if (!maps.containsKey("win_price"))
                                maps.put("win_price", nativeAd.getEcpm());

                            AdEventReporter.reportAdAction(nativeAd, "广告jar展示回调", "da_ad_event_show");
                            if (null != infoFlow) {
                                infoFlow.report(1004, maps, nativeAd.getAdPos());
                            }

                            // 添加广告容器
                            View adView = (ViewGroup) maps.get("ad_view");
                            // The rendered view arrives in the map under "ad_view" and goes into
                            // the wrapper's ad slot. addView throws if the view still has a
                            // parent, so that case is logged and caught.
                            if (null != adView) {
                                if (adView.getParent() != null) {
                                    AnyLogUtil.e(tag, "onHandle: adView already has parent = " + adView.getParent());
                                }
                                try {
                                    adContainer.addView(adView);
                                } catch (Exception e) {
                                    AnyLogUtil.e(tag, "onHandle: add adView exception: " + e);
                                }
                            }
                            if (null == nativeAd) {
                                AnyLogUtil.e(tag, "onHandle: show nativeAd is null");
                                break;
                            }
                            AnyLogUtil.d(tag, "onHandle: show ad, adPlat: " + nativeAd.getAdPlat() + ", " + nativeAd.getAdId() + ", " + nativeAd.isShowShake() + ", " + nativeAd.getShakeRange());
                            break;
                        // 执行广告点击事件
                        case AvdCallBackImp.ACTION_AD_CLICK:
                            newEventType = AvdSplashCallBackImp.ACTION_AD_CLICK;
                            if (null == nativeAd) {
                                AnyLogUtil.e(tag, "onHandle: clicked nativeAd is null");
                                break;
                            }
                            AnyLogUtil.d(tag, "onHandle: clicked ad clicked = " + adClicked
                                    + ", adPlat: " + nativeAd.getAdPlat() + ", " + nativeAd.getAdId() + ", " + nativeAd.isShowShake() + ", " + nativeAd.getShakeRange());
                            // Reporting happens once per loader instance because of adClicked,
                            // while onAdClicked below fires on every click.
                            if (!adClicked) {
                                if (!maps.containsKey("win_price"))
                                    maps.put("win_price", nativeAd.getEcpm());

                                AdEventReporter.reportAdAction(nativeAd, "广告素材点击", "da_ad_event_click");
                                if (null != infoFlow) {
                                    infoFlow.report(1005, maps, nativeAd.getAdPos());
                                }
                                adClicked = true;
                            }
                            if (null != adListener) {
                                adListener.onAdClicked();
                            }
                            // A click on a shaking ad cancels the animation, hides the image and
                            // turns shake off on the ad, so a later exposure event will not
                            // restart it.
                            if (nativeAd != null && nativeAd.isShowShake()) {
                                if (null != shakeAnimator) {
                                    shakeAnimator.cancel();
                                    shakeAnimator = null;
                                }
                                shakeImg.setVisibility(View.GONE);
                                nativeAd.setShowShake(false);
                                nativeAd.setShakeRange(null);
                                nativeAd.releaseShake();
                            }
                            break;
                        case AvdCallBackImp.ACTION_AD_ERROR:
                            newEventType = AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD;
                            break;
                        // 广告曝光
                        case AvdCallBackImp.ACTION_AD_PLAT_EXPOSURE:
                            // Exposure sends the 1006 report, starts the shake when the ad's shake
                            // flag is on, for example after show_shake=1 in the extra config
                            // below, and then notifies onAdExposure.
                            newEventType = AvdSplashCallBackImp.ACTION_AD_EXPOSURE;
                            if (!maps.containsKey("win_price"))
                                maps.put("win_price", nativeAd.getEcpm());

                            AdEventReporter.reportAdAction(nativeAd, "广告平台展示回调", "da_ad_event_show");
                            if (null != infoFlow) {
                                infoFlow.report(1006, maps, nativeAd.getAdPos());
                            }
                            if (null == nativeAd) {
                                AnyLogUtil.e(tag, "onHandle: exposure nativeAd is null");
                                break;
                            }
                            AnyLogUtil.d(tag, "onHandle: exposure ad, adPlat: " + nativeAd.getAdPlat() + ", " + nativeAd.getAdId() + ", " + nativeAd.isShowShake() + ", " + nativeAd.getShakeRange());
                            if (nativeAd != null && nativeAd.isShowShake()) {
                                showShakeAnim(shakeImg);
                            }
                            if (null != adListener) {
                                adListener.onAdExposure();
                            }
                            break;
                        default:
                            break;
                    }
                    if (null != nativeAd) {
                        AnyLogUtil.d(tag, "onHandle: " + eventType + ", " + newEventType + ", " + nativeAd.getAdPlat() + ", " + nativeAd.getAdId() + ", " + maps);
                    }
                    // Returning here keeps the trailing null-ad log for the case where nativeAd
                    // was already cleared.
                    return;
                }
                AnyLogUtil.e(tag, "onHandle: nativeAd is null");
            }
        });

        AnyLogUtil.d(parallelLoader.logTag, "showAd: ad展示banner adTag: " + parallelLoader.adTag + ", showApiAd: " + parallelLoader.apiBeanSelected
                + ", adPostion: " + parallelLoader.adPosition + ", context: " + activity + ", bestParallelAdBean: " + parallelLoader.bestBean);
        // The winning bean's price is stored in the global AdGlobalState.bestPrice; a null bean
        // leaves the previous global value unchanged.
        ParallelAdBean bestBean = parallelLoader.bestBean;
        if (bestBean == null) {
            AnyLogUtil.e(parallelLoader.logTag, "showAd: bestParallelAdBean is null, please check code!!!");
        } else {
            AdGlobalState.bestPrice = bestBean.getPrice();
            AppendLogUtil.appendAndLog(new StringBuilder("showAd: bestPrice = "), AdGlobalState.bestPrice, parallelLoader.logTag);
        }
        AnyLogUtil.d(parallelLoader.logTag, "showAd: adParallelStrategy = " + parallelLoader.parallelStrategy);
        // Marks this feed position as shown; the same "flow_" + position key is used for
        // da_ad_diff_load_time in the report below.
        AdControlManager.adExtraMap.put("flow_" + parallelLoader.adPosition, Boolean.TRUE);

        // 处理额外配置
        AdLoadManager loadManager = parallelLoader.parallelStrategy;
        // loadManager and the strategy read later are both parallelLoader.parallelStrategy, so the
        // best bean and ad stored here are exactly what the show step reads.
        ParallelAdBean bestParallelAdBean = parallelLoader.bestBean;
        loadManager.bestParallelAdBean = bestParallelAdBean;
        BaseAvd bestParallelAd = parallelLoader.bestAd;
        loadManager.bestParallelAd = bestParallelAd;
        AnyLogUtil.d(parallelLoader.logTag, "handleExtraConfig: bestParellelAdBean = " + bestParallelAdBean);
        // Extra config is applied to the winning ad only when both bean and ad exist. Each key
        // that is missing leaves the ad's current value; show_shake and hot become true only for
        // the value 1, so show_shake=0 turns shake off.
        if (bestParallelAdBean != null && bestParallelAd != null) {
            String adPos = bestParallelAd.getAdPos();
            activity.getApplicationContext();
            Map extraMap = AdConfigKeys.getExtraConfig(bestParallelAdBean, adPos, AdConfigKeys.getCurrentConfig(), null);
            AnyLogUtil.d(parallelLoader.logTag, "handleExtraConfig: " + extraMap);
            if (!extraMap.isEmpty()) {
                // The casts assume Long, Integer and int[] values; another type throws
                // ClassCastException, and this part is outside the try below.
                Long validAfter = (Long) extraMap.get("close_valid_after");
                if (validAfter != null) {
                    bestParallelAd.setValidAfterTime(validAfter);
                }
                Integer winRatio = (Integer) extraMap.get("win_ratio");
                if (winRatio != null) {
                    bestParallelAd.setWinRatio(winRatio);
                }
                Integer showShake = (Integer) extraMap.get("show_shake");
                if (showShake != null) {
                    bestParallelAd.setShowShake(showShake.intValue() == 1);
                }
                int[] shakeRange = (int[]) extraMap.get("shake_range");
                if (shakeRange != null) {
                    bestParallelAd.setShakeRange(shakeRange);
                }
                Integer hot = (Integer) extraMap.get("hot");
                if (hot != null) {
                    bestParallelAd.setShowHot(hot.intValue() == 1);
                }
                bestParallelAd.setExtraMap(extraMap);
            } else {
                AnyLogUtil.e(parallelLoader.logTag, "handleExtraConfig: adMap is null or empty, bestParallelAdBean = " + parallelLoader.bestBean);
            }
        } else {
            AnyLogUtil.e(parallelLoader.logTag, "handleExtraConfig: bestParellelAdBean or bestParellelAd is null");
        }

        BannerParallelStrategy strategy = parallelLoader.parallelStrategy;
        AnyLogUtil.d(strategy.logTag, "showAd: " + activity + ", " + String.valueOf(strategy.bestParallelAd));
        boolean showAd = false;
        // Everything from the report to showAd is guarded. Any exception, such as a null bean
        // beside a non-null ad or a non-NativeAvd winner, is printed and leaves showAd false
        // without any listener call.
        try {
            if (strategy.bestParallelAd != null) {
                int price = strategy.bestParallelAdBean.getPrice();
                // Platform 1081 reports a price of 0 and all others report the bean price; for
                // example, price 350 gives 0 for 1081 and 350 otherwise.
                int reportPrice = strategy.bestParallelAdBean.getAdPlat() == 1081 ? 0 : price;
                BiReport report = BiReport.builder().putKey("da_ad_position_new", strategy.adPosition)
                        .putKey("da_ad_type_new", AdControlManager.getAdTypeName(1))
                        .putKey("da_ad_start_mode",
                                AdSdkImpl.getInstance().isCodeLaunch() ? "冷启动" : "热启动")
                        .putKey("da_ad_pull_status", "广告即将展示")
                        .putKey("da_ad_app_is_foreground", AdSdkImpl.getInstance().isUIForeground());
                // Mode 1 maps to the main-screen label, 2 to the Home-return label, 3 to the
                // page-switch label, and any other value to "other".
                int refreshMode = strategy.refreshMode;
                report.putKey("da_ad_refresh_mode",
                                refreshMode != 1 ? refreshMode != 2 ? refreshMode != 3 ? "other" : "页面切换" : "Home返回"
                                        : "进入主界面").putKey("da_ad_plat", strategy.bestParallelAdBean.getAdPlat())
                        .putKey("da_ad_id", strategy.bestParallelAdBean.getAdId()).putKey("da_ad_price", reportPrice)
                        .putKey("da_tag", strategy.adTag)
                        .putKey("da_strategy_type", strategy.ty)
                        .putKey("da_ad_diff_load_time", AdControlManager.getAdDiffLoadTime("flow_" + strategy.adPosition))
                        .putKey("da_ad_diff_success_time", Math.abs(System.currentTimeMillis() - strategy.loadSuccessTime))
                        .apply("da_ad_event_show");
                NativeAvd bestNativeAd = (NativeAvd) strategy.bestParallelAd;
                // Ads that support pre-rendering render with the activity; others use the
                // no-argument render. Either way showAd follows, and that drives the callback
                // events above.
                if (bestNativeAd.supportPreRender) {
                    bestNativeAd.renderAd(activity);
                } else {
                    bestNativeAd.renderAd();
                }
                ((NativeAvd) strategy.bestParallelAd).showAd();
                showAd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnyLogUtil.d(parallelLoader.logTag, "showAd: adParallelStrategy = " + parallelLoader.parallelStrategy + ", showAd = " + showAd);
    }

    /**
     * The image is made visible at once, but the animation is posted to the view's queue so it
     * starts after the current pass.
     */
    public final void showShakeAnim(ImageView shakeImg) {
        AnyLogUtil.d(tag, "shakeAnim: " + shakeImg);
        if (null != shakeImg) {
            shakeImg.setVisibility(View.VISIBLE);
            shakeImg.post(() -> startShakeAnimation(shakeImg));
        }
    }

    private void startShakeAnimation(View view) {
        // Re-checked because a click between posting and running may have hidden the image; then
        // no animator is started.
        if(null==view|| view.getVisibility()!=View.VISIBLE){
            AnyLogUtil.e(tag, "shakeAnimation: view is null");
            return;
        }

        // Rocks 30 degrees each way and back over one second, repeating until cancelled by a click
        // or destroy.
        shakeAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 30, -30, 0);
        shakeAnimator.setDuration(1000);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.start();
        int buttonSize = DensityUtils.dip2px(view.getContext(), 30);
        // The pivot is the bottom centre of a 30dp box; if dip2px gives 90 px, the pivot is (45,
        // 90) after integer division.
        view.setPivotX(buttonSize / 2);
        view.setPivotY(buttonSize);
    }

    /**
     * 暂停广告
     */
    public void pause() {
        // Besides the ad, this pauses the AdShakeManager instance obtained from the SDK's
        // application context, not one owned by this loader.
        if (nativeAd != null)
            nativeAd.onPause();
        AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext()).pause();
    }

    /**
     * 恢复广告
     */
    public void resume() {
        if (nativeAd != null)
            nativeAd.onResume();
        AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext()).resume();
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        AnyLogUtil.d(tag, "destroy: ");
        // Drops a pending close message so a tap just before destroy does not call onAdClosed
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        if (null != shakeAnimator) {
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
        // With parallelLoader set to null, a late onAdLoaded from the destroyed loader fails the
        // identity check and destroys its ad. The listener is cleared only when a loader existed.
        if (null != parallelLoader) {
            if (nativeAd != null)
                nativeAd.destroy();
            parallelLoader.destroy();
            parallelLoader = null;
            adListener = null;
        } else {
            AnyLogUtil.w(tag, "destroy: SplashLoader is already null");
        }
    }

    /**
     * 设置原生广告监听
     *
     * @param adListener : 广告监听
     */
    public void setAdListener(IAdListener adListener) {
        // The listener is read at each event rather than captured, so replacing it affects later
        // callbacks too.
        this.adListener = adListener;
    }

    /**
     * The close is reported at once with the current nativeAd, while onAdClosed runs later on the
     * main thread through message 1000.
     */
    private void onCloseClicked(View v) {
        // 关闭按钮点击，通过handler 切换到主线程中执行，收到消息在 callback 回调
        AdEventReporter.reportAdAction(nativeAd, "关闭广告", "da_ad_event_click");
        handler.sendEmptyMessage(1000);
    }

}
