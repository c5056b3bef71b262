/*
 * Runs on a given looper and, for message 10001, records the best parallel ad result on
 * ParallelAdManager. It then resets the manager's tag on manager.handler and posts initCallback to
 * the main thread; other message codes are ignored.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.gemlinkAd.baseCore.core.avds.bean.ParallelAdBean;

public final class ManagerHandler extends Handler {

    public final ParallelAdManager manager;

    public ManagerHandler(ParallelAdManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String threadName = getLooper().getThread().getName();
        if (msg.what == 10001) {
            if (null != msg.obj) {
                ParallelAdBean bestAdBean = (ParallelAdBean) msg.obj;//最优广告单元
                // A bean that is not in adBeanTMap leaves the previous best ad untouched, though
                // loadSuccessTime is still stamped below.
                if (manager.adBeanTMap.containsKey(bestAdBean)) {
                    manager.bestParallelAd = manager.adBeanTMap.get(bestAdBean);
                    manager.bestParallelAdBean = bestAdBean;
                }
                manager.log(threadName + " managerHandler  结果 有SDK最优广告单元 " + bestAdBean + ", bestSplash = " + manager.bestParallelAd);
                manager.loadSuccessTime = System.currentTimeMillis();
            } else {
                manager.notifyError("结果 无SDK最优广告");
            }
            manager.log(threadName + " managerHandler  mRunnable = " + manager.initCallback);
            // Posted rather than run directly, so the reset happens on manager.handler's looper
            // and records that thread's name.
            manager.handler.post(this::resetManagerState);
            if (null != manager.initCallback) {
                manager.mainHandler.post(manager.initCallback);
            }
        }
    }

    private void resetManagerState() {
        manager.setTag(null);
        manager.setThreadName(Looper.myLooper().getThread().getName());
    }
}
