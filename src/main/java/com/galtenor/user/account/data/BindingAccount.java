package com.galtenor.user.account.data;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.MutableLiveData;

import com.galtenor.user.account.BindingVariables;

/** The account (phone) typed on a page, and whether the agreement is ticked. */
public class BindingAccount extends BaseObservable {
    private String account;
    private final MutableLiveData<Boolean> hasAgress = new MutableLiveData<>(false);

    public BindingAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        notifyPropertyChanged(BindingVariables.account);
    }

    public MutableLiveData<Boolean> getHasAgress() {
        return hasAgress;
    }

    /** Has the views bound to this account read it again. */
    public void notifyEmpty() {
        notifyChange();
    }
}
