/*
 * Shows a real-name verification dialog from a single shared instance and limits submissions
 * through a failure counter kept in the "sp_config" preferences. Either show method builds the
 * dialog for an activity, or reuses the one already built for it. It then shows the dialog and
 * reports the show. A submit tap passes the checked name and ID number to a RealNameVerifier or a
 * callback. After a failed check, callers use recordFailedCommit to raise the counter and set a
 * reset time at the next midnight, and showFailureToast or showMessageOrFailure to report the
 * attempts left. A later build resets the counter once that time has passed.
 */
package com.galtenor.kxqp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.feedback.impl.util.DensityUtil;
import com.galtenor.kxqp.abswitch.AbSwitchHelper;
import com.galtenor.kxqp.antiaddiction.RealNameVerifier;
import com.galtenor.app.util.DialogHelper2;
import com.galtenor.app.util.SpUtils;
import com.galtenor.kxqp.helper.WeComFriendHelper;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.ui.CommonWebActivity;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.wxjump.SiyuOpenedCache;
import com.galtenor.user.account.util.ApiConfig;
import com.cyreno.rapid.R;

import java.util.Calendar;

public class RealNameDialog {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RealNameDialog instance;
    /**
     * Opened in CommonWebActivity when the protocol link in the dialog is tapped.
     */
    public static final String agreementUrl = ApiConfig.webBaseUrl + "identify-agreement";
    /**
     * The dialog currently built, cleared on dismiss; a null value forces the next show call to
     * rebuild it.
     */
    private Dialog dialog;

    /**
     * Activity the current dialog was built for, compared in both show methods to decide whether
     * the dialog can be reused.
     */
    private Activity activity;
    private RealNameDialog() {
    }
    /**
     * Checks once without locking and again inside the lock, so at most one instance is created
     * even when threads race on the first call.
     */
    public static RealNameDialog getInstance() {
        if (instance == null) {
            synchronized (RealNameDialog.class) {
                if (instance == null) {
                    instance = new RealNameDialog();
                }
            }
        }
        return instance;
    }

    public void dismissDialog() {
        // Dismisses only while the owning activity is alive and the dialog is on screen; otherwise
        // it leaves every field untouched.
        if(activity != null && !activity.isDestroyed() && !activity.isFinishing()
                && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the references makes the next show call build a fresh dialog.
            dialog = null;
            warningView = null;
            warningTextView = null;
        }
    }

    /**
     * Builds the dialog when the activity differs or no dialog exists, then shows it if hidden; a
     * valid submission goes to realNameVerifier.verify together with the game info and showFrom.
     */
    public void showDialogWithVerifier(final Activity activity,
                                       final RealNameVerifier realNameVerifier,
                                       final String showFrom,
                                       final GameInfo gameInfoForFeedBack) {
        // Page name used for both the show and the submit-click reports, prefixed by the caller's
        // source.
        final String biPageName = showFrom + "_" + "实名认证弹窗";
        if(this.activity != activity || dialog == null) {
            this.activity = activity;
            dialog = new Dialog(activity, R.style.theme_dialog_no_title2);
            View layout = LayoutInflater.from(activity).inflate(R.layout.real_name_authentication_dialog_layout, null);
            TextView contentTv = layout.findViewById(R.id.content_tv);
            contentTv.setText(Html.fromHtml(activity.getString(R.string.real_name_authentication_rules)));
            TextView titleTv = layout.findViewById(R.id.title_tv);
            EditText real_name_et = layout.findViewById(R.id.real_name_et);
            EditText id_number_et = layout.findViewById(R.id.id_number_et);
            // Raw input type switches the keyboard to digits without filtering what the field
            // accepts.
            id_number_et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            TextView commit_tv = layout.findViewById(R.id.commit_tv);

            titleTv.setText(R.string.real_name_authentication_title);
            final TextView error_msg_tv = layout.findViewById(R.id.error_msg_tv);
            String agreementText = activity.getString(R.string.agree_real_name_protocol);
            SpannableString spannableString = new SpannableString(agreementText);
            // Opens the agreement page; updateDrawState drops the underline and paints the link in
            // the button colour.
            ClickableSpan what = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("src", 3);
                    intent.putExtra("url", agreementUrl);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(activity.getResources().getColor(R.color.color_blast_btn_bg));
                }
            };
            // The link runs from the first 《 to the end of the text; if the text has no 《, nothing
            // is clickable.
            if(agreementText.contains("《")) {
                spannableString.setSpan(what, agreementText.indexOf("《"), agreementText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            CheckBox checkBox = layout.findViewById(R.id.check_box);
            TextView tvRealNameInfo = layout.findViewById(R.id.tv_real_name_info);
            LinearLayout llProtocol = layout.findViewById(R.id.ll_protocol);
            // Tapping the protocol row only ever checks the box and never unchecks it.
            llProtocol.setOnClickListener(v -> checkProtocol(checkBox, v));
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            tvRealNameInfo.setMovementMethod(LinkMovementMethod.getInstance());
            tvRealNameInfo.setText(spannableString);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onProtocolCheckedChanged(buttonView, isChecked));
            commit_tv.setOnClickListener(v -> {

                // The click is reported before any check, so rejected submissions are counted too.
                DialogHelper2.reportDialogClick(biPageName, biPageName + "_提交", "进行实名认证");

                if (!checkBox.isChecked()) {
                    Toast.makeText(activity, R.string.please_check_real_name_protocol, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Three or more recorded failures block submission; here the dialog stays open.
                if (hasExceededAttempts(activity)) {
                    Toast.makeText(activity, R.string.over_test_times, Toast.LENGTH_SHORT).show();
                    return;
                }

                String trim = real_name_et.getText().toString();
                String trim_id = id_number_et.getText().toString();
                // Fields are checked for zero length only, and the error line is hidden again once
                // both are filled.
                if (TextUtils.isEmpty(trim) || TextUtils.isEmpty(trim_id)) {
                    error_msg_tv.setVisibility(View.VISIBLE);
                    return;
                } else {
                    error_msg_tv.setVisibility(View.GONE);
                }

                // The verifier decides the outcome; this dialog changes no counter on its own.
                realNameVerifier.verify(activity, trim, trim_id, gameInfoForFeedBack, showFrom);
            });

            dialog.setContentView(layout);

            // Clears the activity on any dismiss, but clears the dialog field only if it still
            // points at this dialog, so a newer dialog is not dropped.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RealNameDialog.this.activity = null;
                    if (RealNameDialog.this.dialog == dialog) {
                        RealNameDialog.this.dialog = null;
                    }
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Screen width less 60dp: on a 1080px screen at density 3 the dialog is 1080 - 180
                // = 900px wide.
                lp.width = activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(activity, 60.0F);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            // Runs only when the dialog is built, not when a built dialog is shown again. It
            // resets the counter once now is past the stored reset time, or when no time was
            // stored, since the default is 0.
            long lastTime = SpUtils.getInstance(activity, "sp_config").getLong("sp_key_last_time_identification_authentication", 0);
            if(System.currentTimeMillis() > lastTime) {
                SpUtils.getInstance(activity, "sp_config").putInt("sp_key_real_name_commit_times", 0);
            }
        }

        // Guarding on isShowing keeps repeated calls from reporting the same display more than
        // once.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            DialogHelper2.reportDialogShow(biPageName);
        }

    }



    /**
     * Receives the name and ID number exactly as typed, once the protocol, attempt and non-empty
     * checks pass.
     */
    public interface OnConfirmCallback {
        void onConfirm(String realName, String idNumber);
    }

    /**
     * Same build, reuse and show flow as showDialogWithVerifier, but the page name comes from
     * BiAction and a valid submission goes to the callback.
     */
    public void showDialog(final Activity activity,
                           final OnConfirmCallback callback) {
        final String biPageName = BiAction.getCurrentPage() + "_" + "实名认证弹窗";
        if(this.activity != activity || dialog == null) {
            this.activity = activity;
            dialog = new Dialog(activity, R.style.theme_dialog_no_title2);
            View layout = LayoutInflater.from(activity).inflate(R.layout.real_name_authentication_dialog_layout, null);
            TextView contentTv = layout.findViewById(R.id.content_tv);
            // The alternative rule texts apply only when the "vipbought" entry is available and
            // the user has premium access. Variant 2 of switch "AH" is checked before variant 3,
            // and the default text is used otherwise.
            if (SiyuOpenedCache.Companion.getInstance(activity).isEntryAvailable("vipbought") && WeComFriendHelper.hasPremiumAccess(activity)) {
                if (AbSwitchHelper.isSwitchOn("AH", 2)) {
                    contentTv.setText(Html.fromHtml(activity.getString(R.string.real_name_authentication_rules_si_yu1)));
                } else if (AbSwitchHelper.isSwitchOn("AH", 3)) {
                    contentTv.setText(Html.fromHtml(activity.getString(R.string.real_name_authentication_rules_si_yu2)));
                } else {
                    contentTv.setText(Html.fromHtml(activity.getString(R.string.real_name_authentication_rules)));
                }
            } else {
                contentTv.setText(Html.fromHtml(activity.getString(R.string.real_name_authentication_rules)));
            }

            TextView titleTv = layout.findViewById(R.id.title_tv);
            EditText real_name_et = layout.findViewById(R.id.real_name_et);
            EditText id_number_et = layout.findViewById(R.id.id_number_et);
            id_number_et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            TextView commit_tv = layout.findViewById(R.id.commit_tv);

            titleTv.setText(R.string.real_name_authentication_title);
            final TextView error_msg_tv = layout.findViewById(R.id.error_msg_tv);
            String agreementText = activity.getString(R.string.agree_real_name_protocol);
            SpannableString spannableString = new SpannableString(agreementText);
            ClickableSpan agreement = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("src", 3);
                    intent.putExtra("url", agreementUrl);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(activity.getResources().getColor(R.color.color_blast_btn_bg));
                }
            };
            if(agreementText.contains("《")) {
                spannableString.setSpan(agreement, agreementText.indexOf("《"), agreementText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            CheckBox checkBox = layout.findViewById(R.id.check_box);
            TextView tvRealNameInfo = layout.findViewById(R.id.tv_real_name_info);
            LinearLayout ll_protocol = layout.findViewById(R.id.ll_protocol);
            tvRealNameInfo.setMovementMethod(LinkMovementMethod.getInstance());
            tvRealNameInfo.setText(spannableString);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            commit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper2.reportDialogClick(biPageName, biPageName + "_提交", "进行实名认证");
                    if(!checkBox.isChecked()) {
                        Toast.makeText(activity, R.string.please_check_real_name_protocol, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unlike the verifier flow, reaching the limit here also closes the dialog.
                    if (hasExceededAttempts(activity)) {
                        Toast.makeText(activity, R.string.over_test_times, Toast.LENGTH_SHORT).show();
                        dismissDialog();
                        return;
                    }
                    String trim = real_name_et.getText().toString();
                    String trim_id = id_number_et.getText().toString();
                    if(TextUtils.isEmpty(trim) || TextUtils.isEmpty(trim_id)) {
                        error_msg_tv.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        error_msg_tv.setVisibility(View.GONE);
                    }
                    callback.onConfirm(trim, trim_id);
                }
            });

            dialog.setContentView(layout);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RealNameDialog.this.activity = null;
                    if (RealNameDialog.this.dialog == dialog) {
                        RealNameDialog.this.dialog = null;
                    }
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(activity, 60.0F);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            // Same reset of the counter past the stored time as in showDialogWithVerifier.
            long lastTime = SpUtils.getInstance(activity, "sp_config").getLong("sp_key_last_time_identification_authentication", 0);
            if(System.currentTimeMillis() > lastTime) {
                SpUtils.getInstance(activity, "sp_config").putInt("sp_key_real_name_commit_times", 0);
            }
        }

        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            DialogHelper2.reportDialogShow(biPageName);
        }

    }

    /**
     * Reads the shared failure count; the limit is 3.
     */
    private boolean hasExceededAttempts(Context context) {
        int times = SpUtils.getInstance(context, "sp_config").getInt("sp_key_real_name_commit_times", 0);
        return times >= 3;
    }

    /**
     * Remaining attempts are 3 minus the stored count, clamped at 0: a count of 1 shows the
     * attempts-left message with 2, and a count of 3 or more shows the final failure message.
     */
    public void showFailureToast(Context context) {
        int remainingAttempts = 3 - SpUtils.getInstance(context, "sp_config")
            .getInt("sp_key_real_name_commit_times", 0);
        if(remainingAttempts < 0) {
            remainingAttempts = 0;
        }
        if (remainingAttempts == 0) {
            Toast.makeText(context, R.string.real_name_verify_failed2, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, String.format(context.getString(R.string.real_name_verify_failed), remainingAttempts), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty message from the caller takes priority over the counter-based text.
     */
    public void showMessageOrFailure(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            showFailureToast(context);
        }
    }

    /**
     * 设置下次实名认证锁定失效的时间戳到第二天的零点。
     */
    public static void setNextResetTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Midnight of today plus one day: called at 15:20, it stores 00:00:00 of the next day in
        // local time.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        SpUtils.getInstance(context, "sp_config").putLong("sp_key_last_time_identification_authentication", calendar.getTimeInMillis());
    }


    // 处理失败提交的逻辑
    public void recordFailedCommit(Activity activity) {
        // Increments the stored failure count; only the first failure of a period sets the reset
        // time, so later failures do not push it back.
        int times = SpUtils.getInstance(activity, "sp_config").getInt("sp_key_real_name_commit_times", 0);
        times ++;
        if (times == 1) {
            setNextResetTime(activity); // 设置锁定时间戳
        }
        // The count is saved after showWarning, so the warning text reads the count from before
        // this failure; saving earlier would change the number shown.
        showWarning(activity, R.string.real_name_authentication_rules_with_warn); // 显示警告文本
        SpUtils.getInstance(activity, "sp_config").putInt("sp_key_real_name_commit_times", times); // 保存提交次数
    }

    /**
     * Warning views are touched only when non-null, and dismissDialog clears both.
     */
    private TextView warningView;
    private TextView warningTextView;

    /**
     * Skips finishing activities; each view is updated only if its reference is set.
     */
    public void showWarning(Activity activity, int resId) {
        if ( activity != null && !activity.isFinishing()) {
            if (warningView != null) {
                warningView.setVisibility(View.VISIBLE);
            }
            if (warningTextView != null) {
                updateWarningText(activity, resId);
            }
        }
    }

    // 使用资源ID和动态的次数更新警告文本
    private void updateWarningText(Context context, int resId) {
        // Same remaining-attempts rule as showFailureToast: 3 minus the stored count, floored at
        // 0.
        int remainingAttempts = 3 - SpUtils.getInstance(context, "sp_config")
            .getInt("sp_key_real_name_commit_times", 0);
        if(remainingAttempts < 0) {
            remainingAttempts = 0;
        }
        String warningFormat = context.getString(resId);
        String actualWarningText = String.format(warningFormat, remainingAttempts);
        // The format string may carry HTML markup, so it is parsed after the count is inserted.
        warningTextView.setText(Html.fromHtml(actualWarningText));
    }

    /**
     * Takes no action; submit reads checkBox.isChecked() directly.
     */
    private static void onProtocolCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Takes no action on v; it is passed only to match the click-listener signature.
     */
    private static void checkProtocol(CheckBox checkBox, View v) {
        checkBox.setChecked(true);
    }
}
