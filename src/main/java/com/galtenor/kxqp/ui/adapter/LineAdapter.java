package com.galtenor.kxqp.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenor.kxqp.ui.data.model.ShowAreaBean;
import com.cyreno.rapid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines (regions) of a game to choose from; the checked one shows selected.
 */
public class LineAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShowAreaBean> lines = new ArrayList<>();

    public LineAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ShowAreaBean> data) {
        lines.clear();
        lines.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public ShowAreaBean getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
            view.setBackgroundResource(R.drawable.bg_tag);
        }
        ShowAreaBean line = lines.get(position);
        view.setText(line.getName());
        view.setSelected(line.isChecked());
        return view;
    }
}
