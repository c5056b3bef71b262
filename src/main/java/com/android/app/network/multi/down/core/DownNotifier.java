package com.android.app.network.multi.down.core;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.task.DownDecorator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands DownManager's events to the decorators that accept the download's type.
 */
public class DownNotifier {
    protected final DownManager downManager;
    private final List<DownDecorator> decorators = new CopyOnWriteArrayList<>();

    public DownNotifier(DownManager downManager) {
        this.downManager = downManager;
    }

    public void addDecorator(DownDecorator decorator) {
        decorators.add(decorator);
        decorator.onStart();
    }

    /** bean was refused; target is the task already running under its id, if any. */
    public void notifyRejected(DownBean bean, DownBean target) {
        if (bean == null || target == null) return;
        for (DownDecorator d : decorators) if (d.accept(bean)) d.onDownloadSwitched(target, bean);
    }

    public void notifyStarted(DownBean bean) {
        for (DownDecorator d : decorators) if (d.accept(bean)) d.onDownloadStarted(bean);
    }

    public void notifyPaused(DownBean bean) {
        for (DownDecorator d : decorators) if (d.accept(bean)) d.onDownloadPaused(bean);
    }

    public void notifyFinished(DownBean bean) {
        for (DownDecorator d : decorators) if (d.accept(bean)) d.onDownloadCompleted(bean);
    }

    public void notifyFailed(DownManager manager, DownBean bean) {
        for (DownDecorator d : decorators) if (d.accept(bean)) d.onDownloadError(manager, bean);
    }

    /** A write tick of one range; the position follows through notifyPosition. */
    public void notifyProgress(DownBean bean) {
    }

    public void notifyPosition(DownBean bean, long position) {
        for (DownDecorator d : decorators) if (d.accept(bean)) d.onDownloadProgress(bean, position);
    }

    public void notifyAllStopped() {
    }
}
