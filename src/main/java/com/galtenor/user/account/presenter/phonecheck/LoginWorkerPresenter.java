/*
 * Owns a background-priority HandlerThread, started in the constructor, and a Handler bound to its
 * looper. The thread runs until quit2 is called; detach leaves it running.
 */
package com.galtenor.user.account.presenter.phonecheck;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.galtenor.user.account.WorkerPresenter;

public class LoginWorkerPresenter implements WorkerPresenter {

    private Handler handler;

    public LoginWorkerPresenter() {
        HandlerThread handlerThread = new HandlerThread("PresenterActivityLogin", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Messages still pending are dropped.
     */
    public void quit2() {
        handler.getLooper().quit();
    }

    @Override
    public void detach() {

    }
}
