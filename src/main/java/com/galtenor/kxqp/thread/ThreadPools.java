/*
 * Hands out four lazily created executors and a main-thread Handler through static run methods: a
 * wide pool for I/O, one single-thread queue for ordered work, another for statistics, and a
 * single-thread scheduler for delayed tasks. Each pool is built on first use in a check, lock,
 * check-again block, kept in its static field and recorded by name in a registry. Nothing in this
 * class shuts a pool down.
 */
package com.galtenor.kxqp.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    /**
     * Filled under the class lock with the keys io, schedule, serial and statistic, and the static
     * fields keep each pool strongly reachable, so these weak entries stay set.
     */
    private static Map<String, WeakReference<ThreadPoolExecutor>> executorRegistry = new HashMap<>();

    private static ScheduledThreadPoolExecutor scheduledExecutor;

    private static ThreadPoolExecutor serialExecutor;

    private static ThreadPoolExecutor statisticExecutor;

    private static ThreadPoolExecutor ioExecutor;

    /**
     * Built once at class load from the main Looper, so posts made from any thread run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取IO线程池
     */
    private static ThreadPoolExecutor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // Sizes scale with the device: 8 processors give 16 core and 32 max threads.
                    // Because the queue below is effectively unbounded, ThreadPoolExecutor adds
                    // threads beyond core only when the queue refuses a task, so in practice the
                    // pool stays at core size.
                    int coreSize = processors * 2;
                    int maxSize = coreSize * 2;
                    int queueSize = Integer.MAX_VALUE;
                    Log.d("ThreadPool", ".....processors." + processors + " core." + coreSize + " max." + maxSize + " queue." + queueSize);
                    // DiscardPolicy drops a rejected task silently, with no exception to the
                    // caller.
                    ioExecutor = new ThreadPoolExecutor(coreSize, maxSize, 5, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(queueSize), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
                    executorRegistry.put("io", new WeakReference<ThreadPoolExecutor>(ioExecutor));
                }
            }
        }
        return ioExecutor;
    }

    /**
     * 获取定时线程池
     */
    private static ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            synchronized (ThreadPools.class) {
                if (scheduledExecutor == null) {
                    // ScheduledThreadPoolExecutor is a ThreadPoolExecutor subclass, so it fits the
                    // registry; with one core thread, delayed tasks run one after another and a
                    // long task postpones the next.
                    scheduledExecutor = new ScheduledThreadPoolExecutor(1);
                    executorRegistry.put("schedule", new WeakReference<ThreadPoolExecutor>(scheduledExecutor));
                }
            }
        }
        return scheduledExecutor;
    }

    /**
     * 获取串行线程池
     */
    private static ThreadPoolExecutor getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (ThreadPools.class) {
                if (serialExecutor == null) {
                    // One thread and an unbounded FIFO queue make tasks run strictly in submission
                    // order.
                    serialExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable r) {
                            return new Thread("SerialWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(2);
                                    try {
                                        // r is the pool's worker loop, not a single task, so the
                                        // priority is set once per thread. A task exception
                                        // reaches this catch only after ending that loop, and
                                        // rethrowing lets the thread die while the pool starts a
                                        // fresh worker for later tasks.
                                        r.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("ThreadPool", "ThreadPool/SerialWorker run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    executorRegistry.put("serial", new WeakReference<ThreadPoolExecutor>(serialExecutor));
                }
            }
        }
        return serialExecutor;
    }

    /**
     * 数据上报线程池
     */
    private static ThreadPoolExecutor getStatisticExecutor() {
        if (statisticExecutor == null) {
            synchronized (ThreadPools.class) {
                if (statisticExecutor == null) {
                    // Same single-thread, ordered layout as the serial pool, but its worker runs
                    // at background priority.
                    statisticExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable r) {
                            return new Thread("StatisticWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        r.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("ThreadPool", "ThreadPool/StatisticWorker run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    executorRegistry.put("statistic", new WeakReference<ThreadPoolExecutor>(statisticExecutor));
                }
            }
        }
        return statisticExecutor;
    }

    /**
     * 数据上报
     */
    public static void runStatistic(Runnable runnable) {
        getStatisticExecutor().execute(runnable);
    }

    /**
     * 串行执行
     */
    public static void runSerial(Runnable runnable) {
        getSerialExecutor().execute(runnable);
    }

    /**
     * 定时执行
     */
    public static void scheduleDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds and the returned future is dropped, so the task cannot be
        // cancelled and any exception it throws stays unseen inside that future.
        getScheduledExecutor().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 在IO线程池执行
     */
    public static void runIo(final Runnable task) {
        getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Applied for each task because the I/O pool uses the default thread factory,
                // which sets no Android thread priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                task.run();
            }
        });
    }

    /**
     * 主线程执行
     */
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 主线程定时执行
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds from now, and the runnable still runs on the main thread.
        mainHandler.postDelayed(runnable, delay);
    }
}
