/*
 * Declares the password-input binding: the container FrameLayout, its EditText, the clear and
 * toggle ImageViews, and the listener and BindingPassword that the subclass binds. Subclasses
 * implement setPassword and setListener and must keep these two fields current, since
 * getPasswordData just returns passwordData.
 */
package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingPassword;

/**
 * 密码输入
 */
public abstract class PasswordInputBinding extends ViewDataBinding {

    public final EditText passwordInput;

    public final ImageView clearButton;

    public final ImageView toggleButton;

    public final FrameLayout container;

    protected PasswordInput.Listener listener;
    protected BindingPassword passwordData;
    protected PasswordInputBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText passwordInput, ImageView clearButton, ImageView toggleButton, FrameLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.passwordInput = passwordInput;
        this.clearButton = clearButton;
        this.toggleButton = toggleButton;
        this.container = container;
    }

    public abstract void setPassword(BindingPassword Password);

    /**
     * Stays null until a subclass stores a password object.
     */
    public BindingPassword getPasswordData() {
        return passwordData;
    }

    public abstract void setListener(PasswordInput.Listener listener);
}
