/*
 * Builds a non-cancelable tip dialog with an optional title, a message, up to two buttons and an
 * optional close button, all laid out from a layout looked up by name. TipDialogBuilder collects
 * the texts, listeners and layout name. build hands the builder itself to the dialog, which reads
 * it in onCreate and again at each button click. As a result, builder changes made before the
 * dialog is shown, or listener changes made before a click, still take effect.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.app.util.resource.ResourceUtil;

public class CustomTipDialog extends Dialog {

    private TipDialogBuilder builder;
    private View contentView;
    private final Context context;

    public interface DialogButtonListener {
        void onClick(View view, Dialog dialog);
    }

    /**
     * leftButtonShown and closeButtonShown have no setters and can only be changed by assigning
     * the public fields directly. Button texts default to "left" and "right", so a button is
     * hidden by text only when its text is explicitly set to null or empty.
     */
    public static class TipDialogBuilder {
        public Context context;
        public DialogButtonListener leftListener;
        public DialogButtonListener rightListener;
        public String layoutName;
        public boolean leftButtonShown = true;
        public boolean closeButtonShown = false;
        public String leftText = "left";
        public String rightText = "right";
        public String titleText;
        public String messageText;

        public TipDialogBuilder(Context context) {
            this.context = context;
        }

        public TipDialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public TipDialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public TipDialogBuilder setLayoutName(String layoutName) {
            this.layoutName = layoutName;
            return this;
        }

        public TipDialogBuilder setLeftListener(DialogButtonListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public TipDialogBuilder setRightListener(DialogButtonListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        public TipDialogBuilder setTitle(String title) {
            this.titleText = title;
            return this;
        }

        public TipDialogBuilder setMessage(String message) {
            this.messageText = message;
            return this;
        }

        /**
         * Does not copy the builder; the dialog keeps this same instance.
         */
        public CustomTipDialog build() {
            return new CustomTipDialog(context, this);
        }
    }


    /**
     * 使用 pop_custom_dialog_theme 样式创建 dialog
     *
     * @param context 上下文
     * @param builder builder
     */
    private CustomTipDialog(@NonNull Context context, TipDialogBuilder builder) {
        // Resolves the theme by resource name at runtime.
        this(context, ResourceUtil.getIdOfStyle(context, "pop_custom_dialog_theme"), builder);
    }

    private CustomTipDialog(@NonNull Context context, int styleResId, TipDialogBuilder builder) {
        super(context, styleResId);
        this.context = context;
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the dialog_viptips layout when layoutName is null or empty.
        contentView = ResourceUtil.getLayout(context,
                TextUtils.isEmpty(builder.layoutName) ? "dialog_viptips" : builder.layoutName);
        setContentView(contentView);
        // Neither back nor a tap outside closes the dialog, so only a button listener or the close
        // button can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus 72dp. On a 1080px-wide screen where 72dp is 216px, the
        // dialog is 864px wide.
        params.width = (context.getResources().getDisplayMetrics().widthPixels) - ResourceUtil.dip2px(context, 72.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        setupButtons();

    }

    /**
     * Every view is looked up by name and may be absent from a custom layout, so each one is
     * null-checked before use.
     */
    private void setupButtons() {

        // Any exception is printed and skips the rest of setup. A layout may omit the line view,
        // in which case there is no divider to hide.
        try {
            TextView mLeftButton = (TextView) findViewById(ResourceUtil.getId(context, "btn_left"));
            TextView mRightButton = (TextView) findViewById(ResourceUtil.getId(context, "btn_right"));
            TextView tvTitle = (TextView) findViewById(ResourceUtil.getId(context, "tv_title"));
            TextView tvMessage = (TextView) findViewById(ResourceUtil.getId(context, "tv_message"));
            View line = findViewById(ResourceUtil.getId(context, "line"));
            View close = findViewById(ResourceUtil.getId(context, "btn_close"));

            if (mLeftButton != null) {
                // The left button is hidden either when leftButtonShown is false or when leftText
                // is empty. When the flag hides it, its text is still set and it still gets a
                // click listener.
                if (!builder.leftButtonShown) {
                    mLeftButton.setVisibility(View.GONE);
                    // The shared divider is hidden whenever either button is hidden.
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(builder.leftText)) {
                    mLeftButton.setText(builder.leftText);
                } else {
                    // Hide button if no displayText provided
                    mLeftButton.setVisibility(View.GONE);
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                }

                // The dialog stays open after a click; the listener receives this dialog so it can
                // dismiss it.
                mLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder.leftListener != null) {
                            builder.leftListener.onClick(v, CustomTipDialog.this);
                        }
                    }
                });
            }
            // An empty title removes the title view from the layout.
            if (tvTitle != null) {
                if (!TextUtils.isEmpty(builder.titleText)) {
                    tvTitle.setText(builder.titleText);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }

            if (mRightButton != null) {
                // Set right button text
                if (!TextUtils.isEmpty(builder.rightText)) {
                    mRightButton.setText(builder.rightText);
                } else {
                    // Hide button if no text provided
                    mRightButton.setVisibility(View.GONE);
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }


                }
                mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder.rightListener != null) {
                            builder.rightListener.onClick(v, CustomTipDialog.this);
                        }
                    }
                });
            }
            if (tvTitle != null) {
                if (!TextUtils.isEmpty(builder.titleText)) {
                    tvTitle.setText(builder.titleText);
                }
            }

            // An empty message leaves whatever text the layout defines in place.
            if (tvMessage != null) {
                if (!TextUtils.isEmpty(builder.messageText)) {
                    tvMessage.setText(builder.messageText);
                }
            }

            // The close button is only ever made visible here; when closeButtonShown is false, its
            // visibility stays as the layout defines it.
            if (close != null) {
                if (builder.closeButtonShown) {
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
