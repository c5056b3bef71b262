/*
 * Abstract binding for a layout with a send-code button and a verify code checker, carrying a
 * BindingAccount and a LoginRegisterFragment.SubmitListener as bindable variables. The views
 * arrive once through the constructor and stay fixed, while the two variables change through the
 * abstract setters. getAccount only returns the protected field, so it reflects setAccount only
 * where an implementation writes that field.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.login.LoginRegisterFragment;

public abstract class AccountCodeBinding extends ViewDataBinding {

    // field
    public final Button sendCodeButton;
    public final VerifyCodeChecker verifyCodeChecker;

    // variables
    @Nullable
    protected BindingAccount account;
    @Nullable
    protected LoginRegisterFragment.SubmitListener callback;

    /**
     * localFieldCount goes to ViewDataBinding, which sizes its table of observed fields by it.
     */
    protected AccountCodeBinding(Object bindingComponent, View root, int localFieldCount,
            Button sendCodeButton, VerifyCodeChecker verifyCodeChecker) {
        super(bindingComponent, root, localFieldCount);
        this.sendCodeButton = sendCodeButton;
        this.verifyCodeChecker = verifyCodeChecker;
    }
    public abstract void setAccount(@Nullable BindingAccount Account);

    @Nullable
    public BindingAccount getAccount() {
        return account;
    }

    public abstract void setCallback(@Nullable LoginRegisterFragment.SubmitListener callback);

}
