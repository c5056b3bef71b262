package com.android.staticslio;

import com.android.staticslio.bean.EventBean;

/**
 * Drops the bean from the cache without marking it uploaded. The callback is optional.
 */
class AdvUploader$3 extends Scheduler.Task {
  AdvUploader$3(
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
