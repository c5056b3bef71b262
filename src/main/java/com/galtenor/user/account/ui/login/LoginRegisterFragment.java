/*
 * Logs in or registers with an account and an SMS verify code. setupViews binds the account held
 * by the hosting ActivityLogin and keeps the send-code button disabled until the checker reports a
 * non-empty code. It shows the invite-code field only when stored shared info holds a rid.
 * Submitting through SubmitListener checks the network, the account and the code, logs a click,
 * shows loading and calls the presenter's login. The result arrives in onLoginSuccess or
 * onLoginFailed. After a successful login, a user without a password is switched to page 11 and
 * anyone else finishes login directly.
 */
package com.galtenor.user.account.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.data.UserInfo;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.ResourceIds.DrawableIds;
import com.galtenor.user.account.ResourceIds.LayoutIds;
import com.galtenor.user.account.ResourceIds.StringIds;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.AccountCodeBinding;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.callback.EventLoggerHolder;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.controls.processor.AccountProcessor;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.uidlogin.UidLoginPresenter;
import com.galtenor.user.account.util.PrefsHelper;
import com.galtenor.user.account.util.ViewUtils;
import com.galtenor.user.account.util.XorCodec;

import org.json.JSONObject;

public class LoginRegisterFragment extends BaseFragment<AccountContract.Presenter>
        implements AccountContract.UidLoginView {

    /**
     * A null code is treated as empty, so the button stays disabled.
     */
    final VerifyCodeChecker.ChangeListener verifyCodeListener = new VerifyCodeChecker.ChangeListener() {
        @Override
        public void onCodeChanged(final String code) {
            getBinding().sendCodeButton.setEnabled(code != null && code.length() > 0);
        }
    };

    protected AccountCodeBinding getBinding() {
        return (AccountCodeBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.account_code;
    }

    @Override
    protected void setupViews() {
        ViewUtils.setBackground(getBinding().sendCodeButton, context.getResources().getDrawable(DrawableIds.button_background));
        getBinding().sendCodeButton.setEnabled(false);
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setCallback(new SubmitListener());
        getBinding().verifyCodeChecker.setProcessor(new AccountProcessor());
        getBinding().verifyCodeChecker.setShowInviteCode(hasSharedRid());
        getBinding().verifyCodeChecker.setVerifyCodeChangeListener(verifyCodeListener);
    }

    @Override
    public BasePresenter createPresenter() {
        return new UidLoginPresenter(context, this);
    }

    @Override
    public void onLoginSuccess(final UserInfo userInfo) {
        ((ActivityLogin) activity).hideLoading();
        ObjectVar.isRegister = true;
        // A null userInfo, or one whose isSetPwd is not 0, finishes login with empty strings for
        // the last two arguments. Only isSetPwd == 0 routes to page 11 with the result bundle.
        if (userInfo != null && userInfo.isSetPwd() == 0) {
            Bundle args = createResultBundle();
            ((ActivityLogin) activity).switchPage(11, args, false);
        } else {
            getLoginActivity().finishLogin(getBinding().getAccount().getAccount(), "", "");
        }
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        hideLoading();
        // A null or empty message falls back to the generic register_failed text.
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, StringIds.register_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any failed check stops the submit. The click is logged only after every check has passed,
     * just before login.
     */
    private void trySubmit() {
        if (!checkNetwork()) {
            return;
        }

        if (!checkAccount(getBinding().getAccount().getAccount())) {
            return;
        }

        if (!checkVerifyCode(getBinding().verifyCodeChecker)) {
            return;
        }

        EventLogger eventLogger = EventLoggerHolder.getLogger();
        // No logger registered means the click is simply not recorded, and login still proceeds.
        if (eventLogger != null) {
            eventLogger.onPageClick("登录注册页", "登录注册页_登录按钮_短信验证码登录");
        }

        doLogin(getBinding().getAccount().getAccount(), getBinding().verifyCodeChecker.getVerifyCode(), getBinding().verifyCodeChecker.getInviteCode());
    }

    /**
     * The stored string is decoded with XorCodec and the given key, then parsed as JSON. Only a
     * non-empty rid returns true. An absent entry returns false, and so does a decode or parse
     * error, after it is printed.
     */
    private boolean hasSharedRid() {
        PrefsHelper helper = PrefsHelper.open(context, "sharePackageInfo");
        String sharedJson = helper.getString("sharedJsonInfo", "");
        if (!TextUtils.isEmpty(sharedJson)) {
            sharedJson = XorCodec.xorDecode(sharedJson, "SHARED_INFO_KEY_PLACEHOLDER", "utf-8");
            try {
                JSONObject obj = new JSONObject(sharedJson);
                if (!TextUtils.isEmpty(obj.optString("rid"))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    private void doLogin(final String account, final String code, final String inviteCode) {
        ((ActivityLogin) activity).showLoading();
        ((AccountContract.IUidLoginPresenter) presenter).login(account, code);
    }

    /**
     * When the arguments carry KEY_FROM == 1, back returns to page 1 and is consumed. Otherwise
     * false leaves the back press to default handling.
     */
    @Override
    public boolean handleBackPressed() {
        if (getArguments() != null && getArguments().getInt("KEY_FROM") == 1) {
            getLoginActivity().switchPage(1, createResultBundle(), true);
            return true;
        }
        return false;
    }

    @Override
    protected int getPageType() {
        return 10;
    }


    /**
     * setupViews installs this as the binding callback, so onSubmit is the entry point from the
     * layout to trySubmit.
     */
    public class SubmitListener {
        public void onSubmit() {
            trySubmit();
        }
    }

}
