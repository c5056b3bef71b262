package com.galtenor.kxqp.ui.listener;

import android.view.View;

/**
 * A click listener whose subclasses handle the click in handleClick.
 */
public abstract class ClickListenerBase implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    protected abstract void handleClick(View v);
}
