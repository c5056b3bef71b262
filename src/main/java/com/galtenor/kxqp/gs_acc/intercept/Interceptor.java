/*
 * Defines a chain where each interceptor handles data or forwards it through its node.
 */
package com.galtenor.kxqp.gs_acc.intercept;

public interface Interceptor<T> {
    interface Node<T> {
        boolean accept(T data);

        T getData();
    }

    boolean intercept(Node<T> node);
}
