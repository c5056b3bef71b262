/*
 * Shows strings as read-only tags in an AdapterView, all drawn in one text colour with a 1dp
 * outline of that colour. A single background drawable is prepared in the constructor and set on
 * every row, and rows have no selected state.
 */
package com.android.feedback.impl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.feedback.R;
import com.android.feedback.impl.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagAdapter extends BaseAdapter{

    private Context context;
    private List<String> items = new ArrayList<>();
    private Drawable background;
    private int textColor;

    public TagAdapter(Context context, Collection<String> items, int color){
        this.context = context;
        // items must not be null here, because addAll on null throws NullPointerException.
        this.items.addAll(items);
        this.textColor = color;
        background = context.getResources().getDrawable(R.drawable.bg_tag).mutate();
        // The outline is applied only when the resource inflates to a GradientDrawable. Otherwise
        // the drawable is used as it is.
        if (background instanceof GradientDrawable){
            ((GradientDrawable)background).setStroke(DensityUtil.dip2px(context, 1.0F), textColor);
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_tag, null, false);
            TextView tv = view.findViewById(R.id.tv_tag);
            viewHolder = new ViewHolder();
            viewHolder.textView = tv;
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textView.setText(items.get(i));
        // The same drawable instance is set on each row. It carries no per-row state, so sharing
        // it does not mix rows up.
        viewHolder.textView.setBackgroundDrawable(background);
        viewHolder.textView.setTextColor(textColor);


        return view;
    }

    public String getTextAt(int i){
        // Unlike getItem, an out-of-range index returns null instead of throwing.
        if (i < 0 || i >= items.size()){
            return null;
        }
        return items.get(i);
    }

    class ViewHolder{
        TextView textView;
    }
}
