package com.galtenor.kxqp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.feedback.impl.util.ContactValidator;
import com.android.feedback.impl.util.DensityUtil;
import com.cyreno.rapid.R;

/**
 * 显示隐私信息内容弹窗
 */
public class PrivacyInfoDialog extends DialogFragment {
    /**
     * PrivacyInfoDialog shows an HTML or spannable message laid out by dialogType: 100 shows one
     * positive button, 101 shows a title and a positive and negative button pair. Content,
     * spannable and listeners are plain fields read once in bindViews during onCreateView, so
     * their setters must run before the view is created. onStart sets the window width to the
     * screen width minus 72 dp, and onCancel forwards to the cancel listener.
     */
    public Context context;
    TextView messageView;
    TextView positiveButton;
    TextView titleView;
    TextView positiveButton2;
    TextView negativeButton;
    ImageView lineView;
    LinearLayout buttonLayout;
    private String content;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Defaults to 100; any value other than 100 or 101 leaves only the message view bound.
     */
    private int dialogType = 100;
    SpannableStringBuilder spannableContent;

    public PrivacyInfoDialog() {
    }

    public PrivacyInfoDialog(int dialogType) {
        this.dialogType = dialogType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        Window window = getDialog().getWindow();
        View contentView = inflater.inflate(R.layout.dialog_privacy_info_dialog,
                window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews(contentView);

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Same sizing as CustomDialogFragment: screen width minus 72 dp, height wrapping the
        // content.
        lp.width = screenWidth - DensityUtil.dp2px(context, 72);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    private void bindViews(View view) {
        messageView = view.findViewById(com.cyreno.rapid.R.id.content);
        if (dialogType == 100) {
            // When content counts as empty by ContactValidator.isEmpty, the layout's own text
            // stays.
            if (!ContactValidator.isEmpty(content)) {
                // Parsed as HTML; no movement method is set on this path.
                messageView.setText(Html.fromHtml(content));
            }
            positiveButton = view.findViewById(R.id.positive);
            positiveButton.setVisibility(View.VISIBLE);
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            }
        } else if (dialogType == 101) {
            if (!ContactValidator.isEmpty(content)) {
                messageView.setText(Html.fromHtml(content));
            }else {
                // The spannable is used only for type 101 and only when content is empty;
                // LinkMovementMethod makes its clickable spans respond to taps.
                if (spannableContent!=null){
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    messageView.setText(spannableContent);

                }
            }
            positiveButton = view.findViewById(R.id.positive);
            lineView = view.findViewById(R.id.iv_line);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
            // Type 101 moves the divider 32 dp below the message to make room for the button row.
            params.topMargin = DensityUtil.dp2px(context, 32f);
            buttonLayout = view.findViewById(R.id.ll_btn);
            titleView = view.findViewById(com.cyreno.rapid.R.id.title);
            titleView.setVisibility(View.VISIBLE);
            // Type 101 swaps the single positive button for the two-button row.
            positiveButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            positiveButton2 = view.findViewById(R.id.positive2);
            negativeButton = view.findViewById(R.id.negative);
            // With no listener set, no click listener is attached to that button.
            if (positiveListener != null) {
                positiveButton2.setOnClickListener(positiveListener);
            }
            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);
            }
        }
    }

    /**
     * positiveListener goes to positive in type 100 and to positive2 in type 101; negativeListener
     * is used only in type 101.
     */
    public void setClickListeners(View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allows adding the dialog after the host has saved its state, accepting possible loss on
        // recreation.
        ft.commitAllowingStateLoss();
    }


    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // super runs first, then the caller's listener, if any.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * The HTML message, bound when the view is created; for type 101 it wins over the spannable.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Shown only for dialog type 101 and only when no HTML content is set.
     */
    public void setSpannableContent(SpannableStringBuilder spannableContent) {
        this.spannableContent = spannableContent;
    }
}
