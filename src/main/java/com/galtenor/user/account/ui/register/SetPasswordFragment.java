/*
 * Optional password step (page 11), reached after a code login for an account that has no
 * password; the user may set one or skip. submitPassword validates network, account and password,
 * then requestSetPassword calls the presenter's register method, and onSuccess finishes the login
 * with the new password. Skip and back both finish the login with an empty password. The string
 * read from KEY_RESPONSE is the third argument of every finishLogin call here.
 */
package com.galtenor.user.account.ui.register;

import android.widget.Toast;

import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AbstractDualButtonBinding;
import com.galtenor.user.account.AccountContract.RegisterView;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.passwordreset.RegisterPresenter;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 设置密码
 */
public class SetPasswordFragment extends BaseFragment implements RegisterView {

    /**
     * Third argument to each finishLogin call; it starts empty and is replaced in readArguments
     * whenever arguments exist.
     */
    private String response;

    public SetPasswordFragment(){
        response = "";
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_set_password;
    }

    protected AbstractDualButtonBinding getBinding() {
        return (AbstractDualButtonBinding) binding;
    }

    @Override
    protected void setupViews() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setHandler(new ActionHandler());
        getBinding().passwordInput.setHint(getString(ResourceIds.StringIds.set_password_hint));
        ViewUtils.setBackground(getBinding().firstButton, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
        ViewUtils.setBackground(getBinding().secondButton, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
    }

    @Override
    protected void readArguments() {
        if(getArguments() != null) {
            // Bundle.getString returns null when the key is absent, so if there are arguments but
            // no KEY_RESPONSE, the empty default becomes null.
            response = getArguments().getString("KEY_RESPONSE");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // requestSetPassword casts presenter to RegisterPresenter, so that type is created here.
        return new RegisterPresenter(context, this);
    }

    /**
     * 密码设置成功处理
     */
    @Override
    public void onSuccess(){
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.set_password_success, Toast.LENGTH_SHORT).show();
        // The password is read back from the input that was validated and sent.
        getLoginActivity().finishLogin(getBinding().getAccount().getAccount(), getBinding().passwordInput.getInputPassword(), response);
    }

    /**
     *  密码设置失败处理
     */
    @Override
    public void onFailed() {
        hideLoading();
        Toast.makeText(context, ResourceIds.StringIds.set_password_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提交密码
     */
    private void submitPassword(){
        // Order is network, account, password; a failure returns before loading is shown, so
        // onSuccess and onFailed only follow a sent request.
        if (!checkNetwork()) {
            // 当前无网络
            return;
        }
        // 进行帐号密码的基本前端检测
        String account = getBinding().getAccount().getAccount();
        if (!checkAccount(account)){
            // 帐号检测失败
            return;
        }
        String password = getBinding().passwordInput.getInputPassword();
        if (!checkPassword(password)){
            // 密码检测失败
            return;
        }
        requestSetPassword(account, password);
    }

    /**
     * 跳过设置密码
     */
    private void skipSetPassword(){
        // Uses the activity's account rather than the bound field, with an empty password; the
        // login still completes with the stored response.
        getLoginActivity().finishLogin(getLoginActivity().getAccount(), "", response);
    }

    /**
     * 设置密码
     * @param account 帐号
     * @param password 密码
     */
    private void requestSetPassword(String account, String password){
        // The third argument is empty; account and password are the values that just passed
        // validation.
        showLoading();
        ((RegisterPresenter)presenter).register(account, password, "");
    }

    @Override
    public boolean handleBackPressed() {
        // 返回时跳过设置密码，直接完成登录
        getLoginActivity().finishLogin(getLoginActivity().getAccount(), "", response);
        // Always true, so the default back handling never runs on this page.
        return true;
    }

    @Override
    protected int getPageType() {
        // PhoneCodeLoginFragment switches to 11 when isSetPwd() returns 0.
        return 11;
    }

    /**
     * 点击动作响应
     */
    public class ActionHandler {

        /**
         *  点击提交密码
         */
        public void onSubmitClick(){
            submitPassword();
        }

        /**
         *  点击忽略密码
         */
        public void onSkipClick(){
            skipSetPassword();
        }

    }
}
