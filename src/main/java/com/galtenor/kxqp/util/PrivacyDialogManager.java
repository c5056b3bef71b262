/*
 * Runs the two-step privacy consent flow at first launch through one shared manager.
 * showPrivacyDialog builds the first dialog lazily; its text holds in-app links to the agreements.
 * Agreeing calls listener.onAgree, while declining dismisses it and opens a second, confirming
 * dialog that ends in onAgree or onDisagree. Both dialogs are cached in fields and set back to
 * null after a button dismisses them, after dismissDialogs, or after a failed show, so the next
 * call inflates a fresh view. Every show and button click is reported through BiAction.
 */
package com.galtenor.kxqp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.ui.CommonWebActivity;
import com.cyreno.rapid.R;

import java.util.HashMap;

/**
 * 隐私协议弹窗管理器
 */
public class PrivacyDialogManager {
    private static final String TAG = "v";
    /**
     * Created by the first getInstance call and then reused, so dialog and listener state carries
     * across calls.
     */
    private static PrivacyDialogManager instance;
    /**
     * Non-null from the moment it is built until a button, dismissDialogs or a failed show clears
     * it.
     */
    private Dialog firstDialog;
    private Dialog secondDialog;
    /**
     * May be null; every callback site checks it before calling.
     */
    private PrivacyListener listener;

    private PrivacyDialogManager() {
    }

    public static PrivacyDialogManager getInstance() {
        if (instance == null) {
            instance = new PrivacyDialogManager();
        }
        return instance;
    }

    /**
     * 显示隐私协议弹窗
     */
    public void showPrivacyDialog(Context context) {
        // 创建第一级弹窗（仅在首次调用时创建）
        if (firstDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
            firstDialog = createDialog(context, view);

            TextView tvContent = view.findViewById(R.id.privacy_text);
            // The protocol string takes the app name in three placeholders and is parsed as HTML,
            // which yields the URLSpan and StyleSpan markup read below.
            tvContent.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.protocol_string), context.getString(R.string.app_name),
                    context.getString(R.string.app_name), context.getString(R.string.app_name))));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvContent.getText();
            // The spans are rebuilt only when the TextView holds its text as a Spannable.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) tvContent.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                StyleSpan[] styleSpans = sp.getSpans(0, end, StyleSpan.class);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // Dropping the copied spans keeps the original URLSpans, which have click handling
                // of their own, from sitting beside the replacements.
                builder.clearSpans();// should clear old spans
                // Each HTML link becomes a ClickableSpan over the same range, drawn in the account
                // color, that opens CommonWebActivity with the link's URL in the url extra.
                for (URLSpan url : urls) {
                    // 链接点击时在内置网页中打开
                    ClickableSpan urlClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, CommonWebActivity.class);
                            intent.putExtra("url", url.getURL());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.account_new_main_color));
                        }
                    };
                    builder.setSpan(urlClickSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // clearSpans removed the styling too, so each StyleSpan is re-added as bold,
                // whatever its original style was.
                for (StyleSpan styleSpan : styleSpans) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), sp.getSpanStart(styleSpan),
                            sp.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(builder);
            }

            String privacyName = String.format(context.getResources().getString(R.string.privacy_protocol), context.getString(R.string.app_name));
            String serviceName = String.format(context.getResources().getString(R.string.service_protocol), context.getString(R.string.app_name));
            TextView tvPrivacyLink = view.findViewById(R.id.privacy_link_text);
            // The format takes the service name first and the privacy name second; each name is
            // then found by text search, not by position.
            String privacyLinkStr = String.format(context.getResources().getString(R.string.protocol_link_string), serviceName, privacyName);
            SpannableString ss = new SpannableString(privacyLinkStr);

            // 设置隐私协议可点击链接及颜色
            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    // Passes src 0 here and src 1 for the service link, so the two links differ
                    // only in this extra.
                    intent.putExtra("src", 0);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.cor_4b76fb));
                }
            };
            // Example: if the privacy name starts at 8 and is 6 characters long, the span covers 8
            // to 14. A name that is missing (-1) or starts on the last character gets no span.
            int startPrivacy = privacyLinkStr.indexOf(privacyName);
            if (startPrivacy >= 0 && startPrivacy < privacyLinkStr.length() - 1) {
                ss.setSpan(privacyClickSpan, startPrivacy, startPrivacy + privacyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 设置服务协议可点击链接及颜色
            ClickableSpan serviceClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("src", 1);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.cor_4b76fb));
                }
            };
            int startService = privacyLinkStr.indexOf(serviceName);
            if (startService >= 0 && startService < privacyLinkStr.length() - 1) {
                ss.setSpan(serviceClickSpan, startService, startService + serviceName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // A transparent highlight keeps pressed link text from showing a colored background.
            tvPrivacyLink.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            tvPrivacyLink.setText(ss);
            tvPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());

            TextView tvNegative = view.findViewById(R.id.negative_btn);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstDialog.dismiss();
                    // Clearing the field before showSecondDialog means a later showPrivacyDialog
                    // inflates a new first dialog instead of reusing this one.
                    firstDialog = null;
                    reportButtonClick("首次启动_隐私协议一级弹窗", "首次启动_隐私协议一级弹窗_不同意按钮", "不同意");
                    // 弹出第二级弹窗
                    showSecondDialog(context);
                }
            });

            TextView tvPositive = view.findViewById(R.id.positive_btn);
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstDialog.dismiss();
                    firstDialog = null;
                    // Agreeing at the first step skips the second dialog entirely; the report is
                    // sent after the listener runs.
                    if (listener != null) {
                        listener.onAgree();
                    }
                    reportButtonClick("首次启动_隐私协议一级弹窗", "首次启动_隐私协议一级弹窗_同意按钮", "同意");
                }
            });
        }

        // 显示弹窗（仅在未显示时才显示）
        showDialog();

    }

    private void showDialog() {
        try {
            // Shows the first dialog unless it is already showing, and reports the show only after
            // show returns.
            if (firstDialog != null && !firstDialog.isShowing()) {
                firstDialog.show();
                reportDialogShown("首次启动_隐私协议一级弹窗");
            }
        } catch (Exception e) {
            Log.e(TAG, "showDialog()", e);
            // If show throws, the exception is logged, not rethrown, and the field is dropped so
            // the next showPrivacyDialog builds a new dialog.
            firstDialog = null;
        }
    }

    /**
     * 显示第二级弹窗
     */
    private void showSecondDialog(Context context) {
        // 创建第二级弹窗（仅在首次调用时创建）
        if (secondDialog == null) {
            View secondView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_2, null);
            secondDialog = createDialog(context, secondView);

            TextView tvContent = secondView.findViewById(R.id.privacy_text);
            // The confirmation text takes the app name in one placeholder.
            tvContent.setText(String.format(context.getResources().getString(R.string.protocol_confirm), context.getString(R.string.app_name)));

            TextView tvPrivacyInfo = secondView.findViewById(R.id.privacy_info_text);
            String privacyLinkStr = String.format(context.getResources().getString(R.string.privacy_protocol), context.getString(R.string.app_name));
            String serviceLinkStr = String.format(context.getResources().getString(R.string.service_protocol), context.getString(R.string.app_name));

            // The privacy name is placed before the service name, and each is expected to begin
            // with 《, which the link search below relies on.
            String content = String.format(context.getResources().getString(R.string.protocol_info), privacyLinkStr, serviceLinkStr);
            SpannableString contentSpannableString = new SpannableString(content);

            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("src", 0);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.cor_4b76fb));
                }
            };
            // The privacy link starts at the first 《 and spans the privacy name's length; if the
            // text has only one 《, this span and the service span start at the same place.
            int startPrivacy = content.indexOf("《");
            if (startPrivacy >= 0 && startPrivacy < content.length() - 1) {
                contentSpannableString.setSpan(privacyClickSpan, startPrivacy, startPrivacy + privacyLinkStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ClickableSpan serviceClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("src", 1);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.cor_4b76fb));
                }
            };
            // The service link starts at the last 《 and uses the service name's length, so the
            // service name must be the last bracketed part of the text.
            int startService = content.lastIndexOf("《");
            if (startService >= 0 && startService < content.length() - 1) {
                contentSpannableString.setSpan(serviceClickSpan, startService, startService + serviceLinkStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            tvPrivacyInfo.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            tvPrivacyInfo.setText(contentSpannableString);
            tvPrivacyInfo.setMovementMethod(LinkMovementMethod.getInstance());

            TextView tvNegative = secondView.findViewById(R.id.negative_btn);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondDialog.dismiss();
                    // Declining here ends the flow with onDisagree; the first dialog was already
                    // cleared when its decline button opened this one.
                    secondDialog = null;
                    if (listener != null) {
                        listener.onDisagree();
                    }
                    reportButtonClick("首次启动_隐私协议二级弹窗", "首次启动_隐私协议二级弹窗_不同意按钮", "不同意");
                }
            });

            TextView tvPositive = secondView.findViewById(R.id.positive_btn);
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondDialog.dismiss();
                    secondDialog = null;
                    if (listener != null) {
                        listener.onAgree();
                    }
                    reportButtonClick("首次启动_隐私协议二级弹窗", "首次启动_隐私协议二级弹窗_同意按钮", "同意");
                }
            });
        }

        // 显示弹窗（仅在未显示时才显示）
        try {
            // Same guarded show as the first dialog: skip it if it is already visible, report
            // after show, and drop the field on failure.
            if (secondDialog != null && !secondDialog.isShowing()) {
                secondDialog.show();
                reportDialogShown("首次启动_隐私协议二级弹窗");
            }
        } catch (Exception e) {
            Log.e(TAG, "showSecondDialog()", e);
            secondDialog = null;
        }
    }

    /**
     * 创建弹窗（统一管理样式和属性）
     */
    private Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.pop_custom_dialog_theme);
        dialog.setContentView(view);
        // Not cancelable, so the back key and outside taps cannot close it; only its buttons or
        // dismissDialogs do.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.dialog_bg_color);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window fills the screen in both directions, with its content centered.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(R.style.dialogScaleWindowAnim);// 设置对话框动画
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * 销毁弹窗
     */
    public void dismissDialogs() {
        // Works when neither dialog exists: each is dismissed and cleared only if present, and the
        // listener is kept.
        if (firstDialog != null) {
            firstDialog.dismiss();
            firstDialog = null;
        }
        if (secondDialog != null) {
            secondDialog.dismiss();
            secondDialog = null;
        }
    }

    /**
     * 设置回调监听
     */
    public void setListener(PrivacyListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.listener = listener;
    }

    /**
     * 隐私协议弹窗回调接口
     */
    public interface PrivacyListener {
        /**
         * Called when the user agrees in either dialog; onDisagree comes only from the second
         * dialog's decline button.
         */
        void onAgree();
        void onDisagree();
    }

    /**
     * 弹窗展示上报
     */
    private void reportDialogShown(String name) {
        // Show events carry only the type and the dialog name.
        HashMap<String, String> params = new HashMap<>();
        params.put("dialog_type", "弹窗");
        params.put("dialog_name", name);
        BiAction.reportDialogShow(params);
    }

    /**
     * 弹窗按钮点击上报
     */
    private void reportButtonClick(String dialogName, String buttonName, String buttonFunc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_type", "弹窗页");
        params.put("dialog_name", dialogName);
        params.put("button_name", buttonName);
        params.put("button_function", buttonFunc);
        BiAction.reportClickEvent(params);
    }

}
