/*
 * A text view whose isFocused always returns true, whatever focus the view really holds.
 */
package com.galtenor.kxqp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FocusTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * The only constructor is the one layout inflation calls.
     */
    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 让原本没有焦点的控件假装获取焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
