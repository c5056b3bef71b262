package com.galtenor.user.account;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.base.BasePresenter;

/**
 * The account pages and their presenters: each presenter calls the account service off the main
 * thread and answers its view on the main thread.
 */
public interface AccountContract {

    interface Presenter extends BasePresenter {
    }

    interface LoginPresenter extends Presenter {
        void login(String phone, String password, String verificationCode);
    }

    interface LoginView {
        void onLoginSuccess(UserInfo userInfo);

        /** Answer code 4 of the sign-in. */
        void showAccountError();

        /** Answer code 5 of the sign-in. */
        void showPasswordError();

        void onLoginFailed(String message);
    }

    interface IPasswordLoginPresenter extends Presenter {
        void login(String account, String password);
    }

    interface PasswordLoginView {
        void onLoginSuccess();

        void onLoginFailed(String message);
    }

    interface IUidLoginPresenter extends Presenter {
        void login(String uid, String password);
    }

    interface UidLoginView {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String message);
    }

    interface RegisterView {
        void onSuccess();

        void onFailed();
    }

    /** The phone page: where the checked phone goes next. */
    interface BindView {
        /** Unregistered: sign in (and up) with a code. */
        void goToPage10();

        /** Registered without a password: sign in with a code. */
        void goToPage21();

        /** Registered with a password: sign in with it. */
        void goToPage20();

        /** The check failed: go on to the code sign-in. */
        void onSkipAccount();
    }

    interface DestroyPresenter extends Presenter {
        void destroyAccount(String phone, String verifyCode);
    }

    interface DestroyView {
        void onDestroySucceeded();

        void onDestroyFailed(String errorMsg);
    }
}
