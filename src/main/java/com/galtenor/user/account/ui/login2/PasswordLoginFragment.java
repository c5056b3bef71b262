/*
 * Signs in with an account and a password. setupViews prefills the account from ActivityLogin and
 * installs a NavigationHandler, whose onSubmitClick runs submitLogin. submitLogin checks the
 * agreement, the account and the password in that order and stops at the first check that fails.
 * It then shows loading and calls OneKeyLoginPresenter.login. Each presenter callback hides
 * loading; success moves to page 31 and failures show a toast.
 */
package com.galtenor.user.account.ui.login2;

import android.widget.Toast;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AbstractPasswordBinding;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.login.OneKeyLoginPresenter;
import com.galtenor.user.account.util.DialogUtils;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 密码登录
 */
public class PasswordLoginFragment extends BaseFragment<AccountContract.LoginPresenter> implements AccountContract.LoginView {

    protected AbstractPasswordBinding getBinding() {
        return (AbstractPasswordBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.passwordLogin;
    }

    @Override
    protected void setupViews() {
        // The host activity is cast to ActivityLogin, and the account it holds seeds the input.
        String account = ((ActivityLogin) activity).getAccount();
        getBinding().setAccount(new BindingAccount(account));

        getBinding().setHandler(new NavigationHandler());

        ViewUtils.setBackground(getBinding().button, context.getResources().getDrawable(ResourceIds.DrawableIds.inputBackground));
    }

    @Override
    public BasePresenter createPresenter() {
        return new OneKeyLoginPresenter(context, this);
    }

    /**
     * 提交登录, 输入框合法判断
     */
    private void submitLogin() {
        if (!checkAgreement()) return;
        String account = getBinding().getAccount().getAccount();
        if (!checkAccount(account)) return;
        String pw = getBinding().passwordInput.getInputPassword();
        // The password is read and checked only after the account has passed, so an invalid
        // account never reaches the password check.
        if (!checkPassword(pw)) return;

        loginWithPassword(account, pw);
    }

    /**
     * Despite the names, the first parameter receives the account and the second the password;
     * login also gets an empty third argument.
     */
    private void loginWithPassword(String pw, String refAccount) {
        showLoading();
        ((OneKeyLoginPresenter) presenter).login(pw, refAccount, "");
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        // This fragment's own arguments are forwarded as received, while the other switches pass
        // createResultBundle().
        hideLoading();
        ((ActivityLogin) activity).switchPage(31, getArguments(), false);
    }


    @Override
    public void showAccountError() {
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.accountError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPasswordError() {
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.passwordError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        hideLoading();
        showErrorToast(errorMessage);
    }

    @Override
    public boolean handleBackPressed() {
        // The confirmation dialog finishes the activity only through this action, and returning
        // true marks the back press as handled.
        Runnable confirmAction = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String message = context.getString(ResourceIds.StringIds.leaveLoginMessage);
        String leftBtnStr = context.getString(ResourceIds.StringIds.cancel);
        DialogUtils.showDialog(context, message, leftBtnStr, confirmAction);
        return true;
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    /**
     * 页面操作 Handler
     */
    public class NavigationHandler {

        /**
         * 跳转到页面30
         */
        public void goToPage30() {
            ((ActivityLogin) activity).switchPage(30, createResultBundle(), false);
        }

        /**
         * 提交登录
         */
        public void onSubmitClick() {
            submitLogin();
        }
    }
}
