package com.android.feedback.impl.data;

/**
 * An answer of the feedback server: {"code": .., "msg": .., "data": ..}.
 */
public class ResponseData<T> {
    public int code;
    public String msg;
    public T data;
}
