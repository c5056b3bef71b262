package com.android.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadManager2 {
    public DownloadManager2() {
    }

    public static boolean isDownloading(String url, String downloadDir, String saveName) {
        StatusUtil.Status oldStatus = StatusUtil.getStatus(url, downloadDir, saveName);
        DownloadLog.log("OKDownloadManager", "isDownloading: " + oldStatus + ", " + downloadDir);
        return oldStatus == StatusUtil.Status.RUNNING;
    }

    public static void startDownload(Context context, String url, final File targetFile, final DownloadListener listener, boolean writeSynDisk) {
        if (!TextUtils.isEmpty(url) && targetFile != null && targetFile.getParentFile() != null) {
            Log.d("OKDownloadManager", "startDownLoadFile:OkDownloadProvider.context = " + OkDownloadProvider.context);
            if (OkDownloadProvider.context == null) {
                OkDownloadProvider.context = context.getApplicationContext();
            }

            final long[] totalLength = new long[]{0L};
            final long[] downloadedLength = new long[]{0L};
            File targetParentDir = targetFile.getParentFile();
            DownloadTask task = (new DownloadTask.Builder(url, targetParentDir)).setFilename(targetFile.getName()).setConnectionCount(1)
                    .setMinIntervalMillisCallbackProcess(20).setPassIfAlreadyCompleted(true).setAutoCallbackToUIThread(true).build();
            boolean isDownloading = isDownloading(url, targetParentDir.getAbsolutePath(), targetFile.getName());
            if (!isDownloading) {
                task.enqueue(new com.liulishuo.okdownload.DownloadListener() {
                    @Override
                    public void taskStart(DownloadTask task) {
                        DownloadLog.log("OKDownloadManager", "taskStart: " + task.getId());
                        if (listener != null) {
                            listener.onStart();
                        }

                    }

                    @Override
                    public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectTrialStart: " + task.getId());
                    }

                    @Override
                    public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectTrialEnd: " + task.getId() + ", " + responseCode);
                    }

                    @Override
                    public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
                        DownloadLog.log("OKDownloadManager", "downloadFromBeginning: " + task.getId());
                    }

                    @Override
                    public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
                        DownloadLog.log("OKDownloadManager", "downloadFromBreakpoint: " + task.getId() + ", " + (info != null ? info.toString() : null));
                    }

                    @Override
                    public void connectStart(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectStart: " + task.getId() + ", " + responseCode);
                    }

                    @Override
                    public void connectEnd(DownloadTask task, int responseCode, int retryingTimes, Map<String, List<String>> requestHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectEnd: " + task.getId() + ", " + responseCode + ", " + retryingTimes);
                    }

                    @Override
                    public void fetchStart(DownloadTask task, int blockIndex, long currentOffset) {
                        DownloadLog.log("OKDownloadManager", "fetchStart: " + task.getId() + ", " + blockIndex + ", " + currentOffset);
                        BreakpointInfo info = task.getInfo();
                        if (info != null) {
                            totalLength[0] = info.getTotalLength();
                            downloadedLength[0] = info.getTotalOffset();
                        }
                    }

                    @Override
                    public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
                        long[] downloaded = downloadedLength;
                        downloaded[0] += increaseBytes;
                        if (totalLength[0] != 0L) {
                            long progress = downloadedLength[0] * 100L / totalLength[0];
                            DownloadLog.log("OKDownloadManager", "fetchProgress: " + task.getId() + ", " + blockIndex + ", " + increaseBytes + ", " + downloadedLength[0] + ", " + progress);
                            if (listener != null) {
                                listener.onProgress((int) progress);
                            }
                        }

                    }

                    @Override
                    public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
                        DownloadLog.log("OKDownloadManager", "fetchEnd: " + task.getId() + ", " + blockIndex + ", " + contentLength);
                    }

                    @Override
                    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                        DownloadLog.log("OKDownloadManager", "taskEnd: " + task.getId() + ", " + (realCause != null ? realCause.getMessage() : (cause != null ? cause.name() : null)));
                        if (cause != null) {
                            EndCause downloadCause = EndCause.valueOf(cause.name());
                            if (EndCause.COMPLETED == downloadCause) {
                                DownloadLog.log("OKDownloadManager", "taskEnd: 1111");
                                if (listener != null) {
                                    listener.onSuccess(targetFile.getAbsolutePath());
                                }
                            } else {
                                DownloadLog.log("OKDownloadManager", "taskEnd: 2222");
                                if (listener != null) {
                                    listener.onError(realCause != null ? realCause.getMessage() : cause.name());
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String path);

        void onError(String message);
    }
}
