/*
 * Lets a user sign in with the account held by the login activity plus a typed password, and links
 * to the code-login and phone-binding pages. setupViews binds the account, the click handler and
 * the password hint. Clicks and auto-login from the arguments both go through attemptLogin, which
 * validates locally, logs the click event and passes account and password to the presenter. The
 * presenter answers through the LoginView callbacks: success finishes the login, and errors clear
 * the loading state. Back handling reads KEY_FROM from the arguments to pick the page to return
 * to.
 */
package com.galtenor.user.account.ui.login3;

import android.widget.Toast;

import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AccountPasswordBinding;
import com.galtenor.user.account.AccountContract.LoginPresenter;
import com.galtenor.user.account.contract.LoginView;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.login.OneKeyLoginPresenter;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.callback.EventLoggerHolder;
import com.galtenor.user.account.util.DialogUtils;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 使用手机,密码登录页面
 */
public class PasswordLoginFragment extends BaseFragment implements LoginView {

    protected AccountPasswordBinding getBinding() {
        return (AccountPasswordBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_password_login;
    }

    @Override
    protected void setupViews() {
        // Wraps the activity's current account, so the form starts from the account the login
        // activity holds.
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setCallback(new ButtonHandler());
        getBinding().passwordInput.setHint(getString(ResourceIds.StringIds.password_hint));

        // 设置提交按钮的灰色图片
        ViewUtils.setBackground(getBinding().loginButton, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
    }

    @Override
    protected void readArguments() {
        if(getArguments() != null) {
            // RegisterPasswordFragment's onSuccess writes both keys when it switches to page 20
            // (this page), sending true and the password that was just registered.
            boolean autoLogin = getArguments().getBoolean("KEY_AUTO_LOGIN");
            String password = getArguments().getString("RESULT_PASSWORD");
            // A missing KEY_AUTO_LOGIN reads as false, so only an explicit true fills the field
            // and sends a login.
            if (autoLogin){
                // 自动填入密码并登录
                getBinding().passwordInput.setPassword(password);
                // The field is filled first because attemptLogin reads the password from the
                // input, not from the argument.
                attemptLogin();
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // requestLogin casts presenter to LoginPresenter, so the presenter created here has to
        // implement that interface.
        return new OneKeyLoginPresenter(context, this);
    }

    /**
     * 登录成功
     * @param userInfo 登录返回的用户信息
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.login_success, Toast.LENGTH_SHORT).show();
        // Account and password are read back from the binding; the third argument is empty here,
        // whereas SetPasswordFragment passes its stored response.
        getLoginActivity().finishLogin(getBinding().getAccount().getAccount(), getBinding().passwordInput.getInputPassword(), "");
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
        // Goes through showError so that the loading state is cleared and the same error toast is
        // used.
        showError("验证码过期");
    }

    /**
     * 登录请求失败
     * @param message 失败显示的消息
     */
    @Override
    public void showError(String message) {
        hideLoading();
        showErrorToast(message);
    }

    /**
     * 点击登录按钮
     */
    private void attemptLogin(){
        // Checks run in the order network, account, password; any failure returns before the event
        // is logged or loading is shown.
        if (!checkNetwork()){
            // 无网络，不进行登录
            return;
        }

        // 检查帐号信息
        String account = getBinding().getAccount().getAccount();
        if (!checkAccount(account)){
            // 帐号检测失败
            return;
        }

        // 检查密码格式
        String password = getBinding().passwordInput.getInputPassword();
        if (!checkPassword(password)){
            // 密码检测失败
            return;
        }

        // 这里要进行统计
        EventLogger eventLogger = EventLoggerHolder.getLogger();
        // When no logger is installed, the click event is skipped but the login still proceeds.
        if (eventLogger != null){
            eventLogger.onPageClick("登录注册页", "登录注册页_登录按钮_密码登录");
        }
        requestLogin(account, password);
    }

    /**
     * 密码登录
     * @param account 帐号
     * @param password 密码
     */
    private void requestLogin(String account, String password){
        ((ActivityLogin)activity).showLoading();
        ((LoginPresenter)presenter).login(account, password, "");
    }

    /**
     * 跳转到绑定手机页面
     */
    private void navigateToBinding(){
        // Forgot-password goes to page 30 (BindPhoneFragment), whose back handling has a case that
        // returns to page 20.
        getLoginActivity().switchPage(30, createResultBundle(), false);
    }

    /**
     * 跳转到短信验证码登录页面
     */
    private void navigateToPhoneCode(){
        // Page 21 is PhoneCodeLoginFragment, whose back handling returns to page 20 when KEY_FROM
        // is 20.
        getLoginActivity().switchPage(21, createResultBundle(), false);
    }

    @Override
    protected int getPageType() {
        // Other pages pass 20 to switchPage to reach this screen, for example
        // RegisterPasswordFragment after a successful registration.
        return 20;
    }

    @Override
    public boolean handleBackPressed() {
        // With no arguments the method returns false, so the back press is not consumed here.
        if (getArguments() != null){
            // 传入相应参数时，根据from参数进行不同的返回操作
            int from = getArguments().getInt("KEY_FROM");
            // Example: KEY_FROM 21 (arrived from the code-login page) goes to page 1, not back to
            // 21; a missing key reads as 0 and falls into default.
            switch (from){
                case 1:
                case 21:
                case 30: {
                    getLoginActivity().switchPage(1, createResultBundle(), true);
                    break;
                }
                // 31 is RegisterPasswordFragment's page; instead of switching back, the user
                // confirms leaving the whole login activity.
                case 31:{
                    // 页面来自注册页面，退出时需要弹出二次确认
                    showExitDialog();
                    break;
                }
                default: {
                    // 其他来源不做处理
                    break;
                }
            }
            // Returns true for every KEY_FROM value, including those the default branch ignores,
            // so a back press with arguments is always consumed.
            return true;
        }
        return false;
    }

    /**
     * 退出登录的二次确认对话框
     */
    private void showExitDialog(){
        // The action runs only if the user confirms, and it finishes the hosting login activity
        // instead of switching pages.
        Runnable exitAction = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String backDialogMessage = context.getString(ResourceIds.StringIds.password_login_exit_confirm);
        DialogUtils.showConfirmDialog(context, backDialogMessage, exitAction);
    }

    /**
     * 点击回调
     */
    public class ButtonHandler {

        /**
         *  点击忘记密码
         */
        public void onForgetPasswordClick(){
            navigateToBinding();
        }

        /**
         *  点击登录
          */
        public void onLoginClick(){
            attemptLogin();
        }

        /**
         *  点击短信验证码登录
         */
        public void onPhoneCodeLoginClick(){
            navigateToPhoneCode();
        }

    }
}
