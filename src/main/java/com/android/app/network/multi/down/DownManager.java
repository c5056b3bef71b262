/*
 * Runs multi-connection HTTP downloads, splitting each DownBean into threadNum byte ranges that
 * DownloadTask runnables fetch on an executor chosen by the bean's category. Beans are tracked by
 * identification in tasks. startTask schedules a task for each unfinished range; each task
 * connects through a TaskHandler, writes its range into a shared temp file at that range's offset,
 * and saves progress through DownInfoDao. When the last task of a bean ends, updateState derives
 * the bean's state from its ranges and, on completion, runs the file check and rename. State 1 is
 * set on start, 2 on pause and 4 once every range is done.
 */
package com.android.app.network.multi.down;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.network.multi.cdn.CdnUrlChecker;
import com.android.app.network.multi.db.DownInfoDao;
import com.android.app.network.multi.down.check.DefaultChecker;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.core.DownNotifier;
import com.android.app.network.multi.down.core.HttpRequester;
import com.android.app.network.tls.StreamUtils;
import com.android.app.util.log.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownManager extends Binder {
    /**
     * Active beans keyed by getIndentification(). A bean stays here from startTask until
     * cancelById removes it, including while it is paused.
     */
    protected final Hashtable<String, DownBean> tasks = new Hashtable<>();
    /**
     * Minimum number of milliseconds between progress saves in writeToFile, compared against
     * differences of System.currentTimeMillis.
     */
    long timeout = 60;
    protected Context context;
    protected DownNotifier notifier = new DownNotifier(this);
    /**
     * Checkers keyed by check type. onTaskComplete looks up the bean's checkType here, and a type
     * with no registered checker passes without a check. The constructor registers the default
     * checker, and getCheckers exposes the map so more can be added.
     */
    private final HashMap<String, FileChecker> checkers = new HashMap<>();

    public DownManager(Context context) {
        this.context = context;
        DefaultChecker def = new DefaultChecker();
        checkers.put(def.getCheckType(), def);
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * A null argument is ignored, so notifier never becomes null through this setter.
     */
    public void setNotifier(DownNotifier notifier) {
        if (notifier != null)
            this.notifier = notifier;
    }

    /**
     * Beans with ignoreSize get IgnoreNetworkHandler, which issues a plain GET to learn the file
     * length; all other beans request the byte range for index.
     */
    public DownloadTask createTask(DownBean downloadBean, int index) {
        if (downloadBean.ignoreSize) {
            return new DownloadTask(new IgnoreNetworkHandler(), downloadBean, index);

        }
        return new DownloadTask(new NetworkHandler(), downloadBean, index);
    }

    private ProtocolRouter router = new ProtocolRouter();

    /**
     * The executor is chosen by the bean's category.
     */
    private TaskExecutor handlerOf(DownBean bean) {
        return handlerForType(bean.mDownInfo.category);
    }

    protected TaskExecutor handlerForType(int type) {
        return router.getExecutor(type);
    }

    public void startAll(List<DownBean> list) {
        for (DownBean bean : list) {
            startTask(bean);
        }
    }

    /**
     * Rejects an invalid bean, and also a bean whose identification is already tracked in any
     * state other than 2. A paused bean may therefore be restarted, but a running one is not
     * started twice.
     */
    public boolean canStart(DownBean downloadBean) {
        DownBean target = tasks.get(downloadBean.getIndentification());
        if (downloadBean == null || !downloadBean.isValid() || (target != null && target.mDownInfo.state != 2)) {
            notifier.notifyRejected(downloadBean, target);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Serializes startTask, so two starts of the same bean cannot both pass canStart and submit
     * tasks for the same range.
     */
    public Object lock = new Object();

    /**
     * Saved progress is restored before any task is created, so checkPositionState sees the
     * resumed offsets. A range gets a new task only when its state is negative or the size is
     * unknown, and only if no live task already holds that range.
     */
    public void startTask(DownBean downloadBean) {
        synchronized (lock) {
            if (canStart(downloadBean)) {
                if (downloadBean.isNeedReset()) {
                    DownInfoDao.getInstance(context).checkDownInfo(downloadBean);
                }
                tasks.put(downloadBean.getIndentification(), downloadBean);
                downloadBean.mDownInfo.state = 1;
                notifier.notifyStarted(downloadBean);
                int size = downloadBean.threadNum;
                if (downloadBean.mDownInfo.state == 1) {
                    for (int i = 0; i < size; i++) {
                        int stall = downloadBean.checkPositionState(i);
                        if ((stall < 0) || (downloadBean.ignoreSize)) {
                            DownloadTask target = downloadBean.tasks.get(i);
                            if (target == null || target.cancelled) {
                                target = createTask(downloadBean, i);
                                handlerOf(downloadBean).submitTask(target);
                                downloadBean.tasks.put(i, target);
                            } else {
                                if (target != null)
                                    Log.d("DownManager", "already task exec: " + target + "\t" + i);
                            }
                        }
                    }
                }
                // With a known size, the state is recomputed at once, so a bean whose ranges are
                // all done completes even though no task was submitted.
                if (!downloadBean.ignoreSize)
                    updateState(downloadBean, false);
            }
        }
    }

    public void startById(String indentification) {
        DownBean downBean = tasks.get(indentification);
        if (downBean != null) {
            startTask(downBean);
        }
    }

    /**
     * Pausing a bean in state 4 only sends the notification. Otherwise state 2 is set before the
     * tasks are cancelled, so running tasks read it and stop.
     */
    public void pauseById(String indentification) {
        DownBean downBean = tasks.get(indentification);
        if (downBean != null) {
            if (downBean.mDownInfo.state != 4) {
                downBean.mDownInfo.state = 2;
                cancelTasks(downBean);
            }
            notifier.notifyPaused(downBean);
        }
    }

    /**
     * Derives the bean's state from its ranges and then acts on it; b is true when the calling
     * task ended without being cancelled. A range state of 0 counts as done and a negative state
     * as unfinished. A positive state records error 32 and stops the scan. Example with threadNum
     * 3: range states 0, 0, 0 give state 4, and 0, negative, 0 give state 1.
     */
    private void updateState(DownBean downBean, boolean b) {
        if (downBean.mDownInfo.state == 1 || downBean.mDownInfo.state == 0) {
            int count = 0;
            int stop = 0;
            boolean raiseError = false;
            for (int pos = 0; pos < downBean.threadNum; pos++) {
                int state = downBean.checkPositionState(pos);
                if (state == 0) {
                    count++;
                } else if (state < 0) {
                    stop++;
                } else if (state > 0) {
                    raiseError = true;
                    break;
                }
            }
            if (raiseError) {
                recordError(downBean, 32, null);
            } else if (count == downBean.threadNum)
                downBean.mDownInfo.state = 4;
            else if (stop > 0) {
                downBean.mDownInfo.state = 1;
            }

        }
        switch (downBean.mDownInfo.state) {
            case 1:
                // Reached when the last task ended without cancellation while ranges are still
                // unfinished and range 0 has already advanced; the bean is then reported failed
                // with error 32.
                if (b && downBean.tasks.isEmpty() && downBean.startPos[0] > 0) {
                    recordError(downBean, 32, "length is error!");
                    notifier.notifyFailed(this, downBean);
                }
                break;
            case 3:
                notifier.notifyFailed(this, downBean);
                break;
            // Completion does file I/O and checking, so on the main thread it is handed to the
            // bean's executor; on a task thread it runs in place.
            case 4:
                if (isMainThread()) {
                    TaskExecutor handler = handlerOf(downBean);
                    handler.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            onTaskComplete(downBean);
                        }
                    });
                } else {
                    onTaskComplete(downBean);
                }
                break;
        }
    }

    /**
     * The file checked is the temp file when it exists, otherwise filePath itself. After a passing
     * check it is renamed to filePath. In both cases cancelById then drops the bean, its saved row
     * and any leftover temp file, and only after that is the finish, or the failure with error 31,
     * notified.
     */
    public void onTaskComplete(DownBean downBean) {
        String path = downBean.getTempPath();
        if (!new File(path).exists())
            path = downBean.mDownInfo.filePath;
        boolean checked = true;
        FileChecker checker = checkers.get(downBean.mDownInfo.checkType);
        if (checker != null) {
            checked = checker.checkFile(downBean, path);
        }
        if (checked)
            new File(path).renameTo(new File(downBean.mDownInfo.filePath));
        cancelById(downBean.getIndentification());

        if (checked)
            notifier.notifyFinished(downBean);
        else {
            recordError(downBean, 31, "need checkData " + downBean.mDownInfo.md5);
            notifier.notifyFailed(this, downBean);
        }

    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * True when any tracked bean still has a running task; paused or finished beans with empty
     * task maps do not count.
     */
    public boolean hasActiveTasks() {
        if (tasks.isEmpty()) return false;
        for (DownBean bean : tasks.values()) {
            if (!bean.tasks.isEmpty()) return true;
        }
        return false;
    }

    /**
     * Per-connection read state for one range. position is the absolute file offset of the next
     * byte. connect sets timedOut on a socket timeout so DownloadTask.run can retry.
     */
    public abstract static class TaskHandler {
        private long position = 0L;

        public long getPosition() {
            return position;
        }

        boolean timedOut;

        public void setPosition(long position) {
            this.position = position;
        }

        public abstract boolean connect(DownBean downloadBean, int index);

        public abstract int read(byte[] buffer) throws IOException;

        public abstract void close();

        public abstract String getError();
    }

    /**
     * Untracked keys report 0.
     */
    public int getState(String key) {
        DownBean bean = tasks.get(key);
        if (bean == null) return 0;
        return bean.mDownInfo.state;
    }

    public HashMap<String, FileChecker> getCheckers() {
        return checkers;
    }

    /**
     * Marks the bean cancelled first, so a pending saveDownInfo skips its write. It then stops the
     * bean's tasks, forgets the bean, deletes its saved row and removes the temp file. Unknown
     * identifications are ignored.
     */
    public void cancelById(String indentification) {
        DownBean target = tasks.get(indentification);
        if (target != null) {
            target.cancel = true;
            removeTask(target);
            DownInfoDao.getInstance(context).deleteDownInfo(target.mDownInfo.filePath);
            try {
                new File(target.getTempPath()).delete();
            } catch (Exception e) {
                Log.e("DownManager", "remove: " + e);
            }
        }
    }

    private DownBean removeTask(DownBean bean) {
        if (bean != null) {
            cancelTasks(bean);
            tasks.remove(bean.getIndentification());
        }
        return bean;
    }

    /**
     * Iterates over a copy of the keys because each cancel removes its own entry from bean.tasks.
     * Sends the all-stopped notification once no tracked bean has a running task, even when bean
     * is null.
     */
    private void cancelTasks(DownBean bean) {
        if (bean != null) {
            Set<Integer> keys = bean.tasks.keySet();
            Set<Integer> keysTemp = new CopyOnWriteArraySet<>(keys);
            Log.d("DownManager", "removeTasks: " + bean + "\n" + keysTemp);
            for (Integer i : keysTemp) {
                DownloadTask target = bean.tasks.get(i);
                Log.d("DownManager", "removeTasks: " + target);
                if (target != null)
                    target.cancel();
            }
        }
        if (!hasActiveTasks())
            notifier.notifyAllStopped();
    }

    public Map<String, DownBean> getTasks() {
        return tasks;
    }

    /**
     * Downloads one range, index, of a bean into the shared temp file. run retries CDN urls after
     * timeouts and switches to backupUrl at most once on failure. When it ends, the task removes
     * itself from bean.tasks, and if it was the last one, updateState settles the bean.
     */
    public class DownloadTask implements Runnable {

        /**
         * Time of the last progress save, used to throttle saves in writeToFile.
         */
        private long lastUpdate;
        private DownBean downloadBean;
        private int index;
        public TaskHandler handler;

        DownloadTask(TaskHandler handler, DownBean downloadBean, int index) {
            this.downloadBean = downloadBean;
            this.index = index;
            this.handler = handler;
        }

        @Override
        public String toString() {
            return "DownLoadTask{" +
                    "mDownloadBean=" + downloadBean +
                    ", mIndex=" + index +
                    ", cancelTask=" + cancelled +
                    '}';
        }

        /**
         * Set by cancel and by markCancelled, when the bean is paused (state 2), or on a range
         * offset mismatch. It is checked between reads, so a running task stops soon after it is
         * set.
         */
        protected volatile boolean cancelled = false;

        @Override
        public void run() {
            boolean success;
            // If the bean was paused before this task ran, the task skips connecting and goes
            // straight to finishing.
            if (downloadBean.mDownInfo.state == 2) cancelled = true;
            int retryTime;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            File tempFile = new File(downloadBean.getTempPath());
            try {
                // CDN urls are retried on timeouts
                retryTime = CdnUrlChecker.isCdnUrl(downloadBean.mDownInfo.url) ? 4 : 0;
                // The loop repeats only while retryTime stays positive. A CDN url allows four
                // connect attempts on timeouts: 4 drops to 3, 2, 1 and then 0. A switch to
                // backupUrl sets retryTime to 1 for exactly one more pass, and a completed write
                // sets it to 0.
                do {
                    if (!cancelled) {
                        handler.timedOut = false;
                        success = handler.connect(downloadBean, index);
                        // Once timeouts use up the retries, control falls through to the failure
                        // branch below, which may still switch to backupUrl.
                        if (handler.timedOut) {
                            retryTime--;
                            if (retryTime > 0)
                                continue;
                        }
                    } else {
                        Log.d("DownManager", "run: already cancel");
                        success = false;
                    }
                    if (downloadBean.mDownInfo.state == 2) cancelled = true;
                    // A cancelled task still enters writeToFile, whose loop exits at once because
                    // cancelled is set, and it then skips the progress save.
                    if (success || cancelled) {
                        try {
                            writeToFile(downloadBean, index, tempFile);
                        } catch (Exception e) {
                            // A read timeout uses up a retry just as a connect timeout does; the
                            // next pass reconnects from startPos, which writeToFile has kept
                            // current.
                            if ((e instanceof SocketTimeoutException)) {
                                retryTime--;
                                if (retryTime > 0)
                                    continue;
                            }
                            // Any other write error, or a timeout once the retries are used up,
                            // switches to backupUrl once if it differs from url; otherwise error 2
                            // is recorded.
                            if (!cancelled && !TextUtils.isEmpty(downloadBean.mDownInfo.backupUrl) && !TextUtils.equals(downloadBean.mDownInfo.url,
                                    downloadBean.mDownInfo.backupUrl)) {
                                downloadBean.mDownInfo.url = downloadBean.mDownInfo.backupUrl;
                                retryTime = 1;
                                continue;
                            }
                            recordError(downloadBean, 2, String.valueOf(e));
                            e.printStackTrace();
                            Log.e("DownManager", "writeToLocal: " + e);
                        }
                        if (!cancelled) {
                            notifyProgress(downloadBean);
                            saveProgress(downloadBean);
                        }
                        retryTime = 0;
                    } else {
                        // The connect failed and no distinct backupUrl is left, so error 1 is
                        // recorded with the handler's message and the loop ends.
                        if (TextUtils.isEmpty(downloadBean.mDownInfo.backupUrl) || TextUtils.equals(downloadBean.mDownInfo.url,downloadBean.mDownInfo.backupUrl)) {
                            recordError(downloadBean, 1, handler.getError());
                            retryTime = 0;
                        } else {
                            downloadBean.mDownInfo.url = downloadBean.mDownInfo.backupUrl;
                            retryTime = 1;
                        }
                    }
                } while (retryTime > 0);
            } catch (Exception e) {
                Log.e("DownManager", "run: " + e);
            } finally {
                handler.close();
                // Read before markCancelled forces cancelled to true, so updateState learns
                // whether this task ended by cancellation.
                boolean error = cancelled;
                markCancelled();
                // Only the last task of a bean settles its state; tasks that finish earlier leave
                // the bean running.
                if (downloadBean.tasks.isEmpty())
                    updateState(downloadBean, !error);
                // Cleared so that a later cancel() returns false and leaves the bean alone.
                downloadBean = null;
            }
        }

        /**
         * Reports getCurrentPos only while it does not exceed the known size; beans of unknown
         * size report nothing.
         */
        protected void notifyProgress(DownBean bean) {
            if (bean.ignoreSize) return;
            long size = bean.getCurrentPos();
            if (size <= bean.mDownInfo.size)
                notifier.notifyPosition(bean, size);
        }

        /**
         * Removing the entry by index lets startTask create a fresh task for this range later.
         */
        private void markCancelled() {
            cancelled = true;
            DownBean bean = downloadBean;
            if (bean != null) bean.tasks.remove(index);
        }

        /**
         * Returns false when the task has already finished, since run clears downloadBean.
         */
        public boolean cancel() {
            DownBean bean = downloadBean;
            if (bean != null) {
                markCancelled();
                TaskExecutor handler = handlerOf(bean);
                handler.removeTask(this);
                return true;
            }
            return false;
        }

        /**
         * Writes at the handler's position, so each range lands at its own offset in the shared
         * file; mode rwd writes content to storage synchronously. If the handler's position falls
         * behind startPos[index], the stored offset is ahead of what this task has written, so the
         * loop records a synchronization error and stops instead of writing.
         */
        protected void writeToFile(DownBean downloadBean, int index, File tempFile) throws Exception {
            int len;
            RandomAccessFile raf = new RandomAccessFile(tempFile, "rwd");
            try {
                raf.seek(handler.getPosition());
                byte[] buffer = new byte[8192];
                while (!cancelled && (len = handler.read(buffer)) != -1) {
                    if (handler.getPosition() < downloadBean.startPos[index]) {
                        cancelled = true;
                        downloadBean.errorInfos.add("synchronization error: " + downloadBean.startPos[index] + " | " + handler.getPosition());
                        break;
                    }
                    raf.write(buffer, 0, len);
                    handler.setPosition(handler.getPosition() + len);
                    // Resume and updateState read startPos, so it advances after every buffer.
                    downloadBean.startPos[index] = handler.getPosition();
                    long current = System.currentTimeMillis();
                    // Throttled to one save per getTimeout milliseconds. With the default of 60
                    // and reads arriving every 10 ms, a save happens on about every seventh read.
                    if (current - lastUpdate > getTimeout() && !cancelled) {
                        notifier.notifyProgress(downloadBean);
                        lastUpdate = current;
                        saveProgress(downloadBean);
                        synchronized (downloadBean) {
                            notifyProgress(downloadBean);
                        }
                    }
                }
            } finally {
                raf.close();
            }

        }

        /**
         * Locks on the bean so that saves from the bean's several range tasks do not interleave.
         */
        protected void saveProgress(DownBean downloadBean) {
            synchronized (downloadBean) {
                DownInfoDao.getInstance(context).saveDownInfo(downloadBean);
            }
        }

    }

    /**
     * Requests bytes from the range's saved start to its end with a Range header. Each connect
     * starts again from startPos, so a retry resumes where the last write stopped.
     */
    public class NetworkHandler extends TaskHandler {
        HttpURLConnection connection = null;
        InputStream stream = null;
        String error = "";

        @Override
        public String getError() {
            return error;
        }

        @Override
        public boolean connect(DownBean downloadBean, int index) {
            boolean connected = false;
            try {
                close();
                setPosition(downloadBean.startPos[index]);
                connection = new HttpRequester().open(downloadBean.mDownInfo.url,
                        "GET", "bytes=" + getPosition() + "-" + downloadBean.endPos[index]);
                int code = connection.getResponseCode();
                // 206 means the range was honoured. 200 is accepted only from offset 0, because a
                // full body at a later offset would write the start of the file into the middle.
                if ((code == HttpURLConnection.HTTP_PARTIAL) || (code == HttpURLConnection.HTTP_OK && getPosition() == 0)) {
                    stream = connection.getInputStream();
                    connected = true;
                } else {
                    error = String.format("getResponseCode %s", code);
                }
            } catch (Exception e) {
                // Timeouts are flagged so run can retry, and error keeps the text for recordError.
                if ((e instanceof SocketTimeoutException)) timedOut = true;
                error = String.format("%s", e);
            }
            return connected;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return stream.read(buffer);
        }

        @Override
        public void close() {
            // connect calls this first, so a retry drops the previous connection before opening a
            // new one.
            if (connection != null) {
                connection.disconnect();
                StreamUtils.close(stream);
            }
        }
    }

    /**
     * Used when the length is unknown. One GET without a range learns the size from
     * Content-Length; on success the bean switches to sized mode, with range 0 ending at size - 1.
     * Example: a Content-Length of 1000 sets endPos[0] to 999, and the current stream is read from
     * offset 0.
     */
    public class IgnoreNetworkHandler extends NetworkHandler {

        @Override
        public boolean connect(DownBean downloadBean, int index) {
            try {
                close();
                setPosition(0);
                downloadBean.startPos[index] = getPosition();
                boolean succ = false;
                connection = new HttpRequester().open(downloadBean.mDownInfo.url,
                        "GET", null);

                int code = connection.getResponseCode();
                if ((code == HttpURLConnection.HTTP_PARTIAL) || code == HttpURLConnection.HTTP_OK) {
                    stream = connection.getInputStream();
                    succ = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        downloadBean.mDownInfo.size = connection.getContentLengthLong();
                    } else {
                        downloadBean.mDownInfo.size = connection.getContentLength();
                    }
                    // With no usable length, the body is skipped to count its bytes, and the count
                    // skip returns becomes the size. A ranged reconnect through super.connect then
                    // reads the body again. Example: a skip returning 500 gives size 500 and
                    // endPos[0] 499.
                    if (downloadBean.mDownInfo.size <= 0) {
                        downloadBean.mDownInfo.size = stream.skip(Long.MAX_VALUE);
                        succ = false;
                        close();
                    }
                    LogUtil2.d("DownManager", "IgnoreNetworkHandleImp connect: " + downloadBean.mDownInfo);
                    if (downloadBean.mDownInfo.size > 0){
                        downloadBean.endPos[0] = downloadBean.mDownInfo.size - 1;
                        downloadBean.ignoreSize = false;
                        if(!succ)
                            return super.connect(downloadBean,index);
                    }
                    else {
                        error = String.format("getResponseCode size get error %s", "-1");
                    }
                } else {
                    error = String.format("getResponseCode %s", code);
                }
                return succ;
            } catch (Exception e) {
                if ((e instanceof SocketTimeoutException)) timedOut = true;
                error = String.format("%s", e);
            }
            return false;
        }
    }

    /**
     * Records an error code and message on the bean. The codes used in this class are 1 for a
     * connect failure, 2 for a write failure, 31 for a failed check and 32 for inconsistent
     * ranges.
     */
    protected void recordError(DownBean mDownloadBean, int err, String msg) {
        mDownloadBean.addError(err, msg);
    }
}
