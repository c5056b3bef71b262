/*
 * Shows a checkable list of games and collects the ones the user picked. Selection is kept as a
 * set of package names. A row click toggles its package and redraws the whole list, and on bind
 * each checkbox is set only from that set. getSelectedApps walks the games in list order and
 * returns an ApplyGame for each selected package.
 */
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
import com.bumptech.glide.RequestBuilder;
import com.galtenor.kxqp.ui.data.model.ApplyGame;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 可勾选的游戏申请列表适配器
 */
public class GameApplyAdapter extends RecyclerView.Adapter {
    private List<GameInfo> games;
    private Context context;
    /**
     * Keyed by package name, so rows sharing a package are checked and unchecked together.
     */
    private HashSet<String> selectedPackages = new HashSet<>();

    public GameApplyAdapter(List<GameInfo> games, Context context) {
        this.games = games;
        this.context=context;
        selectedPackages.clear();
        
    }

    public GameApplyViewHolder createGameViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.game_apply_item, viewGroup, false);
        return new GameApplyViewHolder(view);
    }

    public List<ApplyGame> getSelectedApps() {
        List<ApplyGame> apps = new ArrayList<ApplyGame>();
        // A null or empty game list gives an empty result, never null.
        if (games != null && games.size() > 0) {
            for (GameInfo info : games) {
                if (selectedPackages.contains(info.packageName)) {
                    apps.add(new ApplyGame(info.packageName, info.name));
                }
            }
        }
        return apps;
    }

    public void bindGame(GameApplyViewHolder viewHolder, int position) {
        GameInfo info = games.get(position);
        viewHolder.nameView.setText(info.name);
        RequestBuilder requestBuilder=
        Glide.with(context)
                .load(!TextUtils.isEmpty(info.icon_native) && new File(info.icon_native).exists() ? info.icon_native : info.icon);
        ((RequestBuilder) ((RequestBuilder) requestBuilder.placeholder(R.mipmap.icon))
                .error(R.mipmap.icon))
                .into(viewHolder.icon);
        viewHolder.checkBox.setChecked(selectedPackages.contains(info.packageName));
        // The listener uses the GameInfo captured at bind time, and the whole list is redrawn so
        // every checkbox matches the set again.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedPackages.contains(info.packageName)) {
                    selectedPackages.remove(info.packageName);
                } else {
                    selectedPackages.add(info.packageName);
                }
                notifyDataSetChanged();
            }
        });
    }

    public int getItemCount() {
        return this.games != null ? this.games.size() : 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindGame((GameApplyViewHolder) viewHolder, i);
    }

    /**
     * The view type is ignored because every row uses the same layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGameViewHolder(viewGroup, i);
    }

    public static class GameApplyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView nameView;

        public GameApplyViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(com.cyreno.rapid.R.id.icon);
            this.nameView = (TextView) view.findViewById(R.id.game_name);
            this.checkBox = (CheckBox) view.findViewById(R.id.check_box);
        }
    }
}
