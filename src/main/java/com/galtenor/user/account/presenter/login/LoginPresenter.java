/*
 * Runs phone login off the main thread and reports the outcome to a LoginView on the main thread.
 * login encrypts the current time as a timestamp and sends it with the credentials through the
 * account service. On success it stores the user in UserManager before notifying the view.
 * Response codes 5 and 4 map to their own view callbacks, and anything else reports the server
 * message.
 */
package com.galtenor.user.account.presenter.login;

import android.content.Context;

import com.galtenor.kxqp.data.RespUserInfo;
import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.AesUtil;
import com.galtenor.user.account.util.ThreadUtils;

public class LoginPresenter implements com.galtenor.user.account.AccountContract.LoginPresenter {

    protected Context context;
    protected com.galtenor.user.account.AccountContract.LoginView listener;

    public LoginPresenter(Context context, com.galtenor.user.account.AccountContract.LoginView _listener) {
        this.context = context;
        this.listener = _listener;
    }

    /**
     * Does nothing, so the listener stays referenced and still receives any result that arrives
     * after detach.
     */
    @Override
    public void detach() {

    }

    @Override
    public void login(final String phone, final String password, final String verificationCode) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // If encryption throws, the exception ends the background task and no callback
                // reaches the listener.
                String timestamp = AesUtil.encryptToBase64(String.valueOf(System.currentTimeMillis()));
                final Response<RespUserInfo> response = NetworkJsonHolder.execute(AccountServiceHolder.getService()
                        .login(phone, timestamp, password, verificationCode));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful() && response.data() != null && response.data().getUserInfo() != null) {
                            UserInfo userInfo = response.data().getUserInfo();
                            UserManager userManager = UserManager.INSTANCE;
                            // The user is stored before onLoginSuccess, so the view already sees
                            // the logged-in state.
                            userManager.setUser(userInfo);
                            listener.onLoginSuccess(userInfo);
                        } else if (response.code() == 5) {
                            listener.showPasswordError();
                        } else if (response.code() == 4) {
                            listener.showAccountError();
                        } else {
                            listener.onLoginFailed(response.message());
                        }
                    }
                });
            }
        });
    }
}
