package com.galtenor.user.account.contract;

import com.galtenor.user.account.AccountContract;

/**
 * The view of a sign-in by phone code: the sign-in answers 4 (account) and 5 (code) and other
 * failures reach it as errors.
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
        onCodeExpired();
    }

    @Override
    default void onLoginFailed(String message) {
        showError(message);
    }
}
