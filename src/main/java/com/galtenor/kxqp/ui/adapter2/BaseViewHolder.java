/*
 * Row holder that caches child views by id, so repeated binds of a recycled row search the view
 * tree once per id. The two factories either wrap an existing view or inflate a layout into a new
 * one.
 */
package com.galtenor.kxqp.ui.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private SparseArray<View> views;

    public BaseViewHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, View view) {
        return new BaseViewHolder(context, view);
    }

    public static BaseViewHolder createFromLayout(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, view);
    }

    public <T extends View> T getView(int id) {
        // A failed lookup stores null, so the next call searches the tree again. The cast to T is
        // unchecked, and a wrong type fails at the caller's assignment.
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
