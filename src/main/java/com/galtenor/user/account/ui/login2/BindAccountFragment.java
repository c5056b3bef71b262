/*
 * Collects a phone number for account binding. setupViews wires a BindingAccount, an ActionHandler
 * and an AgreementViewModel into the layout binding, and may prefill the number from the login
 * activity. A confirm click checks the agreement flag; proceedWithAccount then runs the base
 * checks, logs the click, shows loading and asks PhoneCheckPresenter to check the number. The
 * presenter answers through goToPage10, goToPage21, goToPage20 or onSkipAccount, and each of these
 * hides loading. The page-switching ones first copy the entered account into the login activity.
 */
package com.galtenor.user.account.ui.login2;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.BindViewModel;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.agreement.AgreementViewModel;
import com.galtenor.user.account.base.BaseFragment;
import com.galtenor.user.account.base.BasePresenter;
import com.galtenor.user.account.binding.BaseAccountBinding;
import com.galtenor.user.account.callback.EventLogger;
import com.galtenor.user.account.callback.EventLoggerHolder;
import com.galtenor.user.account.data.BindingAccount;
import com.galtenor.user.account.presenter.phonecheck.PhoneCheckPresenter;
import com.galtenor.user.account.util.DialogUtils;
import com.galtenor.user.account.util.ViewUtils;

/**
 * 输入手机号
 */
public class BindAccountFragment extends BaseFragment<BindViewModel> implements AccountContract.BindView {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public class ActionHandler {
        public void onConfirmClick(BindingAccount account) { //下一步
            // The toast and return stop an unchecked agreement here, so it never reaches the
            // presenter; proceedWithAccount still runs its own checkAgreement as well.
            if (!account.getHasAgress().getValue()) {
                Toast.makeText(context, ResourceIds.StringIds.agreementRequired, Toast.LENGTH_SHORT).show();
                return;
            }
            // Despite its name, pw holds the entered account text, and it is passed on unchanged.
            String pw = account.getAccount();
            proceedWithAccount(pw);
        }

        public void onClearAccount(BindingAccount account) {
            account.setAccount("");
        }

        public void onAccountEmpty(BindingAccount account) {
            account.notifyEmpty();
        }

        /**
         * Unlike goToPage10, goToPage20 and goToPage21, this switch does not copy the entered
         * account into the login activity first.
         */
        public void goToPage43() {
            getLoginActivity().switchPage(43, createResultBundle(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected BaseAccountBinding getBinding() {
        return (BaseAccountBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.bindAccount;
    }

    @Override
    protected void setupViews() {
        // The BindingAccount must be set before the observer below reads
        // getBinding().getAccount(); it starts empty and the KEY_FROM prefill may overwrite it.
        getBinding().setAccount(new BindingAccount(""));
        //绑定 ActionHandler
        getBinding().setCallback(new ActionHandler());
        //绑定 AgreementViewModel
        getBinding().setViewModel(ViewModelProviders.of(this).get(AgreementViewModel.class));

        // Every change of the agreement flag re-runs notifyEmpty. The agree click event is logged
        // only when the new value is true and a logger is registered.
        getBinding().getAccount().getHasAgress().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onAgreementChanged((Boolean)o);
            }
            public void onAgreementChanged(Boolean agree) {
                getBinding().getAccount().notifyEmpty();

                if (agree) {
                    EventLogger eventLogger = EventLoggerHolder.getLogger();
                    if (eventLogger != null){
                        eventLogger.onPageClick("","登录注册页_我同意按钮");
                    }
                }
            }
        });
        //让输入框获得焦点
        getBinding().accountInput.requestFocus();
        //点击协议区域即勾选协议
        getBinding().agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the area only ever checks the box and never unchecks it.
                getBinding().agreeCheckBox.setChecked(true);
            }
        });

        if (getArguments() != null) {
            // getInt returns 0 when KEY_FROM is absent, and 0 is not in the list, so nothing is
            // prefilled. With KEY_FROM 43, the login activity's stored account is copied into the
            // input.
            int from = getArguments().getInt("KEY_FROM");
            if (from == 21
                    ||from == 10
                    ||from == 20
                    ||from == 22
                    ||from == 43) {
                getBinding().getAccount().setAccount(getLoginActivity().getAccount());
            }
        }

        ViewUtils.setBackground(getBinding().container, context.getResources().getDrawable(ResourceIds.DrawableIds.inputBackground));
        // skipButton is looked up in rootView and hidden each time this page sets up its views.
        rootView.findViewById(ResourceIds.ViewIds.skipButton).setVisibility(View.GONE);

        EventLogger eventLogger = EventLoggerHolder.getLogger();
        if (eventLogger != null){
            eventLogger.onLoginState(1,"","");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // bindAccount casts presenter to PhoneCheckPresenter, so this must keep returning that
        // type.
        return new PhoneCheckPresenter(context, this);
    }

    /**
     * 协议 已勾选， 号码合法
     */
    private void proceedWithAccount(String pw) {
        if (!checkAgreement()) return;
        if (!checkAccount(pw)) return;

        EventLogger eventLogger = EventLoggerHolder.getLogger();
        if (eventLogger != null){
            eventLogger.onPageClick("","登录注册页_下一步按钮");
        }

        // refAccount is always empty here, and bindAccount receives it without using it.
        String refAccount = "";

        bindAccount(pw, refAccount);
    }

    private void bindAccount(String pw, String refAccount) {
        // Loading is shown before the check, and only the presenter callback methods below hide it
        // again.
        showLoading();
        // Storing the value again keeps the binding's account the same as the number sent to the
        // presenter, which goToPage10, goToPage20 and goToPage21 later read back.
        getBinding().getAccount().setAccount(pw);
        ((PhoneCheckPresenter) presenter).checkPhone(pw);
    }

    @Override
    public boolean handleBackPressed() {
        // This action is handed to DialogUtils.showDialog; it finishes the login activity and then
        // logs onLoginCanceled(1) if a logger is registered.
        Runnable confirmAction = new Runnable() {
            @Override
            public void run() {
                //退出
                getLoginActivity().finish();
                EventLogger eventLogger = EventLoggerHolder.getLogger();
                if (eventLogger != null) {
                    eventLogger.onLoginCanceled(1);
                }
            }
        };
        String message = context.getString(ResourceIds.StringIds.exitMessage);
        String leftBtnStr = context.getString(ResourceIds.StringIds.cancel);
        DialogUtils.showDialog(context, message, leftBtnStr, confirmAction);
        // Returning true reports the back press as handled while the dialog decides whether to
        // leave.
        return true;
    }


    @Override
    public void goToPage10() {
        hideLoading();
        // The account is copied into the login activity before switching, so
        // getLoginActivity().getAccount() returns it afterwards, as the KEY_FROM prefill in
        // setupViews relies on.
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().switchPage(10, createResultBundle(), false);
    }

    @Override
    public void goToPage21() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().switchPage(21, createResultBundle(), false);
    }

    @Override
    public void goToPage20() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().switchPage(20, createResultBundle(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkipAccount() {
        hideLoading();
        // goToNextPage runs without copying the account into the login activity.
        goToNextPage();
    }

    @Override
    protected int getPageType() {
        // This page reports type 1 to the base class, while PasswordLoginFragment reports 2.
        return 1;
    }
}
