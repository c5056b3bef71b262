/*
 * Binds a phone number using a verification code and returns the outcome to the caller. Requesting
 * a code validates the number, stores it as currentPhone and asks the code view model to send. A
 * successful reply records the send time in the code preferences and starts a 60-second countdown
 * driven by handler message 100. Binding requires the same number and a non-empty code that is
 * under 30 minutes old and matches the code stored for that number. Success saves the encrypted
 * number in the user-info preferences and finishes with that number as the result.
 */
package com.galtenor.kxqp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.galtenor.kxqp.network.result.Response;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.ui.BaseStorageActivity;
import com.galtenor.kxqp.ui.gamelaunch.BindPhoneViewModel;
import com.galtenor.kxqp.ui.gamelaunch.PhoneCodeViewModel;
import com.galtenor.kxqp.util.ToastUtil;
import com.galtenor.user.account.util.AccountStore;
import com.galtenor.user.account.util.ApiConfig;
import com.galtenor.user.account.util.NetworkUtil;
import com.galtenor.user.account.util.StringUtils;
import com.cyreno.rapid.R;

import java.util.HashMap;

public class BoundPhoneNumActivity extends BaseStorageActivity implements View.OnClickListener {

    private ImageView backButton;

    private EditText phoneInput;

    private EditText codeInput;

    private TextView getCodeButton;
    private TextView countdownView;

    private TextView boundButton;

    private SharedPreferences codePrefs;
    SharedPreferences userInfoPrefs;
    private String currentPhone;

    private int countdownSeconds;

    private Context context;

    private PhoneCodeViewModel phoneCodeViewModel;
    private BindPhoneViewModel bindViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Both preference files open with MODE_MULTI_PROCESS on API 11 and above and with
        // MODE_PRIVATE below it; the two conditions are written in opposite directions but pick
        // the same mode.
        userInfoPrefs = getSharedPreferences("USERINFO", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? MODE_PRIVATE : MODE_MULTI_PROCESS);
        codePrefs = context.getSharedPreferences("MSG_IDENTIFY_CODE", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        setContentView(R.layout.activity_bound_phone_num);
        initViews();
        initViewModels();
        observeViewModels();
        
        // Reports the page opening once per creation, while onResume sets the current page again
        // on every return to this screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("current_page", "绑定手机号页");
        map.put("page_function_name", "不允许下载");
        BiAction.reportPageOpen(map);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        BiAction.setCurrentPage("绑定手机号页");
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Tags 0, 1 and 2 pick the branch in onClick, which parses each tag's string form as an
        // integer.
        backButton.setTag(0);
        backButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_input_phone_number);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the phone field also clears any code already typed.
                if (TextUtils.isEmpty(s) && phoneInput != null) {
                    codeInput.setText("");
                }
            }
        });
        codeInput = (EditText) findViewById(R.id.et_input_identify_code);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Go keyboard action is reported as handled, so it triggers nothing further;
                // every other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return true;
                }
                return false;
            }
        });
        getCodeButton = (TextView) findViewById(R.id.tv_get_identify_code);
        getCodeButton.setTag(1);
        getCodeButton.setOnClickListener(this);
        countdownView = (TextView) findViewById(R.id.tv_time_down);
        boundButton = (TextView) findViewById(R.id.tv_bound_phone_num);
        boundButton.setTag(2);
        boundButton.setOnClickListener(this);
    }

    private void initViewModels() {
        phoneCodeViewModel = new ViewModelProvider(this).get(PhoneCodeViewModel.class);
        bindViewModel = new ViewModelProvider(this).get(BindPhoneViewModel.class);
    }

    private void observeViewModels() {
        phoneCodeViewModel.getCodeResult().observe(this, new Observer<Response<Object>>() {
            @Override
            public void onChanged(Response<Object> response) {
                handleCodeResponse(response);
            }

            public void handleCodeResponse(Response<Object> response) {
                // On failure a toast appears only if the response carries a non-empty message;
                // otherwise the failure is silent.
                if (response.isSuccessful()) {
                    onCodeSent();
                } else if (!TextUtils.isEmpty(response.message())) {
                    ToastUtil.showToast(context, response.message());
                }
            }
        });
        bindViewModel.getBindResult().observe(this, new Observer<Response<String>>() {
            @Override
            public void onChanged(Response<String> response) {
                handleBindResponse(response);
            }

            public void handleBindResponse(Response<String> response) {
                // currentPhone is the number a code was last requested for, and submitBind only
                // proceeds when the typed number equals it, so it is the number saved and returned
                // here.
                if (response.isSuccessful()) {
                    ToastUtil.showToast(context, R.string.user_bound_success);
                    AccountStore.getInstance().putEncryptedString(userInfoPrefs, ApiConfig.userPhoneKey, currentPhone);
                    finishWithPhone(currentPhone);
                } else if (!TextUtils.isEmpty(response.message())) {
                    ToastUtil.showToast(context, response.message());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each view that reaches here carries tag 0, 1 or 2 from initViews; any other value would
        // match no case and do nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                reportButtonClick("绑定手机号页返回", "返回上一页");
                hideInputkeyBoard(backButton);
                // Back always finishes with RESULT_CANCELED, because a null phone takes the cancel
                // branch.
                finishWithPhone(null);
                break;
            case 1:
                reportButtonClick("绑定手机号页获取验证码", "获取验证码");
                requestCode();
                break;
            case 2:
                reportButtonClick("绑定手机号页立即绑定", "验证并绑定新手机号");
                submitBind();
                // The keyboard is hidden after submitBind returns, whether or not validation
                // passed.
                hideInputkeyBoard(boundButton);
                break;
        }
    }

    /**
     * The checks run in order: empty, mobile-number format, then network availability. The first
     * failure shows its toast and returns null, as does a missing input view.
     */
    private String getValidPhone() {
        if (phoneInput != null) {
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(context, R.string.user_input_phone_number);
                return null;
            }
            if (!StringUtils.isMobileNumber(phone)) {
                ToastUtil.showToast(context, R.string.user_input_legal_phone_number);
                return null;
            }
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(context, R.string.net_unusable);
                return null;
            }
            return phone;
        }
        Log.d("BoundPhoneNumActivity", "获取不到控件");
        return null;
    }

    private void requestCode(){
        // An invalid number sets currentPhone to null, so bind attempts fail the equality check
        // until a valid number is requested again.
        currentPhone = getValidPhone();
        if (TextUtils.isEmpty(currentPhone)) return;
        phoneCodeViewModel.sendCode(this, currentPhone, 5);
    }

    private void onCodeSent() {
        // The send time is keyed by number, so submitBind checks the age of the code for exactly
        // that number.
        codePrefs.edit().putLong("MSG_TIME_" + currentPhone, System.currentTimeMillis()).apply();
        ToastUtil.showToast(this, R.string.user_get_code_has_send);
        startCountdown();
    }

    private void startCountdown() {
        if (getCodeButton == null || countdownView == null) return;
        getCodeButton.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
        // The view shows 60 at once, then 59 after one second, and so on down to 0 after sixty
        // seconds. The tick one second later finds 0 and restores the button.
        countdownSeconds = 60;
        String secondTime = getString(R.string.user_get_identify_code_again);
        countdownView.setText(countdownSeconds + secondTime);
        // Removing a pending message 100 first keeps a repeated start from running two tick chains
        // at the same time.
        countdownHandler.removeMessages(100);
        countdownHandler.sendEmptyMessageDelayed(100, 1000);
    }

    // Message 100 ticks the resend countdown once per second
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // A tick that finds either view missing is ignored and ends the chain, because no new
            // message is sent.
            if (what == 100 && getCodeButton != null && countdownView != null) {
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    String secondTime = getString(R.string.user_get_identify_code_again);
                    countdownView.setText(countdownSeconds + secondTime);
                    countdownHandler.removeMessages(100);
                    countdownHandler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    getCodeButton.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.GONE);
                }
            }
        }
    };

    private void submitBind(){
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (!networkAvailable){
            ToastUtil.showToast(context, R.string.net_unusable);
            return;
        }
        // The checks run in order: network, empty number, number changed since the code request,
        // empty code, code age, then code match. Each failure shows one toast and stops.
        String phoneText = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneText)){
            ToastUtil.showToast(context, R.string.user_input_phone_number);
            return;
        }
        if (!TextUtils.equals(phoneText, currentPhone)){
            ToastUtil.showToast(context, R.string.user_need_get_code_again);
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(context, R.string.user_input_identify_code);
            return;
        }

        // A number with no stored code yields an empty string, which never equals the non-empty
        // code checked above; with no stored send time, the age check is skipped.
        String sptoMsg = codePrefs.getString("MSG_CODE_" + currentPhone, "");
        long sptoTime = codePrefs.getLong("MSG_TIME_" + currentPhone, 0);
        // Minutes since the code was sent; codes older than 30 minutes are expired
        int diffTime = (int) ((System.currentTimeMillis() - sptoTime) / 1000 / 60);
        Log.d("BoundPhoneNumActivity", "diffTime = " + diffTime);
        // Integer division truncates the age, so 30 minutes 59 seconds gives 30 and passes, while
        // 31 minutes (1,860,000 ms) gives 31 and is rejected.
        if (diffTime > 30 && sptoTime != 0){
            ToastUtil.showToast(context, R.string.user_get_code_has_died);
            return;
        }
        if (!TextUtils.equals(code, sptoMsg)) {
            ToastUtil.showToast(context, R.string.user_get_code_error);
            return;
        }

        bindPhone(phoneText);
    }

    private void bindPhone(String phone) {
        bindViewModel.bindPhone(context, phone);
    }

    private void finishWithPhone(String phone) {
        // A null or empty phone yields RESULT_CANCELED with no data; otherwise RESULT_OK carries
        // the number under ApiConfig.userPhoneKey.
        if (TextUtils.isEmpty(phone)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(ApiConfig.userPhoneKey, phone);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so that none runs against the views after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Every click event carries the same fixed page_type value along with the given button name
     * and function.
     */
    private void reportButtonClick(String button, String function) {
    
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", "主页");
        map.put("button_name", button);
        map.put("button_function", function);
        BiAction.reportClickEvent(map);
    }
}
