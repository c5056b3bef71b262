/*
 * On each failed upload, the shared retry count on the AdTrackManager is raised, and
 * manager.upload() is rescheduled on the manager's handler with exponential backoff, for at most
 * three retries. After that the count is reset and the retry stops. The uploading flag is cleared
 * in both cases.
 */
package com.android.sdk.gemlinkAd.baseCore;

import com.android.sdk.gemlinkAd.bi.base.util.AnyLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules a backed-off retry after a failed upload, keeping the retry count on the shared
 * AdTrackManager.
 */
public final class UploadRetryTask implements AdTrackManager.UploadCallback {
    public final AdTrackManager manager;
    public final String tag;
    public final List batch;

    public UploadRetryTask(AdTrackManager manager, String tag, ArrayList batch) {
        this.manager = manager;
        this.tag = tag;
        this.batch = batch;
    }

    private void retryUpload() {
        manager.upload();
    }

    @Override
    public void onUploadFailed() {
        manager.retryCount++;

        if (manager.retryCount <= 3) {
            // The delay is 15s × 2^count. Retry 1 waits 30000 ms, retry 2 waits 60000 ms and retry
            // 3 waits 120000 ms. A fourth failure goes to the else branch.
            long delay = (long) (15 * Math.pow(2, manager.retryCount) * 1000); // 指数退避
            StringLogAppender.appendAndLog(
                    new StringBuilder()
                            .append("Upload failed, retry #").append(manager.retryCount)
                            .append(" after ").append(delay),
                    "ms",
                    "AdTrackManager");

            manager.handler.postDelayed(this::retryUpload, delay);
        } else {
            AnyLogUtil.d("AdTrackManager", "Max retry count reached, give up this batch");
            // The count is reset so the next upload starts again with three retries.
            manager.retryCount = 0;
        }

        // This flag is cleared even while a retry is pending, so another upload can start before
        // the delayed retry runs.
        manager.uploading = false;
    }
}
