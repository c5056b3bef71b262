/*
 * Builds a two-button dialog fragment whose title, message, buttons, margins and optional custom
 * content are first collected in a DialogParams through Builder and handed to the fragment by
 * build(). When the view is created, onCreateView inflates the container layout, bindViews looks
 * up the child views and then calls applyParams, which pushes each stored setting onto those views
 * and the Dialog; bindClickListeners then routes button taps to the stored ButtonClickListeners.
 * onStart resizes the window to the screen width less 72 dp, and onDismiss and onCancel forward to
 * listeners copied out of the params. Params live only in a field, so they must be set before the
 * view is created.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.feedback.impl.util.DensityUtil;
import com.cyreno.rapid.R;

public class CustomDialogFragment extends DialogFragment {
    TextView titleView;
    TextView messageView;
    TextView leftButton;
    TextView rightButton;
    View buttonSpace;
    View borderView;
    View contentView;
    FrameLayout contentContainer;
    LinearLayout buttonGroup;
    View customView;
    /**
     * Captured in onCreateView and read again in onStart, which runs after the view exists.
     */
    private Context context;

    /**
     * Null when the fragment is constructed directly instead of through Builder; then applyParams
     * returns at once and button taps are ignored.
     */
    private DialogParams params;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        Window window = getDialog().getWindow();
        // The window's content view is passed only so the root gets proper layout params;
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        contentView = inflater.inflate(R.layout.customize_dialog_container, window.findViewById(android.R.id.content), false);
        // A transparent window background lets the inflated layout's own background, or
        // bg_white_dialog in white style, give the dialog its visible shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // bindViews must run before bindClickListeners, which reads the leftButton and rightButton
        // fields it fills.
        bindViews(contentView);
        bindClickListeners();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: if dp2px gives 216 px for 72 dp on a 1080 px wide screen, the dialog is 864 px
        // wide, leaving a margin on each side.
        lp.width = screenWidth - DensityUtil.dp2px(context, 72);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Writing the attributes here replaces the MATCH_PARENT width set in onCreateView.
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment's own dismissal handling completes before the caller's
        // listener runs.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * super is not called, so no fragment state is written; since params are not in any Bundle, a
     * recreated fragment would have null params and show the bare layout.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存状态
    }

    /**
     * 绑定view
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        leftButton = view.findViewById(R.id.tv_button_left);
        rightButton = view.findViewById(R.id.tv_button_right);
        contentContainer = view.findViewById(R.id.fl_content);
        borderView = view.findViewById(R.id.v_border);
        buttonSpace = view.findViewById(R.id.button_space);
        buttonGroup = view.findViewById(R.id.btn_group);

        // Called only after every view field above is bound, because applyParams writes to all of
        // them.
        applyParams();
    }

    private void applyParams() {
        if (params == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touch-outside cancel is on only when both flags are true; for example
            // cancelable=false with canceledOnTouchOutside=true gives false.
            dialog.setCanceledOnTouchOutside(params.cancelable && params.canceledOnTouchOutside);
            // For a non-cancelable dialog touch-outside is off and the Back key is swallowed.
            // setCancelable is not called on this path, so the dialog's own cancelable flag is
            // left as it was.
            if (!params.cancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInstance, int i, KeyEvent keyEvent) {
                        //拦截返回键，弹窗不能通过返回键关闭
                        if (i == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } else {
                // This branch runs only when cancelable is true, so it always passes true.
                dialog.setCancelable(params.cancelable);
            }
        }
        // White style is applied before the per-button colour and background settings below, so
        // leftTextColor, rightTextColor and leftBackground override it.
        if (params.whiteStyle) {
            contentView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_dialog));
            titleView.setTextColor(getResources().getColor(R.color.tx_text_color));
            messageView.setTextColor(getResources().getColor(R.color.tx_text_color));
            // This local params is the message view's ConstraintLayout params, not the
            // DialogParams field; its top margin is changed in place on that object.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(getContext(), 16f);
            leftButton.setTextColor(getResources().getColor(R.color.tx_text_color));
            borderView.setBackgroundColor(Color.parseColor("#FFDADADA"));
            leftButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_cancel_btn_v2));
            leftButton.setTextSize(16f);
            rightButton.setTextSize(16f);
            rightButton.setTextColor(getResources().getColor(R.color.tx_text_color));
        }


        // Copied into fields so onDismiss and onCancel can reach them without touching params.
        dismissListener = params.dismissListener;
        cancelListener = params.cancelListener;

        //文案设置
        customView = params.customView;
        // A null title becomes an empty string; the title is parsed as HTML, so tags in it render
        // as formatting.
        titleView.setText(Html.fromHtml(params.title == null ? "" : params.title));
        // The right button always gets its text and is never hidden here, unlike the left one.
        rightButton.setText(params.rightText);
        // The default -1 keeps the layout's margin; this value is used as pixels directly, with no
        // dp conversion.
        if (params.contentTopMargin >= 0) {
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            contentLp.setMargins(contentLp.leftMargin, params.contentTopMargin, contentLp.rightMargin, contentLp.bottomMargin);
            contentContainer.setLayoutParams(contentLp);
        }

        // Also applied as raw pixels when zero or greater.
        if (params.buttonsTopMargin >= 0) {
            ViewGroup.MarginLayoutParams buttonGroupLp = (ViewGroup.MarginLayoutParams) buttonGroup.getLayoutParams();
            buttonGroupLp.topMargin = params.buttonsTopMargin;
            buttonGroup.setLayoutParams(buttonGroupLp);
        }

        // Unlike the two margins above, this width is given in dp and converted; for example 8
        // becomes dp2px(context, 8) pixels.
        if (params.buttonSpaceWidth >= 0) {
            LinearLayout.LayoutParams buttonSpaceLp = (LinearLayout.LayoutParams) buttonSpace.getLayoutParams();
            buttonSpaceLp.width = DensityUtil.dp2px(getContext(), params.buttonSpaceWidth);
        }

        // A null or empty leftText hides the left button, though its colour and background below
        // are still applied.
        if (TextUtils.isEmpty(params.leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(params.leftText);
        }
        if (params.leftTextColor != null) {
            leftButton.setTextColor(params.leftTextColor);
        }
        if (params.leftBackground != null) {
            leftButton.setBackground(params.leftBackground);
        }

        // An empty message hides the view; a messageGravity of 0 keeps the layout's gravity.
        if (TextUtils.isEmpty(params.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(params.message);
            if (params.messageGravity != 0) {
                messageView.setGravity(params.messageGravity);
            }
        }

        // Checked after the plain message, so when both are set the HTML text replaces it and
        // makes the view visible even if message was empty.
        if (!TextUtils.isEmpty(params.messageHtml)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Html.fromHtml(params.messageHtml));
        }

        if (params.rightTextColor != null) {
            rightButton.setTextColor(params.rightTextColor);
        }
        if (params.rightBackground != null) {
            rightButton.setBackground(params.rightBackground);
        }

        if (params.hideBorder) {
            // INVISIBLE keeps the border's space in the layout, so the buttons do not shift.
            borderView.setVisibility(View.INVISIBLE);
        }

        // A view passed to setCustomView wins over layoutResId; a layoutResId of 0 means no custom
        // content at all.
        if (customView == null) {
            if (params.layoutResId == 0) {
                return;
            }
            //传入布局的情况
            View custom = LayoutInflater.from(getContext()).inflate(params.layoutResId, null, false);
            // Inflated with no parent so it can be added to contentContainer below.
            if (custom == null) {
                return;
            }
            customView = custom;
        }
        if (customView == null) {
            return;
        }

        //自定义视图的情况
        contentContainer.addView(customView);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // params is checked at tap time; the button does not dismiss the dialog, so the listener
        // gets the fragment and must dismiss it itself.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params != null && params.leftListener != null) {
                    params.leftListener.onClick(CustomDialogFragment.this);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params != null && params.rightListener != null) {
                    params.rightListener.onClick(CustomDialogFragment.this);
                }
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * accepting that the fragment may be lost on recreation.
     */
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Does nothing, without error, when the activity is null, destroyed or finishing.
     */
    public void showSafely(FragmentActivity activity, String tag) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Private, so only Builder.build supplies params.
     */
    private void setParams(DialogParams params) {
        this.params = params;
    }

    /**
     * Receives the dialog fragment so the handler can dismiss it or read from it.
     */
    public interface ButtonClickListener {
        void onClick(DialogFragment dialog);
    }

    /**
     * Plain holder read by applyParams; unset Integer and Drawable fields stay null and are
     * skipped, and the -1 margins mean keep the layout values.
     */
    static class DialogParams {
        String title;
        String message;
        String messageHtml;
        int messageGravity;
        String leftText;
        String rightText;
        int layoutResId;
        View customView;
        ButtonClickListener leftListener;
        ButtonClickListener rightListener;
        Integer leftTextColor;
        Integer rightTextColor;
        Drawable leftBackground;
        Drawable rightBackground;
        /**
         * Defaults to cancelable; when false, applyParams also swallows the Back key.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean hideBorder = false;
        boolean whiteStyle = false;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnCancelListener cancelListener;
        /*
        /左右按钮间的分割线宽度
         */
        int buttonSpaceWidth = -1;
        /*
        /内容布局的上边距
         */
        int contentTopMargin = -1;
        /*
        /按钮组的上边距
         */
        int buttonsTopMargin = -1;
    }

    /**
     * Each setter writes into one DialogParams and returns this for chaining; build hands that
     * same object to the fragment, so two dialogs built from one Builder share it.
     */
    public static class Builder {
        private DialogParams params;

        public Builder() {
            params = new DialogParams();
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(String content) {
            params.message = content;
            return this;
        }

        /**
         * 添加html其他效果
         */
        public Builder setMessageHtml(String messageHtml) {
            params.messageHtml = messageHtml;
            return this;
        }


        public Builder setHideBorder(boolean hideBorder) {
            params.hideBorder = hideBorder;
            return this;
        }

        public Builder setWhiteStyle(boolean whiteStyle) {
            params.whiteStyle = whiteStyle;
            return this;
        }

        public Builder setLeftText(String leftText) {
            params.leftText = leftText;
            return this;
        }

        public Builder setLeftListener(ButtonClickListener listener) {
            params.leftListener = listener;
            return this;
        }

        public Builder setLeftBackground(Drawable drawable) {
            params.leftBackground = drawable;
            return this;
        }

        public Builder setRightText(String rightText) {
            params.rightText = rightText;
            return this;
        }

        public Builder setRightListener(ButtonClickListener listener) {
            params.rightListener = listener;
            return this;
        }

        public Builder setRightBackground(Drawable drawable) {
            params.rightBackground = drawable;
            return this;
        }

        public Builder setCustomView(View contentView) {
            params.customView = contentView;
            return this;
        }

        /**
         * Taken as pixels by applyParams.
         */
        public Builder setContentTopMargin(int contentTopMargin) {
            params.contentTopMargin = contentTopMargin;
            return this;
        }

        public Builder setButtonsTopMargin(int buttonsTopMargin) {
            params.buttonsTopMargin = buttonsTopMargin;
            return this;
        }

        /**
         * Taken as dp by applyParams.
         */
        public Builder setButtonSpaceWidth(int buttonSpaceWidth) {
            params.buttonSpaceWidth = buttonSpaceWidth;
            return this;
        }

        /**
         * false turns off touch-outside cancel as well, whatever setCanceledOnTouchOutside was
         * given.
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }


        public CustomDialogFragment build() {
            // Created with the default constructor; settings reach it only through setParams.
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setParams(params);
            return dialog;
        }
    }
}
