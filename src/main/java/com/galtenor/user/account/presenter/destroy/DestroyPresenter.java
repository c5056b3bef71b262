package com.galtenor.user.account.presenter.destroy;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.ThreadUtils;

/**
 * Destroys the signed-in account with the bound phone's code; on success the local user is
 * cleared.
 */
public class DestroyPresenter implements AccountContract.DestroyPresenter {
    private final AccountContract.DestroyView view;

    public DestroyPresenter(AccountContract.DestroyView view) {
        this.view = view;
    }

    @Override
    public void detach() {
    }

    @Override
    public void destroyAccount(final String phone, final String verifyCode) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Response<Object> response = NetworkJsonHolder.execute(
                        AccountServiceHolder.getService().destroyAccount(phone, verifyCode));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            UserManager.saveUserJson("");
                            view.onDestroySucceeded();
                        } else {
                            view.onDestroyFailed(response.message() == null ? "" : response.message());
                        }
                    }
                });
            }
        });
    }
}
