/*
 * Keeps a LaunchDataModel's save-state flag in step with lifecycle callbacks: onCreate and
 * onViewStateRestored clear it, and onSaveInstanceState sets it, each after the superclass call.
 * setLaunchDataModel must run before any callback, because the overrides use the model without a
 * null check.
 */
package com.galtenor.kxqp.gs_acc.launch;

import android.os.Bundle;

/**
 * @描述: 携带启动阶段数据的生命周期观察者类
 */
public class LaunchLifecycleListener extends LifecycleListenerAdapter {

    private LaunchDataModel mLaunchDataModel;

    public void setLaunchDataModel(LaunchDataModel launchDataModel) {
        mLaunchDataModel = launchDataModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLaunchDataModel.setSaveInstanceState(false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mLaunchDataModel.setSaveInstanceState(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLaunchDataModel.setSaveInstanceState(true);
    }
}
