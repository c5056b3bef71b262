/*
 * Shows a dialog inflated from anti_dropping_dialog, with a settings button, a cancel button and
 * an ignore checkbox, and reports each button click and the dismissal to one AntiDroppingListener.
 * The constructor prepares the window before onCreate inflates the views. The listener receives
 * this dialog so it can decide whether to dismiss it, because the dialog does not dismiss itself
 * on a click.
 */
package com.galtenor.kxqp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreno.rapid.R;

public class AntiDroppingDialog extends Dialog implements View.OnClickListener {

    /**
     * Read by BackKeyBlocker; while true, key events are not consumed.
     */
    private boolean backKeyAllowed = true;

    private CheckBox ignoreCheckBox;
    private TextView goSettingText;
    private TextView cancelText;
    View rootView;
    private AntiDroppingListener listener;

    View contentView;

    public AntiDroppingDialog(Context context) {
        this(context, R.style.update_no_title_2);
    }

    public AntiDroppingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    /**
     * Runs from the constructor, before onCreate sets any content, because requestWindowFeature
     * must come before content is added.
     */
    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        setOnKeyListener(new BackKeyBlocker());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rootView = View.inflate(getContext(), R.layout.anti_dropping_dialog, null);
        setContentView(rootView, param);

        ignoreCheckBox = rootView.findViewById(R.id.cb_ignore);
        goSettingText = rootView.findViewById(R.id.go_setting_tv);
        cancelText = rootView.findViewById(R.id.cancel_tv);

        goSettingText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Only valid after onCreate has run, because ignoreCheckBox is assigned there and stays null
     * until the dialog is first shown.
     */
    public boolean isIgnoreChecked() {
        return ignoreCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_setting_tv) {
            onGoSettingClicked();

        } else if (v.getId() == R.id.cancel_tv) {
            onCancelClicked();
        }
    }

    private void onGoSettingClicked() {
        if (listener != null) {
            listener.onGoSetting(this);
        }
    }

    private void onCancelClicked() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * Also installs the dismiss listener, replacing any OnDismissListener set earlier. A later
     * setOnDismissListener call would silently drop onDismissed.
     */
    public void setListener(AntiDroppingListener listener) {
        this.listener = listener;
        // The anonymous class captures the listener parameter, not the field, and is installed
        // even when that parameter is null, in which case dismissal reports nothing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed((AntiDroppingDialog) dialog);
                }
            }
        });
    }

    /**
     * Returns the negation of backKeyAllowed without checking keyCode, so when the flag is false
     * it consumes every key, not only back.
     */
    class BackKeyBlocker implements OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return !backKeyAllowed;
        }
    }

    public interface AntiDroppingListener {
        void onGoSetting(AntiDroppingDialog dlg);

        void onCancel(AntiDroppingDialog dlg);

        void onDismissed(AntiDroppingDialog dlg);
    }

}
