/*
 * Fixed-size network status dialog on BaseDialog using the net_check layout. The constructor sets
 * its height and side margins, setContent and switchButtonText update the base views only with
 * non-empty text, and type is a plain value kept through getType and setType.
 */
package com.galtenor.kxqp.gs_acc.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.gs_acc.util.ConvertSource;

public class NetStateDialog extends BaseDialog {
    private int type = 0;

    public NetStateDialog(Context context, int theme) {
        super(context, theme);
        //默认固定高度
        setHeight(184);
        //左右边距
        setMarginSide(65);
    }

    @Override
    public int getLayout() {
        return ConvertSource.getLayoutId(mContext, "net_check");
    }

    @Override
    public int getAnimationIn() {
        return ConvertSource.getAnimId(mContext,"dialog_push_in");
    }

    @Override
    public int getAnimationOut() {
        return ConvertSource.getAnimId(mContext,"dialog_push_out");
    }

    //具体类定义
    @Override
    public int getType() {
        return type;
    }

    //具体类定义
    @Override
    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String contentText) {
        // The text is stored in the base field even when empty or before the view exists, but only
        // non-empty text reaches the view.
        this.contentText = contentText;
        if (content != null) {
            if (!TextUtils.isEmpty(this.contentText)) {
                content.setText(this.contentText);
            }
        }
    }

    /**
     * Empty labels leave the layout's existing labels and visibility unchanged.
     */
    public void switchButtonText(String positiveText, String negativeText) {
        if (positive != null) {
            if (!TextUtils.isEmpty(positiveText)) {
                positive.setText(positiveText);
            }
        }
        if (negative != null) {
            if (!TextUtils.isEmpty(negativeText)) {
                negative.setText(negativeText);
            }
        }
    }

    /**
     * Always true, whatever the type.
     */
    @Override
    public boolean isPositiveDismiss() {
        return true;
    }
}
