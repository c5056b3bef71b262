/*
 * Asks the account service whether a phone number is registered and has a password. It then routes
 * the BindView to one of three pages, or to skipping the account step. The request runs on the
 * background pool and the routing decision runs on the main thread.
 */
package com.galtenor.user.account.presenter.phonecheck;

import android.content.Context;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.BindViewModel;
import com.galtenor.user.account.data.PhoneStatus;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.util.ThreadUtils;

/**
 * 手机号判断
 */
public class PhoneCheckPresenter implements BindViewModel {

    private Context context;
    private AccountContract.BindView listener;

    public PhoneCheckPresenter(Context context, AccountContract.BindView listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void detach() {

    }

    public void checkPhone(final String phone) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Response<PhoneStatus> response = NetworkJsonHolder.execute(AccountServiceHolder.getService().checkPhone(phone));
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request and a missing body are handled alike: both end in
                        // onSkipAccount.
                        if (response.isSuccessful() && response.data() != null) {
                            PhoneStatus phoneStatus = response.data();
                            // Only the value 1 counts as registered; any other value leads to
                            // goToPage10.
                            if (phoneStatus.isRegister() == 1) {
                                // 手机号已注册
                                UserManager userManager = UserManager.INSTANCE;
                                // Notifications are enabled for every registered number, before
                                // the page switch and whether or not a password is set.
                                userManager.setNotifyEnabled(true);
                                // Only 0 leads to goToPage21; any other value is treated as a
                                // password already set.
                                if (phoneStatus.isSetPwd() == 0) {
                                    // 未设置密码
                                    listener.goToPage21();
                                } else {
                                    // 已设置密码
                                    listener.goToPage20();
                                }
                            } else {
                                // 手机号未注册
                                listener.goToPage10();
                            }
                        } else {
                            listener.onSkipAccount();
                        }
                    }
                });
            }
        });
    }
}
