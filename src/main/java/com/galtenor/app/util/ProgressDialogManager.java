/*
 * Shows one modal loading dialog at a time, with a spinning image and a text, all found by
 * resource name in the app's package. Callers call setContext with an Activity, then showProgress.
 * dismissProgress closes the dialog and resets the singleton and its context, so the next use must
 * go through getInstance and setContext again.
 */
package com.galtenor.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressDialogManager {
    private static ProgressDialogManager instance;
    private Context context;
    private Dialog dialog;

    private ProgressDialogManager() {
        dialog = null;
    }

    /**
     * A lazy singleton; dismissProgress drops the instance, so the next call here creates a new
     * one.
     */
    public static ProgressDialogManager getInstance() {
        if (null == instance) {
            synchronized (ProgressDialogManager.class) {
                if (null == instance) {
                    instance = new ProgressDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * This must be an Activity, because showProgress casts it to check isFinishing.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog only on the first call after a dismissal; later calls show the existing
     * dialog again and keep the first note. note is a string resource name, so "loading" shows
     * this package's R.string.loading.
     */
    public void showProgress(String note) {
        if (dialog == null && context != null && !((Activity) context).isFinishing()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(context.getResources().getIdentifier(
                    "custom_progress_dialog", "layout", context.getPackageName()), null, false);
            ImageView imgCircle = (ImageView) layout.findViewById(context.getResources().getIdentifier(
                    "custom_progress_dialog_img", "id", context.getPackageName()));
            imgCircle.setImageDrawable(context.getResources().getDrawable(
                    context.getResources().getIdentifier("spinner", "drawable",
                            context.getPackageName())));
            Animation an = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier(
                    "progress_animator", "anim",context.getPackageName()));
            imgCircle.startAnimation(an);
            TextView progressNode = (TextView) layout.findViewById(context.getResources().getIdentifier(
                    "progress_note", "id", context.getPackageName()));
            progressNode.setText(context.getResources().getIdentifier(
                    note, "string", context.getPackageName()));
            int theme = context.getResources().getIdentifier(
                    "custom_dialog_theme", "style", context.getPackageName());
            dialog = new Dialog(context, theme);
            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(
                    context.getResources().getIdentifier("bg_dialog", "drawable",
                            context.getPackageName())));
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // The back key is consumed and outside touches are ignored, so only dismissProgress
            // closes the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // Skips showing when the dialog is already visible or the Activity is finishing.
        if (dialog != null && !dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists. Otherwise it also clears the context and the singleton,
     * so the Activity is not held after dismissal.
     */
    public void dismissProgress() {
        if (null != dialog) {
            dialog.cancel();
            dialog = null;
            instance = null;
            context = null;
        }
    }
}
