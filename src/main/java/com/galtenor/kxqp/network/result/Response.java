package com.galtenor.kxqp.network.result;

/**
 * The API server's answer: {"code": 0, "msg": "...", "data": {...}}. Code 0 is success. An
 * answer made on the client (HTTP error, exception) carries the exception too.
 */
public class Response<T> {
    private int code;
    private String msg;
    private T data;
    private transient Throwable exception;

    public Response() {
    }

    private Response(int code, String msg, T data, Throwable exception) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.exception = exception;
    }

    public static <T> Response<T> success(T data) {
        return new Response<>(0, "", data, null);
    }

    public static <T> Response<T> error(int code) {
        return new Response<>(code, "", null, null);
    }

    public static <T> Response<T> error(int code, String msg) {
        return new Response<>(code, msg, null, null);
    }

    public static <T> Response<T> error(int code, Throwable e) {
        return new Response<>(code, String.valueOf(e), null, e);
    }

    public static <T> Response<T> error(int code, String msg, Throwable e) {
        return new Response<>(code, msg, null, e);
    }

    public boolean isSuccessful() {
        return code == 0 && exception == null;
    }

    public boolean isTokenInvalid() {
        return code == 401;
    }

    public int code() {
        return code;
    }

    public String message() {
        return msg;
    }

    public T data() {
        return data;
    }

    public Throwable exception() {
        return exception;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
