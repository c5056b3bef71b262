package com.galtenor.user.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy;

/** The binding of the account destroy screen: the masked phone, and confirm calls PhoneMask.confirm. */
public class AccountDestroyBinding extends ViewDataBinding {
    public final TextView tipView;
    public final TextView phoneView;
    public final VerifyCodeChecker verifyCodeChecker;
    public final CheckBox agreeCheckBox;
    public final Button confirmButton;
    private ActivityAccountDestroy.PhoneMask phoneMask;
    private boolean dirty;

    public AccountDestroyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private AccountDestroyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        tipView = (TextView) bindings[1];
        phoneView = (TextView) bindings[2];
        verifyCodeChecker = (VerifyCodeChecker) bindings[3];
        agreeCheckBox = (CheckBox) bindings[4];
        confirmButton = (Button) bindings[5];
        setRootTag(root);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneMask != null) {
                    phoneMask.confirm();
                }
            }
        });
    }

    public void setPhoneMask(ActivityAccountDestroy.PhoneMask phoneMask) {
        this.phoneMask = phoneMask;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        phoneView.setText(phoneMask == null ? null : phoneMask.getPhone());
    }
}
