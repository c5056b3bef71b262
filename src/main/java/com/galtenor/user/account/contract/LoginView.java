package com.galtenor.user.account.contract;

import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.ResourceIds;
import com.zero.support.core.AppContextHolder;

/**
 * The view of a sign-in by phone code or password: the sign-in answers 4 (account) and 5
 * (password) and other failures reach it as errors.
 */
public interface LoginView extends AccountContract.LoginView {
    void onCodeSent();

    void onCodeExpired();

    void showError(String message);

    @Override
    default void showAccountError() {
        showError(null);
    }

    @Override
    default void showPasswordError() {
        showError(AppContextHolder.getApplication().getString(ResourceIds.StringIds.passwordError));
    }

    @Override
    default void onLoginFailed(String message) {
        showError(message);
    }
}
