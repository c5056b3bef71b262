/*
 * Runs a Retrofit call synchronously and reduces its outcome to a ResponseData. setCall stores the
 * call, and execute2 runs it on the calling thread and returns either the response body or a
 * filled-in failure result.
 */
package com.galtenor.user.account.network;

import android.content.Context;
import android.util.Log;

import com.galtenor.user.account.data.ResponseData;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 封装业务使用的网络回调
 */
public class CallExecutor<R> {

    private final String tag = "CallExecutor";
    private Context context;
    private Call<ResponseData<R>> callback;

    /**
     * Keeps the application context when one exists, otherwise the given context.
     */
    public CallExecutor(Context context) {
        if (context.getApplicationContext() == null) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    public void setCall(Call<ResponseData<R>> callback) {
        this.callback = callback;
    }

    public ResponseData<R> execute2() {
        Log.i(tag, "CallExecutor/execute() called with: thread = [" + Thread.currentThread() + "], call = [" + callback + "]");
        ResponseData<R> entity = new ResponseData<>();
        // Starts from a failure result: code -1 with the default message. An HTTP error keeps code
        // -1 and takes the response message. Any thrown exception, including one from an unset
        // call, puts its text in msg. A Retrofit call runs only once, so a new call must be set
        // before each execute2.
        entity.code = -1;
        entity.msg = getDefaultErrorMessage();
        try {
            Response<ResponseData<R>> response = callback.execute();
            Log.e(tag, "CallExecutor/execute code:" + response.code());
            if (response.isSuccessful()) {
                entity = response.body();
            } else {
                entity.msg = response.message();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "CallExecutor/execute:" + e.toString());
            entity.msg = e.toString();
        }
        return entity;
    }

    public String getDefaultErrorMessage() {
        return "server_wrong";
    }
}
