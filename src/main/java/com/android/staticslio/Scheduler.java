package com.android.staticslio;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the module's tasks one at a time, in the order they are posted, on its own thread, so the
 * database and the queue are only touched from there.
 */
public class Scheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "staticslio");
        thread.setDaemon(true);
        return thread;
    });

    public void post(Task task) {
        executor.execute(task);
    }

    public void postDelayed(Task task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** A unit of work of this scheduler; a failing task is logged and the next one runs. */
    public abstract class Task implements Runnable {
        protected abstract void execute();

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable e) {
                Log.e("Scheduler", "task failed", e);
            }
        }
    }
}
