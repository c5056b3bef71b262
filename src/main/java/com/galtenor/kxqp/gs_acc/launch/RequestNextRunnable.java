/*
 * Runnable that hands one stored request to one stored observer via onNext on whichever thread
 * runs it.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.Observer;

import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor;

/**
 * 继续处理后续流程
 */
public class RequestNextRunnable implements Runnable {

    final Observer<? super Interceptor.Request> observer;
    final Interceptor.Request request;

    public RequestNextRunnable(Observer<? super Interceptor.Request> observer, Interceptor.Request request) {
        this.observer = observer;
        this.request = request;
    }

    @Override
    public void run() {
        // Only onNext is called; completion and errors are left to the caller.
        observer.onNext(request);
    }
}
