/*
 * Carries launch-stage values between launch components. importLib and appLaunchTime are static,
 * so every instance reads and writes the same pair through its setters. isSaveInstanceState
 * belongs to each instance. Because the static pair is volatile, a write from one thread is
 * visible to reads on other threads.
 */
package com.galtenor.kxqp.gs_acc.launch;

/**
 * @描述: 启动阶段数据模型类,用于封装启动过程中的数据。
 */
public class LaunchDataModel {

    private static volatile String importLib;
    private static volatile long appLaunchTime;

    private boolean isSaveInstanceState;

    public boolean isSaveInstanceState() {
        return isSaveInstanceState;
    }

    public void setSaveInstanceState(boolean saveInstanceState) {
        isSaveInstanceState = saveInstanceState;
    }

    public String getImportLib() {
        return importLib;
    }

    public void setImportLib(String importLib) {
        LaunchDataModel.importLib = importLib;
    }

    public long getAppLaunchTime() {
        return appLaunchTime;
    }

    public void setAppLaunchTime(long appLaunchTime) {
        LaunchDataModel.appLaunchTime = appLaunchTime;
    }
}
