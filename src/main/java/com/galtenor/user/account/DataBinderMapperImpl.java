package com.galtenor.user.account;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.ResourceIds.LayoutIds;
import com.galtenor.user.account.binding.AccountDestroyBinding;
import com.galtenor.user.account.binding.AccountItemBinding;
import com.galtenor.user.account.binding.AccountPasswordLoginBinding;
import com.galtenor.user.account.binding.AccountPhoneLoginBinding;
import com.galtenor.user.account.binding.AccountRegisterBinding;
import com.galtenor.user.account.binding.AccountVerifyCodeBinding;
import com.galtenor.user.account.binding.DualButtonPasswordBinding;
import com.galtenor.user.account.binding.PasswordInputBindingImpl;
import com.galtenor.user.account.binding.PasswordPairBinding;
import com.galtenor.user.account.binding.PasswordTextBinding;
import com.galtenor.user.account.binding.VerifyCodeBinding;
import com.galtenor.user.account.binding.VerifyCodeFormBinding;

/** Resolves the account module's layout ids to their binding classes; other layouts yield null. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case LayoutIds.account_code:
                return new VerifyCodeBinding(component, view);
            case LayoutIds.account_destroy:
                return new AccountDestroyBinding(component, view);
            case LayoutIds.account_layout_login_account:
                return new AccountItemBinding(component, view);
            case LayoutIds.bindAccount:
                return new AccountRegisterBinding(component, view);
            case LayoutIds.fragment_bind_phone:
                return new VerifyCodeFormBinding(component, view);
            case LayoutIds.fragment_password_login:
                return new AccountPasswordLoginBinding(component, view);
            case LayoutIds.fragment_phone_code:
                return new AccountVerifyCodeBinding(component, view);
            case LayoutIds.fragment_phone_code_login:
                return new AccountPhoneLoginBinding(component, view);
            case LayoutIds.fragment_register_password:
                return new PasswordPairBinding(component, view);
            case LayoutIds.fragment_set_password:
                return new DualButtonPasswordBinding(component, view);
            case LayoutIds.passwordLogin:
                return new PasswordTextBinding(component, view);
            case LayoutIds.passwordInput:
                return new PasswordInputBindingImpl(component, view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }
}
