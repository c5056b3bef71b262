package com.android.app.network.multi.down.task;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.bean.DownBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles the events of the downloads whose type is getDownloadType(); each event is handed on
 * to the decorators added to it.
 */
public abstract class DownDecorator {
    private final List<DownDecorator> decorators = new CopyOnWriteArrayList<>();

    protected abstract String getDownloadType();

    public void addDecorator(DownDecorator decorator) {
        decorators.add(decorator);
        decorator.onStart();
    }

    public boolean accept(DownBean bean) {
        return getDownloadType() != null && getDownloadType().equals(bean.mDownInfo.type);
    }

    public void onStart() {
    }

    public void onDownloadStarted(DownBean downBean) {
        for (DownDecorator d : decorators) d.onDownloadStarted(downBean);
    }

    public void onDownloadPaused(DownBean downBean) {
        for (DownDecorator d : decorators) d.onDownloadPaused(downBean);
    }

    public void onDownloadProgress(DownBean downBean, long progress) {
        for (DownDecorator d : decorators) d.onDownloadProgress(downBean, progress);
    }

    public void onDownloadError(DownManager manager, DownBean bean) {
        for (DownDecorator d : decorators) d.onDownloadError(manager, bean);
    }

    public void onDownloadCompleted(DownBean downBean) {
        for (DownDecorator d : decorators) d.onDownloadCompleted(downBean);
    }

    public void onDownloadCancelled(DownBean downBean) {
        for (DownDecorator d : decorators) d.onDownloadCancelled(downBean);
    }

    public void onDownloadSwitched(DownBean oldBean, DownBean newBean) {
        for (DownDecorator d : decorators) d.onDownloadSwitched(oldBean, newBean);
    }
}
