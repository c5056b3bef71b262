/*
 * Fills the full-screen dialog with the close_vpn_dialog layout and forwards its cancel and OK
 * taps to the callback set through setCallback.
 */
package com.galtenor.kxqp.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.android.app.util.resource.ResourceUtil;
import com.galtenor.kxqp.ui.listener.ClickListenerBase;
import com.cyreno.rapid.R;

public class CloseVpnDialogFragment extends FullScreenDialogFragment {

    @Override
    public void fillContent(FrameLayout root) {
        View content = ResourceUtil.getLayout(context, "close_vpn_dialog");
        // Neither button dismisses the fragment, so onCancel and onConfirm must do so; taps do
        // nothing while no callback is set.
        content.findViewById(R.id.tv_cancel).setOnClickListener(new ClickListenerBase() {
            @Override
            protected void handleClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        content.findViewById(R.id.tv_ok).setOnClickListener(new ClickListenerBase() {
            @Override
            protected void handleClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        root.addView(content);
    }
}
