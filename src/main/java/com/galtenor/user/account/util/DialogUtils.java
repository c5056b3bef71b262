package com.galtenor.user.account.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.galtenor.user.account.ResourceIds;

/** The account pages' two-button dialogs: the left button cancels, the right one confirms. */
public class DialogUtils {

    public static Dialog showConfirmDialog(Context context, String message, Runnable confirmAction) {
        return showDialog(context, message, context.getString(ResourceIds.StringIds.cancel), confirmAction);
    }

    public static Dialog showDialog(Context context, String message, String leftBtnStr, Runnable confirmAction) {
        return show(new AlertDialog.Builder(context).setMessage(message), context, leftBtnStr, null, confirmAction);
    }

    public static Dialog showDialog(Context context, String title, String content, Runnable cancelAction, Runnable confirmAction) {
        return show(new AlertDialog.Builder(context).setTitle(title).setMessage(content), context,
                context.getString(ResourceIds.StringIds.cancel), cancelAction, confirmAction);
    }

    private static Dialog show(AlertDialog.Builder builder, Context context, String leftBtnStr,
                               final Runnable cancelAction, final Runnable confirmAction) {
        AlertDialog dialog = builder
                .setNegativeButton(leftBtnStr, (d, which) -> {
                    if (cancelAction != null) cancelAction.run();
                })
                .setPositiveButton(context.getString(ResourceIds.StringIds.confirm), (d, which) -> confirmAction.run())
                .create();
        dialog.show();
        return dialog;
    }
}
