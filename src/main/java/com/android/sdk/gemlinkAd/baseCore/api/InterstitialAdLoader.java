/*
 * Loads and shows one interstitial ad at a time for a position. loadInterstitialAd releases any
 * earlier manager and ad, resets the state flags and asks a fresh InterstitialAdManager to load.
 * It keeps the delivered ad and passes success or failure to the IAdListener. showInterstitialAd
 * needs a finished load: it sets a callback for clicks, exposures and jar displays, watches the
 * platform's ad activities, then hands display to the manager. The click, stop and close flags are
 * shared by that callback, the host's onStop/resume and the activity watcher, and together decide
 * when a clicked ad closes itself after the user comes back.
 */
package com.android.sdk.gemlinkAd.baseCore.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.sdk.gemlinkAd.baseCore.AdEventReporter;
import com.android.sdk.gemlinkAd.baseCore.AdLoadListener;
import com.android.sdk.gemlinkAd.baseCore.AdStatisticReporter;
import com.android.sdk.gemlinkAd.baseCore.AdVisibilityChecker;
import com.android.sdk.gemlinkAd.baseCore.ExecutorHolder;
import com.android.sdk.gemlinkAd.baseCore.InterstitialAdManager;
import com.android.sdk.gemlinkAd.baseCore.LifeCycleUtil;
import com.android.sdk.gemlinkAd.baseCore.AppendLogUtil;
import com.android.sdk.gemlinkAd.baseCore.PreferenceStore;
import com.android.sdk.gemlinkAd.baseCore.api.util.InsertCountDown;
import com.android.sdk.gemlinkAd.baseCore.core.config.AdConfigKeys;
import com.android.sdk.gemlinkAd.baseCore.core.api.AdSdkImpl;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AdShakeManager;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.InterstitialAvd;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 插屏广告加载器 */
public class InterstitialAdLoader {

  /**
   * Rewritten on each load to carry the position, so logs from different positions can be told
   * apart.
   */
  public String tag = "InterstitialAdLoader";
  /**
   * Non-null once a countdown button has been created; showCountDownView returns early while it is
   * set, so one loader gets at most one button until load or destroy clears it.
   */
  public InsertCountDown countDownView;

  /** 当前广告对象 */
  public InterstitialAvd interstitialAd = null;
  /** 广告位 */
  public String adPos = null;
  /** 业务统计 */
  public AdStatisticReporter statsTracker;
  /** 插屏广告管理器 */
  public InterstitialAdManager parallelLoader = null;
  /** 广告监听 */
  public IAdListener listener;

  /** 广告是否点击标志位 */
  public boolean adHasClicked = false;

  /** 广告是否关闭标志位 */
  public boolean adHasClosed = false;

  /** 广告jar展示标志位 */
  public boolean jarShown = false;
  /** 广告是否调用onStop标志位 */
  public boolean hasStopped = false;
  /** 点击跳转返回后是否自动关闭 */
  public boolean supportClickAutoClose = false;

  /** 加载插屏广告 */
  public void loadInterstitialAd(Activity activity, String adPos) {
    // Set before the visibility check so even the rejection log carries the position.
    tag = "InterstitialAdLoader" + "-" + adPos;
    AnyLogUtil.d(tag, "loadInterstitialAd: " + adPos);
    // On rejection the listener gets code 10004 and the method returns before adPos or any other
    // state changes, so an earlier loaded ad stays in place.
    if (!AdVisibilityChecker.canUserSeeAd(activity)) {
      AnyLogUtil.e(tag, "loadInterstitialAd: can not see ad");
      if (null != listener) {
        listener.onAdFailed(10004, "新用户无广告");
      }
      return;
    }
    this.adPos = adPos;
    // 释放上一次加载的广告并重置状态
    if (null != parallelLoader) {
      // The old ad and manager are released before being replaced, so loading again without
      // destroy does not leave the earlier ones running.
      if (null != interstitialAd) {
        interstitialAd.destroy();
      }
      parallelLoader.destroy();
    }
    // Flags are cleared here so click, stop or close state left from an earlier show cannot
    // trigger auto-close or block the countdown for the new ad.
    interstitialAd = null;
    if (countDownView != null) {
      countDownView.removeCountdownButton();
      countDownView = null;
    }
    adHasClicked = false;
    adHasClosed = false;
    jarShown = false;
    hasStopped = false;

    // A new manager is made for every load, and its reporter is attached before loadInterstitial
    // runs. That reporter is the same statsTracker later used for click and exposure reports.
    parallelLoader = new InterstitialAdManager();
    // 广告统计
    statsTracker = new AdStatisticReporter(adPos, "插屏");
    parallelLoader.statisticReporter = statsTracker;
    parallelLoader.loadInterstitial(
        adPos,
        activity,
        new AdLoadListener<InterstitialAvd>() {

          @Override
          public void onAdLoaded(InterstitialAvd ad) {
            AnyLogUtil.d(tag, "onAdLoaded: " + ad);
            // The field is assigned even for a null ad, but the listener is notified only for a
            // non-null one.
            interstitialAd = ad;
            if (null != listener && null != ad) {
              listener.onAdLoaded(interstitialAd);
            }
          }

          @Override
          public void onAdFailed(int code, String msg) {
            // Failures reach the listener with the platform's code and message unchanged.
            AnyLogUtil.e(tag, "onAdFailed: " + code + ", " + msg);
            if (null != listener) {
              listener.onAdFailed(code, msg);
            }
          }
        });
  }

  public void setAdListener(IAdListener listener) {
    this.listener = listener;
  }

  // 设置当插屏广告打开第三方应用后返回时,是否支持自动关闭 true支持自动关闭 false不支持自动关闭
  public void setSupportClickAutoClose(boolean supportClickAutoClose) {
    this.supportClickAutoClose = supportClickAutoClose;
    AnyLogUtil.d(tag, "setSupportClickAutoClose: " + supportClickAutoClose);
  }

  public void onStop() {
    AppendLogUtil.appendAndLog(new StringBuilder("onStop: "), jarShown, tag);
    // 广告jar展示后才记录onStop
    if (jarShown) {
      hasStopped = true;
    }
  }

  public void resume() {
    if (interstitialAd != null) {
      interstitialAd.onResume();
    }
    // The shake manager is resumed on every call, whether or not an ad is loaded.
    AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext()).resume();
    // 处理插屏跳转返回自动关闭
    if (supportClickAutoClose) {
      // Auto-close needs all four conditions: for example click, then host onStop, then this
      // resume closes the ad; a resume with no stop in between leaves it open.
      AppendLogUtil.appendAndLog(
          new StringBuilder("resume: adHasClicked = ")
              .append(adHasClicked)
              .append(", hasStop = ")
              .append(hasStopped)
              .append(", adHasClosed = "),
          adHasClosed,
          tag);
      // 跳转后台展示返回，接下来执行返回应用-广告自动关闭逻辑
      if (adHasClicked && hasStopped && !adHasClosed && interstitialAd != null) {
        closeAd();
        AnyLogUtil.d(tag, "resume: 插屏点击跳转返回，自动关闭=>" + interstitialAd.getAdPlat());
        // Only platforms accepted by insertAutoClosePlat are also destroyed here; for others the
        // manager, ad and listener stay until destroy is called.
        if (AvdsFactory.insertAutoClosePlat(interstitialAd.getAdPlat())) {
          destroy();
        }
      }
    }
    // Cleared on every resume, so each auto-close needs a new stop after the last resume.
    hasStopped = false;
  }

  /**
   * The button is removed but the field stays set, so no new button appears for this ad.
   * adHasClosed is set before asking the ad to close. If the ad's closeAd returns false, every
   * tracked activity whose class name is in jumpActivityNames is finished instead.
   */
  public final void closeAd() {
    AnyLogUtil.d(tag, "closeAd: ");
    if (countDownView != null) {
      countDownView.removeCountdownButton();
    }
    if (null != interstitialAd) {
      adHasClosed = true;
      // 广告点击跳转后返回，即onStoped调用后，需要关闭掉跳转的广告页面
      if (!interstitialAd.closeAd()) {
        List<Activity> interstitialActivityList = LifeCycleUtil.activityStack;
        if (null != interstitialActivityList && !interstitialActivityList.isEmpty()) {
          for (Activity clickActivity : interstitialActivityList) {
            // 需要关闭的页面
            if (InterstitialAdManager.jumpActivityNames.contains(
                clickActivity.getComponentName().getClassName())) {
              AnyLogUtil.d(tag, "closeAd: finish => " + clickActivity);
              clickActivity.finish();
            }
          }
        }
      }
    }
  }

  public ParallelAdBean getParallelAdBean() {
    // Null before the first load and after destroy.
    return parallelLoader != null ? parallelLoader.bestParallelAdBean : null;
  }

  /** 显示插屏广告 */
  public void showInterstitialAd(Activity activity) {
    AnyLogUtil.d(tag, "showInterstitialAd: " + activity);
    // Calling before a finished load or after destroy only logs and returns, while a null or
    // finishing activity throws IllegalStateException.
    if (null == parallelLoader || null == interstitialAd) {
      Log.e(tag, "showInterstitialAd: InterstitialGemLinkLoader or InterstitialAd is null");
      return;
    }
    if (null == activity || activity.isFinishing()) {
      throw new IllegalStateException("activity is null or activity is finishing");
    }
    // Each show replaces the ad's callback, so only the latest loader state receives events.
    interstitialAd.setCallBack(
        new AvdParallelCallBack() {
          @Override
          public void onAdDismissed() {
            super.onAdDismissed();
            // The no-argument dismissal is routed through the platform variant with 0, so both
            // share one handling path.
            onAdDismissed(0);
          }

          @Override
          public void onAdDismissed(int adPlat) {
            super.onAdDismissed(adPlat);
            AnyLogUtil.d(tag, "onAdDismissed: " + adPlat);
            AdEventReporter.reportAdAction(interstitialAd, "关闭广告", "da_ad_event_click");
            // Marking closed here stops auto-close and keeps a delayed countdown from appearing
            // after dismissal.
            adHasClosed = true;
            if (null != listener) {
              listener.onAdClosed();
            }
            if (countDownView != null) {
              countDownView.removeCountdownButton();
            }
          }

          @Override
          public void onAdHandle(int code, Map<String, Object> map) {
            super.onAdHandle(code, map);
            AnyLogUtil.d(
                tag, "onAdHandle: " + code + ", adHasClicked = " + adHasClicked + ", map = " + map);
            // 平台广告点击
            if (code == 1005) {
              // Only the first click is reported and flagged, while onAdClicked reaches the
              // listener on every click. A missing win_price is filled from getEcpm into the
              // platform's own map before reporting.
              if (!adHasClicked) {
                if (!map.containsKey("win_price")) {
                  map.put("win_price", interstitialAd.getEcpm());
                }
                AdEventReporter.reportAdAction(interstitialAd, "广告素材点击", "da_ad_event_click");
                if (null != statsTracker) {
                  statsTracker.report(code, map, interstitialAd.getAdPos());
                }
                adHasClicked = true;
              }
              if (null != listener) {
                listener.onAdClicked();
              }
              // 平台广告展示
            } else if (code == 1006) {
              // Exposure reports carry the same win_price fallback as clicks.
              if (!map.containsKey("win_price")) {
                map.put("win_price", interstitialAd.getEcpm());
              }
              AdEventReporter.reportAdAction(interstitialAd, "广告平台展示回调", "da_ad_event_show");
              if (null != statsTracker) {
                statsTracker.report(code, map, interstitialAd.getAdPos());
              }
              if (null != listener) {
                listener.onAdExposure();
              }
              // The button is added 500 ms after exposure; because showCountDownView is
              // synchronized and returns once a button exists, this post and the watcher's resume
              // cannot both add one.
              ExecutorHolder.handler.postDelayed(() -> showCountDownView(activity), 500L);
            } else if (code == 1004) {
              // Setting jarShown is what lets onStop start recording stops.
              jarShown = true;
              if (!map.containsKey("win_price")) {
                map.put("win_price", interstitialAd.getEcpm());
              }
              AdEventReporter.reportAdAction(interstitialAd, "广告jar展示回调", "da_ad_event_show");
              if (null != statsTracker) {
                statsTracker.report(code, map, interstitialAd.getAdPos());
              }
            }
          }
        });
    // 监听广告平台页面的生命周期
    int adPlat = 0;
    // The platform code comes from the winning parallel bean when there is one, and from the ad
    // itself otherwise.
    ParallelAdBean bestParallelAdBean = getParallelAdBean();
    AnyLogUtil.d(tag, "showInterstitialAd: parallelAdBean = " + bestParallelAdBean);
    if (null != bestParallelAdBean) {
      adPlat = bestParallelAdBean.getAdPlat();
    } else if (null != interstitialAd) {
      adPlat = interstitialAd.getAdPlat();
    }

    // A code of 0 or below skips activity watching, so only the host's resume can auto-close.
    if (adPlat > 0) {
      AnyLogUtil.d(tag, "watchAdActivity: adPlat = " + adPlat);
      LifeCycleUtil.ActivityLifeCycleListener listener =
          new LifeCycleUtil.ActivityLifeCycleListener() {
            // Per-watcher stop flag, separate from hasStopped: stops of the ad's own activity
            // drive auto-close here, host stops drive it in resume().
            boolean onStoped = false;

            @Override
            public void onActivityCreated(Activity activity) {
              AnyLogUtil.d(tag, "onActivityCreated: " + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
              AnyLogUtil.d(tag, "onActivityStarted: " + activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
              AnyLogUtil.d(tag, "onActivityResumed: " + activity);
              // 触发展示计时按钮
              if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                showCountDownView(activity);
              }
              // 处理插屏跳转返回自动关闭
              if (supportClickAutoClose) {
                AppendLogUtil.appendAndLog(
                    new StringBuilder("onActivityResumed: adHasClicked = ")
                        .append(adHasClicked)
                        .append(", onStoped = ")
                        .append(onStoped)
                        .append(", adHasClosed = "),
                    adHasClosed,
                    tag);
                // Same four-part condition as in resume(), but using this watcher's own stop flag.
                if (adHasClicked && onStoped && !adHasClosed && interstitialAd != null) {
                  closeAd();
                  AnyLogUtil.d(tag, "onActivityResumed: 插屏点击跳转返回，自动关闭=>" + interstitialAd.getAdPlat());
                  if (AvdsFactory.insertAutoClosePlat(interstitialAd.getAdPlat())) {
                    destroy();
                  }
                }
              }
              // Reset on every resume so a later close needs a fresh stop of the ad activity.
              onStoped = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
              AnyLogUtil.d(tag, "onActivityPaused: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
              AnyLogUtil.d(tag, "onActivityStopped: " + activity);
              onStoped = true;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
              AnyLogUtil.d(tag, "onActivityDestroyed: " + activity + ", null");
            }
          };

      // Code 31 watches the first two class names, 1 watches the next one, and 112 watches all
      // seven; any other positive code registers none.
      if (adPlat == 31 || adPlat == 112) {
        LifeCycleUtil.setLifeCycleListener(
            "com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity", listener);
        LifeCycleUtil.setLifeCycleListener(
            "com.bytedance.sdk.openadsdk.core.component.reward.activity.TTFullScreenVideoActivity",
            listener);
      }
      if (adPlat == 1 || adPlat == 112) {
        LifeCycleUtil.setLifeCycleListener(
            "com.baidu.mobads.sdk.api.MobRewardVideoActivity", listener);
      }
      if (adPlat == 112) {
        LifeCycleUtil.setLifeCycleListener(
            "com.alimm.tanx.core.ad.ad.template.rendering.table.screen.TableScreenPortraitActivity",
            listener);
      }
      if (adPlat == 112) {
        LifeCycleUtil.setLifeCycleListener("com.anythink.basead.ui.ATPortraitActivity", listener);
        LifeCycleUtil.setLifeCycleListener(
            "com.anythink.basead.ui.ATPortraitTranslucentActivity", listener);
        LifeCycleUtil.setLifeCycleListener(
            "com.anythink.basead.ui.ATLandscapeTranslucentActivity", listener);
      }
    }

    // Callback and watchers are set before display is handed over so the earliest events are not
    // missed.
    parallelLoader.showInterstitialAd(activity, adPos);
  }

  /**
   * 只是适用于插屏
   *
   * @param activity activity
   */
  public final synchronized void showCountDownView(Activity activity) {
    if (countDownView != null) {
      AnyLogUtil.d(tag, "showCountDownView: exit insertCountDown.");
      return;
    }
    activity.getApplicationContext();
    String configName = AdConfigKeys.configName;
    // 从广告配置中读取插屏倒计时时长
    String adPubConfig = PreferenceStore.getString("ad_pub_cnt", "");
    // Example: stored config {"countdown":{"insert_time":5}} gives 5 seconds. A missing
    // insert_time gives 0. Invalid JSON, or a missing countdown object (null then dereferenced),
    // is caught and leaves 0.
    int downDownTime = 0;
    if (!TextUtils.isEmpty(adPubConfig)) {
      try {
        int insertCountDownTime =
            new JSONObject(adPubConfig).optJSONObject("countdown").optInt("insert_time", 0);
        AnyLogUtil.d(
            "AdConfigUtil", "getInsertCountDownTime: insertCountDownTime = " + insertCountDownTime);
        downDownTime = insertCountDownTime;
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    AnyLogUtil.d(tag, "showCountDownView: adHasClosed = " + adHasClosed + ", downDownTime = " + downDownTime);
    // Once closed, no button is added, even if the delayed post from exposure arrives later.
    if (adHasClosed) {
      return;
    }
    // Zero or a negative time shows no button and leaves the field null, so a later call reads the
    // config again.
    if (downDownTime > 0) {
      countDownView = new InsertCountDown();
      countDownView.setCOUNTDOWN_TIME(downDownTime);
      // Both a tap and expiry close the ad, but only expiry reports an event.
      countDownView.addCountDownListener(
          new InsertCountDown.ILisentenr() {
            @Override
            public void click() {
              AnyLogUtil.d(tag, "click: ");
              closeAd();
            }

            @Override
            public void countDown() {
              AnyLogUtil.d(tag, "countDown: ");
              AdEventReporter.reportAdAction(interstitialAd, "倒计时结束", "da_ad_event_click");
              closeAd();
            }
          });
      countDownView.addCountdownButton(activity);
    }
  }

  public void pause() {
    // Mirrors resume: the ad and the shared shake manager are paused together.
    if (interstitialAd != null) {
      interstitialAd.onPause();
    }
    AdShakeManager.getInstance(AdSdkImpl.getInstance().getApplicationContext()).pause();
  }

  public void destroy() {
    AnyLogUtil.d(tag, "destroy: ");
    // The listener is dropped and the manager cleared, so later shows return early; a second
    // destroy only logs a warning. The interstitialAd field and the flags are left as they were
    // until the next load.
    if (null != parallelLoader) {
      if (null != interstitialAd) {
        interstitialAd.destroy();
      }
      parallelLoader.destroy();
      parallelLoader = null;
      listener = null;
      if (countDownView != null) {
        countDownView.removeCountdownButton();
        countDownView = null;
      }
    } else {
      AnyLogUtil.w(tag, "destroy: InterstitialGemLinkLoader is already null");
    }
  }
}
