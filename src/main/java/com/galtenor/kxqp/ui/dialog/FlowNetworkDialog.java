/*
 * Fills the content frame of the inherited full-screen dialog with the flow_network_dialog layout.
 * Title, message and both button labels come from the inherited callback, and the two buttons call
 * its onCancel and onConfirm.
 */
package com.galtenor.kxqp.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.kxqp.ui.listener.ClickListenerBase;
import com.cyreno.rapid.R;

/**
 * 流量网络提示弹窗
 */
public class FlowNetworkDialog extends FullScreenDialogFragment {
    @Override
    public void fillContent(FrameLayout content) {
        View layout = ResourceUtil.getLayout(context, "flow_network_dialog");
        View tvCancel = layout.findViewById(R.id.tv_cancel);
        // Without a callback the layout's own texts stay and both buttons do nothing when tapped.
        if (callback != null) {
            TextView tvOk = layout.findViewById(R.id.tv_ok);
            tvOk.setText(callback.getContinueText());
            ((TextView) tvCancel).setText(callback.getRecoverText());
            TextView tvContent = layout.findViewById(R.id.tv_content);
            tvContent.setText(callback.getNoWifiMessage());

            TextView tvTitle = layout.findViewById(R.id.tv_title);
            tvTitle.setText(callback.getTitle());

            // An empty recover text hides the cancel button; this check is made only when a
            // callback exists.
            if (TextUtils.isEmpty(callback.getRecoverText())) {
                tvCancel.setVisibility(View.GONE);
            }
        }

        tvCancel.setOnClickListener(new ClickListenerBase() {
            @Override
            protected void handleClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        layout.findViewById(R.id.tv_ok).setOnClickListener(new ClickListenerBase() {
            @Override
            protected void handleClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

        });
        // Added only after both click listeners are attached.
        content.addView(layout);
    }
}
