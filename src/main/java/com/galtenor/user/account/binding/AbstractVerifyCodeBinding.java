/*
 * Abstract binding for a verification-code form with a button and a VerifyCodeChecker, tied to
 * BindPhoneFragment's ClickHandler. A subclass gets the mapped views and stores the account and
 * handler through its setters. getAccount reads the stored account back.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.register.BindPhoneFragment.ClickHandler;

public abstract class AbstractVerifyCodeBinding extends ViewDataBinding {
    public final Button button;
    public final VerifyCodeChecker verifyCodeChecker;
    protected BindingAccount mAccount;
    protected ClickHandler mHandler;

    protected AbstractVerifyCodeBinding(Object bindingComponent, View root, int localFieldCount, Button button, VerifyCodeChecker verifyCodeChecker) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.verifyCodeChecker = verifyCodeChecker;
    }

    public abstract void setAccount(BindingAccount Account);

    /**
     * Null until setAccount has run; there is no getter for the handler.
     */
    public BindingAccount getAccount() {
        return this.mAccount;
    }

    public abstract void setHandler(ClickHandler Handler);
}
