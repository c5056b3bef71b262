/*
 * Base for dialogs that inflate a subclass layout in onCreate and size, place and style their
 * window from overridable hooks. onCreate reads the screen width first, then applies the width,
 * height, gravity, background and cancel hooks, and calls setupViews last so subclasses can look
 * up views there. The defaults give a centered, wrap-height dialog on a transparent background
 * that can be cancelled by back or by an outside touch.
 */
package com.galtenor.kxqp.ui.images.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.feedback.impl.util.DensityUtil;
import com.cyreno.rapid.R;

public abstract class BaseDialog2 extends Dialog {

    protected Context context;
    protected View contentView;
    protected int screenWidth;

    public BaseDialog2(Context context) {
        this(context, R.style.theme_dialog_no_title2);
    }

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        // Must be set before getDialogWidth is called below, since the default width is derived
        // from it.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width=getDialogWidth();
        layoutParams.height=getDialogHeight();
        layoutParams.gravity=getGravity();
        getWindow().setBackgroundDrawable(getBackgroundDrawable());
        getWindow().setAttributes(layoutParams);
        setCancelable(isCancelable());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        setupViews();
    }

    protected abstract void setupViews();

    public abstract int getLayoutId();

    public int getDialogWidth() {
        // Leaves a margin of 35 dp on each side; e.g. if dp2px turns 35 into 105 on a 1080-pixel
        // screen, the width is 1080 - 210 = 870.
        return screenWidth - DensityUtil.dp2px(context, 35)*2;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public boolean isCancelable() {
        return true;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
