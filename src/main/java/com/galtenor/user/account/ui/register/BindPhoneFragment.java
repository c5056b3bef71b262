/*
 * Verification step for a phone number during registration. It shows the activity's account in a
 * code checker and, once the code passes the local check, hands it on to the registration page
 * that sets the password. No presenter is created, so this page sends no request of its own; the
 * code travels to page 31 in the result bundle under KEY_CODE. Back navigation depends on
 * KEY_FROM, and the checker is released when the view is destroyed.
 */
package com.galtenor.user.account.ui.register;

import android.os.Bundle;

import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AbstractVerifyCodeBinding;
import com.galtenor.user.account.controls.processor.BindingInputProcessor;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 绑定手机号码页面
 */
public class BindPhoneFragment extends BaseFragment {

    /**
     * 获取viewbinding对象
     */
    protected AbstractVerifyCodeBinding getBinding() {
        return (AbstractVerifyCodeBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_bind_phone;
    }

    @Override
    protected void setupViews() {
        // 通过ActivityLogin的帐号信息设置编辑框的手机号码
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        // 设置点击回调
        getBinding().setHandler(new ClickHandler());
        // 同步显示手机号码
        getBinding().verifyCodeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        // Uses BindingInputProcessor, whereas the code-login pages use PhoneInputProcessor.
        getBinding().verifyCodeChecker.setProcessor(new BindingInputProcessor());

        ViewUtils.setBackground(getBinding().button, context.getResources().getDrawable(ResourceIds.DrawableIds.bg_button_gray));
    }

    /**
     * 检测验证码，成功后跳转到注册密码界面
     */
    private void bindPhone(){
        // Only the code is checked here; there is no network or account check because nothing is
        // sent from this page.
        if (!checkVerifyCode(getBinding().verifyCodeChecker)){
            // 验证码检测失败
            return;
        }
        // Page 31 is RegisterPasswordFragment, where the password is set and registration is sent
        // with this code.
        Bundle bundle = createResultBundle();
        // RegisterPasswordFragment reads this key, with an empty default, when it builds its
        // request.
        bundle.putString("KEY_CODE", getBinding().verifyCodeChecker.getVerifyCode());
        getLoginActivity().switchPage(31, bundle, false);
    }


    @Override
    public boolean handleBackPressed() {
        if (getArguments() != null){
            // 传入相应参数时，根据from参数进行不同的返回操作
            int from = getArguments().getInt("KEY_FROM");
            // Example: KEY_FROM 20 (reached through PasswordLoginFragment's forgot-password link)
            // returns to page 20 and 2 returns to page 2; other values switch nothing but still
            // consume the press.
            switch (from){
                case 2: {
                    getLoginActivity().switchPage(2, createResultBundle(), true);
                    break;
                }
                case 20: {
                    getLoginActivity().switchPage(20, createResultBundle(), true);
                    break;
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the checker on every view teardown, as PhoneCodeLoginFragment does.
        getBinding().verifyCodeChecker.release();
    }

    @Override
    protected int getPageType() {
        return 30;
    }

    // 不需要发送网络请求
    @Override
    public BasePresenter createPresenter() {
        // No method here uses presenter, so returning null leaves nothing to call.
        return null;
    }

    public class ClickHandler{

        /**
         * 点击提交按钮
         */
        public void onSubmitClick(){
            bindPhone();
        }

    }
}
