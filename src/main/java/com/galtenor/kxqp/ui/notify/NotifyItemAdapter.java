/*
 * Binds a notification row from the item_notify layout. The title, the relative time and the
 * content are always set. An optional image, loaded with Glide, and an optional action label both
 * come from the item's remark. When there is no remark, or the image URL or action text is empty,
 * the matching views are hidden, so a recycled row does not keep the earlier item's image or
 * button. The base adapter calls this method only when no ItemRenderer is set.
 */
package com.galtenor.kxqp.ui.notify;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spush.PushItem;
import com.bumptech.glide.Glide;
import com.message.center.ResourceIds;
import com.galtenor.kxqp.ui.adapter2.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.adapter2.BaseViewHolder;
import com.galtenor.kxqp.util.CommonUtils;

public class NotifyItemAdapter extends BaseRecyclerAdapter<PushItem> {
    public NotifyItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // The item is not null here, because a row is bound only while the list holds items.
        PushItem item = getItem(position);
        PushItem.Remark remark = item.remark;

        // Views come from the holder's cache, so each id is searched once per row.
        TextView titleView = holder.getView(ResourceIds.ViewIds.title);
        // createTime is multiplied by 1000 below, so it is taken as seconds and passed on as
        // milliseconds; 60 becomes 60000.
        TextView dateView = holder.getView(ResourceIds.ViewIds.date);
        TextView descView = holder.getView(ResourceIds.ViewIds.content);
        //内容图片
        ImageView contentImageView = holder.getView(ResourceIds.ViewIds.content_img);
        //操作按钮
        View braceContainer = holder.getView(ResourceIds.ViewIds.action_container);
        TextView braceView = holder.getView(ResourceIds.ViewIds.action_text);
        //标题
        titleView.setText(item.title);
        //日期
        dateView.setText(CommonUtils.formatRelativeTime(item.createTime * 1000L));
        //描述
        descView.setText(item.content);

        // Every branch sets the visibility of all three optional views, which a recycled holder
        // needs.
        if (remark == null) {
            contentImageView.setVisibility(View.GONE);
            braceContainer.setVisibility(View.GONE);
            braceView.setVisibility(View.GONE);
        } else {
            //内容图片
            if (TextUtils.isEmpty(remark.contentImg)) {
                contentImageView.setVisibility(View.GONE);
            } else {
                contentImageView.setVisibility(View.VISIBLE);
                // Glide loads the image asynchronously, so the view is already visible before the
                // image arrives.
                Glide.with(context)
                        .load(remark.contentImg)
                        .into(contentImageView);
            }
            //操作按钮
            if (TextUtils.isEmpty(remark.contentActionText)) {
                braceContainer.setVisibility(View.GONE);
                braceView.setVisibility(View.GONE);
            } else {
                // The container and the text are shown and hidden together.
                braceContainer.setVisibility(View.VISIBLE);
                braceView.setVisibility(View.VISIBLE);
                braceView.setText(remark.contentActionText);

            }
        }
    }

    @Override
    protected int getLayoutId(int viewType, ViewGroup parent) {
        return ResourceIds.LayoutIds.item_notify;
    }

    @Override
    protected String getPageTag() {
        // Only an ItemRenderer's createView receives this tag; the fragment filters items by its
        // own tag, "notify".
        return "page_activity";
    }
}
