/*
 * Carries the same kinds of values as DialogClickListener1 but routes each click to
 * DialogClickHandlers.onDialogClick2, and takes the Dialog as its second constructor argument
 * instead of its last. Every field is final and set once. The two StringBuilder references are
 * shared with whoever built this listener, so the handler receives their contents as they are at
 * click time, not at construction.
 */
package com.galtenor.app.util;

import android.app.Dialog;
import android.view.View;

/**
 * Forwards the click to DialogClickHandlers together with the captured values.
 */
public final class DialogClickListener2 implements View.OnClickListener {
    public final StringBuilder builder;
    public final Dialog dialog;
    public final String text;
    public final StringBuilder messageBuilder;
    public final String label;
    public final int index;
    public final String key;
    public final String value;
    public final String suffix;
    public final View.OnClickListener clickListener;

    public DialogClickListener2(StringBuilder builder, Dialog dialog, String text, StringBuilder messageBuilder, String label, int index, String key, String value, String suffix, View.OnClickListener clickListener) {
        this.builder = builder;
        this.dialog = dialog;
        this.text = text;
        this.messageBuilder = messageBuilder;
        this.label = label;
        this.index = index;
        this.key = key;
        this.value = value;
        this.suffix = suffix;
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View view) {
        // The clicked View goes last; the other values follow the order in which the constructor
        // took them.
        DialogClickHandlers.onDialogClick2(builder,dialog, text, messageBuilder, label, index, key, value, suffix, clickListener, view);
    }
}
