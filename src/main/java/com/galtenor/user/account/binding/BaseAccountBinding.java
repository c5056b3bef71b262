package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.agreement.AgreementViewModel;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ui.login2.BindAccountFragment;

/** The binding of the phone page (page 1): the phone, the agreement and the next button. */
public abstract class BaseAccountBinding extends ViewDataBinding {
    public final CheckBox agreeCheckBox;
    public final TextView agreementTextView;
    public final Button sendCodeButton;
    public final LinearLayout container;
    public final EditText accountInput;
    public final LinearLayout agreeLayout;
    public final ImageView backButton;
    public final ImageView loginButton;
    public final ImageView logoImage;
    public final FrameLayout contentFrame;
    public final TextView titleText;

    @Nullable
    protected BindingAccount account;
    @Nullable
    protected BindAccountFragment.ActionHandler callback;
    @Nullable
    protected AgreementViewModel viewModel;

    protected BaseAccountBinding(Object bindingComponent, View root, int localFieldCount, CheckBox agreeCheckBox,
                                 TextView agreementTextView, Button sendCodeButton, LinearLayout container,
                                 EditText accountInput, LinearLayout agreeLayout, ImageView backButton,
                                 ImageView loginButton, ImageView logoImage, FrameLayout contentFrame,
                                 TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.agreeCheckBox = agreeCheckBox;
        this.agreementTextView = agreementTextView;
        this.sendCodeButton = sendCodeButton;
        this.container = container;
        this.accountInput = accountInput;
        this.agreeLayout = agreeLayout;
        this.backButton = backButton;
        this.loginButton = loginButton;
        this.logoImage = logoImage;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
    }

    public abstract void setAccount(@Nullable BindingAccount account);

    @Nullable
    public BindingAccount getAccount() {
        return account;
    }

    public abstract void setCallback(@Nullable BindAccountFragment.ActionHandler callback);

    public abstract void setViewModel(@Nullable AgreementViewModel viewModel);
}
