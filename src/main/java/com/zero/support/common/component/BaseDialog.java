package com.zero.support.common.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog of a DialogBuilder: its views report through getHandler() which button was pressed,
 * or that it went away without an answer.
 */
public class BaseDialog extends Dialog {
    DialogBuilder builder;
    private final Handler handler = new Handler();

    public BaseDialog(Context context) {
        super(context);
    }

    public Handler getHandler() {
        return handler;
    }

    public class Handler {
        public void onButtonClick(View view, int which) {
            dismiss();
            if (builder != null) builder.dispatch(new DialogResult(which, builder));
        }

        public void onDismiss() {
            if (builder != null) builder.dispatch(new DialogResult(DialogInterface.BUTTON_NEGATIVE, builder));
        }
    }
}
