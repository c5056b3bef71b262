package com.galtenor.kxqp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyreno.rapid.R;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.viewholder.BaseViewHolder;
import com.galtenor.kxqp.ui.widget.GameInfoProgressView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A game library list: icon, name, description, rank and the download or accelerate button of each
 * game. While the list is shown, each game seen is reported once to the expose listener.
 */
public class GameListAdapter extends BaseRecyclerAdapter<GameInfo> implements LRecyclerView.LScrollListener {

    public interface OnGameExposeListener {
        void onExpose(GameInfo info, int position, String currentViewGroup);
    }

    /** Rankings 1, categories 2, search 3, downloads 4. */
    private final int listType;
    private final boolean showRankNumber;
    private final FragmentManager fragmentManager;
    private final Set<String> exposed = new HashSet<>();
    private RecyclerView.LayoutManager layoutManager;
    private OnGameExposeListener exposeListener;
    private boolean visible = false;
    public boolean exposeEnabled = false;

    /** host is the screen that owns the list. */
    public GameListAdapter(Context context, Object host, FragmentManager fragmentManager, int listType, boolean showRankNumber) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.listType = listType;
        this.showRankNumber = showRankNumber;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_game_list;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        GameInfo info = dataList.get(position);
        TextView rank = holder.getView(R.id.tv_rank);
        rank.setVisibility(showRankNumber ? View.VISIBLE : View.GONE);
        rank.setText(String.valueOf(position + 1));
        ((TextView) holder.getView(R.id.tv_name)).setText(info.name);
        ((TextView) holder.getView(R.id.tv_desc)).setText(info.desc);
        ImageView icon = holder.getView(R.id.iv_icon);
        if (!TextUtils.isEmpty(info.icon)) {
            Glide.with(context).load(info.icon).placeholder(R.mipmap.icon).error(R.mipmap.icon).into(icon);
        } else {
            icon.setImageResource(R.mipmap.icon);
        }
        GameInfoProgressView button = holder.getView(R.id.pg_download);
        button.setGameInfo(info);
        button.setExposeOrder(position + 1);
        if (context instanceof FragmentActivity) {
            button.setClickAction(button, (FragmentActivity) context, fragmentManager);
        }
        if (visible) {
            expose(info, position);
        }
    }

    private void expose(GameInfo info, int position) {
        if (exposeEnabled && exposeListener != null && exposed.add(info.packageName)) {
            exposeListener.onExpose(info, position + 1, listType == 3 ? "搜索结果页" : "游戏库");
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnGameExposeListener(OnGameExposeListener listener) {
        exposeListener = listener;
    }

    /** The list is shown: the games on screen count as seen. */
    public void onVisible() {
        visible = true;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = Math.max(0, manager.findFirstVisibleItemPosition());
            int last = Math.min(dataList.size() - 1, manager.findLastVisibleItemPosition());
            for (int i = first; i <= last; i++) {
                expose(dataList.get(i), i);
            }
        }
    }

    public void onInvisible() {
        visible = false;
    }

    /** When the list comes to rest, the games now on screen count as seen. */
    @Override
    public void onScrollStateChanged(int state) {
        if (visible && state == RecyclerView.SCROLL_STATE_IDLE) {
            onVisible();
        }
    }

    @Override
    public void onScrolled(int distanceX, int distanceY) {
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    public List<GameInfo> getData() {
        return dataList;
    }

    public List<GameInfo> getDataList() {
        return dataList;
    }

    public void setData(Collection<GameInfo> data) {
        exposed.clear();
        replaceGames(data);
    }

    public void addData(Collection<GameInfo> data) {
        addGames(data);
    }

    public void addAll(Collection<GameInfo> data) {
        addGames(data);
    }

    public void clear() {
        exposed.clear();
        replaceGames(new ArrayList<>());
    }
}
