/*
 * Binds push notification items into list rows: title, a relative time, the content text, and
 * optional image and action parts taken from the item's remark. The layout and view ids come from
 * ResourceIds, and images load through Glide. Each branch sets the visibility of the optional
 * views, so a row shows only what the current item has.
 */
package com.galtenor.kxqp.ui.notify2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spush.PushItem;
import com.bumptech.glide.Glide;
import com.galtenor.kxqp.ui.adapter2.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.adapter2.BaseViewHolder;
import com.galtenor.kxqp.util.CommonUtils;
import com.module.res.ResourceIds;

public class NotifyAdapter extends BaseRecyclerAdapter<PushItem> {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType, ViewGroup parent) {
        return ResourceIds.LayoutIds.notifyItem;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        PushItem item = getItem(position);
        PushItem.Remark remark = item.remark;
        TextView titleView = (TextView)holder.getView(ResourceIds.ViewIds.title);
        TextView timeView = (TextView)holder.getView(ResourceIds.ViewIds.time);
        TextView contentView = (TextView)holder.getView(ResourceIds.ViewIds.content);

        ImageView imageView = (ImageView)holder.getView(ResourceIds.ViewIds.image);
        View actionView = holder.getView(ResourceIds.ViewIds.actionLayout);
        TextView actionText = (TextView)holder.getView(ResourceIds.ViewIds.actionText);

        titleView.setText(item.title);
        // The L suffix makes the multiplication by 1000 run in long arithmetic before the value
        // goes to formatRelativeTime.
        timeView.setText(CommonUtils.formatRelativeTime(item.createTime * 1000L));

        contentView.setText(item.content);
        // Without a remark the image and both action views are hidden and binding stops here,
        // after the title, time and content.
        if (remark == null) {
            imageView.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
            return;
        }
        // The image view is shown only when the remark has a non-empty image address.
        if (TextUtils.isEmpty(remark.contentImg)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(remark.contentImg).into(imageView);
        }
        // The action layout and its text are shown or hidden together, depending on whether the
        // remark has action text.
        if (TextUtils.isEmpty(remark.contentActionText)) {
            actionView.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(remark.contentActionText);
        }
    }

    @Override
    protected String getPageTag() {
        return "notify";
    }
}
