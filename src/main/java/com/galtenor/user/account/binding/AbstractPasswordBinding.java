/*
 * Abstract binding for a password form with one button, a password input and a message text, tied
 * to PasswordLoginFragment's NavigationHandler. A subclass receives the mapped views and
 * implements the setters, which store the account and handler in the protected fields and schedule
 * a rebind. getAccount reads back what was stored.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.login2.PasswordLoginFragment.NavigationHandler;

public abstract class AbstractPasswordBinding extends ViewDataBinding {
    public final Button button;
    public final PasswordInput passwordInput;
    public final TextView messageText;
    protected BindingAccount mAccount;
    protected NavigationHandler mHandler;

    protected AbstractPasswordBinding(Object bindingComponent, View root, int localFieldCount, Button button, PasswordInput passwordInput, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.passwordInput = passwordInput;
        this.messageText = messageText;
    }

    public abstract void setAccount(BindingAccount Account);

    /**
     * Null until setAccount has run.
     */
    public BindingAccount getAccount() {
        return this.mAccount;
    }

    public abstract void setHandler(NavigationHandler Handler);
}
