/*
 * Binds a BindingAccount to a LinearLayout row whose TextView shows account.getAccount(). Setters
 * and observer callbacks only set bits in mDirtyFlags under a lock and request a rebind.
 * executeBindings later takes and clears those bits and rewrites the text. Bit 0x1 marks a new or
 * wholly changed account, 0x2 a change notified for the account property, and 0x4 a full
 * invalidation.
 */
package com.galtenor.user.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.user.account.BindingVariables;
import com.galtenor.user.account.data.BindingAccount;

public class AccountItemBinding extends AbstractAccountInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;

    public AccountItemBinding(DataBindingComponent bindingComponent,
                              View root) {
        // mapBindings collects the two tagged views: slot 0 is the root LinearLayout and slot 1
        // the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AccountItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[1]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets only the full-invalidation bit, replacing the all-ones start value of mDirtyFlags,
        // so the first rebind fills the title even before an account is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any variable id other than the account, so the caller knows the
        // variable was not handled.
        boolean variableSet = true;
        if (BindingVariables.bindingAccount == variableId) {
            setAccount((com.galtenor.user.account.data.BindingAccount) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(com.galtenor.user.account.data.BindingAccount Account) {
        // Registering under local field id 0 makes later property changes of this account arrive
        // in onFieldChange case 0.
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.bindingAccount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((BindingAccount) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(BindingAccount Account, int fieldId) {
        // Only whole-object changes and the account property dirty the binding; any other field id
        // returns false and triggers no rebind.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BindingVariables.account) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a change arriving during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindingAccount account = mAccount;

        String accountGetAccount = null;

        // Mask 0x7 covers all three bits, so any change rereads the text; e.g. setAccount sets
        // 0x1, and 0x1 & 0x7 is nonzero. A null account leaves the title null.
        if ((dirtyFlags & 0x7L) != 0) {
                    if (account != null) {
                        // read account.getAccount()
                        accountGetAccount = account.getAccount();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, accountGetAccount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
