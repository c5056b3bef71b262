/*
 * Sends an account-and-password login request in the background and reports success or a failure
 * message to a PasswordLoginView on the main thread. Unlike LoginPresenter, it stores no user data
 * and never reads the response body.
 */
package com.galtenor.user.account.presenter.passwordlogin;

import android.text.TextUtils;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.ThreadUtils;

public class PasswordLoginPresenter implements AccountContract.IPasswordLoginPresenter {

    private AccountContract.PasswordLoginView view;

    public PasswordLoginPresenter(AccountContract.PasswordLoginView view) {
        this.view = view;
    }

    @Override
    public void detach() {

    }

    @Override
    public void login(final String account, final String password) {
        // Null or empty input fails at once on the calling thread, without any network request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            view.onLoginFailed("");
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {

                final Response<?> response = NetworkJsonHolder.execute(AccountServiceHolder.getService()
                        .loginByPassword(account, password));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the success flag decides the branch; on failure the response's
                        // message is passed on unchanged.
                        if (response.isSuccessful()) {
                            view.onLoginSuccess();
                        } else {
                            view.onLoginFailed(response.message());
                        }
                    }
                });
            }
        });
    }
}
