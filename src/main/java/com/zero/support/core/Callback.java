package com.zero.support.core;

public interface Callback<T> {
    void onResult(T result);
}
