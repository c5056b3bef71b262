package com.android.sdk.gemlinkAd.baseCore;

import android.app.Activity;

/**
 * Watches the activity that showed a clicked deeplink ad: the first pause marks when the user left
 * for the other app, the next resume reports the time away once.
 */
public final class DeepLinkActivityCallback implements LifeCycleUtil.ActivityLifeCycleListener {
    public final String className;
    public final DeepLinkLeaveStatistic statistic;
    public final long[] leaveTime;
    public final boolean[] firstEvent;

    public DeepLinkActivityCallback(String className, DeepLinkLeaveStatistic statistic, long[] leaveTime, boolean[] firstEvent) {
        this.className = className;
        this.statistic = statistic;
        this.leaveTime = leaveTime;
        this.firstEvent = firstEvent;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (firstEvent[0]) {
            leaveTime[0] = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (firstEvent[0] && leaveTime[0] > 0) {
            firstEvent[0] = false;
            statistic.report(className, System.currentTimeMillis() - leaveTime[0]);
            LifeCycleUtil.listenerMap.remove(className);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
