package com.galtenor.kxqp.download.plugin;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.task.DownDecorator;
import com.galtenor.app.util.LogUtil2;

/** Logs each event of the downloads of one type under the given tag. */
public class DownLogDecorate extends DownDecorator {
    private final String tag;
    private final String type;

    public DownLogDecorate(String tag, String type) {
        this.tag = tag;
        this.type = type;
    }

    @Override
    protected String getDownloadType() {
        return type;
    }

    @Override
    public void onDownloadStarted(DownBean downBean) {
        LogUtil2.d(tag, "started: " + downBean);
    }

    @Override
    public void onDownloadPaused(DownBean downBean) {
        LogUtil2.d(tag, "paused: " + downBean);
    }

    @Override
    public void onDownloadError(DownManager manager, DownBean bean) {
        LogUtil2.d(tag, "error: " + bean);
    }

    @Override
    public void onDownloadCompleted(DownBean downBean) {
        LogUtil2.d(tag, "completed: " + downBean);
    }

    @Override
    public void onDownloadCancelled(DownBean downBean) {
        LogUtil2.d(tag, "cancelled: " + downBean);
    }
}
