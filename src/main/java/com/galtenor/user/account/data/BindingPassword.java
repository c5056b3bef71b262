package com.galtenor.user.account.data;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/** The password typed in a PasswordInput, and whether it shows as plain text. */
public class BindingPassword extends BaseObservable {
    public final ObservableField<String> password = new ObservableField<>("");
    public final ObservableBoolean isShow = new ObservableBoolean(false);
}
