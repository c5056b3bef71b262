package com.zero.support.common.component;

import com.zero.support.core.Callback;

/**
 * Builds a dialog through its factory, shows it and hands the user's answer to a callback.
 */
public class DialogBuilder {
    BaseActivity activity;
    private DialogFactory factory;
    Callback<DialogResult> callback;

    public DialogBuilder setFactory(DialogFactory factory) {
        this.factory = factory;
        return this;
    }

    public DialogBuilder create() {
        return this;
    }

    public void show(Callback<DialogResult> callback) {
        this.callback = callback;
        BaseDialog dialog = factory.createDialog(activity);
        dialog.builder = this;
        dialog.show();
    }

    void dispatch(DialogResult result) {
        if (callback != null) callback.onResult(result);
    }
}
