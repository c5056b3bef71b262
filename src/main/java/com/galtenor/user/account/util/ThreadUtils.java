/*
 * Runs tasks on a shared, lazily created background thread pool and posts results to the main
 * thread through a Handler on the main looper. The presenters pair runInBackground for the network
 * call with runOnMainThread for the view update.
 */
package com.galtenor.user.account.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具
 */
public class ThreadUtils {

    private static Map<String, WeakReference<ThreadPoolExecutor>> executorCache = new HashMap<>();
    /**
     * volatile so the double-checked locking in getIoExecutor publishes a fully built pool.
     */
    private static volatile ThreadPoolExecutor ioExecutor;

    private static MainHandler mainHandler = new MainHandler(Looper.getMainLooper());

    private static ThreadPoolExecutor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (ioExecutor == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // With no core threads and a SynchronousQueue, nothing waits in a queue: each
                    // task goes to an idle thread or a new one, and idle threads end after one
                    // second. The DiscardPolicy drops a rejected task silently, so its callback is
                    // never posted.
                    int coreSize = 0;
                    int maxSize = Integer.MAX_VALUE;
                    int queueSize = Integer.MAX_VALUE;
                    // processors and queueSize are only logged; the pool uses coreSize and
                    // maxSize.
                    Log.d("ThreadPool", ".....processors." + processors + " core." + coreSize + " max." + maxSize + " queue." + queueSize);
                    // 空闲1秒的线程会被回收
                    ioExecutor = new ThreadPoolExecutor(coreSize, maxSize, 1L, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(true),
                            new ThreadFactory() {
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
                                                Log.e("ThreadPool", "ThreadPool/IOThreadPool run:" + e.toString());
                                                // The rethrow ends the worker thread and passes the
                                                // error to its uncaught-exception handler.
                                                throw new RuntimeException(e);
                                            }
                                        }
                                    };
                                }
                            }, new ThreadPoolExecutor.DiscardPolicy());
                    executorCache.put("", new WeakReference<>(ioExecutor));
                }
            }
        }
        return ioExecutor;
    }


    public static void runInBackground(final Runnable task) {
        getIoExecutor().execute(new Runnable() {
            @Override
            public void run () {
                // Set for each task because pool threads are reused, so a priority changed by an
                // earlier task is reset.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                task.run();
            }
        });
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always queues, even when called from the main thread, so the runnable runs after the
        // current main-thread work.
        mainHandler.post(runnable);
    }

    static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
    }
}
