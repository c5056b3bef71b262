/*
 * Provides lazily created, process-wide executors for different kinds of background work, plus
 * helpers that post to the main thread. Each getter uses double-checked locking on
 * ThreadPool.class over a volatile field, so the first caller builds the pool and later callers
 * reuse it. Most getters also record the pool under a name in sThreadPoolMap, which showStatus
 * reads to log queue and task counts. shutdown and shutdownNow stop the registered pools and null
 * their fields, so the next submission builds a fresh pool. The static synchronized methods and
 * the getters' synchronized blocks share the same class lock.
 */
package com.galtenor.kxqp.gs.thpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @desc 线程池子
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";

    /**
     * Each pool field is volatile so a thread that sees it non-null outside the lock also sees the
     * fully built executor.
     */
    private static volatile ThreadPoolExecutor sInflateThreadPool;
    private static volatile ThreadPoolExecutor sIOThreadPool;
    private static volatile ThreadPoolExecutor sComputationThreadPool;
    private static volatile ThreadPoolExecutor sSerialThreadPool;
    private static volatile ScheduledThreadPoolExecutor sScheduleThreadPool;
    private static volatile ThreadPoolExecutor sStatisticThreadPool;
    private static volatile ThreadPoolExecutor sQueueThreadPool;

    private static volatile ThreadPoolExecutor sPoolLoader;

    /**
     * Created when the class loads and bound to the main looper, so every mainThread* helper runs
     * its Runnable on the UI thread, whichever thread posts it.
     */
    private static MainHandler sUIHandler = new MainHandler(Looper.getMainLooper());
    /**
     * Holds weak references, so an executor that was shut down and dropped from its field can be
     * collected; showStatus then skips its cleared entry. A rebuilt pool replaces the old entry
     * under the same key.
     */
    private static Map<String, WeakReference<ThreadPoolExecutor>> sThreadPoolMap = new HashMap<>();

    /**
     * Not registered in sThreadPoolMap, so showStatus never reports this pool, and neither
     * shutdown method stops it.
     */
    public static ThreadPoolExecutor getThreadPool() {
        if (sPoolLoader == null) {
            synchronized (ThreadPool.class) {
                if (sPoolLoader == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // With 4 processors, max is 2*4*2 = 16 and core is 8; because the queue below
                    // is effectively unbounded, threads beyond core are added only if the queue
                    // refuses a task.
                    int max = 2 * processors * 2;
                    int core = max / 2;
                    int queue = Integer.MAX_VALUE;
                    Log.d(TAG, "....." + "processors." + processors + " core." + core + " max." + max + " queue." + queue);
                    sPoolLoader = new ThreadPoolExecutor(core, max, 5, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(queue), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            // Each worker runs at background priority; an exception is logged and
                            // rethrown, which ends this worker thread, and the executor starts a
                            // new worker when one is needed.
                            return new Thread("DefaultThreadPool") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/DefaultThreadPool run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
        return sPoolLoader;
    }

    /**
     * 获取IO线程池
     *
     * @return ThreadPoolExecutor
     */
    private static ThreadPoolExecutor getIOThreadPool() {
        // Reading the volatile field once into a local avoids a second volatile read on the common
        // path where the pool already exists.
        ThreadPoolExecutor pool = sIOThreadPool;
        if (pool == null) {
            synchronized (ThreadPool.class) {
                if (sIOThreadPool == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // Zero core threads and a SynchronousQueue mean each task is handed straight
                    // to an idle thread or gets a new one, so IO tasks never wait in a queue; idle
                    // threads exit after 1 second.
                    int core = 0;
                    int max = Integer.MAX_VALUE;
                    int queue = Integer.MAX_VALUE;
                    Log.d(TAG, "....." + "processors." + processors + " core." + core + " max." + max + " queue." + queue);
                    sIOThreadPool = new ThreadPoolExecutor(core, max, 1, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(true), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            return new Thread("IOThreadPool") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/IOThreadPool run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    sThreadPoolMap.put("io", new WeakReference<>(sIOThreadPool));
                }
                pool = sIOThreadPool;
            }
        }
        return pool;
    }

    /**
     * 获取任务线程池
     *
     * @return ThreadPoolExecutor
     */
    private static ThreadPoolExecutor getComputationThreadPool() {
        ThreadPoolExecutor pool = sComputationThreadPool;
        if (pool == null) {
            synchronized (ThreadPool.class) {
                if (sComputationThreadPool == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // Core equals max, so the pool stays at one thread per processor once started,
                    // and any extra tasks wait in the unbounded deque.
                    int core = processors;
                    int max = processors;
                    int queue = Integer.MAX_VALUE;
                    Log.d(TAG, "....." + "processors." + processors + " core." + core + " max." + max + " queue." + queue);
                    sComputationThreadPool = new ThreadPoolExecutor(core, max,
                            5, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(queue), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            return new Thread("ComputationThreadPool") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/ComputationThreadPool run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    sThreadPoolMap.put("computation", new WeakReference<>(sComputationThreadPool));
                }
                pool = sComputationThreadPool;
            }
        }
        return pool;
    }

    /**
     * 获取延时任务线程池
     *
     * @return ScheduledExecutorService
     */
    private static ScheduledExecutorService getScheduledExecutorService() {
        ScheduledExecutorService pool = sScheduleThreadPool;
        if (pool == null) {
            synchronized (ThreadPool.class) {
                if (sScheduleThreadPool == null) {
                    // A single scheduler thread from the default thread factory, so its threads
                    // get neither the background priority nor the logging wrapper that the other
                    // pools use.
                    sScheduleThreadPool = new ScheduledThreadPoolExecutor(1);
                    sThreadPoolMap.put("schedule", new WeakReference<>(sScheduleThreadPool));
                }
                pool = sScheduleThreadPool;
            }
        }
        return pool;
    }

    /**
     * 获取串行线程池
     *
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getSerialThreadPool() {
        ThreadPoolExecutor pool = sSerialThreadPool;
        if (pool == null) {
            synchronized (ThreadPool.class) {
                if (sSerialThreadPool == null) {
                    // One thread with an unbounded FIFO queue, so tasks run one at a time in the
                    // order they were submitted.
                    sSerialThreadPool = new ThreadPoolExecutor(1, 1,
                            1000L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue(), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            return new Thread("SerialWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/SerialWorker run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    sThreadPoolMap.put("serial", new WeakReference<>(sSerialThreadPool));
                }
                pool = sSerialThreadPool;
            }
        }
        return pool;
    }

    /**
     * 获取串行线程池
     *
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor getQueueThreadPool() {
        ThreadPoolExecutor pool = sQueueThreadPool;
        if (pool == null) {
            synchronized (ThreadPool.class) {
                if (sQueueThreadPool == null) {
                    // Built the same way as the serial pool but with its own thread, so work
                    // queued here does not wait behind serial tasks.
                    sQueueThreadPool = new ThreadPoolExecutor(1, 1,
                            1000L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue(), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            return new Thread("QueueWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/QueueWorker run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    sThreadPoolMap.put("queue", new WeakReference<>(sQueueThreadPool));
                }
                pool = sQueueThreadPool;
            }
        }
        return pool;
    }

    /**
     * 获取Inflate线程池
     *
     * @return ThreadPoolExecutor
     */
    private static ThreadPoolExecutor getInflateThreadPool() {
        if (sInflateThreadPool == null) {
            synchronized (ThreadPool.class) {
                if (sInflateThreadPool == null) {
                    // Unlike the other workers, this one runs at default priority instead of
                    // background.
                    sInflateThreadPool = new ThreadPoolExecutor(1, 1,
                            1000L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue(), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            return new Thread("InflateWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/InflateWorker run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    sThreadPoolMap.put("inflate", new WeakReference<>(sInflateThreadPool));
                }
            }
        }
        // Returns the field itself rather than a local, so the value is reread after the lock is
        // released.
        return sInflateThreadPool;
    }

    /**
     * 获取统计线程池
     *
     * @return ThreadPoolExecutor
     */
    private static ThreadPoolExecutor getStatisticThreadPool() {
        ThreadPoolExecutor pool = sStatisticThreadPool;
        if (pool == null) {
            synchronized (ThreadPool.class) {
                if (sStatisticThreadPool == null) {
                    // A single worker with a zero keep-alive; for a core thread the keep-alive has
                    // no effect, so the thread stays alive until shutdown.
                    sStatisticThreadPool = new ThreadPoolExecutor(1, 1,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue(), new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable runnable) {
                            return new Thread("StatisticWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        runnable.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "ThreadPool/StatisticWorker run:" + e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                    }, new ThreadPoolExecutor.DiscardPolicy());
                    sThreadPoolMap.put("statistic", new WeakReference<>(sStatisticThreadPool));
                }
                pool = sStatisticThreadPool;
            }
        }
        return pool;
    }

    /**
     * 队列执行
     *
     * @param runnable Runnable
     */
    public static void statistic(Runnable runnable) {
        getStatisticThreadPool().execute(runnable);
    }

    /**
     * 队列执行
     *
     * @param runnable Runnable
     */
    public static void serial(Runnable runnable) {
        getSerialThreadPool().execute(runnable);
    }

    /**
     * 队列执行
     *
     * @param runnable Runnable
     */
    public static void queue(Runnable runnable) {
        getQueueThreadPool().execute(runnable);
    }

    /**
     * 串行执行
     *
     * @param runnable Runnable
     */
    public static void ioAfterSerial(final Runnable runnable) {
        // The serial pool only orders the hand-offs; each Runnable is then passed to the IO pool,
        // so the tasks can start in submission order but still overlap while running.
        ThreadPool.serial(new Runnable() {
            @Override
            public void run() {
                ThreadPool.io(runnable);
            }
        });
    }

    /**
     * 线程执行
     *
     * @param runnable Runnable
     */
    public static void inflate(Runnable runnable) {
        getInflateThreadPool().execute(runnable);
    }

    /**
     * 线程执行
     *
     * @param runnable Runnable
     */
    public static void io(final Runnable runnable) {
        // The wrapper sets background priority again before each task, in case an earlier task
        // running on the reused thread changed it.
        getIOThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }

    /**
     * 线程执行
     *
     * @param runnable Runnable
     */
    public static void computation(final Runnable runnable) {
        getComputationThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }


    public static void mainThreadFront(Runnable runnable) {
        // Jumps ahead of messages already waiting on the main looper instead of running after
        // them.
        sUIHandler.postAtFrontOfQueue(runnable);
    }

    public static void mainThread(Runnable runnable) {
        sUIHandler.post(runnable);
    }

    public static void mainThreadDelayed(Runnable runnable, long delayMillis) {
        sUIHandler.postDelayed(runnable, delayMillis);
    }

    public static void mainThreadRemoveMsg(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance, so callers must keep the
        // reference they posted.
        sUIHandler.removeCallbacks(runnable);
    }


    /**
     * Static synchronized locks ThreadPool.class, the same lock the getters use, so no pool can be
     * created halfway through this teardown.
     */
    public static synchronized void shutdownNow() {
        // A null token clears every pending Runnable and message on the main handler, including
        // delayed ones.
        sUIHandler.removeCallbacksAndMessages(null);
        try {
            if (sIOThreadPool != null) {
                // shutdownNow interrupts running tasks and discards queued ones; nulling the field
                // makes the next getter call build a new pool.
                sIOThreadPool.shutdownNow();
                sIOThreadPool = null;
            }
            if (sComputationThreadPool != null) {
                sComputationThreadPool.shutdownNow();
                sComputationThreadPool = null;
            }
            if (sSerialThreadPool != null) {
                sSerialThreadPool.shutdownNow();
                sSerialThreadPool = null;
            }
            if (sScheduleThreadPool != null) {
                sScheduleThreadPool.shutdownNow();
                sScheduleThreadPool = null;
            }
            if (sStatisticThreadPool != null) {
                sStatisticThreadPool.shutdownNow();
                sStatisticThreadPool = null;
            }
            if (sQueueThreadPool != null) {
                sQueueThreadPool.shutdownNow();
                sQueueThreadPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike shutdownNow, queued tasks still run to completion, and pending main-thread posts are
     * left in place; the inflate pool and the pool from getThreadPool are not touched.
     */
    public static synchronized void shutdown() {
        if (sIOThreadPool != null) {
            sIOThreadPool.shutdown();
            sIOThreadPool = null;
        }
        if (sComputationThreadPool != null) {
            sComputationThreadPool.shutdown();
            sComputationThreadPool = null;
        }
        if (sSerialThreadPool != null) {
            sSerialThreadPool.shutdown();
            sSerialThreadPool = null;
        }
        if (sScheduleThreadPool != null) {
            sScheduleThreadPool.shutdown();
            sScheduleThreadPool = null;
        }
        if (sStatisticThreadPool != null) {
            sStatisticThreadPool.shutdown();
            sStatisticThreadPool = null;
        }
        if (sQueueThreadPool != null) {
            sQueueThreadPool.shutdown();
            sQueueThreadPool = null;
        }
    }

    static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Entries whose weak reference was cleared are skipped; the shared class lock keeps getters
     * from adding entries while the map is being iterated.
     */
    public static synchronized void showStatus(String tag) {
        Iterator<Map.Entry<String, WeakReference<ThreadPoolExecutor>>> iterator =
                sThreadPoolMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WeakReference<ThreadPoolExecutor>> entry = iterator.next();
            WeakReference<ThreadPoolExecutor> threadPoolRef = entry.getValue();
            if (threadPoolRef != null) {
                ThreadPoolExecutor pool = threadPoolRef.get();
                if (pool != null) {
                    logStatus(tag, entry.getKey(), pool);
                }
            }
        }
    }

    private static void logStatus(String tag, String src, ThreadPoolExecutor pool) {
        // queueSize counts tasks still waiting, and totalTaskCount includes finished, running and
        // queued tasks; the executor reports the last two as approximate values.
        int queueSize = pool.getQueue().size();
        int activeCount = pool.getActiveCount();
        long completedTaskCount = pool.getCompletedTaskCount();
        long totalTaskCount = pool.getTaskCount();
        Log.d(tag, String.format("ThreadPool/logStatus:" +
                "threadpool(%s) queueSize(%s) activeCount(%s) completedTaskCount(%s) totalTaskCount(%s)",
                src, queueSize, activeCount, completedTaskCount, totalTaskCount));
    }

    /**
     * Not synchronized, unlike the other shutdown methods; it stops only the inflate pool, and the
     * next inflate call builds a new one.
     */
    public static void shutdownInflateThreadNow() {
        try {
            if (sInflateThreadPool != null) {
                sInflateThreadPool.shutdownNow();
                sInflateThreadPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
