/*
 * Generic RecyclerView adapter that holds a list of items and builds each row in one of two ways.
 * If an ItemRenderer is set, the renderer creates and binds the row. Otherwise the subclass
 * supplies a layout id through getLayoutId and fills the row in bindItem. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindViewHolder, which wrap views in
 * BaseViewHolder. Each bind also installs click and long-click handlers that pass the item and
 * position to the listeners stored on the adapter. The renderer should be set before rows are
 * created, because createHolder reads it at that moment.
 */
package com.galtenor.kxqp.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.ItemRenderer;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private ItemRenderer<T> itemRenderer;
    protected Context context;
    protected List<T> items;
    protected ItemClickListener<T> itemClickListener;
    protected ItemClickListener<T> itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because holders come from createHolder, which returns BaseViewHolder.
        bindViewHolder(((BaseViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setItemRenderer(ItemRenderer<T> itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    /**
     * The list is stored by reference, not copied, so callers that later change it must notify the
     * adapter themselves.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a renderer, viewType is ignored and the row view comes from the renderer, given the
        // subclass page tag.
        if (itemRenderer != null) {
            View view = itemRenderer.createView(context, parent, getPageTag());
            return BaseViewHolder.create(context, view);
        }

        int layoutId = getLayoutId(viewType, parent);
        return BaseViewHolder.createFromLayout(context, parent, layoutId);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Handlers are set again on every bind, so a recycled view reports the position it was
        // last bound to. The listener fields are read at click time, so listeners set after
        // binding still take effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(v, getItem(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemClick(v, getItem(position), position);
                }
                // Returning true consumes the long press even when no long-click listener is set,
                // so no plain click follows it.
                return true;
            }
        });

        if (itemRenderer != null) {
            itemRenderer.bindView(holder, getItems().get(position));
        } else {
            bindItem(holder, position);
        }
    }

    public T getItem(int position) {
        // Returns null while no list is set; an out-of-range position still throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // Zero before setItems is called, or after it receives null, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    protected abstract void bindItem(BaseViewHolder holder, int position);

    protected abstract int getLayoutId(int viewType, ViewGroup parent);

    protected abstract String getPageTag();
}
