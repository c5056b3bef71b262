package com.galtenor.user.account.callback;

/** What the sign-in pages report to their caller: results, page states and clicks. */
public interface EventLogger {
    void onLoginSuccess(int type);

    void onLoginCanceled(int type);

    void onLoginFailed(int type, String errorMsg);

    void onLoginState(int type, String loginState, String reason);

    void onPageClick(String currentPage, String name);
}
