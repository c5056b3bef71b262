/*
 * Schedules a parallel ad load. Message 1000 takes the head of the waiting list and sends it to an
 * idle load handler, marking that handler BUZY and moving the bean to the loading list. Results
 * come back as 1002 (success), 1003 (no fill) or 1001 (timeout); each removes the bean from
 * loading, frees its handler and queues another 1000. When nothing waits and every dispatched bean
 * has settled, loading finishes. Message 1004 ends the whole load on overall timeout.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

import java.util.Iterator;
import java.util.List;

/**
 * 调度并行拉取：把等待中的广告分发给空闲的 {@link AdLoadHandler}，并处理拉取结果
 */
public final class ParallelLoadHandler extends Handler {
    /**
     * Typed as AdLoadManager, but the constructor only accepts ParallelAdManager, which the 1004
     * branch relies on when it casts back.
     */
    public final AdLoadManager<?> adManager;
    /**
     * Used only for its thread name as the log tag.
     */
    public final HandlerThread handlerThread;

    public ParallelLoadHandler(ParallelAdManager adManager, Looper looper, HandlerThread handlerThread) {
        super(looper);
        this.adManager = adManager;
        this.handlerThread = handlerThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String tag = handlerThread.getLooper().getThread().getName();
        switch (msg.what) {
            case 1002: {   //加载成功
                Object object = msg.obj;
                ParallelAdBean parallelAdBean = null;
                if (object != null) {
                    parallelAdBean = (ParallelAdBean) object;
                }
                // A bean missing from the loading list was already settled, so a second result for
                // it, such as a success after its timeout, is dropped without touching the
                // counters.
                if (!adManager.loadingAdBeanList.contains(parallelAdBean)) {
                    adManager.log(tag + ", MSG_LOAD_SUCCESS: adBeanList not contains " +
                            "adBean = " + parallelAdBean);
                    break;
                }
                // Each bean adds to completedCount once, matching the single loadCount increment
                // at dispatch, so equal counters mean every dispatched bean has settled.
                adManager.completedCount++;
                adManager.log(tag + ", MSG_LOAD_SUCCESS: 拉取结果: 有填充 adBean = "
                        + parallelAdBean);
                adManager.loadingAdBeanList.remove(parallelAdBean);
                changeAdHandlerStatus(parallelAdBean);

                //剪除等待中价格更低的广告
                adManager.log("handleWaittingAdBeanList: adBean = " + parallelAdBean);
                List<ParallelAdBean> waitingList = adManager.waitingAdBeanList;
                if (waitingList != null && !waitingList.isEmpty()) {
                    adManager.log("handleWaittingAdBeanList: waittingAdBeanList size = "
                            + adManager.waitingAdBeanList.size());
                    Iterator<ParallelAdBean> iterator = adManager.waitingAdBeanList.iterator();
                    while (iterator.hasNext()) {
                        ParallelAdBean waitingAdBean = iterator.next();
                        // Waiting beans with a known price below the winner's are dropped and
                        // marked OUTTIME. With a winner at 500 and waiting prices 300, -1 and 800,
                        // only the 300 bean is removed.
                        if (waitingAdBean.getPrice() != -1 && waitingAdBean.getPrice() < parallelAdBean.getPrice()) {
                            adManager.logWarning("handleWaittingAdBeanList: remove parallelAdBean = " + waitingAdBean
                                    + ", adBean price = " + parallelAdBean.getPrice());
                            waitingAdBean.setStatus(LoadState.OUTTIME);
                            iterator.remove();
                        }
                    }
                    adManager.log("handleWaittingAdBeanList: waittingAdBeanList size = "
                            + adManager.waitingAdBeanList.size());
                }

                //开启下一个广告的加载
                sendEmptyMessage(1000);

                // The 1000 queued just above runs only after this message returns, so the manager
                // hears of this result before the next dispatch.
                adManager.notifyAdBeanDone(parallelAdBean);
                break;
            }
            case 1003: {   //加载失败
                Object object = msg.obj;
                ParallelAdBean parallelAdBean = null;
                if (object != null) {
                    parallelAdBean = (ParallelAdBean) object;
                }
                if (!adManager.loadingAdBeanList.contains(parallelAdBean)) {
                    adManager.log(tag + ", MSG_LOAD_FAILED: adBeanList not contains " +
                            "adBean = " + parallelAdBean);
                    break;
                }
                adManager.completedCount++;
                adManager.log(tag + ", MSG_LOAD_FAILED: 拉取结果: 无填充 adBean = "
                        + parallelAdBean);

                adManager.loadingAdBeanList.remove(parallelAdBean);
                changeAdHandlerStatus(parallelAdBean);

                //开启下一个广告的加载
                sendEmptyMessage(1000);

                adManager.notifyAdBeanDone(parallelAdBean);
                break;
            }
            case 1000: {   //开始加载
                adManager.log(tag + ", handleMessage: waittingAdBeanList size = "
                        + adManager.waitingAdBeanList.size());
                // An empty waiting list with beans still loading just stops here; their results
                // queue 1000 again, and the last one finishes the load. Removing 1004 stops the
                // pool timeout from finishing a second time.
                if (adManager.waitingAdBeanList.isEmpty()) {
                    removeMessages(1000);
                    String infoStr = tag + ", handleMessage: 所有的广告都已经load结束, 共计拉取: "
                            + adManager.loadCount + ", 已拉取完成: " + adManager.completedCount;
                    adManager.log(infoStr);
                    if (adManager.loadCount == adManager.completedCount) {
                        removeMessages(1004);
                        adManager.onLoadFinished(tag);
                    }
                    break;
                }
                Handler idleHandler = null;
                // Takes the first IDLE handler in the map's iteration order and marks it BUZY
                // before sending, so a later 1000 cannot pick the same handler.
                for (Handler handler : adManager.handlerStateMap.keySet()) {
                    AdLoadManager.HandlerState handlerState = adManager.handlerStateMap.get(handler);
                    if (handlerState != null && handlerState.equals(AdLoadManager.HandlerState.IDLE)) {
                        adManager.handlerStateMap.put(handler, AdLoadManager.HandlerState.BUZY);
                        adManager.log("getIdleHandler: handler = "
                                + handler.getLooper().getThread().getName() + " will be buzy");
                        idleHandler = handler;
                        break;
                    }
                }
                adManager.log("getIdleHandler: idleHandler = " + idleHandler);
                if (idleHandler != null) {
                    ParallelAdBean parallelAdBean = adManager.waitingAdBeanList.get(0);
                    Message message = idleHandler.obtainMessage(1000);
                    message.obj = parallelAdBean;
                    adManager.loadCount++;
                    adManager.log(tag + ", handleMessage: 累计拉取: " + adManager.loadCount
                            + ", handler = " + idleHandler.getLooper().getThread().getName()
                            + ", 即将开始拉取, adBean = " + parallelAdBean);
                    idleHandler.sendMessage(message);
                    adManager.loadingAdBeanList.add(parallelAdBean);
                    adManager.waitingAdBeanList.remove(parallelAdBean);
                } else {
                    adManager.log(tag + ", handleMessage: idleHandler is null, " +
                            "waittingAdBeanList size = " + adManager.waitingAdBeanList.size());
                    // Every load handler is busy, so this polls again in 100 ms.
                    sendEmptyMessageDelayed(1000, 100);
                }
                break;
            }
            // On overall timeout the first collected result, if any, is notified, and loading
            // finishes whatever is still loading or waiting.
            case 1004: {   //整体并行拉取超时
                String timeLog = tag + ", MSG_POOL_TIME_OUT: 整体并行拉取超时时间到了: " +
                        Math.abs(System.currentTimeMillis() - adManager.startTime)
                        + ", loading size = " + adManager.loadingAdBeanList.size()
                        + ", waitting size = " + adManager.waitingAdBeanList.size();
                adManager.logWarning(timeLog);

                adManager.onLoadTimeOut(tag);

                ParallelAdManager parallelAdManager = (ParallelAdManager) adManager;
                parallelAdManager.log("notifyAdLoadTimeOut: ");
                parallelAdManager.loadAdHasTimeOut = true;
                if (!parallelAdManager.resultAdBeanList.isEmpty()) {
                    parallelAdManager.notifyResult((ParallelAdBean) parallelAdManager.resultAdBeanList.get(0));
                }

                adManager.onLoadFinished(tag);

                break;
            }
            case 1001: { //单个广告拉取超时，开启下一个广告的加载
                Object object = msg.obj;
                ParallelAdBean parallelAdBean = null;
                if (object != null) {
                    parallelAdBean = (ParallelAdBean) object;
                }
                if (!adManager.loadingAdBeanList.contains(parallelAdBean)) {
                    adManager.log(tag + ", MSG_OUTTIME: adBeanList not contains " +
                            "adBean = " + parallelAdBean);
                    break;
                }
                adManager.completedCount++;
                adManager.log(tag + ", MSG_OUTTIME: 拉取结果: 超时 adBean = " + parallelAdBean);
                adManager.loadingAdBeanList.remove(parallelAdBean);

                changeAdHandlerStatus(parallelAdBean);

                //开启下一个广告的加载
                sendEmptyMessage(1000);

                adManager.notifyAdBeanDone(parallelAdBean);

                break;
            }
        }
    }

    /**
     * 当一个线程结束时，更新当前线程的状态为空闲：IDLE
     */
    public final void changeAdHandlerStatus(ParallelAdBean parallelAdBean) {
        // Frees the load handler that took this bean; a bean that never reached a load handler
        // changes no state.
        boolean containsKey = adManager.adHandlerMap.containsKey(parallelAdBean);
        adManager.log("changeAdHandlerStatus: containsKey = " + containsKey +
                ", adBean = " + parallelAdBean);
        if (containsKey) {
            Handler handler = adManager.adHandlerMap.get(parallelAdBean);
            //更改对应的handler的状态
            if (handler != null) {
                adManager.handlerStateMap.put(handler, AdLoadManager.HandlerState.IDLE);
                adManager.log("changeAdHandlerStatus: handler = " +
                        handler.getLooper().getThread().getName() + " will be idle");
            }
        }
    }
}
