/*
 * Adds nothing to LoginPresenter: login, detach, the context and the listener are all inherited
 * unchanged.
 */
package com.galtenor.user.account.presenter.login;

import android.content.Context;

public class QuickLoginPresenter extends LoginPresenter {

    public QuickLoginPresenter(Context context, com.galtenor.user.account.AccountContract.LoginView _listener) {
        super(context, _listener);
    }
}
