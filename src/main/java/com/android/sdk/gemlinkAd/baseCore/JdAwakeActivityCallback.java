package com.android.sdk.gemlinkAd.baseCore;

import android.app.Activity;

/**
 * Watches the activity that showed a clicked JD ad: leaving it soon after the click means the JD
 * app woke up; coming back reports how long it stayed away.
 */
public final class JdAwakeActivityCallback implements LifeCycleUtil.ActivityLifeCycleListener {

    @Override
    public void onActivityPaused(Activity activity) {
        if (JDAwakeStatistic.awakeReported) {
            return;
        }
        long now = System.currentTimeMillis();
        JDAwakeStatistic.isAwake = true;
        JDAwakeStatistic.awakeTime = now - JDAwakeStatistic.lastAwakeTime;
        JDAwakeStatistic.pauseStart = now;
        JDAwakeStatistic.handler.removeMessages(1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (JDAwakeStatistic.pauseStart > 0 && !JDAwakeStatistic.awakeReported) {
            JDAwakeStatistic.handler.sendEmptyMessage(2);
        }
        JDAwakeStatistic.handler.sendMessage(JDAwakeStatistic.handler.obtainMessage(3,
                activity.getComponentName().getClassName()));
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
