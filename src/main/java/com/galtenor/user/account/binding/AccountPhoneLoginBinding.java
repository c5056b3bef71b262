/*
 * Connects the phone-code login layout to a BindingAccount and a ClickHandler. The constructor
 * maps the views, including a nested account-info binding, and marks everything dirty. Setters and
 * observed account changes set bits in mDirtyFlags and request a rebind; executeBindings consumes
 * them, attaching the send-code listener once and passing the account to the nested binding. A
 * click on the send-code button comes back through _internalCallbackOnClick to the current
 * handler.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.BindingVariables;
import com.galtenor.user.account.listeners.ClickListener;
import com.galtenor.user.account.ui.login3.PhoneCodeLoginFragment;

public class AccountPhoneLoginBinding extends AccountPhoneBinding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots; the account-info layout nested under the root goes into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes
            (0
                , new String[] {"account_layout_login_account"}
                , new int[] {2}
                , new int[] {ResourceIds.LayoutIds.account_layout_login_account}
            );
        sViewsWithIds = new SparseIntArray();
        // The verify code checker is found by its view id and placed in slot 3.
        sViewsWithIds.put(ResourceIds.ViewIds.verify_code_checker, 3);
    }

    // views
    @Nullable
    private final AbstractAccountInfoBinding mTitleInclude;
    @NonNull
    private final LinearLayout mRoot;
    // listeners
    private final View.OnClickListener mClickListener;

    /**
     * Bits: 0x1 account changed, 0x2 callback changed, 0x4 full rebind; invalidateAll replaces the
     * initial all-ones value with 0x4.
     */
    private long mDirtyFlags = -1L;
    public AccountPhoneLoginBinding(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Slots: 0 root, 1 sendCodeButton, 2 nested binding, 3 verifyCodeChecker. The checker's tag is
     * not cleared because it was found by id.
     */
    private AccountPhoneLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (Button) bindings[1]
                , (VerifyCodeChecker) bindings[3]
        );
        this.sendCodeButton.setTag(null);
        this.mTitleInclude = (AbstractAccountInfoBinding) bindings[2];
        setContainedBinding(mTitleInclude);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both masks in executeBindings, so assigning instead of OR-ing loses
                // nothing.
                mDirtyFlags = 0x4;
        }
        mTitleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mTitleInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.ACCOUNT == variableId) {
            setAccount((BindingAccount) variable);
        } else if (BindingVariables.HANDLER == variableId) {
            setCallback((PhoneCodeLoginFragment.ClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable BindingAccount Account) {
        // Observes the account as local field 0 and detaches from the previous one; null only
        // removes the observer.
        updateRegistration(0, Account);
        this.account = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(BindingVariables.ACCOUNT);
        super.requestRebind();
    }

    @Override
    public void setCallback(@Nullable PhoneCodeLoginFragment.ClickHandler Callback) {
        this.callback = Callback;
        synchronized(this) {
            // No branch tests 0x2; the click reads this.callback when it fires, so a new handler
            // needs no rebind.
            mDirtyFlags |= 0x2;
        }
        notifyPropertyChanged(BindingVariables.HANDLER);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.galtenor.user.account.data.BindingAccount) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(BindingAccount Account, int fieldId) {
        // Only a whole-object change marks the account dirty; other property ids return false.
        if (fieldId == BindingVariables.DEFAULT_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindingAccount Account = this.account;
        PhoneCodeLoginFragment.ClickHandler callback = this.callback;

        if ((dirtyFlags & 0x4) != 0) {
            this.sendCodeButton.setOnClickListener(mClickListener);
        }
        // 0x5 covers an account change or a full rebind; a callback-only pass (0x2) leaves the
        // nested binding alone.
        if ((dirtyFlags & 0x5) != 0) {
            this.mTitleInclude.setAccount(Account);
        }
        executeBindingsOn(mTitleInclude);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        PhoneCodeLoginFragment.ClickHandler callback = this.callback;

        // Every click on the send-code button calls onLoginClick; with no handler it is ignored.
        if (callback != null) {
            callback.onLoginClick();
        }
    }
}
