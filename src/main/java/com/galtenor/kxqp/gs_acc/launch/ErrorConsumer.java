/*
 * Logs any Throwable it receives at error level, together with the current thread's name, and then
 * prints its stack trace; it can be passed wherever RxJava expects a Consumer<Throwable>.
 */
package com.galtenor.kxqp.gs_acc.launch;

import io.reactivex.functions.Consumer;

import android.util.Log;

public class ErrorConsumer implements Consumer<Throwable> {
    private static final String TAG = "ErrorConsumer";
    @Override
    public void accept(Throwable throwable) throws Exception {
        Log.e(TAG, String.format("ErrorConsumer/accept:thread(%s) throwable(%s)"
                , Thread.currentThread().getName(), throwable.toString()));
        throwable.printStackTrace();
    }
}
