package com.zero.support.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one recycler entry, handed to the entry's bindings.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
