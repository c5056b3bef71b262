/*
 * Binds a verification-code layout to a BindingAccount and a SubmitListener through the button,
 * checker, account and callback fields inherited from AccountCodeBinding. Besides the whole
 * account, it watches the account's own account property. A change there refreshes the phone
 * number in the VerifyCodeChecker without resetting the title include. Changes are kept as bits in
 * mDirtyFlags, and executeBindings clears them and applies only the steps whose masks they hit. A
 * click on sendCodeButton calls onSubmit on whatever callback is current at that moment.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.user.account.BindingVariables;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.listeners.ClickListener;
import com.galtenor.user.account.ui.login.LoginRegisterFragment.SubmitListener;

public class VerifyCodeBinding extends AccountCodeBinding implements ClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    // bit 0: account, bit 1: callback, bit 2: account's number, bit 3: full rebind
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mClickListener;
    private final LinearLayout mRoot;
    private final AbstractAccountInfoBinding mTitleInclude;

    public VerifyCodeBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root layout, 1 the VerifyCodeChecker, 2 the button and 3 the title
        // include. No view is looked up by id, so sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private VerifyCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 gives one observed slot, which setAccount uses for the account.
        super(bindingComponent, root, 1, (Button) bindings[2], (VerifyCodeChecker) bindings[1]);
        this.sendCodeButton.setTag(null);
        this.mTitleInclude = (AbstractAccountInfoBinding) bindings[3];
        // Lets executeBindingsOn run the include's bindings from this binding.
        setContainedBinding(this.mTitleInclude);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.verifyCodeChecker.setTag(null);
        setRootTag(root);
        // A single listener is used, and the click callback ignores its id.
        this.mClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"account_layout_login_account"}, new int[] {3}, new int[] {ResourceIds.LayoutIds.account_layout_login_account});
        sViewsWithIds = null;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 3 (8) remains. It lies in masks 8, 9 and 13, so the next pass attaches the
            // listener, passes the account to the include and sets the phone number.
            this.mDirtyFlags = 8L;
        }
        // The include is invalidated too, so its views refresh in the same pass.
        this.mTitleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending while any own bit is set or the include still has work.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mTitleInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than bindingAccount or callback; a value of the wrong
        // type fails the cast.
        if (BindingVariables.bindingAccount == variableId) {
            setAccount((BindingAccount) variable);
        } else if (BindingVariables.callback != variableId) {
            return false;
        } else {
            setCallback((SubmitListener) variable);
        }
        return true;
    }

    @Override
    public void setAccount(BindingAccount Account) {
        // Observes the new account in slot 0, so its _all and account property changes reach
        // onChangeAccount.
        updateRegistration(0, Account);
        // This is the inherited account field, which executeBindings reads.
        this.account = Account;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.bindingAccount);
        super.requestRebind();
    }

    @Override
    public void setCallback(SubmitListener Callback) {
        this.callback = Callback;
        synchronized (this) {
            // Bit 1 lies in none of the masks in executeBindings. The click reads the callback
            // field at click time instead.
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.callback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAccount((BindingAccount) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeAccount(BindingAccount Account, int fieldId) {
        // _all marks the whole account with bit 0. The account property alone sets bit 2, which is
        // in mask 13 but not in mask 9, so only the phone number is refreshed. Example: flags of 4
        // give 4 & 13 = 4 and 4 & 9 = 0.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == BindingVariables.account) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String accountAccount = null;
        synchronized (this) {
            // Reading and clearing under one lock keeps a bit set during this pass for the next
            // rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BindingAccount Account = this.account;
        SubmitListener Callback = this.callback;
        // Mask 13 covers bits 0, 2 and 3. The value is read once here and reused below. With a
        // null account it stays null, and setPhoneNum receives null.
        if ((13 & dirtyFlags) != 0L && Account != null) {
            accountAccount = Account.getAccount();
        }
        // Only a full rebind attaches the listener, which is a final object.
        if ((8 & dirtyFlags) != 0L) {
            this.sendCodeButton.setOnClickListener(this.mClickListener);
        }

        // Mask 9 covers bits 0 and 3, so a change to the account property alone (bit 2) leaves the
        // include untouched.
        if ((dirtyFlags & 9) != 0L) {
            this.mTitleInclude.setAccount(Account);
        }
        if ((dirtyFlags & 13) != 0L) {
            this.verifyCodeChecker.setPhoneNum(accountAccount);
        }
        executeBindingsOn(this.mTitleInclude);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because only one listener exists. Nothing happens while no
        // callback is set.
        SubmitListener Callback = this.callback;
        if (Callback != null) {
            Callback.onSubmit();
        }
    }
}
