/*
 * Final registration step (page 31): the user enters a password twice. The account, the password
 * and the code handed over from the phone-binding page go to the presenter's resetPassword call.
 * submitRegistration checks network, account, password format and that both entries match before
 * requestRegister shows loading and sends the request. On success the page forwards to the
 * password-login page with auto-login arguments, so the user is signed in with the new password;
 * on failure it only shows a toast. Every back press opens an exit confirmation that closes the
 * whole login activity.
 */
package com.galtenor.user.account.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AbstractPasswordPairBinding;
import com.galtenor.user.account.AccountContract.RegisterView;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.passwordreset.PasswordResetPresenter;
import com.galtenor.user.account.util.DialogUtils;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 账号注册界面
 */
public class RegisterPasswordFragment extends BaseFragment<PasswordResetPresenter> implements
        RegisterView {

    protected AbstractPasswordPairBinding getBinding() {
        return (AbstractPasswordPairBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_register_password;
    }

    @Override
    protected void setupViews() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setHandler(new ClickHandler());
        getBinding().passwordInput.setHint(getString(ResourceIds.StringIds.register_password_hint));
        getBinding().confirmPasswordInput.setHint(getString(ResourceIds.StringIds.register_confirm_password_hint));
        ViewUtils.setBackground(getBinding().button, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
    }

    @Override
    public BasePresenter createPresenter() {
        // requestRegister casts presenter to PasswordResetPresenter, so that type has to be
        // created here.
        return new PasswordResetPresenter(context, this);
    }

    /**
     * 提交注册
     */
    private void submitRegistration(){
        // Order is network, account, password format, then match; each failure returns before
        // loading is shown.
        if (!checkNetwork()){
            // 无网络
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
        // Only the first entry goes through checkPassword; a second entry that differs is caught
        // by the equality check below.
        String configPassword = getBinding().confirmPasswordInput.getInputPassword();
        if (!checkPassword(password)) {
            // 密码检测不通过
            return;
        }
        // TextUtils.equals compares content and treats two nulls as equal; for example, abc123
        // against abc124 shows password_not_match and sends nothing.
        if (!TextUtils.equals(password, configPassword)){
            // 两个编辑框的密码不相同
            Toast.makeText(context, ResourceIds.StringIds.password_not_match, Toast.LENGTH_SHORT).show();
            return;
        }
        requestRegister(account, password);
    }

    /**
     * 请求注册
     * @param account 帐号
     * @param password 密码
     */
    private void requestRegister(String account, String password){
        // Loading is shown before the request, and onSuccess and onFailed both hide it.
        showLoading();
        // The code typed on BindPhoneFragment; none when the user came from the password check (page 2).
        String code = getArguments() == null ? "" : getArguments().getString("KEY_CODE", "");
        ((PasswordResetPresenter)presenter).resetPassword(account, password, code);
    }

    /**
     * 注册成功
     */
    @Override
    public void onSuccess(){
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.register_success, Toast.LENGTH_SHORT).show();
        // 重定向到密码登录界面并自动登录
        Bundle bundle = createResultBundle();
        // PasswordLoginFragment.readArguments reads exactly these two keys; with KEY_AUTO_LOGIN
        // true it fills the password and calls attemptLogin.
        bundle.putBoolean("KEY_AUTO_LOGIN", true);
        // Read again from the input, which still holds the password that was just registered.
        bundle.putString("RESULT_PASSWORD", getBinding().passwordInput.getInputPassword());
        ((ActivityLogin)activity).switchPage(20, bundle, false);
    }

    /**
     * 注册失败
     */
    @Override
    public void onFailed(){
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.register_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getPageType() {
        // BindPhoneFragment switches to 31 to open this page, and PasswordLoginFragment's back
        // handling treats KEY_FROM 31 as a reason to show its own exit dialog.
        return 31;
    }

    @Override
    public boolean handleBackPressed() {
        // The exit dialog is shown and the back press is consumed either way.
        if (getArguments() != null){
            getArguments().getInt("KEY_FROM");
            showExitDialog();
            return true;
        }
        showExitDialog();
        return true;
    }

    /**
     * 退出登录的二次确认对话框
     */
    private void showExitDialog(){
        // Runs only on confirmation and finishes the whole login activity rather than returning to
        // an earlier page.
        Runnable exitAction = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String backDialogMessage = context.getString(ResourceIds.StringIds.register_exit_confirm);
        DialogUtils.showConfirmDialog(context, backDialogMessage, exitAction);
    }

    public class ClickHandler{
        /**
         * 点击提交注册
         */
        public void onSubmitClick(){
            submitRegistration();
        }
    }
}
