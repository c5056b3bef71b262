/*
 * Logs in by user id and password in the background. On success it stores the returned user in
 * UserManager and hands it to the UidLoginView; otherwise it passes the server message on. The
 * response body is the UserInfo itself, not a wrapper as in LoginPresenter.
 */
package com.galtenor.user.account.presenter.uidlogin;

import android.content.Context;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.ThreadUtils;

public class UidLoginPresenter implements AccountContract.IUidLoginPresenter {

    private Context context;
    private AccountContract.UidLoginView listener;

    public UidLoginPresenter(Context context, AccountContract.UidLoginView listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Empty; results still reach the listener after detach.
     */
    @Override
    public void detach() {

    }

    @Override
    public void login(final String uid, final String password) {
        // Neither uid nor password is checked before the request, so empty values still go out.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Response<UserInfo> response = NetworkJsonHolder.execute(AccountServiceHolder.getService()
                        .loginByUid(uid, "", password));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful() && response.data() != null) {
                            UserInfo userInfo = response.data();
                            UserManager userManager = UserManager.INSTANCE;
                            // setUser runs before onLoginSuccess, so the view can read the stored
                            // user inside its callback.
                            userManager.setUser(userInfo);
                            listener.onLoginSuccess(userInfo);
                        } else {
                            listener.onLoginFailed(response.message());
                        }
                    }
                });
            }
        });
    }
}
