package com.galtenor.kxqp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; setCheckedAnimated moves the thumb with the switch's own animation.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedAnimated(boolean checked) {
        setCheckedAnimated(checked, true);
    }

    /**
     * With animate false the thumb jumps to its place.
     */
    public void setCheckedAnimated(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
