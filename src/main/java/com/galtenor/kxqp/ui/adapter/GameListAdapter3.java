package com.galtenor.kxqp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.List;

/**
 * The local games to pick one from: a tap checks a game and unchecks the one checked before.
 */
public class GameListAdapter3 extends RecyclerView.Adapter<GameApplyAdapter.GameApplyViewHolder> {
    private final List<GameInfo> games;
    private final Context context;
    private int selected = -1;

    public GameListAdapter3(List<GameInfo> games, Context context) {
        this.games = games;
        this.context = context;
    }

    /** The checked game, or null while none is. */
    public GameInfo getSelectedGame() {
        return selected >= 0 && selected < games.size() ? games.get(selected) : null;
    }

    @Override
    public GameApplyAdapter.GameApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameApplyAdapter.GameApplyViewHolder(LayoutInflater.from(context).inflate(R.layout.game_apply_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GameApplyAdapter.GameApplyViewHolder holder, int position) {
        GameInfo info = games.get(position);
        ((TextView) holder.itemView.findViewById(R.id.game_name)).setText(info.name);
        Glide.with(context)
                .load(!TextUtils.isEmpty(info.icon_native) && new File(info.icon_native).exists() ? info.icon_native : info.icon)
                .placeholder(R.mipmap.icon).error(R.mipmap.icon)
                .into((ImageView) holder.itemView.findViewById(R.id.icon));
        ((CheckBox) holder.itemView.findViewById(R.id.check_box)).setChecked(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }
}
