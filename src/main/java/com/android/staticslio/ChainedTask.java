/*
 * Pairs a task with a completion callback, both set before run is called.
 */
package com.android.staticslio;

/**
 * Runs the wrapped task, then notifies the listener.
 */
public class ChainedTask implements Runnable {
  @Override
  public void run() {
    if (null != first)
      first.run();
    // The listener fires even with no task set, but not if the task throws.
    if (null != listener)
      listener.onComplete();
  }

  public void setFirst(Runnable first) {
    this.first = first;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  private Runnable    first;
  private Listener           listener;

  public interface Listener {
    void onComplete();
  }
}
