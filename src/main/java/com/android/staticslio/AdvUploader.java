package com.android.staticslio;

import android.content.Context;

import com.android.staticslio.bean.EventBean;
import com.android.staticslio.connect.UploadConnectHandle;
import com.android.staticslio.util.DebugUtils;
import com.android.staticslio.util.DeviceUtils;

import org.json.JSONObject;

/**
 * Stores each event and posts it on the scheduler: a sent event is marked uploaded (AdvUploader$2),
 * one that fails stays stored for the next pass over the pending events (AdvUploader$3).
 */
public class AdvUploader {
    final Context context;
    final EventDatabase database;
    private final Scheduler scheduler;
    private final UploadConnectHandle handle;

    AdvUploader(Context context, Scheduler scheduler) {
        this.context = context;
        this.scheduler = scheduler;
        this.database = new EventDatabase(context);
        this.handle = new UploadConnectHandle(context);
    }

    public void upload(EventBean bean, Callback callback) {
        scheduler.post(new StoreTask(scheduler, bean, callback));
    }

    /** Posts again the stored events that were not uploaded. */
    public void uploadPending() {
        scheduler.post(new PendingTask(scheduler));
    }

    /**
     * The record of an event: funId||did||MainChId||SubChId||VersionCode||eventId||time||network||
     * description||data||extra||the common info as JSON.
     */
    private String line(EventBean bean) {
        return bean.getFunId() + "||" + DeviceUtils.getDeviceId(context)
                + "||" + DebugUtils.getMetaData(context, "MainChId") + "||" + DebugUtils.getMetaData(context, "SubChId")
                + "||" + DebugUtils.getMetaData(context, "VersionCode") + "||" + bean.eventId + "||" + bean.time
                + "||" + bean.network + "||" + bean.name + "||" + bean.getData() + "||" + bean.extra
                + "||" + new JSONObject(StatisticsManager.getInstance(context).getCommonInfo());
    }

    private void send(EventBean bean, Callback callback) {
        if (handle.send(bean)) {
            scheduler.post(new AdvUploader$2(this, scheduler, bean, callback, bean.eventId));
        } else {
            scheduler.post(new AdvUploader$3(this, scheduler, bean, callback));
        }
    }

    private class StoreTask extends Scheduler.Task {
        private final EventBean bean;
        private final Callback callback;

        StoreTask(Scheduler scheduler, EventBean bean, Callback callback) {
            scheduler.super();
            this.bean = bean;
            this.callback = callback;
        }

        @Override
        protected void execute() {
            bean.setData(line(bean));
            database.insert(bean);
            send(bean, callback);
        }
    }

    private class PendingTask extends Scheduler.Task {
        PendingTask(Scheduler scheduler) {
            scheduler.super();
        }

        @Override
        protected void execute() {
            for (EventBean bean : database.pending()) {
                database.cache.add(bean);
                send(bean, null);
            }
        }
    }
}
