package com.galtenor.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.callback.EventLoggerHolder;
import com.galtenor.user.account.ui.login.LoginRegisterFragment;
import com.galtenor.user.account.ui.login.LoginUiManager;
import com.galtenor.user.account.ui.login2.BindAccountFragment;
import com.galtenor.user.account.ui.login3.PhoneCodeFragment;
import com.galtenor.user.account.ui.login3.PhoneCodeLoginFragment;
import com.galtenor.user.account.ui.register.BindPhoneFragment;
import com.galtenor.user.account.ui.register.RegisterPasswordFragment;
import com.galtenor.user.account.ui.register.SetPasswordFragment;

/**
 * The sign-in screen: hosts the account pages, one at a time, by their page number (KEY_ENTRANCE
 * picks the first, 1 by default), keeps the phone typed so far, and reports the end of a sign-in
 * to the EventLogger it was started with and to LoginUiManager's listeners.
 */
public class ActivityLogin extends AppCompatActivity {
    private String account = "";
    private LoadingDialog loadingDialog;
    private BaseFragment<?> currentPage;

    public static void start(Context context, EventLogger eventLogger) {
        EventLoggerHolder.setLogger(eventLogger);
        Intent intent = new Intent(context, ActivityLogin.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activityLogin);
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(ResourceIds.ViewIds.login_container);
            if (restored instanceof BaseFragment) {
                setAccount(savedInstanceState.getString("KEY_ACCOUNT"));
                currentPage = (BaseFragment<?>) restored;
                return;
            }
        }
        String phone = getIntent().getStringExtra("KEY_ACCOUNT");
        setAccount(TextUtils.isEmpty(phone) ? UserManager.getPhoneNum() : phone);
        switchPage(getIntent().getIntExtra("KEY_ENTRANCE", 1), null, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_ACCOUNT", account);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    /** Shows page number page with its arguments; back tells that the user is going back. */
    public void switchPage(int page, Bundle args, boolean back) {
        BaseFragment<?> fragment = createPage(page);
        if (fragment == null) {
            return;
        }
        fragment.setArguments(args);
        currentPage = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.ViewIds.login_container, fragment)
                .commitNowAllowingStateLoss();
    }

    private BaseFragment<?> createPage(int page) {
        switch (page) {
            case 1:
                return new BindAccountFragment();
            case 2:
                return new com.galtenor.user.account.ui.login2.PasswordLoginFragment();
            case 10:
                return new LoginRegisterFragment();
            case 11:
                return new SetPasswordFragment();
            case 20:
                return new com.galtenor.user.account.ui.login3.PasswordLoginFragment();
            case 21:
                return new PhoneCodeLoginFragment();
            case 22:
                return new PhoneCodeFragment();
            case 30:
                return new BindPhoneFragment();
            case 31:
                return new RegisterPasswordFragment();
            default:
                return null;
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(getString(ResourceIds.StringIds.loading_message));
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The sign-in is done (the presenter has stored the user): tell the caller and close. */
    public void finishLogin(String account, String password, String response) {
        hideLoading();
        setAccount(account);
        EventLogger eventLogger = EventLoggerHolder.getLogger();
        if (eventLogger != null) {
            eventLogger.onLoginSuccess(pageType());
        }
        LoginUiManager.getInstance().notifyLogin();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (currentPage != null && currentPage.handleBackPressed()) {
            return;
        }
        EventLogger eventLogger = EventLoggerHolder.getLogger();
        if (eventLogger != null) {
            eventLogger.onLoginCanceled(pageType());
        }
        super.onBackPressed();
    }

    private int pageType() {
        return currentPage == null ? 0 : currentPage.pageType();
    }
}
