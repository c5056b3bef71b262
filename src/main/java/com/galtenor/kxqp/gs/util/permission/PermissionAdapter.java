/*
 * Binds a list of PermissionBean entries to rows of a RecyclerView, as used by the permission
 * dialog. Each row shows an icon chosen from the bean's key, the bean's name and description, and
 * a status image that is a check mark when granted and a close mark otherwise. The adapter keeps
 * the list it was given and reads it on every bind, so changes to that list only show once the
 * adapter is notified.
 */
package com.galtenor.kxqp.gs.util.permission;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyreno.rapid.R;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    private Context context;
    private List<PermissionBean> beans;

    public PermissionAdapter(Context context, List<PermissionBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.permission_dialog_list_item_layout_v2, parent, false);
        return new PermissionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        // A null bean leaves the recycled row showing whatever it last displayed.
        PermissionBean bean = beans.get(position);
        if (bean != null) {
            ImageView iconView = holder.iconView;
            // Keys not in this chain leave the icon untouched, so a recycled row keeps the
            // previous bean's icon; a bean with a null key throws here.
            if (bean.key.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                iconView.setImageResource(R.drawable.permission_storage_v2);
            } else if (bean.key.equals("android.permission.READ_PHONE_STATE")) {
                iconView.setImageResource(R.drawable.permission_phone_state_v2);
            } else if (bean.key.equals("android.permission.ACCESS_FINE_LOCATION")) {
                iconView.setImageResource(R.drawable.permission_location_v2);
            } else if (bean.key.equals(Manifest.permission.CAMERA)) {
                iconView.setImageResource(R.drawable.permission_camera_icon);
            } else if (bean.key.equals("NOTIFICATION_PERMISSION")) {
                iconView.setImageResource(R.drawable.permission_notification_icon);
            } else if (bean.key.equals("com.android.permission.GET_INSTALLED_APPS")) {
                //获取已安装应用权限图标
                iconView.setImageResource(R.drawable.permission_phone_state_v2);
            }
            holder.nameView.setText(bean.name);
            holder.contentView.setText(bean.content);
            // grant is the state captured when the bean was built, not a live check.
            if (bean.grant) {
                holder.statusView.setImageResource(R.drawable.checkbox_select);
            } else {
                holder.statusView.setImageResource(R.drawable.round_close_ic);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return beans == null ? 0 : beans.size();
    }

    /**
     * Looks up the four row views once, so that binding only has to set their contents.
     */
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView contentView;
        private ImageView iconView;
        private ImageView statusView;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            statusView = itemView.findViewById(R.id.iv_status);
        }
    }
}
