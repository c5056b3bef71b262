/*
 * Abstract binding for a form with two buttons and a password input, tied to SetPasswordFragment's
 * ActionHandler. A subclass receives the views already mapped and implements the two setters,
 * which store the account and handler in the protected fields and schedule a rebind. getAccount
 * reads back what was stored.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.register.SetPasswordFragment.ActionHandler;

public abstract class AbstractDualButtonBinding extends ViewDataBinding {
    public final Button firstButton;
    public final Button secondButton;
    public final PasswordInput passwordInput;
    protected BindingAccount mAccount;
    protected ActionHandler mHandler;

    protected AbstractDualButtonBinding(Object bindingComponent, View root, int localFieldCount, Button firstButton, Button secondButton, PasswordInput passwordInput) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.passwordInput = passwordInput;
    }

    public abstract void setAccount(BindingAccount Account);

    /**
     * Null until setAccount has run.
     */
    public BindingAccount getAccount() {
        return this.mAccount;
    }

    public abstract void setHandler(ActionHandler Handler);
}
