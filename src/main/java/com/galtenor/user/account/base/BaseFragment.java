package com.galtenor.user.account.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ResourceIds.StringIds;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.util.NetworkUtil;
import com.galtenor.user.account.util.StringUtils;

/**
 * A page of ActivityLogin: binds its layout, makes its presenter, checks the input, and hands
 * the next page the arguments KEY_FROM (its own page type) for the way back.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected Context context;
    protected Activity activity;
    protected ViewDataBinding binding;
    protected P presenter;
    protected View rootView;

    protected abstract int getLayoutId();

    public abstract BasePresenter createPresenter();

    /** The page's number in ActivityLogin. */
    protected abstract int getPageType();

    public final int pageType() {
        return getPageType();
    }

    protected void setupViews() {
    }

    protected void readArguments() {
    }

    /** Back pressed on this page: true when the page has handled it. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        presenter = (P) createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        binding.setLifecycleOwner(this);
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        readArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    protected ActivityLogin getLoginActivity() {
        return (ActivityLogin) activity;
    }

    /** The arguments of the next page: this page's type as KEY_FROM. */
    protected Bundle createResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM", getPageType());
        return bundle;
    }

    /** The next page when the phone could not be checked: the sign-in by phone code. */
    protected void goToNextPage() {
        getLoginActivity().switchPage(21, createResultBundle(), false);
    }

    protected void showLoading() {
        getLoginActivity().showLoading();
    }

    protected void hideLoading() {
        getLoginActivity().hideLoading();
    }

    protected void showErrorToast(String message) {
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(context, StringIds.register_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The agreement is ticked on the phone page (page 1), before any other page opens. */
    protected boolean checkAgreement() {
        return true;
    }

    protected boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, StringIds.network_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected boolean checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(context, StringIds.phone_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isMobileNumber(account)) {
            Toast.makeText(context, StringIds.phone_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, StringIds.passwordError, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Status 99 passes; 1 to 5 show their tip and stop the submit. */
    protected boolean checkVerifyCode(VerifyCodeChecker verifyCodeChecker) {
        int tip;
        switch (verifyCodeChecker.getVerifyCodeStatus()) {
            case 99:
                return true;
            case 1:
                tip = StringIds.verify_code_no_input;
                break;
            case 2:
                tip = StringIds.verify_code_phone_format_error;
                break;
            case 3:
                tip = StringIds.verify_code_captcha_error;
                break;
            case 4:
                tip = StringIds.verify_code_message_time_error;
                break;
            case 5:
                tip = StringIds.verify_code_invite_code_error;
                break;
            default:
                return false;
        }
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        return false;
    }
}
