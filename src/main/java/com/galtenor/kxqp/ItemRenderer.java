package com.galtenor.kxqp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galtenor.kxqp.ui.adapter2.BaseViewHolder;

/**
 * Draws the rows of a list in place of the adapter's own layout: the page tag tells which list asks.
 */
public interface ItemRenderer<T> {
    View createView(Context context, ViewGroup parent, String pageTag);

    void bindView(BaseViewHolder holder, T item);
}
