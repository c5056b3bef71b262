package com.galtenor.kxqp.ui.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
