package com.galtenor.user.account.ui.login;

/** The app's answers to the sign-in UI: whether it may open, and how a sign-in ended. */
public interface LoginUiCallback {
    boolean canLogin();

    void onLoginResult(String loginState, String reason, Boolean success);
}
