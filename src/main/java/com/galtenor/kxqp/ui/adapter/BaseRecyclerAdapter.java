package com.galtenor.kxqp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over dataList: each item is the layout of getItemLayoutId, bound by onBindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId();

    public abstract void onBindItem(BaseViewHolder holder, int position);

    /** A bind with payloads refreshes part of the item; without any, the whole item is bound. */
    public void onBindItem(BaseViewHolder holder, int position, List<Object> payloads) {
        onBindItem(holder, position);
    }

    public void addGames(Collection<T> datas) {
        int start = dataList.size();
        dataList.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    public void replaceGames(Collection<T> datas) {
        dataList = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /** Drops whatever the items registered elsewhere; the base holds none. */
    public void releaseListeners() {
    }

    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<T> getGames() {
        return dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.create(context, parent, getItemLayoutId());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindItem(holder, position);
        } else {
            onBindItem(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
