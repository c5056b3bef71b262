package com.galtenor.user.account.controls;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtenor.kxqp.network.result.Response;
import com.galtenor.user.account.ResourceIds;
import com.galtenor.user.account.controls.processor.PhoneProcessor;
import com.galtenor.user.account.util.StringUtils;
import com.galtenor.user.account.util.ThreadUtils;

/**
 * The code field of the account pages: sends a code to the phone (through its processor) and
 * tells whether the typed code may be submitted (status 99) or why not (1 to 5).
 */
public class VerifyCodeChecker extends LinearLayout {
    private static final long RESEND_DELAY = 60_000L;

    private final EditText codeInput;
    private final EditText inviteCodeInput;
    private final Button sendButton;
    private final Runnable enableSend = new Runnable() {
        @Override
        public void run() {
            sendButton.setEnabled(true);
        }
    };
    private String phoneNum;
    private PhoneProcessor processor;
    private ChangeListener changeListener;

    public VerifyCodeChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout codeRow = new LinearLayout(context);
        codeInput = new EditText(context);
        codeInput.setHint(ResourceIds.StringIds.verify_code_hint);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText(ResourceIds.StringIds.send_code);
        codeRow.addView(sendButton);
        addView(codeRow);
        inviteCodeInput = new EditText(context);
        inviteCodeInput.setHint(ResourceIds.StringIds.invite_code_hint);
        inviteCodeInput.setVisibility(GONE);
        addView(inviteCodeInput);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeListener != null) {
                    changeListener.onCodeChanged(s.toString());
                }
            }
        });
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setProcessor(PhoneProcessor processor) {
        this.processor = processor;
    }

    public void setShowInviteCode(boolean show) {
        inviteCodeInput.setVisibility(show ? VISIBLE : GONE);
    }

    public void setVerifyCodeChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public String getVerifyCode() {
        return codeInput.getText().toString().trim();
    }

    public void setVerifyCode(String code) {
        codeInput.setText(code);
    }

    public String getInviteCode() {
        return inviteCodeInput.getText().toString().trim();
    }

    /**
     * 99: may be submitted; 1: no code typed; 2: the phone is no mobile number; 3: the code is not
     * 4 to 6 digits.
     */
    public int getVerifyCodeStatus() {
        if (!StringUtils.isMobileNumber(phoneNum)) {
            return 2;
        }
        String code = getVerifyCode();
        if (TextUtils.isEmpty(code)) {
            return 1;
        }
        if (!code.matches("\\d{4,6}")) {
            return 3;
        }
        return 99;
    }

    /** Stops the resend delay, so the control does not outlive its page. */
    public void release() {
        removeCallbacks(enableSend);
    }

    private void sendCode() {
        if (processor == null) {
            return;
        }
        if (!StringUtils.isMobileNumber(phoneNum)) {
            Toast.makeText(getContext(), ResourceIds.StringIds.phone_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        sendButton.setEnabled(false);
        final String phone = phoneNum;
        final PhoneProcessor sender = processor;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Response<Object> response = sender.sendCode(phone);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            Toast.makeText(getContext(), ResourceIds.StringIds.verify_code_sent, Toast.LENGTH_SHORT).show();
                            postDelayed(enableSend, RESEND_DELAY);
                        } else {
                            sendButton.setEnabled(true);
                            Toast.makeText(getContext(), TextUtils.isEmpty(response.message())
                                    ? getContext().getString(ResourceIds.StringIds.verify_code_captcha_error)
                                    : response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public interface ChangeListener {
        void onCodeChanged(String code);
    }
}
