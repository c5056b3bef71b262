/*
 * Sends phone, password and verification code through the service's submitPassword call in the
 * background. It reports a bare success or failure to a RegisterView on the main thread. Request
 * and callbacks match PasswordResetPresenter; only the method name register differs.
 */
package com.galtenor.user.account.presenter.passwordreset;

import android.content.Context;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.PasswordPresenter;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.ThreadUtils;

public class RegisterPresenter implements PasswordPresenter {

    private Context context;
    private AccountContract.RegisterView listener;

    public RegisterPresenter(Context context, AccountContract.RegisterView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void detach() {

    }

    /**
     * As in the other presenters, the result is posted to the main thread so the view can update
     * widgets directly in onSuccess or onFailed.
     */
    public void register(final String phone, final String password, final String verificationCode) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Response<?> response = NetworkJsonHolder.execute(AccountServiceHolder.getService()
                        .submitPassword(phone, password, verificationCode));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }
}
