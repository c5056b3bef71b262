/*
 * Bottom-anchored, full-width dialog that lists permissions in a vertical RecyclerView and hands
 * the whole list back to a listener when the OK button is pressed. The title is picked once, in
 * setupViews during onCreate: an explicit title wins, otherwise the listener's switch chooses
 * between the need-off and need-on texts. Pressing OK does not dismiss the dialog here; that is
 * left to the listener.
 */
package com.galtenor.kxqp.ui.images.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.gs.util.permission.PermissionAdapter;
import com.galtenor.kxqp.gs.util.permission.PermissionBean;
import com.cyreno.rapid.R;

import java.util.List;

public class PermissionDialog extends BaseDialog2 {

    public List<PermissionBean> permissions;
    public PermissionCheckListener listener;
    public PermissionAdapter adapter;
    public RecyclerView recyclerView;
    public TextView titleView;
    private String title;

    public PermissionDialog(Context context, List<PermissionBean> permissions, PermissionCheckListener listener) {
        super(context);
        this.permissions = permissions;
        this.listener = listener;
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleView = findViewById(R.id.top_title_tv);
        // setTitle must be called before the dialog is first shown to take effect. With no title
        // and no listener, the title view keeps whatever text the layout gives it.
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                if (listener.getSwitch()) {
                    int resources = R.string.permission_first_need_off;
                    // The _2 text is used only when more than one permission is listed; a null or
                    // one-item list keeps the first text.
                    if (permissions != null && permissions.size() > 1) {
                        resources = R.string.permission_first_need_off_2;
                    }
                    titleView.setText(context.getString(resources));
                } else {
                    titleView.setText(context.getString(R.string.permission_first_need_on));
                }
            }
        } else {
            titleView.setText(title);
        }
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setListener after showing changes
                // what OK calls but not the title already chosen.
                if (listener != null) {
                    listener.checkPermissions(permissions);
                }
            }
        });
        adapter = new PermissionAdapter(context, permissions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes a String, so String arguments resolve to this overload and only store the text for
     * setupViews instead of setting the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(PermissionCheckListener listener) {
        this.listener = listener;
    }

    public interface PermissionCheckListener {

        void checkPermissions(List<PermissionBean> permissions);

        boolean getSwitch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.permission_get_dialog_layout_v2;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
