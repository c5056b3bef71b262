package com.zero.support.common.component;

/** Makes the dialog that a DialogBuilder shows. */
public abstract class DialogFactory {
    protected abstract BaseDialog createDialog(BaseActivity activity);
}
