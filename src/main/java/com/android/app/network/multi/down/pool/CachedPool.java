/*
 * Wraps one process-wide cached thread pool behind the TaskExecutor interface. Constructing any
 * instance creates the shared pool, so submit and remove then act on it.
 */
package com.android.app.network.multi.down.pool;

import com.android.app.network.multi.down.TaskExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 功能 : 无限制线程数线程池
 */
public class CachedPool implements TaskExecutor {
    /**
     * Static, so every instance shares this pool.
     */
    private static ThreadPoolExecutor cachedPool;

    public CachedPool() {
        getPool();
    }

    public ThreadPoolExecutor getPool() {
        if (cachedPool == null)
            cachedPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        return cachedPool;
    }

    @Override
    public void removeTask(Runnable task) {
        cachedPool.remove(task);
    }

    @Override
    public void submitTask(Runnable task) {
        cachedPool.submit(task);
    }
}
