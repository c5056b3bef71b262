/*
 * Keeps one shared instance holding a single update dialog that shows an UpdateInfo's version,
 * size and notes, with update and cancel buttons. showUpdateDialog reuses the existing dialog only
 * when it was built for the same context; otherwise it inflates a new full-screen, non-cancelable
 * one. The update button calls the UpdateListener and then dismisses the dialog. Any dismissal
 * runs the DismissListener, drops the UpdateListener and clears the dialog field, so the
 * UpdateListener must be set again before the next show.
 */
package com.galtenor.kxqp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.kxqp.ui.data.model.UpdateInfo;
import com.cyreno.rapid.R;

public class UpdateDialogManager {
    private static UpdateDialogManager instance;
    private Dialog dialog;
    private UpdateListener updateListener;
    private static final String TAG = "";
    private DismissListener dismissListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private UpdateDialogManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    public void showUpdateDialog(Context context, UpdateInfo updateInfo) {
        // the dialog wraps the screen it was made for; another screen gets its own
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new Dialog(context, R.style.pop_custom_dialog_theme);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            dialog.setContentView(view);
            // Not cancelable, so the back key and outside taps do not close it; only the buttons
            // dismiss it.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.dialog_bg_color);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.FILL_PARENT;
                window.setWindowAnimations(R.style.dialogScaleWindowAnim);
                lp.height = ViewGroup.LayoutParams.FILL_PARENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
            ((TextView) view.findViewById(R.id.version_code_tv)).setText(String.format(context.getResources().getString(R.string.version_code_text), updateInfo.vername));
            ((TextView) view.findViewById(R.id.package_size_tv)).setText(Formatter.formatFileSize(context, updateInfo.size));
            ((TextView) view.findViewById(R.id.content)).setText(updateInfo.updContent);
            TextView positiveBtn = view.findViewById(R.id.positive_btn);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateListener is read at click time, so a listener set after the dialog was
                    // built is still called.
                    if (updateListener != null) {
                        updateListener.onUpdate(updateInfo);
                    }
                    dialog.dismiss();
                }
            });
            TextView negativeBtn = view.findViewById(R.id.negative_btn);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // force == 1 hides the cancel button but keeps its space (INVISIBLE), leaving update
            // as the only way to close the dialog.
            if (updateInfo.force == 1) {
                negativeBtn.setVisibility(View.INVISIBLE);
            } else {
                negativeBtn.setVisibility(View.VISIBLE);
            }
        }
        // Attached on every call, including when an existing dialog is reused.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                if (updateListener != null) {
                    updateListener = null;
                }
                // Clearing the field makes the next showUpdateDialog build a fresh dialog. A
                // reused dialog keeps the texts it was built with, even if a different UpdateInfo
                // is passed.
                UpdateDialogManager.this.dialog = null;
            }
        });
        showDialog();
    }



    /**
     * Shows the dialog only when it is not already visible. If show throws, for example because
     * the window's activity is gone, the dialog is forgotten so the next call rebuilds it.
     */
    private void showDialog() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "showDialog()", e);
            dialog = null;
        }
    }

    /**
     * Called after the dialog is dismissed by either button.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Called with the shown UpdateInfo when the update button is pressed, before the dialog is
     * dismissed.
     */
    public interface UpdateListener {
        void onUpdate(UpdateInfo updateInfo);
    }
}
