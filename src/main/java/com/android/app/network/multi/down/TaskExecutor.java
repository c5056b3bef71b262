package com.android.app.network.multi.down;

/**
 * Runs the range tasks of a download.
 */
public interface TaskExecutor {
    void submitTask(Runnable task);

    void removeTask(Runnable task);
}
