/*
 * Abstract binding for a form with a password input, a confirmation input and one button, tied to
 * RegisterPasswordFragment's ClickHandler. A subclass receives the mapped views and implements the
 * setters, which store the account and handler in the protected fields and schedule a rebind.
 * getAccount reads back what was stored.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.register.RegisterPasswordFragment.ClickHandler;

public abstract class AbstractPasswordPairBinding extends ViewDataBinding {
    public final Button button;
    public final PasswordInput passwordInput;
    public final PasswordInput confirmPasswordInput;
    protected BindingAccount mAccount;
    protected ClickHandler mHandler;

    protected AbstractPasswordPairBinding(Object bindingComponent, View root, int localFieldCount, Button button, PasswordInput passwordInput, PasswordInput confirmPasswordInput) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.passwordInput = passwordInput;
        this.confirmPasswordInput = confirmPasswordInput;
    }

    public abstract void setAccount(BindingAccount Account);

    /**
     * Null until setAccount has run.
     */
    public BindingAccount getAccount() {
        return this.mAccount;
    }

    public abstract void setHandler(ClickHandler Handler);
}
