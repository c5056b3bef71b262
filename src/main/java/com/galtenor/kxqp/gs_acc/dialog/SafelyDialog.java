/*
 * Dialog whose show and dismiss reach the framework only when AppContextHelper accepts the
 * dialog's context; otherwise the call is silently dropped. The constructors just pass their
 * arguments to Dialog.
 */
package com.galtenor.kxqp.gs_acc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galtenor.kxqp.helper.AppContextHelper;

/**
 * 轻安全效验弹窗
 */
public class SafelyDialog extends Dialog {
    public SafelyDialog(Context context) {
        super(context);
    }

    public SafelyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SafelyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     *  轻安全弹窗show
     */
    @Override
    public void show() {
        // With a rejected context show is skipped entirely, and the caller gets no error.
        boolean effect = AppContextHelper.checkContext(getContext());
        if (effect) {
            super.show();
        }
    }

    /**
     * 轻安全弹窗dismiss
     */
    @Override
    public void dismiss() {
        // The same check guards dismiss; with a rejected context the dialog's state is left
        // unchanged.
        boolean effect = AppContextHelper.checkContext(getContext());
        if (effect) {
            super.dismiss();
        }
    }
}
