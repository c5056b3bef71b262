/*
 * Binds the account-entry layout to a BindingAccount, a BindAccountFragment.ActionHandler and an
 * AgreementViewModel, two-way for the agreement checkbox and the account text field. Setters and
 * observed changes set bits in mDirtyFlags; executeBindings reads the account text, the account's
 * hasAgree LiveData and the view model's agreement, then updates only the views whose bits are
 * set. User edits flow back through two InverseBindingListeners into the account, and clicks and
 * text changes reach the handler through listener ids.
 */
package com.galtenor.user.account.binding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.BindingVariables;
import com.galtenor.user.account.agreement.AgreementText;
import com.galtenor.user.account.agreement.AgreementViewModel;
import com.galtenor.user.account.listeners.ClickListener;
import com.galtenor.user.account.listeners.EditableListener;
import com.galtenor.user.account.ui.login2.BindAccountFragment;
import com.galtenor.user.account.util.TextViewUtil;

public class AccountRegisterBinding extends BaseAccountBinding implements EditableListener.EditableCallback,
    ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts; five views are found by id and placed in slots 7 to 11.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.ViewIds.content_frame, 7);
        sViewsWithIds.put(ResourceIds.ViewIds.account_layout, 8);
        sViewsWithIds.put(ResourceIds.ViewIds.title_text, 9);
        sViewsWithIds.put(ResourceIds.ViewIds.agreement_layout, 10);
        sViewsWithIds.put(ResourceIds.ViewIds.logo_image, 11);
    }

    /**
     * Reverse path of the checked binding: copies the checkbox state into the account's hasAgree
     * LiveData and does nothing when either is null. setValue needs the main thread, which holds
     * because checkbox callbacks run on the UI thread.
     */
    private InverseBindingListener agreeCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            final boolean checked = agreeCheckBox.isChecked();
            BindingAccount account = AccountRegisterBinding.this.account;
            if (account != null) {
                MutableLiveData<Boolean> hasAgree = account.getHasAgress();
                if (hasAgree != null) {
                    hasAgree.setValue(checked);
                }
            }
        }
    };

    /**
     * Reverse path of the text binding: writes the field's current text into the account through
     * setAccount; with no account the edit is not stored.
     */
    private InverseBindingListener accountTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String account = TextViewBindingAdapter.getTextString(accountInput);
            BindingAccount bindingAccount = AccountRegisterBinding.this.account;
            if (bindingAccount != null) {
                bindingAccount.setAccount(account);
            }
        }
    };

    // views
    private final RelativeLayout rootLayout;
    // listeners
    private final View.OnClickListener loginClickListener;
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener sendCodeClickListener;
    private final TextViewBindingAdapter.AfterTextChanged textWatcherListener;

    /**
     * Bits: 0x1 account object, 0x2 hasAgree value, 0x4 callback, 0x8 viewModel, 0x10 the
     * account's SECONDARY_FIELD property, 0x20 full rebind.
     */
    private long mDirtyFlags = -1L;
    public AccountRegisterBinding(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    /**
     * Twelve slots: 0 root, 1 to 6 the tagged views, 7 to 11 the id-found views. The 2 passed up
     * is the observed-field count: the account (0) and its hasAgree LiveData (1).
     */
    private AccountRegisterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (CheckBox) bindings[4]
                , (TextView) bindings[5]
                , (Button) bindings[3]
                , (LinearLayout) bindings[8]
                , (EditText) bindings[1]
                , (LinearLayout) bindings[10]
                , (ImageView) bindings[2]
                , (ImageView) bindings[6]
                , (ImageView) bindings[11]
                , (FrameLayout) bindings[7]
                , (TextView) bindings[9]
        );
        this.agreeCheckBox.setTag(null);
        this.agreementTextView.setTag(null);
        this.sendCodeButton.setTag(null);
        this.accountInput.setTag(null);
        this.backButton.setTag(null);
        this.loginButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        loginClickListener = new ClickListener(this, 4);
        backClickListener = new ClickListener(this, 2);
        sendCodeClickListener = new ClickListener(this, 3);
        textWatcherListener = new EditableListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 32 is 0x20, which passes every mask in executeBindings; there is no nested binding
            // to invalidate.
            mDirtyFlags = 32;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.ACCOUNT == variableId) {
            setAccount((BindingAccount) variable);
        } else if (BindingVariables.CALLBACK == variableId) {
            setCallback((BindAccountFragment.ActionHandler) variable);
        } else if (BindingVariables.VIEW_MODEL == variableId) {
            setViewModel((AgreementViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable BindingAccount Account) {
        // Observes the account as local field 0; a null account only removes the observer.
        updateRegistration(0, Account);
        this.account = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(BindingVariables.ACCOUNT);
        super.requestRebind();
    }

    @Override
    public void setCallback(@Nullable BindAccountFragment.ActionHandler Callback) {
        this.callback = Callback;
        synchronized(this) {
            // No branch tests 0x4; clicks and text changes read this.callback when they happen.
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(BindingVariables.CALLBACK);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable AgreementViewModel viewModel) {
        // The view model is not observed, so changes inside it show only after another
        // setViewModel or a full rebind.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8;
        }
        notifyPropertyChanged(BindingVariables.VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.galtenor.user.account.data.BindingAccount) object, fieldId);
            case 1 :
                return onChangeHasAgree((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(BindingAccount Account, int fieldId) {
        if (fieldId == BindingVariables.DEFAULT_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        } else if (fieldId == BindingVariables.SECONDARY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }
    /**
     * A change to the LiveData value sets 0x2, which refreshes only the checkbox.
     */
    private boolean onChangeHasAgree(MutableLiveData<Boolean> hasAgree, int fieldId) {
        if (fieldId == BindingVariables.DEFAULT_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x2;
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
        final Boolean hasAgree;
        BindingAccount Account = this.account;
        String accountAccount = null;
        BindAccountFragment.ActionHandler callback = this.callback;
        AgreementViewModel viewModel = this.viewModel;
        boolean agreeChecked = false;
        AgreementText viewModelAgreement = null;

        // Masks: 0x23 is account, hasAgree or full; 0x31 is account, secondary or full; 0x33 is
        // their union. For example, flags 0x10 skip the LiveData read, and 0x2 skips the text
        // read.
        if ((dirtyFlags & 0x33) != 0) {
            if ((dirtyFlags & 0x23) != 0) {
                MutableLiveData<Boolean> hasAgress = null;
                if (Account != null) {
                    hasAgress = Account.getHasAgress();
                }
                // Registering again each time the LiveData is read moves the observer when the
                // account or its LiveData is replaced; null removes it.
                updateLiveDataRegistration(1, hasAgress);
                hasAgree = hasAgress != null ? hasAgress.getValue() : null;
                // safeUnbox turns null (no account, no LiveData or no value yet) into false, so
                // the checkbox shows unchecked.
                agreeChecked = ViewDataBinding.safeUnbox(hasAgree);
            }
            if ((dirtyFlags & 0x31) != 0) {
                if (Account != null) {
                    // read account.account
                    accountAccount = Account.getAccount();
                }
            }
        }
        // A null view model passes a null agreement on to TextViewUtil.
        if ((dirtyFlags & 0x28) != 0) {
                if (viewModel != null) {
                    // read viewModel.agreement
                    viewModelAgreement = viewModel.getAgreement();
                }
        }
        if ((dirtyFlags & 0x23) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, agreeChecked);
        }
        // Listeners are attached only on a full rebind. The checkbox gets no plain change
        // listener, only the reverse one.
        if ((dirtyFlags & 0x20) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, (CompoundButton.OnCheckedChangeListener)null, (InverseBindingListener)agreeCheckedListener);
            this.sendCodeButton.setOnClickListener(sendCodeClickListener);
            // afterTextChanged goes to textWatcherListener, while accountTextListener fires
            // earlier, from onTextChanged, so the account already holds the new text when
            // onAccountEmpty runs.
            TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)textWatcherListener, (InverseBindingListener)accountTextListener);
            this.backButton.setOnClickListener(backClickListener);
            this.loginButton.setOnClickListener(loginClickListener);
        }
        if ((dirtyFlags & 0x28) != 0) {
            TextViewUtil.setClickableAgreement(this.agreementTextView, viewModelAgreement);
        }
        if ((dirtyFlags & 0x31) != 0) {
            // The watcher is attached earlier in the same full pass, so setting the text here can
            // already reach the watcher and the reverse listener.
            TextViewBindingAdapter.setText(this.accountInput, accountAccount);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        BindingAccount Account = this.account;
        BindAccountFragment.ActionHandler callback = this.callback;

        // Id 4 is the login button calling goToPage43, id 2 the back button calling
        // onClearAccount, id 3 the send-code button calling onConfirmClick; the account passed in
        // may be null.
        switch(sourceId) {
            case 4: {
                if (callback != null) {
                    callback.goToPage43();
                }
                break;
            }
            case 2: {
                if (callback != null) {
                    callback.onClearAccount(Account);
                }
                break;
            }
            case 3: {
                if (callback != null) {
                    callback.onConfirmClick(Account);
                }
                break;
            }
        }
    }
    @Override
    public final void onAfterTextChanged(int sourceId, Editable editable) {
        BindingAccount Account = this.account;
        BindAccountFragment.ActionHandler callback = this.callback;

        // Runs on every text change, whatever the text, so deciding whether the field is empty is
        // left to the handler.
        if (callback != null) {
            callback.onAccountEmpty(Account);
        }
    }
}
