/*
 * Holds ten values fixed at construction and, on every click, hands them and the clicked View to
 * DialogClickHandlers.onDialogClick1, so the listener itself holds no logic. The two StringBuilder
 * fields hold references, so text appended to them elsewhere after construction is what the
 * handler sees at click time.
 */
package com.galtenor.app.util;

import android.app.Dialog;
import android.view.View;

/**
 * Forwards the click to DialogClickHandlers together with the captured values.
 */
public final class DialogClickListener1 implements View.OnClickListener {
    public final StringBuilder builder;
    public final String text;
    public final StringBuilder messageBuilder;
    public final String label;
    public final int index;
    public final String key;
    public final String value;
    public final String suffix;
    public final View.OnClickListener clickListener;
    public final Dialog dialog;

    public DialogClickListener1(StringBuilder builder, String text, StringBuilder messageBuilder, String label, int index, String key, String value, String suffix, View.OnClickListener clickListener, Dialog dialog) {
        this.builder = builder;
        this.text = text;
        this.messageBuilder = messageBuilder;
        this.label = label;
        this.index = index;
        this.key = key;
        this.value = value;
        this.suffix = suffix;
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match onDialogClick1: here the dialog comes just before the
        // view, whereas DialogClickListener2 passes it second.
        DialogClickHandlers.onDialogClick1(builder,text, messageBuilder, label, index, key, value, suffix, clickListener, dialog, view);
    }
}
