package com.galtenor.kxqp.util;

import android.content.Context;
import android.widget.Toast;

import com.galtenor.app.util.MainThreadToast;

/**
 * A short toast from any thread (through MainThreadToast).
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        MainThreadToast.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        MainThreadToast.showToastById(context, resId, Toast.LENGTH_SHORT);
    }
}
