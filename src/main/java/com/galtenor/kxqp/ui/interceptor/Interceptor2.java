package com.galtenor.kxqp.ui.interceptor;

/**
 * A step of a chain that handles a request: it stops the chain (returning true without proceeding)
 * or hands the request on.
 */
public interface Interceptor2<T> {
    boolean intercept(Chain<T> chain);

    interface Chain<T> {
        T request();

        boolean proceed(T request);
    }
}
