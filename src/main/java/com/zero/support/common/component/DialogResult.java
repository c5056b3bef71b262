package com.zero.support.common.component;

import android.content.DialogInterface;

/**
 * The button that closed a dialog: positive confirms, neutral asks for the dialog again.
 */
public class DialogResult {
    private final int which;
    private final DialogBuilder builder;

    DialogResult(int which, DialogBuilder builder) {
        this.which = which;
        this.builder = builder;
    }

    public boolean isConfirmed() {
        return which == DialogInterface.BUTTON_POSITIVE;
    }

    public boolean isRetry() {
        return which == DialogInterface.BUTTON_NEUTRAL;
    }

    public void retry() {
        builder.show(builder.callback);
    }
}
