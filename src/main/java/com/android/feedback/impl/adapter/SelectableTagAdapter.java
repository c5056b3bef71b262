/*
 * Shows a list of strings as single-choice tags in an AdapterView, with one position drawn as
 * selected. Each inflated row gets its own background and text-colour state lists built from the
 * two colours. getView then only sets the row's text and selected flag, so what is drawn follows
 * setSelectedPosition. Subclasses change the row layout through getLayoutId.
 */
package com.android.feedback.impl.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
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

public class SelectableTagAdapter extends BaseAdapter{

    private int selectedColor;
    private int normalColor;
    protected Context context;
    protected List<String> items = new ArrayList<>();
    /**
     * Starts at 0, so the first tag shows as selected. It is not checked against the item count,
     * and a value outside 0..count-1 leaves every row unselected.
     */
    private int selectedPosition = 0;

    public SelectableTagAdapter(Context context, Collection<String> items, int selectedColor, int normalColor){
        this.context = context;
        if (items != null){
            // A null collection leaves the adapter empty rather than failing.
            this.items.addAll(items);
        }
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    protected Drawable createBackgroundDrawable(){
        StateListDrawable stateListDrawable = new StateListDrawable();

        // mutate() gives this drawable its own state, so setting the stroke and fill here does not
        // change other users of the same resource.
        GradientDrawable selected = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_tag_selected).mutate();
        selected.setStroke(DensityUtil.dip2px(context, 1.0F), selectedColor);
        // Keeps the colour's RGB and forces alpha to 0x22, e.g. 0xFFFF5722 becomes 0x22FF5722, a
        // faint fill of the selected colour.
        selected.setColor((selectedColor & 0x00ffffff) | 0x22000000);
        GradientDrawable normal = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_tag_normal).mutate();
        normal.setStroke(DensityUtil.dip2px(context, 1.0F), normalColor);

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        // The empty state set matches any state, so it must be added after the selected entry, or
        // the selected look would never be chosen.
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    protected ColorStateList createTextColorList(){
        int[][] states = new int[][]{
                {android.R.attr.state_selected},
                {}
        };
        // Order matches the states array. The first matching entry wins, so selected comes before
        // the catch-all.
        int[] colors = {selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
            TextView textView = view.findViewById(R.id.tv_tag2);
            viewHolder = new ViewHolder();
            viewHolder.textView = textView;
            // Drawables are built for each inflated view and not shared, because each row holds
            // its own selected state.
            viewHolder.textView.setBackgroundDrawable(createBackgroundDrawable());
            viewHolder.textView.setTextColor(createTextColorList());
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(items.get(i));
        // Recycled views keep their old selected flag, so it is set again on every bind.
        viewHolder.textView.setSelected(i == selectedPosition);
        return view;
    }

    protected int getLayoutId() {
        return R.layout.item_selectable_tag;
    }

    public void setItems(Collection<String> newSet){
        if (newSet != null){
            // A null collection is ignored and the current items stay.
            this.items.clear();
            this.items.addAll(newSet);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged makes the visible rows rebind, which redraws their selected state.
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView textView;
    }
}
