package com.android.staticslio;

import android.content.Context;
import android.content.Intent;

import com.android.staticslio.bean.EventBean;
import com.android.staticslio.connect.UploadConnectHandle;
import com.android.staticslio.util.DebugUtils;
import com.android.staticslio.util.DeviceUtils;

import org.json.JSONObject;

/**
 * Stores each event and posts it on the scheduler: a sent event is marked uploaded (UploadedTask),
 * one that fails stays stored for the next pass over the pending events (UnsentTask).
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
            scheduler.post(new UploadedTask(this, scheduler, bean, callback, bean.eventId));
        } else {
            scheduler.post(new UnsentTask(this, scheduler, bean, callback));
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

    /**
     * Marks the bean uploaded in the database before dropping it from the cache and calling back, then
     * broadcasts the id.
     */
    static class UploadedTask extends Scheduler.Task {
      UploadedTask(
          AdvUploader uploader, Scheduler scheduler, final EventBean bean, final Callback callback,
          final String id) {
        scheduler.super();
        this.outer = uploader;
        this.bean = bean;
        this.callback = callback;
        this.id = id;
      }

      final AdvUploader outer;
      final EventBean bean;
      final Callback callback;
      final String id;

      @Override
      protected void execute() {
        outer.database.markUploaded(bean);
        outer.database.cache.remove(bean);
        if (callback != null) {
          callback.onDone();
        }
        Intent intent = new Intent("com.android.broadcast.uploaddatainfo");
        intent.putExtra("id", id);
        intent.putExtra("pkg_name", outer.context.getPackageName());
        // Limits the broadcast to this app's own package.
        intent.setPackage(outer.context.getPackageName());
        outer.context.sendBroadcast(intent);
      }
    }

    /**
     * Drops the bean from the cache without marking it uploaded. The callback is optional.
     */
    static class UnsentTask extends Scheduler.Task {
      UnsentTask(
          AdvUploader uploader, Scheduler scheduler, final EventBean bean, final Callback callback) {
        scheduler.super();
        this.outer = uploader;
        this.bean = bean;
        this.callback = callback;
      }

      final AdvUploader outer;
      final EventBean bean;
      final Callback callback;

      @Override
      protected void execute() {
        outer.database.cache.remove(bean);
        if (null != callback)
          callback.onDone();
      }
    }
}
