/*
 * Captures the device's logcat output into log files in the app cache, one file and one background
 * thread per key. A single process-wide helper keeps a map from each key to its LogDumper thread.
 * startDebug starts a dumper when none is alive for the key, and stopDebug flags it to stop and
 * returns its file path. Each dumper enlarges the log buffer, runs logcat, writes a header built
 * from VersionUtil, then copies output until stopped or until ten minutes after it was created,
 * and finally appends an end marker. deleteLog and reportLog act on the key's file for the current
 * day.
 */
package com.galtenor.kxqp.gs_acc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：日志抓取辅助类
 * 1、通用{@link #startDebug(String)}，{@link #stopDebug(String)}，{@link #reportLog(Context, String)}，{@link #deleteLog(String)}
 * 2、可以通过{@link LogCaptureIdentifier}定义业务使用场景
 * 日志路径为/data/data/包名/cache/log/xxxxxx/xxx.log格式
 */
public class LogcatHelper {

    private static final String TAG = "LogcatHelper";

    private Context appContext;
    //当前进程id
    private int mPId;
    //只抓取启动后10分钟内的日志数据
    private long threshold = 10 * 60 * 1000;


    private static volatile LogcatHelper INSTANCE = null;

    private LogcatHelper(Context context) {
        appContext = context;
        mPId = android.os.Process.myPid();
    }

    /**
     * Double-checked locking on the volatile INSTANCE creates one helper per process. Only the
     * context from the first call is kept; contexts passed later are ignored.
     */
    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LogcatHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogcatHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each string is both a key in the dumper map and the name of a subdirectory under cache/log.
     */
    public static class LogCaptureIdentifier {
        public static final String USER_CAPTURE_LOG = "user_capture_log";
        public static final String GMS_LOADING = "gms_loading";
        public static final String TRACE_GOOGLE_APPLOG = "trace_google_applog";
    }

    /**
     * 获取默认路径，位于内部缓存目录
     * eg /data/data/包名/cache/log/key/Log-yyyy-MM-dd包名.log
     */
    public String getDefaultLogFilePath(String key) {
        // The name puts the current day in yyyy-MM-dd form before the package name. The path is
        // therefore derived from the day of the call, not from the day capture began.
        return appContext.getCacheDir()
                + File.separator + "log" + File.separator
                + key + File.separator + "Log-" + getFileNameDebug() + appContext.getPackageName() + ".log";
    }

    /**
     * 保存文本到本地 /data/data/包名/cache/log
     * @return 是否运行成功
     */
    public synchronized boolean startDebug(String identifier) {
        // Returns false only when the log directory cannot be created. Otherwise it returns true,
        // whether a new dumper was started or one was already running for this key.
        String filePath = getDefaultLogFilePath(identifier);
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        //创建log文件夹
        if (parentFile == null || !parentFile.exists() && !parentFile.mkdirs()) {
            Log.e(TAG, "startDebug: parentFile is null or mkdir failed,parentFile=" + parentFile);
            return false;
        }
        LogDumper lastLoggerDumper = identifiers.get(identifier);
        // A finished thread cannot be restarted, so a dead dumper is replaced by a new one. A live
        // dumper is left alone, so repeated starts never run a second logcat reader for the same
        // key.
        if (lastLoggerDumper == null || !lastLoggerDumper.isAlive()) {
            LogDumper loggerDumper = new LogDumper(String.valueOf(mPId), filePath);
            loggerDumper.start();
            identifiers.put(identifier, loggerDumper);
        }
        Log.d(TAG, "startDebug: identifier=" + identifier);
        return true;
    }

    /**
     * 关闭日志抓取
     *
     * @return 文件全路径
     */
    public synchronized String stopDebug(String identifier) {
        String path = "";
        // stopLogs only clears a flag. The dumper thread exits after its current read returns, so
        // the file may still be written to after this method returns.
        LogDumper lastLoggerDumper = identifiers.get(identifier);
        if (lastLoggerDumper != null) {
            path = lastLoggerDumper.stopLogs();
            identifiers.remove(identifier);
        }
        // Without a dumper, the path is rebuilt from the key and the current day, which can name a
        // different file than an earlier capture wrote.
        if (TextUtils.isEmpty(path)){
            //获取默认的路径，但是最好还是上面的有效路径
            path = getDefaultLogFilePath(identifier);
        }
        Log.d(TAG, "stopDebug: identifier=" + identifier + " logPath=" + path);
        return path;
    }

    /**
     * 删除本地创建的log
     */
    public void deleteLog(String identifier) {
        // Deletes only the current day's file for the key; files from other days stay.
        String filePath = getDefaultLogFilePath(identifier);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File logFile = new File(filePath);
        Log.d(TAG, String.format("LogcatHelper/deleteLog:thread(%s) logFile(%s)",
                Thread.currentThread().getName(), logFile.getAbsolutePath()));
        if (logFile.exists()) {
            logFile.delete();
        }
    }

    private String getFileNameDebug() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Only checks whether the current day's file exists and logs the result.
     */
    public void reportLog(Context context, String identifier) {
        String filePath = getDefaultLogFilePath(identifier);
        File logFile = new File(filePath);
        Log.d(TAG, "LogcatHelper/reportLog:thread(%s) filePath=" + logFile.getAbsolutePath());
        if (!logFile.exists()) {
            Log.d(TAG, String.format("LogcatHelper/reportLog:thread(%s) file(%s) not exist",
                    Thread.currentThread().getName(), logFile.getAbsolutePath()));
            return;
        }
        Log.d(TAG, String.format("LogcatHelper/reportLog:thread(%s)", Thread.currentThread().getName()));
    }

    /**
     * Maps each key to its dumper; it is read and changed only inside the synchronized startDebug
     * and stopDebug.
     */
    private Map<String, LogDumper> identifiers = new HashMap<>();

    /**
     * Each dumper is a thread that owns one logcat child process and one output file opened for
     * appending. Captures with the same key on the same day therefore add to one file, separated
     * by start and end markers.
     */
    private class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedInputStream mReader = null;
        private BufferedInputStream mErrorReader = null;
        private String mPID;
        /**
         * volatile because stopLogs writes it on the caller's thread while run reads it on the
         * dumper thread.
         */
        private volatile boolean mRunning = true;
        String cmds = null;
        private final String logFilePath;
        private FileOutputStream outDebug = null;

        //启动时间
        private final long startTime;


        /**
         * @param pid 进程号
         * @param logFilePath 文件路径 规则为 getDefaultLogFilePath(String) 的返回值
         */
        LogDumper(String pid, String logFilePath) {
            mPID = pid;
            this.logFilePath = logFilePath;
            //以threadtime格式输出全部日志
            cmds = "logcat -v threadtime";
            Log.d(TAG, "LogDumper cmds: " + cmds);
            if (!TextUtils.isEmpty(logFilePath)) {
                try {
                    Log.d(TAG, "initFile mCurrentLogPath: " + logFilePath);
                    // The file is opened for appending. If opening fails, outDebug stays null and
                    // the thread still runs logcat but writes nothing.
                    outDebug = new FileOutputStream(logFilePath, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The start time is taken at construction, so the ten-minute limit also counts any
            // time before run begins.
            startTime = System.currentTimeMillis();
        }


        String stopLogs() {
            mRunning = false;
            return logFilePath;
        }

        @Override
        public void run() {
            // A daemon timer, so it does not keep the process alive; it is cancelled in the
            // finally block.
            Timer limitTimer = new Timer(true);
            try {
                // Requests a 16 MB logd buffer and waits for that command to finish. Its output is
                // not read.
                Process bufferProc = Runtime.getRuntime().exec("logcat -G 16M");
                try {
                    // The buffer command is awaited and its streams closed before capture starts.
                    // An interruption is printed and capture goes on.
                    bufferProc.waitFor();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    CloseUtil.close(bufferProc.getOutputStream());
                    CloseUtil.close(bufferProc.getInputStream());
                    CloseUtil.close(bufferProc.getErrorStream());
                    bufferProc.destroy();
                }
                // The threadtime format prefixes each line with date, time, pid, tid, priority and
                // tag.
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedInputStream(logcatProc.getInputStream(), 8192);
                mErrorReader = new BufferedInputStream(logcatProc.getErrorStream());
                final Process watchedProc = logcatProc;
                // The timer kills logcat when the limit is reached. That ends its stream, so a
                // blocked read returns -1 and the loop exits. For example, if run begins 3000 ms
                // after construction, the delay is 600000 - 3000 = 597000 ms; once the limit has
                // already passed, the delay is 0.
                limitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        watchedProc.destroy();
                    }
                }, Math.max(0, threshold - (System.currentTimeMillis() - startTime)));
                long current = System.currentTimeMillis();
                if (outDebug != null) {
                    //标记当前版本信息
                    outDebug.write(("\n\n=================================================================== start d ==================================================================\n\n").getBytes());
                    // The header is the start marker, then the results of getAllInfo, getCupInfo,
                    // getNativeInstalled and getYunOsInfo, each wrapped in braces and followed by
                    // a blank line.
                    String allInfo = VersionUtil.getAllInfo(appContext);
                    outDebug.write(("{" + allInfo + "}").getBytes());
                    outDebug.write(("\n\n").getBytes());
                    String cupInfo = VersionUtil.getCupInfo(appContext);
                    outDebug.write(("{" + cupInfo + "}").getBytes());
                    outDebug.write(("\n\n").getBytes());
                    String appsInfo = VersionUtil.getNativeInstalled(appContext);
                    outDebug.write(("{" + appsInfo + "}").getBytes());
                    outDebug.write(("\n\n").getBytes());
                    String yunOsInfo = VersionUtil.getYunOsInfo();
                    outDebug.write(("{" + yunOsInfo + "}").getBytes());
                    outDebug.write(("\n\n").getBytes());
                }
                byte[] bytes = new byte[4096];
                int len = 0;
                while (true) {
                    // mRunning is checked before the read, so a stop seen here skips reading
                    // altogether; otherwise the read blocks until logcat prints something or
                    // exits. The time check uses current, which is refreshed only after a write.
                    if (!mRunning || (len = mReader.read(bytes, 0, 4096)) == -1 || (current - startTime) >= threshold) {
                        break;
                    }
                    // mRunning can turn false while the read was blocked; in that case the else
                    // branch still writes the bytes just read.
                    if (mRunning) {
                        if (len == -1 || len == 0) {
                            try {
                                //logcat进程已退出时重新启动日志抓取
                                if (outDebug != null) {
                                    if (("" + logcatProc).contains("hasExited=true") && len == -1) {
                                        //此时流会断掉
                                        try {
                                            CloseUtil.close(mReader);
                                            if (logcatProc != null) {
                                                logcatProc.destroy();
                                            }
                                        } catch (Exception e) {
                                        }
                                        Runtime.getRuntime().exec("logcat -c");
                                        Thread.sleep(500);
                                        logcatProc = Runtime.getRuntime().exec(cmds);
                                        mReader = new BufferedInputStream(logcatProc.getInputStream(), 8192);
                                        Thread.sleep(500);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        try {
                            if (outDebug != null) {
                                outDebug.write(bytes, 0, len);
                                // When nothing more is buffered, sleeping one second lets logcat
                                // output build up, so later reads move larger chunks.
                                if (mReader.available() <= 0) {
                                    Thread.sleep(1000);
                                    mReader.available();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        current = System.currentTimeMillis();
                    } else {
                        // Writes the pending chunk, then drains only what is already available, up
                        // to 4096 bytes per read and without blocking, and then leaves the loop.
                        while (len > 0) {
                            try {
                                if (outDebug != null) {
                                    outDebug.write(bytes, 0, len);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int available = mReader.available();
                            if (available > 0) {
                                len = mReader.read(bytes, 0, available >= 4096 ? 4096 : available);
                            } else {
                                len = 0;
                            }
                        }
                        break;
                    }
                }

                if (outDebug != null) {
                    // When the stream has ended (-1) and logcat left text on stderr, that text is
                    // appended after a "logcat error:" label.
                    if (len == -1) {
                        int available = mErrorReader.available();
                        if (available > 0) {
                            outDebug.write("logcat error:".getBytes(StandardCharsets.UTF_8));
                            while ((len = mErrorReader.read(bytes, 0, 4096)) != -1) {
                                outDebug.write(bytes, 0, len);
                            }
                        }
                    }
                    // The end marker is written whenever the output file is open, however the loop
                    // ended.
                    outDebug.write(("\n\n=================================================================== e n d ===========================================\n\n").getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cancels the timer, kills logcat if it is still running, and closes both streams
                // and the file, whether or not an IOException occurred.
                limitTimer.cancel();
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                CloseUtil.close(mReader);
                CloseUtil.close(mErrorReader);
                CloseUtil.close(outDebug);
            }
            Log.d(TAG, "LogDumper: end,logFilePath=" + logFilePath);
        }
    }

}
