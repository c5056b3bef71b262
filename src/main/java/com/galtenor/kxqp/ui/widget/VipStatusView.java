package com.galtenor.kxqp.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.vip.VipManager;
import com.galtenor.kxqp.ui.vip.VipState;
import com.galtenor.kxqp.ui.vip2.VipActivity;

/**
 * The accelerate page's VIP line: the tier held and its days left, or an offer to buy one. A tap
 * opens the VIP page.
 */
public class VipStatusView extends LinearLayout {
    private final TextView statusText;
    private final Observer<VipState> observer = this::bind;

    public VipStatusView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        statusText = new TextView(context);
        statusText.setTextColor(ContextCompat.getColor(context, R.color.vip_selected_text));
        addView(statusText);
        setOnClickListener(v -> {
            if (!ClickGuard.isFastClick(v)) {
                VipActivity.start(getContext());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VipManager.Companion.getInstance(getContext()).getVipStateLiveData().observeForever(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        VipManager.Companion.getInstance(getContext()).getVipStateLiveData().removeObserver(observer);
        super.onDetachedFromWindow();
    }

    private void bind(VipState state) {
        VipManager manager = VipManager.Companion.getInstance(getContext());
        if (state != null && state.isExclusiveVip()) {
            statusText.setText(getContext().getString(R.string.vip_status_exclusive, manager.getExclusiveRemainDays()));
        } else if (state != null && state.isHighSpeedVip()) {
            statusText.setText(getContext().getString(R.string.vip_status_high_speed, manager.getHighSpeedRemainDays()));
        } else {
            statusText.setText(R.string.vip_status_none);
        }
    }
}
