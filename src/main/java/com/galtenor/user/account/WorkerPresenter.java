package com.galtenor.user.account;

/** A presenter that works on its own thread. */
public interface WorkerPresenter extends AccountContract.Presenter {
}
