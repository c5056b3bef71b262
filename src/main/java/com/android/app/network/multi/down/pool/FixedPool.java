/*
 * Wraps one shared fixed-size thread pool behind TaskExecutor. The pool is sized from the
 * requested count, or raised to at least the processor count unless force is set.
 */
package com.android.app.network.multi.down.pool;

import com.android.app.network.multi.down.TaskExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class FixedPool implements TaskExecutor {
    int threadCount;
    /**
     * Static and created once, so the first constructed instance fixes the pool size and thread
     * counts from later instances are ignored.
     */
    private static ThreadPoolExecutor fixedPool;

    /**
     * 固定线程数 线程池
     *
     * @param threadCount 线程数
     * @param force       是否强制使用该线程数（否则至少取 CPU 核数）
     */
    public FixedPool(int threadCount, boolean force) {
        this.threadCount = threadCount;
        if (!force) {
            int number = Runtime.getRuntime().availableProcessors();
            // For example, requesting 2 on an 8-processor device without force gives 8 threads.
            if (number > threadCount)
                this.threadCount = number;
        }
        getPool();
    }

    public ThreadPoolExecutor getPool() {
        if (fixedPool == null) {
            fixedPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
        }
        return fixedPool;
    }

    @Override
    public void removeTask(Runnable task) {
        fixedPool.remove(task);
    }

    @Override
    public void submitTask(Runnable task) {
        fixedPool.execute(task);
    }
}
