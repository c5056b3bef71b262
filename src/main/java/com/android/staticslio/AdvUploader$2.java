package com.android.staticslio;

import android.content.Intent;

import com.android.staticslio.bean.EventBean;

/**
 * Marks the bean uploaded in the database before dropping it from the cache and calling back, then
 * broadcasts the id.
 */
class AdvUploader$2 extends Scheduler.Task {
  AdvUploader$2(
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
