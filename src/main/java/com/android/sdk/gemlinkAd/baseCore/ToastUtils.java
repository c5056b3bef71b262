/*
 * Shows a centered toast inflated from the SDK's toast layout, with the message placed in its text
 * view. showToast may be called from any thread: on the main looper it shows the toast at once,
 * and otherwise it posts showToastWithDuration through MainThreadRunner.
 */
package com.android.sdk.gemlinkAd.baseCore;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    /**
     * This builds a Toast directly, so it must run on a thread with a Looper. showToast routes
     * calls here on the main thread. duration is passed to Toast.setDuration unchanged.
     */
    public static void showToastWithDuration(Context context, String message, int duration) {
        View customView = LayoutInflater.from(context)
                .inflate(AdResourceIds.LayoutIds.toastLayout, null, false);
        ((TextView) customView.findViewById(AdResourceIds.ViewIds.toastMessage))
                .setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(customView);
        toast.show();
    }

    public static void showToast(Context context, String message) {
        // Comparing looper identity tells whether the caller is already on the main thread. If so,
        // the toast is built inline without a post.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            View customView = LayoutInflater.from(context)
                    .inflate(AdResourceIds.LayoutIds.toastLayout, null, false);
            ((TextView) customView.findViewById(AdResourceIds.ViewIds.toastMessage))
                    .setText(message);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(customView);
            toast.show();
        } else {
            // 非主线程，切换到主线程
            MainThreadRunner.post(() -> showToastWithDuration(context, message, Toast.LENGTH_SHORT));
        }
    }
}
