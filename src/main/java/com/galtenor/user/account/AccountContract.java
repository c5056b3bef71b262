package com.galtenor.user.account;

import com.galtenor.kxqp.data.UserInfo;

/**
 * The account pages and their presenters: each presenter calls the account service off the main
 * thread and answers its view on the main thread.
 */
public interface AccountContract {

    interface Presenter {
        void detach();
    }

    interface LoginPresenter extends Presenter {
        void login(String phone, String password, String verificationCode);
    }

    interface LoginView {
        void onLoginSuccess(UserInfo userInfo);

        /** Answer code 4 of the sign-in. */
        void onResponseCode4();

        /** Answer code 5 of the sign-in. */
        void onResponseCode5();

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

    interface BindView {
        void onPasswordNotSet();

        void onPasswordSet();

        void onUnregistered();

        void onCheckFailed();
    }

    interface DestroyPresenter extends Presenter {
        void destroyAccount(String phone, String verifyCode);
    }

    interface DestroyView {
        void onDestroySucceeded();

        void onDestroyFailed(String errorMsg);
    }
}
