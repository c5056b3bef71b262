/*
 * Shows a toast from either a literal string or a string resource ID. Both methods reject a null
 * context with a log line and then prefer the application context. They create and show the toast
 * inside a Runnable handed to ThreadPool.mainThread, so the method itself returns without waiting
 * for the toast.
 */
package com.galtenor.app.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.gs.thpool.ThreadPool;

public class MainThreadToast {

    /**
     * Show the toast on main thread.
     *
     * @param context   cannot be null.
     * @param userShow  the content text of toast.
     * @param showStyle see {@link Toast#LENGTH_SHORT} and {@link Toast#LENGTH_LONG}
     */
    public static void showToast(Context context, final String userShow, final int showStyle) {
        if (context == null) {
            Log.e("ToastOnMain", "makeText: context == null.");
            return;
        }
        // The application context is used when present so the pending Runnable does not hold the
        // caller's context, such as an Activity; if it returns null, the given context is kept.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        final Context toastContext = context;
        // Only final locals can be captured by the anonymous Runnable, which is why toastContext
        // copies the reassigned context.
        ThreadPool.mainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(toastContext, userShow, showStyle).show();
            }
        });
    }

    /**
     * Works the same as showToast, except that the text comes from a string resource ID that Toast
     * resolves.
     */
    public static void showToastById(Context context, final int userShowId, final int showStyle) {
        if (context == null) {
            Log.e("ToastOnMain", "makeText: context == null.");
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        final Context toastContext = context;
        ThreadPool.mainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(toastContext, userShowId, showStyle).show();
            }
        });
    }
}
