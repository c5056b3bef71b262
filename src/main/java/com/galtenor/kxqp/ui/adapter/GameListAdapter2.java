package com.galtenor.kxqp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtenor.kxqp.ui.data.model.GameDetailsInfo;
import com.cyreno.rapid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a game's details: its tags as labels, or its screenshots as images.
 */
public class GameListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ListMode mode;
    private final List<String> items = new ArrayList<>();

    public GameListAdapter2(ListMode mode) {
        this.mode = mode;
    }

    public void setData(GameDetailsInfo info) {
        items.clear();
        List<String> source = mode.images ? info.getImgs() : info.getTags();
        if (source != null) {
            items.addAll(source);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        if (mode.images) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams((int) (120 * density), (int) (200 * density)));
            return new RecyclerView.ViewHolder(image) { };
        }
        TextView tag = new TextView(context);
        tag.setPadding((int) (8 * density), (int) (2 * density), (int) (8 * density), (int) (2 * density));
        tag.setBackgroundResource(R.drawable.bg_tag);
        return new RecyclerView.ViewHolder(tag) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mode.images) {
            Glide.with(holder.itemView).load(items.get(position)).placeholder(R.drawable.default_icon).into((ImageView) holder.itemView);
        } else {
            ((TextView) holder.itemView).setText(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** What the row shows: tags or images. */
    public static class ListMode {
        final boolean images;

        private ListMode(boolean images) {
            this.images = images;
        }

        public static ListMode tagMode() {
            return new ListMode(false);
        }

        public static ListMode imgMode() {
            return new ListMode(true);
        }
    }
}
