package com.galtenor.user.account.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.binding.PasswordInputBinding;
import com.galtenor.user.account.data.BindingPassword;

/** A password field with a clear button and a show/hide toggle. */
public class PasswordInput extends FrameLayout {
    private final PasswordInputBinding binding;
    private final BindingPassword passwordData = new BindingPassword();

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), ResourceIds.LayoutIds.passwordInput, this, true);
        binding.setPassword(passwordData);
        binding.setListener(new Listener() {
            @Override
            public void onClearClick(BindingPassword password) {
                password.password.set("");
            }

            @Override
            public void onToggleClick(BindingPassword password) {
                password.isShow.set(!password.isShow.get());
            }
        });
    }

    public String getInputPassword() {
        String password = passwordData.password.get();
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        passwordData.password.set(password);
    }

    public void setHint(String hint) {
        binding.passwordInput.setHint(hint);
    }

    public interface Listener {
        void onClearClick(BindingPassword password);

        void onToggleClick(BindingPassword password);
    }
}
