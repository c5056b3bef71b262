/*
 * Binds a layout with a password input, a confirmation input, one button and an included account
 * title to a BindingAccount and a ClickHandler. Setters mark a bit in mDirtyFlags and request a
 * rebind. executeBindings clears the bits, attaches the button listener on a full rebind and
 * passes the account to the title include. A button click calls onSubmitClick on whatever handler
 * is set at that moment.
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
import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.listeners.ClickListener;
import com.galtenor.user.account.ui.register.RegisterPasswordFragment.ClickHandler;

public class PasswordPairBinding extends AbstractPasswordPairBinding implements ClickListener.ClickCallback {
    /**
     * Built at declaration so the static block below, which runs after it, can fill it in.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds;

    // bit 0: account, bit 1: handler, bit 2: full rebind
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mCallback;
    private final LinearLayout mRoot;
    private final AbstractAccountInfoBinding mTitleInclude;

    public PasswordPairBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root layout, 1 the button, 2 the title include, and 3 and 4 the two
        // password inputs found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PasswordPairBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 matches the single observed object, the account in slot 0.
        super(bindingComponent, root, 1, (Button) bindings[1], (PasswordInput) bindings[3], (PasswordInput) bindings[4]);
        this.button.setTag(null);
        this.mTitleInclude = (AbstractAccountInfoBinding) bindings[2];
        // Lets executeBindingsOn drive the include's rebinds from this binding.
        setContainedBinding(this.mTitleInclude);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // The single listener uses id 1, but the click callback ignores the id.
        this.mCallback = new ClickListener(this, 1);
        // Leaves only the full-rebind bit, so the first pass attaches the listener and sets the
        // include's account.
        invalidateAll();
    }

    static {
        sIncludes.setIncludes(0, new String[] {"account_layout_login_account"}, new int[] {2}, new int[] {ResourceIds.LayoutIds.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.ViewIds.firstPasswordInput, 3);
        sViewsWithIds.put(ResourceIds.ViewIds.confirmPasswordInput, 4);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits with 4, which hits both masks 4 and 5 in
            // executeBindings.
            this.mDirtyFlags = 4L;
        }
        this.mTitleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while own bits are set or the include still has work pending.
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
        // An unknown variable id returns false; a handler of the wrong type fails the cast.
        if (BindingVariables.bindingAccount == variableId) {
            setAccount((BindingAccount) variable);
        } else if (BindingVariables.handler != variableId) {
            return false;
        } else {
            setHandler((ClickHandler) variable);
        }
        return true;
    }

    @Override
    public void setAccount(BindingAccount Account) {
        // Observes the new account in slot 0, so its property changes come back through
        // onFieldChange.
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.bindingAccount);
        super.requestRebind();
    }

    @Override
    public void setHandler(ClickHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // No mask in executeBindings contains bit 1; the handler is read only when a click
            // happens.
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.handler);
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
        // Only a change to the whole account (_all) marks bit 0 and asks for a rebind; other
        // properties are ignored.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The read and clear happen under one lock, so a bit set during this pass survives for the
        // next rebind.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BindingAccount Account = this.mAccount;
        ClickHandler Handler = this.mHandler;
        // Only a full rebind attaches the listener; the listener object never changes.
        if ((dirtyFlags & 4) != 0L) {
            this.button.setOnClickListener(this.mCallback);
        }
        // Mask 5 covers the account bit and the full-rebind bit. For example, flags of 2 from
        // setHandler give 2 & 5 = 0, and the include is left as it was.
        if ((dirtyFlags & 5) != 0L) {
            this.mTitleInclude.setAccount(Account);
        }
        executeBindingsOn(this.mTitleInclude);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Only one listener exists, so sourceId is not checked. With no handler set the click is
        // dropped.
        ClickHandler Handler = this.mHandler;
        if (Handler != null) {
            Handler.onSubmitClick();
        }
    }
}
