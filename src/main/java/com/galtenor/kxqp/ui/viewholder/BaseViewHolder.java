/*
 * A RecyclerView holder that inflates its item layout through create and caches child views by id,
 * so each view is looked up once per holder.
 */
package com.galtenor.kxqp.ui.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder{
    protected View rootView;
    protected SparseArray<View> views;

    /**
     * Private, so create is the only way to build a holder.
     */
    private BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, ViewGroup parent, int layoutResId){
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new BaseViewHolder((view));
    }

    public <T extends View> T getView(int id){
        View v = views.get(id);
        if (v == null){
            v = rootView.findViewById(id);
            if (v == null){
                // An id that is not found returns null and is not cached, so later calls search
                // again.
                return null;
            }

            views.put(id, v);
        }
        // Unchecked cast: if T does not match the view's type, the caller gets a
        // ClassCastException.
        return (T) v;
    }
}
