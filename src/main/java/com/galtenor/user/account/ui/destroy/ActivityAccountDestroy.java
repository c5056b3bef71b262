/*
 * Lets a user delete their account. A caller opens it for a result; it fetches the account's bound
 * phone number in the background, shows it masked and attaches it to the verify-code checker.
 * PhoneMask.confirm leads to submit, which checks the network, the phone, the verify code and the
 * agreement box in turn, then passes the phone and code to DestroyPresenter. The presenter answers
 * through onDestroySucceeded, which returns RESULT_OK and closes the screen, or onDestroyFailed,
 * which shows a toast. Both callbacks dismiss the loading dialog that submit opened. If the phone
 * number cannot be loaded, the screen shows an error and closes.
 */
package com.galtenor.user.account.ui.destroy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galtenor.kxqp.network.client.NetworkJsonHolder;
import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.user.account.AccountContract;
import com.galtenor.user.account.ResourceIds.DrawableIds;
import com.galtenor.user.account.ResourceIds.LayoutIds;
import com.galtenor.user.account.ResourceIds.StringIds;
import com.galtenor.user.account.api.AccountServiceHolder;
import com.galtenor.user.account.binding.AccountDestroyBinding;
import com.galtenor.kxqp.ui.dialog.LoadingDialog;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.controls.processor.PhoneProcessor;
import com.galtenor.user.account.data.RealPhone;
import com.galtenor.user.account.presenter.destroy.DestroyPresenter;
import com.galtenor.user.account.util.NetworkUtil;
import com.galtenor.user.account.util.StringUtils;
import com.galtenor.user.account.util.ThreadUtils;
import com.galtenor.user.account.util.ViewUtils;

public class ActivityAccountDestroy extends AppCompatActivity implements AccountContract.DestroyView {

    private Context host;
    private AccountContract.DestroyPresenter presenter;

    private AccountDestroyBinding binding;
    /**
     * Read from the intent in onCreate; it is 0 when the extra is absent or the intent is null.
     */
    private int rid;
    /**
     * Set only by loadPhoneNumber's main-thread callback. It stays null until that request
     * succeeds, and checkPhoneValid rejects that case.
     */
    private String phoneNumber;
    private LoadingDialog loadingDialog;

    /**
     * The caller gets RESULT_OK for requestCode after a successful deletion. onCreate reads only
     * key_rid; the phone shown on screen comes from the server, not from the phone extra.
     */
    public static void start(Activity activity, int requestCode, int rid, String phone) {
        Intent intent = new Intent(activity, ActivityAccountDestroy.class);
        intent.putExtra("key_rid", rid);
        intent.putExtra("key_phone_number", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        presenter = new DestroyPresenter(this);

        binding = DataBindingUtil.setContentView(this, LayoutIds.account_destroy);

        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getIntExtra("key_rid", 0);
        }

        // The same argument string fills both placeholders of the format. Only the first
        // occurrence of the highlight keyword is colored red.
        String uid = getString(StringIds.destroy_tip_arg);
        String format = String.format(getString(StringIds.destroy_tip_format), uid, uid);
        String keyword = getString(StringIds.destroy_tip_highlight);
        SpannableString spannableString = new SpannableString(format);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        // For example, with format "abc KEY def" and keyword "KEY", the span covers 4 to 7. If the
        // keyword is missing, indexOf gives -1 and the text is shown uncolored.
        int startPosition = format.indexOf(keyword);
        if (startPosition != -1) {
            int endPosition = startPosition + keyword.length();
            // With INCLUSIVE_EXCLUSIVE, text later inserted at the span's start takes the red
            // color and text inserted at its end does not.
            spannableString.setSpan(foregroundColorSpan, startPosition, endPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        binding.tipView.setText(spannableString);
        ViewUtils.setBackground(binding.confirmButton, host.getResources().getDrawable(DrawableIds.button_background));
        // This runs last because its callback writes to binding, which must already have been
        // inflated above.
        loadPhoneNumber();
    }

    @Override
    public void onDestroySucceeded() {
        dismissLoading();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * errorMsg must not be null, because isEmpty is called on it directly. An empty message falls
     * back to the generic destroy_failed text.
     */
    @Override
    public void onDestroyFailed(String errorMsg) {
        dismissLoading();
        if (errorMsg.isEmpty()) {
            Toast.makeText(this, StringIds.destroy_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each check shows its own toast and stops the submit, and the checks run in this order. The
     * request is sent only when all four pass.
     */
    private void submit() {
        if (!checkNetwork()) {
            return;
        }

        if (!checkPhoneValid()) {
            return;
        }

        if (!checkVerifyStatus(binding.verifyCodeChecker)) {
            return;
        }

        if (!binding.agreeCheckBox.isChecked()) {
            Toast.makeText(this, StringIds.agree_protocol_required, Toast.LENGTH_SHORT).show();
            return;
        }

        sendDestroyRequest();
    }

    private void loadPhoneNumber() {
        // The phone number bound to the account is asked in the background and shown on the main thread
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The network call blocks, so it runs on the background thread. The response is
                // then handed to the main thread, because binding and toasts must be touched
                // there.
                final Response<RealPhone> response
                        = NetworkJsonHolder.execute(AccountServiceHolder.getService().getRealPhone());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed response, missing data or an empty phone number all fall
                        // through to the error toast and finish. On success, return skips that
                        // path.
                        if (response.isSuccessful() && response.data() != null) {
                            phoneNumber = response.data().getRealPhone();
                            if (!phoneNumber.isEmpty()) {
                                // The number is masked for display only; the checker receives the
                                // full number.
                                binding.setPhoneMask(new PhoneMask().formatPhone(phoneNumber));
                                binding.verifyCodeChecker.setPhoneNum(phoneNumber);
                                binding.verifyCodeChecker.setProcessor(new PhoneProcessor());
                                return;
                            }
                        }

                        ToastUtil.showToast(ActivityAccountDestroy.this, "服务器错误");
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The verify code is read at the moment of submitting. The dialog shown here is dismissed by
     * whichever presenter callback arrives.
     */
    private void sendDestroyRequest() {
        showLoading();
        presenter.destroyAccount(phoneNumber, binding.verifyCodeChecker.getVerifyCode());
    }

    /**
     * The dialog is created on first use and reused by later submits.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(ActivityAccountDestroy.this);
        }
        loadingDialog.showMessage(getString(StringIds.loading_message));
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so either presenter
     * callback can call it unconditionally.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // Status 99 passes; 1 to 5 show their tip and stop the submit
    private boolean checkVerifyStatus(VerifyCodeChecker verifyCodeChecker) {
        boolean shouldSubmit = false;
        // Any status other than 99 and 1 to 5 returns false without showing a toast.
        switch (verifyCodeChecker.getVerifyCodeStatus()) {
            case 99:
                shouldSubmit = true;
                break;
            case 1:
                Toast.makeText(ActivityAccountDestroy.this, StringIds.verify_code_no_input, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(ActivityAccountDestroy.this, StringIds.verify_code_phone_format_error, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(ActivityAccountDestroy.this, StringIds.verify_code_captcha_error, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(ActivityAccountDestroy.this, StringIds.verify_code_message_time_error, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(ActivityAccountDestroy.this, StringIds.verify_code_invite_code_error, Toast.LENGTH_SHORT).show();
                break;
        }
        return shouldSubmit;
    }

    /**
     * A null or empty number is caught first, and only then is the format tested with
     * StringUtils.isMobileNumber.
     */
    private boolean checkPhoneValid() {
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, StringIds.phone_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isMobileNumber(phoneNumber)) {
            Toast.makeText(this, StringIds.phone_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(ActivityAccountDestroy.this, StringIds.network_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * An inner class, so it can reach getResources and the enclosing submit. Through
     * binding.setPhoneMask it gives the layout the masked text and the confirm action.
     */
    public class PhoneMask {

        private String phone;

        /**
         * Returns this so the result can go straight into binding.setPhoneMask.
         */
        PhoneMask formatPhone(String phoneNumber) {
            String format = getResources().getString(StringIds.phone_mask_format);
            phone = String.format(format, maskPhone(phoneNumber));
            return this;
        }

        private String maskPhone(String phone) {
            // Every run of 11 digits keeps its first three and last four; for example
            // "13812345678" becomes "138****5678". Strings without such a run are returned
            // unchanged.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }

        public String getPhone() {
            return phone;
        }

        public void confirm() {
            submit();
        }
    }

}
