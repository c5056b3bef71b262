/*
 * Runs the actual load of one ParallelAdBean at a time on its own looper thread. A load message
 * records the bean as current and asks AdFactoryLoader for the platform factory. It then gets an
 * ad object, arms a per-bean timeout and hands everything to the manager's applyAd with a
 * callback. The callback, the timeout message and onAdLoadFailed all try to settle the same bean,
 * and its LoadState decides which outcome counts. Outcomes go to the manager's handler as 1002
 * (success), 1003 (no fill) or 1001 (timeout), the codes ParallelLoadHandler uses to free a
 * handler and dispatch the next bean.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdParallelCallBack;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.AvdsFactory;
import com.android.sdk.gemlinkAd.baseCore.core.avds.base.util.PhoneInfo;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.AdStatusBean;
import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;
import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务于 {@link ParallelLoadHandler}，负责真正执行广告的加载
 */
public final class AdLoadHandler extends Handler {
    public final AdLoadManager<?> adManager;
    public final Context context;

    /**
     * The bean this handler is loading now; callbacks and timeouts for any other bean are ignored
     * by comparing against it.
     */
    public ParallelAdBean currentLoadAdBean = null;

    public AdLoadHandler(ParallelAdManager adManager, Looper looper, Context context) {
        super(looper);
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        String threadName = getLooper().getThread().getName();
        adManager.log(threadName + " handleMessage: " + msg.what);
        switch (msg.what) {
            // Before taking the new bean, the previous one is added to the finished list so late
            // callbacks or timeouts for it are discarded.
            case 1000: { //MSG_LOAD_AD
                //结算已结束list，移除上一个请求广告，并记录本次请求广告
                if (currentLoadAdBean != null && !adManager.finishedAdBeanList.contains(currentLoadAdBean)) {
                    if (currentLoadAdBean.getStatus() == LoadState.STARTED) {
                        adManager.logWarning(threadName + ", 已结束:" +
                                currentLoadAdBean.getStatus() + ", " + currentLoadAdBean);
                    } else {
                        adManager.log(threadName + ", 已结束:" +
                                currentLoadAdBean.getStatus() + ", " + currentLoadAdBean);
                    }
                    adManager.finishedAdBeanList.add(currentLoadAdBean);
                }
                Object object = msg.obj;
                adManager.log(threadName + ", handleMessage: MSG_LOAD_AD this = " + object);
                // A load message must carry its bean; without one the exception escapes
                // handleMessage on this looper thread.
                if (object == null) {
                    adManager.logWarning("handleMessage: no adbean, msg.obj is null");
                    RuntimeException ne = new RuntimeException("no adbean, msg.obj is null");
                    throw ne;
                }
                ParallelAdBean parallelAdBean = (ParallelAdBean) object;
                currentLoadAdBean = parallelAdBean;
                // Drops the timeout still pending for the previous bean so it cannot fire against
                // the new one.
                removeMessages(1001);
                // Lets ParallelLoadHandler.changeAdHandlerStatus find this handler and mark it
                // IDLE when the bean settles.
                adManager.adHandlerMap.put(parallelAdBean, this);
                // Counts loads per handler: the first bean a handler receives gets thread load
                // index 1 from the else branch, the third gets 3.
                if (adManager.handlerLoadCountMap.containsKey(this)) {
                    Integer loadCount = adManager.handlerLoadCountMap.get(this);
                    loadCount += 1;
                    adManager.handlerLoadCountMap.put(this, loadCount);

                    parallelAdBean.setThreadLoadIndex(loadCount);
                    // The per-handler list of ad ids is kept only in debuggable builds.
                    if (AnyLogUtil.isDebuggable) {
                        List<String> adIdList = adManager.handlerAdIdMap.get(this);
                        if (adIdList == null) {
                            adIdList = new ArrayList<>();
                        }
                        adIdList.add(parallelAdBean.getAdId());
                        adManager.handlerAdIdMap.put(this, adIdList);
                    }
                } else {
                    adManager.handlerLoadCountMap.put(this, 1);
                    parallelAdBean.setThreadLoadIndex(1);
                    if (AnyLogUtil.isDebuggable) {
                        List<String> adIdList = new ArrayList<>();
                        adIdList.add(parallelAdBean.getAdId());
                        adManager.handlerAdIdMap.put(this, adIdList);
                    }
                }
                adManager.log(threadName + " 开始拉取 = " + parallelAdBean);
                int adPlat = parallelAdBean.getAdPlat();
                AvdsFactory adFactory = AdFactoryLoader.createAdFactory(context, adPlat);
                adManager.log("handleMessage: adPlat = " + adPlat + ", adFactory = " + adFactory);
                // With no factory the bean is failed at once, which posts 1003 so the dispatcher
                // can move on.
                if (adFactory == null) {
                    onAdLoadFailed(threadName, parallelAdBean);
                    return;
                }
                adFactory.setAd_source(parallelAdBean.getAdPlat());
                Object avd = adFactory.getAD(adManager.getAdLoadParams());
                if (avd != null) {
                    adManager.log("mParallelAdBeanMap put = " + parallelAdBean);
                }
                adManager.log(threadName + " handleMessage: avd = " + avd + ", " + parallelAdBean);
                // A null ad object is treated as no fill as well.
                if (avd == null) {
                    onAdLoadFailed(threadName, parallelAdBean);
                    break;
                }

                // Arms this bean's timeout after out_time milliseconds; success, failure and the
                // next load message each remove it.
                Message message = obtainMessage(1001);
                message.obj = parallelAdBean;
                // Kept per bean so the timeout branch can tell whether an ad object was created
                // and save it.
                adManager.adBeanTMap.put(parallelAdBean, avd);
                long out_time = parallelAdBean.getOut_time();
                sendMessageDelayed(message, out_time);
                HashMap<String, Object> params = new HashMap<>();
                String adId = parallelAdBean.getAdId();
                adManager.log("adPlat = " + adPlat + ", adId = " + adId);
                params.put("adId", adId);
                params.put("adPlat", adPlat);
                params.put("oaid", PhoneInfo.getOAID());
                params.put("win_ratio", adManager.winRatio);
                AdStatusBean adStatus = adManager.adStatus;
                if (adStatus != null) {
                    adStatus.addPullAdCount();
                    adManager.adStatus.addPullAdId(parallelAdBean.getAdId());
                }
                // STARTED has to be set before applyAd, since the success path only accepts
                // STARTED and onAdLoadFailed only acts on STARTED or WAITING.
                parallelAdBean.setStatus(LoadState.STARTED);
                try {
                    AvdParallelCallBack avdParallelCallBack = new AvdParallelCallBack() {
                        @Override
                        public final void onAdDismissed() {
                            super.onAdDismissed();
                            onAdDismissed(0);
                        }

                        @Override
                        public void onAdDismissed(int status) {
                            super.onAdDismissed(status);
                            adManager.onAdDismissed(status, avd, parallelAdBean);
                        }

                        @Override
                        public void onAdHandle(int action, Map<String, Object> params) {
                            super.onAdHandle(action, params);
                            String threadName = getLooper().getThread().getName();

                            adManager.log("onAdHandle: " + threadName + ", action = " + action +
                                    ", adBean = " + parallelAdBean);

                            // Only load success (1001) and no fill (1002) are filtered. They are
                            // dropped for a bean that is not current, already finished or already
                            // timed out, while other actions are still reported.
                            if (action == 1001 || action == 1002) {
                                //当前广告与正在拉取的广告不一致时，不处理
                                boolean contains = adManager.finishedAdBeanList.contains(parallelAdBean);
                                String logInfo = "onAdHandle: " + threadName + ", action = " + action
                                        + " logicPlat = " + parallelAdBean.getLogicPlat() + ", adId = " +
                                        parallelAdBean.getAdId() + ", adBean = " + parallelAdBean
                                        + "\n, currentLoadAdBean = " + currentLoadAdBean +
                                        "\n, contains = " + contains +
                                        "\n, splashAvd = " + avd;
                                adManager.log(logInfo);
                                if (parallelAdBean == null || parallelAdBean != currentLoadAdBean
                                        || contains) {
                                    String errorMsg = "onAdHandle: " + threadName + ", error adBean or " +
                                            "adBean has stopped;\n" + parallelAdBean
                                            + "\n" + "currentLoadAdBean = " + currentLoadAdBean + "\n";
                                    adManager.logWarning(errorMsg);
                                    return;
                                }
                                LoadState adStatus = parallelAdBean.getStatus();
                                adManager.log("onAdHandle: splash status = " + adStatus
                                        + ", " + parallelAdBean);
                                if (adStatus == LoadState.OUTTIME) {
                                    adManager.log(threadName + " 已超时，不做处理 " + parallelAdBean);
                                    return;
                                }
                            }
                            // For action 1004 on a bidding ad with a known price, the price is
                            // also sent as win_price; -1 marks an unknown price throughout.
                            if (1004 == action && parallelAdBean.isCompeteAd()
                                    && parallelAdBean.getPrice() != -1) {
                                params.put("win_price", parallelAdBean.getPrice());
                            }
                            params.put("price_param", parallelAdBean.getPrice());
                            params.put("tag", parallelAdBean.getTag());
                            context.getApplicationContext();
                            String pageId = adManager.pageId;
                            parallelAdBean.getIs_now();
                            // Every action that passes the filter above is reported, 1001 and 1002
                            // included, before the outcome is handled.
                            adManager.reportEvent(action, params, pageId);

                            switch (action) {
                                case 1001: {
                                    if (parallelAdBean.getStatus() == LoadState.STARTED) {
                                        // Cancels the timeout at once; settling is posted to the
                                        // manager's handler and so runs on that handler's thread.
                                        removeMessages(1001);
                                        if (adManager.handler != null) {
                                            adManager.handler.post(() -> onAdLoadSuccess(params, threadName, parallelAdBean));
                                        }
                                    }
                                    break;
                                }
                                case 1002: {
                                    AdLoadHandler.this.onAdLoadFailed(threadName, parallelAdBean);
                                    break;
                                }
                            }
                        }

                        // Marks the bean loaded unless it has already left STARTED, then reports
                        // 1002 to the dispatcher.
                        private void onAdLoadSuccess(Map<String, Object> params, String threadName, ParallelAdBean parallelAdBean) {
                            LoadState adStatus = parallelAdBean.getStatus();
                            adManager.log(threadName + ", onAdLoadSuccess 有填充 adStatus = " + adStatus
                                    + ", + adBean = " + parallelAdBean);
                            // This lock on the bean pairs with the one in the timeout branch, so
                            // only one of LOAD_SUCCESS and OUTTIME replaces STARTED.
                            synchronized (parallelAdBean) {
                                if (parallelAdBean.getStatus() != LoadState.STARTED) {
                                    return;
                                }
                                parallelAdBean.setStatus(LoadState.LOAD_SUCCESS);
                            }
                            removeMessages(1001);
                            // A bidding ad arrives with price -1. Its price is taken from the
                            // callback's "price" entry, which must be an Integer for the cast; a
                            // value of 350 becomes the bean's price. When the entry is missing,
                            // the price is set to 1.
                            if (parallelAdBean.getPrice() == -1 && params != null) {
                                Object priceObject = params.get("price");
                                adManager.log("onAdLoadSuccess: priceObject = " +
                                        priceObject);
                                if (priceObject != null) {
                                    int price = (int) priceObject;
                                    adManager.log("onAdLoadSuccess: 竞价类 ad 返回，重置价格：" + price);
                                    parallelAdBean.setPrice(price);
                                } else {
                                    parallelAdBean.setPrice(1);
                                    adManager.logWarning("onAdLoadSuccess: 竞价类 ad 返回，无价格，默认给1， " + parallelAdBean);
                                }
                            }
                            if (adManager.handler != null) {
                                Message message = adManager.handler.obtainMessage(1002);
                                message.obj = parallelAdBean;
                                adManager.handler.sendMessage(message);
                            }
                        }
                    };
                    // Exceptions from applyAd are only printed; the bean stays STARTED and the
                    // armed timeout later settles it.
                    adManager.applyAd(context, avdParallelCallBack, params, avd, parallelAdBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Arrives out_time ms after a load began; ignored when the bean is no longer current
            // or is already finished.
            case 1001: { //MSG_OUTTIME
                ParallelAdBean parallelAdBean = (ParallelAdBean) msg.obj;
                boolean contains = adManager.finishedAdBeanList.contains(parallelAdBean);
                adManager.log(threadName + ", 拉取超时 adBean = " + parallelAdBean
                        + "\ncurrentLoadAdBean = " + currentLoadAdBean
                        + "\ncontains = " + contains);
                if (parallelAdBean == null
                        || parallelAdBean != currentLoadAdBean || contains) {
                    return;
                }
                Object outTimeAdAvd = null;
                if (adManager.adBeanTMap.containsKey(parallelAdBean)) {
                    outTimeAdAvd = adManager.adBeanTMap.get(parallelAdBean);
                }
                LoadState adStatusBean;
                // Under the bean's lock STARTED turns into OUTTIME; any other state means success
                // or failure already settled the bean, and nothing more happens.
                synchronized (parallelAdBean) {
                    adStatusBean = parallelAdBean.getStatus();
                    if (adStatusBean == LoadState.STARTED) {
                        parallelAdBean.setStatus(LoadState.OUTTIME);
                    }
                }
                adManager.log(threadName + ", outTimeAdAvd = " + outTimeAdAvd
                        + ", adStatus = " + adStatusBean);
                if (adStatusBean == LoadState.STARTED) {
                    AdStatusBean adStatus = adManager.adStatus;
                    if (adStatus != null) {
                        adStatus.addOutTimeCount();
                        adManager.adStatus.addOutTimeAdId(parallelAdBean.getAdId());
                    }
                    parallelAdBean.setStatus(LoadState.OUTTIME);
                    // A non-bidding bean whose ad object was created is still saved after timing
                    // out.
                    if (outTimeAdAvd != null && !parallelAdBean.isCompeteAd()) {
                        adManager.saveAdBean(parallelAdBean);
                    }
                    // Message 1001 frees this handler in the dispatcher; event 1003 is reported
                    // with the bean's request order.
                    if (adManager.handler != null) {
                        //拉取超时也继续执行下一个广告请求
                        Message message = adManager.handler.obtainMessage(1001);
                        message.obj = parallelAdBean;
                        adManager.handler.sendMessage(message);

                        Map<String, Object> outTimeParams = new HashMap<>();
                        outTimeParams.put("adId", parallelAdBean.getAdId());
                        outTimeParams.put("adPlat", parallelAdBean.getAdPlat());
                        outTimeParams.put("order", parallelAdBean.getRequestOrder());
                        outTimeParams.put("tag", parallelAdBean.getTag());
                        context.getApplicationContext();
                        String pageId = adManager.pageId;
                        parallelAdBean.getIs_now();
                        adManager.reportEvent(1003, outTimeParams, pageId);
                    }
                }
                break;
            }
        }
    }

    /**
     * Settles a bean as no fill only from STARTED or WAITING, so a bean that has already
     * succeeded, timed out or failed is not reported again.
     */
    public final void onAdLoadFailed(String threadName, ParallelAdBean parallelAdBean) {
        LoadState adStatus = parallelAdBean.getStatus();
        adManager.log(threadName + ", onAdLoadFailed: 无填充 adStatus = " + adStatus
                + ", adBean = " + parallelAdBean);
        if (adStatus == LoadState.STARTED || adStatus == LoadState.WAITING) {
            parallelAdBean.setStatus(LoadState.NO_AD);
            removeMessages(1001);
            adManager.saveAdBean(parallelAdBean);
            if (adManager.handler != null) {
                Message message = adManager.handler.obtainMessage(1003);
                message.obj = parallelAdBean;
                adManager.handler.sendMessage(message);
            }
        }
    }
}
