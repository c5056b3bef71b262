/*
 * Verification-code login page (page 22) that shows the activity's account as the phone number and
 * submits the typed code. setupViews gives both the binding and the code checker the same account,
 * plus a PhoneInputProcessor. The click handler runs attemptLogin, which checks network, account
 * and code before calling the presenter's login with an empty password. The presenter's results
 * arrive through LoginView callbacks that clear loading and show toasts, and success finishes the
 * login. Back is handled only when KEY_FROM is 1.
 */
package com.galtenor.user.account.ui.login3;

import android.widget.Toast;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AccountVerifyBinding;
import com.galtenor.user.account.AccountContract.LoginPresenter;
import com.galtenor.user.account.contract.LoginView;
import com.galtenor.user.account.controls.processor.PhoneInputProcessor;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.login.QuickLoginPresenter;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 使用手机号登录的页面
 */
public class PhoneCodeFragment extends BaseFragment implements LoginView {

    /**
     * 获取viewbinding对象
     */
    protected AccountVerifyBinding getBinding() {
        return (AccountVerifyBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_phone_code;
    }

    @Override
    protected void setupViews() {
        // 通过ActivityLogin的帐号信息设置编辑框的手机号码
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        // 设置点击回调
        getBinding().setCallback(new ClickHandler());
        // 同步显示手机号码
        getBinding().verifyCodeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        // Same processor as PhoneCodeLoginFragment; BindPhoneFragment passes a
        // BindingInputProcessor instead.
        getBinding().verifyCodeChecker.setProcessor(new PhoneInputProcessor());

        // 设置提交按钮的灰色背景
        ViewUtils.setBackground(getBinding().sendCodeButton, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
    }

    // 需要使用的presenter
    @Override
    public BasePresenter createPresenter() {
        // requestLogin casts presenter to LoginPresenter, so QuickLoginPresenter has to implement
        // it.
        return new QuickLoginPresenter(context, this);
    }

    /**
     * 尝试进行验证码的登录
     */
    private void attemptLogin(){
        // 进行帐号和验证码的基本前端检测
        if (!checkNetwork()){
            // 无网络
            return;
        }

        // Order is network, account, then code; a failure returns before loading is shown, so no
        // loading state is left to clear.
        if (!checkAccount(getBinding().getAccount().getAccount())){
            // 帐号检测失败
            return;
        }
        if (!checkVerifyCode(getBinding().verifyCodeChecker)){
            // 验证码检测失败
            return;
        }

        // The account is read from the binding again, and the code comes from the checker that has
        // just passed validation.
        requestLogin(getBinding().getAccount().getAccount(), getBinding().verifyCodeChecker.getVerifyCode());
    }

    /**
     * 验证码登录
     * @param account
     * @param verifyCode
     */
    private void requestLogin(String account, String verifyCode){
        // The password is passed empty and the code goes third, the reverse of
        // PasswordLoginFragment's call.
        showLoading();
        ((LoginPresenter)presenter).login(account, "", verifyCode);
    }

    /**
     * 登录成功
     * @param userInfo 用户信息
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.login_success, Toast.LENGTH_SHORT).show();
        // Both password and response are passed empty because this page collects neither.
        getLoginActivity().finishLogin(getBinding().getAccount().getAccount(), "", "");
    }

    /**
     * 验证码发送成功
     */
    @Override
    public void onCodeSent() {
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.verify_code_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证码过期
     */
    @Override
    public void onCodeExpired() {
        hideLoading();
        // Unlike PasswordLoginFragment, which goes through showError, an expired code here shows
        // its own resource string.
        Toast.makeText(context, ResourceIds.StringIds.verify_code_expired, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showErrorToast(message);
    }

    @Override
    public boolean handleBackPressed() {
        // Only KEY_FROM 1 is handled; any other value, a missing key (read as 0) or no arguments
        // returns false and leaves the back press unconsumed.
        if (getArguments() != null && getArguments().getInt("KEY_FROM") == 1){
            getLoginActivity().switchPage(1, createResultBundle(), true);
            return true;
        }
        return false;
    }

    @Override
    protected int getPageType() {
        // 22 keeps this page apart from PhoneCodeLoginFragment (21), which has the same checker
        // setup but more back routes and a set-password step.
        return 22;
    }

    // 点击回调
    public class ClickHandler{

        /**
         * 点击登录
         */
        public void onLoginClick(){
            attemptLogin();
        }
    }
}
