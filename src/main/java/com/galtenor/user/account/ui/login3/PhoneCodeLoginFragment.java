/*
 * SMS-code login page (page 21). It shows the activity's account in a code checker, validates and
 * submits account plus code, and after success either finishes the login or sends accounts without
 * a password to the set-password page. A login can start from the click handler or automatically
 * from arguments carrying KEY_AUTO_LOGIN and KEY_VERIFY_CODE; both paths end in attemptLogin. The
 * presenter reports back through LoginView callbacks, each of which clears the loading state
 * first. Back handling depends on KEY_FROM and KEY_FREE_PWD_LOGIN_FAILED, and the checker is
 * released when the view is destroyed.
 */
package com.galtenor.user.account.ui.login3;

import android.os.Bundle;
import android.widget.Toast;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AccountPhoneBinding;
import com.galtenor.user.account.AccountContract.LoginPresenter;
import com.galtenor.user.account.contract.LoginView;
import com.galtenor.user.account.controls.processor.PhoneInputProcessor;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.login.QuickLoginPresenter;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.callback.EventLoggerHolder;
import com.galtenor.user.account.util.DialogUtils;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 手机验证码登录页面
 */
public class PhoneCodeLoginFragment extends BaseFragment implements LoginView {

    /**
     * 获取viewbinding对象
     */
    protected AccountPhoneBinding getBinding() {
        return (AccountPhoneBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_phone_code_login;
    }

    @Override
    protected void setupViews() {
        // 通过ActivityLogin的帐号信息设置编辑框的手机号码
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        // 设置点击回调
        getBinding().setCallback(new ClickHandler());
        // 同步显示手机号码
        getBinding().verifyCodeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        getBinding().verifyCodeChecker.setProcessor(new PhoneInputProcessor());

        // 设置提交按钮的灰色背景
        ViewUtils.setBackground(getBinding().sendCodeButton, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
    }

    @Override
    protected void readArguments() {
        if(getArguments() != null) {
            // A missing KEY_AUTO_LOGIN reads as false, so nothing is filled or sent unless the
            // caller set it to true.
            boolean autoLogin = getArguments().getBoolean("KEY_AUTO_LOGIN");
            String verifyCode = getArguments().getString("KEY_VERIFY_CODE");
            if (autoLogin){
                // 自动填入验证码并登录
                getBinding().verifyCodeChecker.setVerifyCode(verifyCode);
                // The code goes into the checker first because attemptLogin validates and reads
                // the code from the checker, not from the argument.
                attemptLogin();
            }
        }
    }

    // 需要使用的presenter
    @Override
    public BasePresenter createPresenter() {
        // requestLogin casts this presenter to LoginPresenter.
        return new QuickLoginPresenter(context, this);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 尝试进行验证码的登录
     */
    private void attemptLogin(){
        // Order is network, account, code; a failure returns before the statistics event is sent
        // and before loading is shown.
        if (!checkNetwork()){
            // 无网络，不进行登录
            return;
        }

        if (!checkAccount(getBinding().getAccount().getAccount())){
            // 帐号检测失败
            return;
        }
        if (!checkVerifyCode(getBinding().verifyCodeChecker)){
            // 验证码检测失败
            return;
        }

        // 这里要进行统计
        EventLogger eventLogger = EventLoggerHolder.getLogger();
        // When no logger is installed, the event is skipped but the login is still requested.
        if (eventLogger != null){
            eventLogger.onPageClick("登录注册页", "登录注册页_登录按钮_短信验证码登录");
        }
        requestLogin(getBinding().getAccount().getAccount(), getBinding().verifyCodeChecker.getVerifyCode());
    }

    /**
     * 验证码登录
     * @param account
     * @param verifyCode
     */
    private void requestLogin(String account, String verifyCode){
        // The password slot is empty and the code goes third, the reverse of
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
        // Example: isSetPwd() returning 0 sends the user to page 11 (SetPasswordFragment); any
        // other value, or a null userInfo, finishes the login with this account and empty password
        // and response.
        if (userInfo != null
                && userInfo.isSetPwd() == 0){
            // 未设置密码时跳转到设置密码页面
            Bundle requestResult = createResultBundle();
            ((ActivityLogin)activity).switchPage(11, requestResult, false);
        } else {
            // 完成登录
            getLoginActivity().finishLogin(getBinding().getAccount().getAccount(), "", "");
        }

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
        Toast.makeText(context, ResourceIds.StringIds.verify_code_expired, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showErrorToast(message);
    }

    @Override
    public boolean handleBackPressed() {
        // With no arguments the method returns false, leaving the back press unconsumed.
        if (getArguments() != null){
            // 传入相应参数时，根据from参数进行不同的返回操作
            int from = getArguments().getInt("KEY_FROM");
            // Example: KEY_FROM 20 (came from PasswordLoginFragment) switches back to page 20, 10
            // asks before closing the activity, and a missing key reads as 0 and hits default.
            switch (from){
                case 1: {
                    getLoginActivity().switchPage(1, createResultBundle(), true);
                    break;
                }
                case 10:{
                    showExitDialog();
                    break;
                }
                case 20: {
                    getLoginActivity().switchPage(20, createResultBundle(), true);
                    break;
                }
                default: {
                    break;
                }
            }
            // 免密登录失败时，点击返回同样回到页面1
            if (getArguments().getBoolean("KEY_FREE_PWD_LOGIN_FAILED")) {
                getLoginActivity().switchPage(1, createResultBundle(), true);
            }
            // Returns true whenever arguments exist, even for KEY_FROM values where nothing
            // switches.
            return true;
        }
        return false;
    }

    /**
     * 退出登录的二次确认对话框
     */
    private void showExitDialog(){
        // Runs only when the user confirms, and finishes the whole login activity.
        Runnable exitAction = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String backDialogMessage = context.getString(ResourceIds.StringIds.phone_code_login_exit_confirm);
        DialogUtils.showConfirmDialog(context, backDialogMessage, exitAction);
    }

    /**
     * 退出时需要释放验证码控件
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the checker each time this fragment's view is torn down.
        getBinding().verifyCodeChecker.release();
    }

    @Override
    protected int getPageType() {
        // PasswordLoginFragment's code-login link targets page id 21.
        return 21;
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
