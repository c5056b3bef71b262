package com.android.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.c_2;
import com.liulishuo.okdownload.g;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadManager2 {
    public DownloadManager2() {
    }

    public static boolean isDownloading(String url, String downloadDir, String saveName) {
        g.a_2 oldStatus = g.a(url, downloadDir, saveName);
        DownloadLog.log("OKDownloadManager", "isDownloading: " + oldStatus + ", " + downloadDir);
        return oldStatus == g.a_2.RUNNING;
    }

    public static void startDownload(Context context, String url, final File targetFile, final DownloadListener listener, boolean writeSynDisk) {
        if (!TextUtils.isEmpty(url) && targetFile != null && targetFile.getParentFile() != null) {
            Log.d("OKDownloadManager", "startDownLoadFile:OkDownloadProvider.context = " + OkDownloadProvider.a);
            if (OkDownloadProvider.a == null) {
                OkDownloadProvider.a = context.getApplicationContext();
            }

            final long[] totalLength = new long[]{0L};
            final long[] downloadedLength = new long[]{0L};
            File targetParentDir = targetFile.getParentFile();
            c_2 task = (new c_2.a_2(url, targetParentDir)).a(targetFile.getName()).a(1).b(20).a(true).b(true).a();
            g.d(task);
            boolean isDownloading = isDownloading(url, targetParentDir.getAbsolutePath(), targetFile.getName());
            if (!isDownloading) {
                task.a(new com.liulishuo.okdownload.a_2() {
                    @Override
                    public void a(c_2 task) {
                        DownloadLog.log("OKDownloadManager", "taskStart: " + task.i());
                        if (listener != null) {
                            listener.onStart();
                        }

                    }

                    @Override
                    public void a(c_2 task, Map<String, List<String>> requestHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectTrialStart: " + task.i());
                    }

                    @Override
                    public void a(c_2 task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectTrialEnd: " + task.i() + ", " + responseCode);
                    }

                    @Override
                    public void a(c_2 task, com.liulishuo.okdownload.a.a.b_2 info, com.liulishuo.okdownload.a.b.b_2 cause) {
                        DownloadLog.log("OKDownloadManager", "downloadFromBeginning: " + task.i());
                    }

                    @Override
                    public void a(c_2 task, com.liulishuo.okdownload.a.a.b_2 info) {
                        DownloadLog.log("OKDownloadManager", "downloadFromBreakpoint: " + task.i() + ", " + (info != null ? info.toString() : null));
                    }

                    @Override
                    public void b(c_2 task, int responseCode, Map<String, List<String>> responseHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectStart: " + task.i() + ", " + responseCode);
                    }

                    @Override
                    public void a(c_2 task, int responseCode, int retryingTimes, Map<String, List<String>> requestHeaderFields) {
                        DownloadLog.log("OKDownloadManager", "connectEnd: " + task.i() + ", " + responseCode + ", " + retryingTimes);
                    }

                    @Override
                    public void a(c_2 task, int blockIndex, long currentOffset) {
                        DownloadLog.log("OKDownloadManager", "fetchStart: " + task.i() + ", " + blockIndex + ", " + currentOffset);
                        totalLength[0] += currentOffset;
                    }

                    @Override
                    public void b(c_2 task, int blockIndex, long increaseBytes) {
                        long[] downloaded = downloadedLength;
                        downloaded[0] += increaseBytes;
                        if (totalLength[0] != 0L) {
                            long progress = downloadedLength[0] * 100L / totalLength[0];
                            DownloadLog.log("OKDownloadManager", "fetchProgress: " + task.i() + ", " + blockIndex + ", " + increaseBytes + ", " + downloadedLength[0] + ", " + progress);
                            if (listener != null) {
                                listener.onProgress((int) progress);
                            }
                        }

                    }

                    @Override
                    public void c(c_2 task, int blockIndex, long contentLength) {
                        DownloadLog.log("OKDownloadManager", "fetchEnd: " + task.i() + ", " + blockIndex + ", " + contentLength);
                    }

                    @Override
                    public void a(c_2 task, com.liulishuo.okdownload.a.b.a_2 cause, Exception realCause) {
                        DownloadLog.log("OKDownloadManager", "taskEnd: " + task.i() + ", " + (realCause != null ? realCause.getMessage() : (cause != null ? cause.name() : null)));
                        if (cause != null) {
                            com.liulishuo.okdownload.a.b.a_2 downloadCause = com.liulishuo.okdownload.a.b.a_2.valueOf(cause.name());
                            if (com.liulishuo.okdownload.a.b.a_2.COMPLETED == downloadCause) {
                                DownloadLog.log("OKDownloadManager", "taskEnd: 1111");
                                if (listener != null) {
                                    listener.onSuccess(targetFile.getAbsolutePath());
                                }
                            } else if (com.liulishuo.okdownload.a.b.a_2.ERROR == downloadCause || com.liulishuo.okdownload.a.b.a_2.CANCELED == downloadCause) {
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
