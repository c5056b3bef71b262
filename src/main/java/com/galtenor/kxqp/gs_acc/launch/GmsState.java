/*
 * Holds one process-wide GmsState, created lazily by the JVM when InstanceHolder is first loaded,
 * and keeps a downState integer that callers set and read through plain accessors. Completion is
 * not stored here; isCompleted asks GSUtil again on every call.
 */
package com.galtenor.kxqp.gs_acc.launch;

import android.content.Context;

import com.galtenor.kxqp.gs_acc.util.GSUtil;

public class GmsState {
    /**
     * Plain int with no synchronization; it starts at 0 until setDownState is called.
     */
    private int downState;

    private GmsState() {}

    public static GmsState getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 判断子任务 是否完成
     */
    public boolean isCompleted(Context context) {
        // Completed means getPrepareEnvironmentStatus(context, true) returned false, so a true
        // status reads as not completed.
        return !GSUtil.getPrepareEnvironmentStatus(context, true);
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    @Override
    public String toString() {
        return "GmsState{" +
                ", downState=" + downState +
                '}';
    }

    static class InstanceHolder {
        private static GmsState instance = new GmsState();
    }
}
