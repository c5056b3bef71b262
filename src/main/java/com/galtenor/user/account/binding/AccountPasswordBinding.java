/*
 * Abstract binding for the password-login layout: a login button, a password input and two
 * clickable text views, plus a BindingAccount and a PasswordLoginFragment.ButtonHandler as
 * bindable variables. AccountPasswordLoginBinding implements it: its setters write both protected
 * fields, and it wires the button and the two text views to the handler. getAccount returns the
 * field as last written.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.login3.PasswordLoginFragment;

public abstract class AccountPasswordBinding extends ViewDataBinding {

    // field
    public final Button loginButton;
    public final PasswordInput passwordInput;
    /**
     * The implementation clears the tags of both text views and attaches click listeners to them
     * on its first full rebind.
     */
    @NonNull
    public final TextView bindText;
    @NonNull
    public final TextView registerText;

    // variables
    @Nullable
    protected BindingAccount account;
    @Nullable
    protected PasswordLoginFragment.ButtonHandler callback;

    protected AccountPasswordBinding(Object bindingComponent, View root, int localFieldCount,
            Button loginButton, PasswordInput passwordInput, TextView bindText,
            TextView registerText) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.passwordInput = passwordInput;
        this.bindText = bindText;
        this.registerText = registerText;
    }
    public abstract void setAccount(@Nullable BindingAccount Account);

    @Nullable
    public BindingAccount getAccount() {
        return account;
    }

    public abstract void setCallback(@Nullable PasswordLoginFragment.ButtonHandler callback);

}
