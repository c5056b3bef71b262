/*
 * Base list screen for push messages. It filters incoming PushItems to those meant for this page
 * and the current user, then shows them in a RecyclerView or shows an empty view instead. A tap
 * marks an item read, and a long press offers a delete menu. Items loaded before the view exists
 * wait in pendingItems and are shown at the end of initViews. Read and delete changes are written
 * through SPushDBHelper and reported to the optional listeners. When no unread item remains in the
 * adapter or the database, an allDataRead broadcast is sent. Subclasses supply the adapter and the
 * page tag.
 */
package com.galtenor.kxqp.ui.fragment2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.message.center.ResourceIds;
import com.galtenor.kxqp.ItemRenderer;
import com.galtenor.kxqp.OnItemDeleteListener;
import com.galtenor.kxqp.OnItemReadListener;
import com.galtenor.kxqp.PushStateListener;
import com.galtenor.kxqp.ui.adapter2.BaseRecyclerAdapter;
import com.galtenor.kxqp.ui.adapter2.ItemClickListener;
import com.galtenor.kxqp.ui.popup.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected BaseRecyclerAdapter<PushItem> adapter;

    /**
     * Must be set before initViews runs, since the adapter copies it only there.
     */
    private ItemRenderer<PushItem> itemRenderer;

    private PopupMenu actionSheet;
    private OnItemReadListener readListener;
    private OnItemDeleteListener deleteListener;
    /**
     * Optional; when absent, items aimed at a specific user are shown to everyone.
     */
    private PushStateListener userIdProvider;

    /**
     * Filtered items received before recyclerView existed; cleared once they are shown.
     */
    private List<PushItem> pendingItems;

    /**
     * The database write and the readListener call happen on every tap. Only an item that is still
     * unread has its flag flipped and triggers the all-read check, so tapping a read item does not
     * send the broadcast again.
     */
    private final ItemClickListener<PushItem> readClickListener = new ItemClickListener<PushItem>() {
        @Override
        public void onItemClick(View view, PushItem item, int position) {
            //标记为已读
            SPushDBHelper.getInstance(context).setItemRead(item.category, item.id);
            if (readListener != null) {
                readListener.onItemRead(item);
            }

            if (item.read == 0) {
                item.read = 1;
                updateReadState();
            }
        }
    };
    private final ItemClickListener<PushItem> deleteClickListener = new ItemClickListener<PushItem>() {
        @Override
        public void onItemClick(View view, PushItem item, int position) {
            // The popup is built on the first long press and reused after that.
            if (actionSheet == null) {
                actionSheet = new PopupMenu(activity);
            }

            // The menu has a single entry, bound to this item and the position it was bound at.
            ArrayList<PopupMenu.MenuItem> actions = new ArrayList<PopupMenu.MenuItem>() {{
                add(buildDeleteAction(item, position));
            }};
            actionSheet.setItems(actions);
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The layout comes from getLayoutId and must contain recycler_view and empty_view.
        recyclerView = rootView.findViewById(ResourceIds.ViewIds.recycler_view);
        //布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //适配器
        adapter = createAdapter(context);
        // Listeners and the renderer are attached after the adapter is built. A renderer passed to
        // setItemRenderer after this point does not reach the adapter.
        recyclerView.setAdapter(adapter);
        //item点击监听，标记为已读
        adapter.setOnItemClickListener(readClickListener);
        //item长按，弹出删除菜单
        adapter.setOnItemLongClickListener(deleteClickListener);
        //设置自定义Item的渲染器
        adapter.setItemRenderer(itemRenderer);

        emptyView = rootView.findViewById(ResourceIds.ViewIds.empty_view);

        //视图创建前加载的数据，在这里显示
        if (pendingItems != null) {
            // Deferred until now because showItems needs the adapter and emptyView; clearing the
            // field stops a later initViews from showing the items again.
            showItems(pendingItems);
            pendingItems = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_list;
    }

    public void setOnReadListener(OnItemReadListener readListener) {
        this.readListener = readListener;
    }

    public void setOnDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemRenderer(ItemRenderer<PushItem> itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public void setUserIdProvider(PushStateListener userIdProvider) {
        this.userIdProvider = userIdProvider;
    }

    /**
     * Builds a new filtered list, so the caller's list is left unchanged. Whether the view exists
     * is judged only by recyclerView being set.
     */
    public void loadItems(List<PushItem> items) {
        List<PushItem> newItems = new ArrayList<>();
        for (PushItem item : items) {
            if (isItemVisible(item)) {
                newItems.add(item);
            }
        }
        if (recyclerView == null) {
            pendingItems = newItems;
        } else {
            showItems(newItems);
        }
    }

    private void showItems(List<PushItem> items) {
        // On an empty list the adapter keeps its previous items; only the visibility changes, and
        // the empty view is shown over them.
        if (items.size() > 0) {
            adapter.setItems(items);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract BaseRecyclerAdapter<PushItem> createAdapter(Context context);

    protected abstract String getPageTag();

    /**
     * 返回Item对应数据是否显示
     *
     * @param item item数据
     * @return 是否显示
     */
    protected boolean isItemVisible(PushItem item) {
        // All three conditions must hold: the category equals getPageTag; there is no remark, or
        // hideMsgCenter is not 1; and there is no target user, or rid is 0, or no provider is set,
        // or rid equals the current user id. For example, rid 42 with a provider that returns 7
        // hides the item, while rid 0 shows it to every user.
        return TextUtils.equals(item.category, getPageTag())
                && (item.remark == null || item.remark.hideMsgCenter != 1)
                && (item.targetUser == null || item.targetUser.rid == 0
                || userIdProvider == null
                || item.targetUser.rid == userIdProvider.getUserId(context));
    }

    private void updateReadState() {
        Log.i(TAG, "dealItemReadStateChange");
        // The adapter list is checked first, and the database is queried only when every shown
        // item is read, since one unread row already settles the result.
        List<PushItem> items = adapter.getItems();
        boolean adapterAllRead = true;
        if (items != null) {
            for (PushItem item : items) {
                Log.i(TAG, "dealItemReadStateChange adapter " + item);
                if (item.read == 0) {
                    adapterAllRead = false;
                    break;
                }
            }
        }
        boolean allRead = adapterAllRead;
        if (allRead) {
            List<PushItem> dbItems = SPushDBHelper.getInstance(context).queryNotDeletedItems();
            for (PushItem item : dbItems) {
                Log.i(TAG, "dealItemReadStateChange db " + item);
                if (item.read == 0) {
                    allRead = false;
                    break;
                }
            }
        }

        if (allRead) {
            Log.i(TAG, "dealItemReadStateChange, sendBroadcast");
            // The action is the app's package name followed by ".allDataRead".
            context.sendBroadcast(new Intent(context.getPackageName() + ".allDataRead"));
        }
    }

    private PopupMenu.MenuItem buildDeleteAction(final PushItem item, final int position) {
        Runnable deleteAction = new Runnable() {
            @Override
            public void run() {
                // The database row is marked deleted, then the entry at the captured position is
                // removed from the adapter's own list. The visibility is then refreshed in the
                // same way showItems does it.
                SPushDBHelper.getInstance(context).setItemDeleted(item.category, item.id);
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();

                if (deleteListener != null) {
                    deleteListener.onItemDeleted(item);
                }

                if (adapter.getItems().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        // A red entry at size 16 that runs deleteAction when chosen.
        return new PopupMenu.MenuItem(
                "删除",
                Color.RED,
                16.0F,
                deleteAction,
                true
        );
    }
}
