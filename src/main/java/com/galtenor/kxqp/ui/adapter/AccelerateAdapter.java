/*
 * Turns a list of GameInfo entries into accelerate list rows and keeps each row in step with
 * download, install and update callbacks from the shared GameAccelerator. Each game is registered
 * as a state listener when added, and unregistered when the list is replaced, an item is removed
 * or listeners are released. Binding records each package's row in packagePositions. Every
 * callback with a body looks the package up there and refreshes only that row, mostly by posting
 * to the main thread. While the list scrolls, update-completed refreshes are queued in
 * selectedPositions and flushed when scrolling stops; PayloadData refreshes redraw only the
 * Google-acceleration state.
 */
package com.galtenor.kxqp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.bumptech.glide.Glide;
import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.abswitch.AbSwitchHelper;
import com.galtenor.app.util.DialogHelper2;
import com.galtenor.app.util.LogUtil2;
import com.galtenor.kxqp.gs_acc.LiveDataBus;
import com.galtenor.kxqp.helper.AccelerateHelper;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.statistics.EventReporter;
import com.galtenor.kxqp.support.GameAccelerator;
import com.galtenor.kxqp.support.GlobalDownloadSupport;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.CommonWebActivity;
import com.galtenor.kxqp.ui.viewholder.BaseViewHolder;
import com.galtenor.kxqp.ui.data.model.BigWord;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.data.model.PayloadData;
import com.galtenor.kxqp.ui.vip.VipGoodsUtil;
import com.galtenor.kxqp.ui.widget.GameInfoProgressView;
import com.galtenor.kxqp.util.RegionHelper;
import com.galtenor.kxqp.util.ToastUtil;
import com.cyreno.rapid.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 加速游戏列表适配器
 */
public class AccelerateAdapter extends BaseRecyclerAdapter<GameInfo> implements GameAccelerator.DownloadStateListener, LRecyclerView.LScrollListener {

    private final FragmentManager fragmentManager;
    /**
     * Row positions whose refresh was put off because an update completed during a scroll. Being a
     * set, several updates to one row cause a single refresh.
     */
    public Set<Integer> selectedPositions = new HashSet<>();
    /**
     * Package name to the position it was last bound at; filled only in onBindItem, so callbacks
     * for packages whose row was never bound are ignored.
     */
    private final ArrayMap<String, Integer> packagePositions = new ArrayMap<>();
    /**
     * Per-package time in milliseconds of the last accepted onUpdateCompleted, used for its 300 ms
     * debounce.
     */
    private HashMap<String, Long> lastClickTimes = new HashMap<>();

    FragmentActivity activity;
    GameAccelerator statusManager;
    /**
     * True while the list is scrolling (any non-zero scroll state).
     */
    boolean selectionMode = false;

    public AccelerateAdapter(Context ctx,
                             FragmentActivity activity,
                             FragmentManager manager) {
        super(ctx);
        this.activity = activity;
        this.fragmentManager = manager;
        // The accelerator comes from the GlobalDownloadSupport singleton and is shared, so
        // listeners registered here must be removed through the same instance.
        statusManager = GlobalDownloadSupport.getInstance(ctx)
                .withContext(ctx);
        // On every ON_RESUME the accelerator is given this activity again as its context.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
           if (event == Lifecycle.Event.ON_RESUME){
               statusManager.withContext(activity);
           }
        });

    }

    @Override
    public void addGames(Collection<GameInfo> datas) {
        // Each added game is also registered so its download and install events reach this
        // adapter.
        super.addGames(datas);
        for (GameInfo gameInfo : datas) {
            statusManager.addStateListener(gameInfo, this);
        }
    }

    @Override
    public void replaceGames(Collection<GameInfo> datas) {
        // This runs before super.replaceGames so dataList still holds the outgoing games and their
        // listeners get removed.
        for (GameInfo gameInfo : dataList) {
            statusManager.removeStateListener(gameInfo, this);
        }
        for (GameInfo gameInfo : datas) {
            statusManager.addStateListener(gameInfo, this);

        }
        super.replaceGames(datas);
    }

    @Override
    public void releaseListeners() {
        for (GameInfo gameInfo : dataList) {
            statusManager.removeStateListener(gameInfo, this);
        }
        super.releaseListeners();
    }

    @Override
    public void removeItem(int deleteId) {
        // Out-of-range indexes are ignored, and the listener is removed before the row is dropped.
        if (dataList != null && dataList.size() > deleteId) {
            GameInfo gameInfo = dataList.get(deleteId);
            statusManager.removeStateListener(gameInfo, this);
            super.removeItem(deleteId);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.accelerate_common_item;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int i, List<Object> payloads) {
        // This overload handles partial refreshes; the row's position is recorded again because it
        // may have moved since the last full bind.
        GameInfo gameInfo = dataList.get(i);
        packagePositions.put(gameInfo.packageName, i);
        TextView downloadTagTView = (TextView) holder.getView(R.id.download_tips);
        // A PayloadData payload, as sent by notifyPayloadChanged, redraws only the
        // Google-acceleration state. Any other payload, such as the "" from onUpdateCompleted,
        // refreshes the OBB tag and progress view without rebinding name, icon or region.
        if(payloads.get(0) instanceof PayloadData) {
            bindGmsState(gameInfo, holder);
        } else {
            if (gameInfo.isDownloadObb()) {
                downloadTagTView.setVisibility(View.VISIBLE);
            } else {
                downloadTagTView.setVisibility(View.GONE);
            }
            GameInfoProgressView pgAccel = (GameInfoProgressView) holder.getView(R.id.pg_download);
            pgAccel.setGameInfo(gameInfo);
            pgAccel.setExposeOrder(i + 1);
            pgAccel.setClickAction(holder.getView(R.id.click_item_view), activity, fragmentManager);

        }

    }

    /**
     * Shows the Google-acceleration label and maps gmsStatus to the tip and progress state. 1
     * means downloading: tip shown, state 1, progress shown. 2 shows the import tip with state 2.
     * Any other value hides the tip and sets state 2. The full bind calls this only for 1 or 2, so
     * the default branch is reached only from the payload path.
     */
    private void bindGmsState(GameInfo gameInfo, BaseViewHolder holder) {
        TextView downloadTagTView = (TextView) holder.getView(R.id.download_tips);
        GameInfoProgressView pgAccel = (GameInfoProgressView) holder.getView(R.id.pg_download);
        pgAccel.setText(context.getString(R.string.app_google_acc));
        switch (gameInfo.gmsStatus) {
            case 1:
                downloadTagTView.setText(R.string.app_downloading_google_tip);
                downloadTagTView.setVisibility(View.VISIBLE);
                pgAccel.setState(1);
                pgAccel.setProgress(gameInfo.downloadProgress);
                break;
            case 2:
                downloadTagTView.setText(R.string.app_import_game_gs);
                pgAccel.setState(2);
                downloadTagTView.setVisibility(View.VISIBLE);
                break;
            default:
                downloadTagTView.setVisibility(View.GONE);
                pgAccel.setState(2);
                break;
        }

    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        GameInfo gameInfo = dataList.get(position);
        packagePositions.put(gameInfo.packageName, position);
        TextView nameTView = (TextView) holder.getView(R.id.tv_name_middle);
        TextView downloadTagTView = (TextView) holder.getView(R.id.download_tips);
        TextView regionTView = (TextView) holder.getView(R.id.tv_line_name);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        nameTView.setText(gameInfo.name);
        // Uses the local icon file when its path is non-empty and the file exists, otherwise the
        // remote icon URL; the app icon is shown while loading and on failure.
        Glide.with(context)
                .load(!TextUtils.isEmpty(gameInfo.icon_native) && new File(gameInfo.icon_native).exists() ?
                        gameInfo.icon_native : gameInfo.icon)
                .placeholder(R.mipmap.icon)
                .error(R.mipmap.icon)
                .into(imageView);
        if (gameInfo.isDownloadObb()) {
            downloadTagTView.setVisibility(View.VISIBLE);
        } else {
            downloadTagTView.setVisibility(View.GONE);
        }
        GameInfoProgressView pgAccel = (GameInfoProgressView) holder.getView(R.id.pg_download);
        // Google-acceleration state overrides what setGameInfo drew only while gmsStatus is 1 or
        // 2.
        boolean isGms = (gameInfo.gmsStatus == 1 || gameInfo.gmsStatus == 2);
        pgAccel.setGameInfo(gameInfo);
        if (isGms) {
            bindGmsState(gameInfo, holder);

        }
        // Exposure order is 1-based, so the first row reports 1.
        pgAccel.setExposeOrder(position + 1);
        pgAccel.setClickAction(holder.getView(R.id.click_item_view), activity, fragmentManager);
        showBigWords(holder, gameInfo);
        // The region reads "中国" unless canSpeed is 1 and the game has VIP show areas, in which
        // case RegionHelper picks the name for this package.
        if (gameInfo.canSpeed != 1) {
            regionTView.setText("中国");
        } else {
            if (gameInfo.showAreas != null && gameInfo.showAreas.getVip() != null) {
                regionTView.setText(RegionHelper.pickRegionName(gameInfo.packageName,
                        gameInfo.showAreas.getVip()));
            } else {
                regionTView.setText("中国");
            }
        }
        // The region click and the speed toggle button are enabled only when canSpeed is 1 and the
        // package is not a key of the map returned by a_5.a(). Otherwise both are cleared, so a
        // recycled row keeps no stale listener.
        if (gameInfo.canSpeed == 1 && !com.github.shadowsocks.a_2.a_5.a().containsKey(gameInfo.packageName)) {
            regionTView.setOnClickListener(view -> showNodeAreaDialog(pgAccel, view));
            pgAccel.setActionButtonVisibility(View.VISIBLE, view -> {
                onSpeedToggle(gameInfo, position, view);
            });
        } else {
            pgAccel.setActionButtonVisibility(View.GONE, null);
            regionTView.setOnClickListener(null);
        }
        ImageView ivFree = (ImageView) holder.getView(R.id.iv_free);
        // The free badge depends only on the "AJ" switch, not on the game.
        if (AbSwitchHelper.isSwitchOn("AJ",1)) {
            ivFree.setVisibility(View.VISIBLE);
        } else {
            ivFree.setVisibility(View.GONE);
        }

    }

    private void showNodeAreaDialog(GameInfoProgressView pgAccel, View view) {
        DialogHelper2.showSelectGameLineDialog(activity, pgAccel.getGameInfo());
        // Reports the click as a BI event after the line-selection dialog is opened.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page_type", "主页");
        hashMap.put("button_name", "节点区域选择按钮");
        hashMap.put("button_function", "弹出节点区域选择弹窗");
        BiAction.reportClickEvent(hashMap);
    }

    /**
     * 游戏加速开关点击
     */
    private void onSpeedToggle(GameInfo gameInfo, int position, View v) {
        // Toggling is refused with a toast while the GMS environment is being deployed.
        if (ObjectVar.isGmsDeploying) {
            ToastUtil.showToast(activity, "虚拟环境部署中，请稍等");
            return;
        }
        boolean state = AccelerateHelper.AccelerateStateStore.isEnabled(gameInfo.packageName);
        // The dialog shows the current stored state. Only result 2 flips it and broadcasts the row
        // position on EVENT_SWITCH_GAME_ACC; any other result leaves the state unchanged.
        DialogHelper2.showAppSwitchDialog(activity, state, gameInfo.name, integer -> {
            if (integer == 2) {
                AccelerateHelper.AccelerateStateStore.setEnabled(gameInfo.packageName,!state);
                LiveDataBus.get().with("EVENT_SWITCH_GAME_ACC").setValue(position);
            }
            return null;
        });
    }

    /**
     * 显示游戏的链接入口列表，没有时隐藏。
     */
    private void showBigWords(BaseViewHolder holder, GameInfo item) {
        if (item.bigWords != null && item.bigWords.size() > 0) {
            holder.getView(R.id.intent_ll).setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.intent_ll);
            addBigWordViews(linearLayout, item);
        } else {
            holder.getView(R.id.intent_ll).setVisibility(View.GONE);
        }
    }

    private void addBigWordViews(LinearLayout linearLayout, GameInfo item) {
        // Cleared first because a recycled row may still hold the links of the game it showed
        // before.
        linearLayout.removeAllViews();
        List<BigWord> bigWord = item.bigWords;
        for (int i = 0; i < bigWord.size(); i++) {
            final BigWord word = bigWord.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.bigword_item, linearLayout, false);
            TextView itemBtn = (TextView) view.findViewById(R.id.intent_tv);
            View decoration = view.findViewById(R.id.item_decoration);
            // The last link's separator is made invisible but keeps its space, so row width stays
            // the same.
            if (i == bigWord.size() - 1) {
                decoration.setVisibility(View.INVISIBLE);
            }
            itemBtn.setText(word.title);
            view.setOnClickListener(v -> onBigWordClick(word, item, v));
            linearLayout.addView(view);
        }
    }

    /**
     * Picks how to open the link from link_type: 1 uses the system browser, 0 the in-app
     * CommonWebActivity, and 2 with a non-null link the named activity. Anything else, including
     * type 2 with a null link, shows an unsupported toast. Both reports are sent in every case,
     * and link_open_way records the branch taken.
     */
    private void onBigWordClick(BigWord word, GameInfo item, View v) {
        HashMap hashMap = new HashMap();
        hashMap.put("content_type", "网页链接");
        hashMap.put("link_address", word.link);
        hashMap.put("link_mapping_name", word.title);
        hashMap.put("game_packagename", item.packageName);
        hashMap.put("expose_banner_area", "游戏菜单栏");
        if (word.link_type == 1) {//系统浏览器打开
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(word.link);
            intent.setData(content_url);
            hashMap.put("link_open_way", "外部浏览器");
            context.startActivity(intent);

        } else if (word.link_type == 0) {//内置浏览器打开
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("src", 3);
            intent.putExtra("url", word.link);
            hashMap.put("link_open_way", "内置浏览器");
            context.startActivity(intent);

        } else if (word.link_type == 2 && word.link != null) {//跳转到link中指定的activity
            hashMap.put("link_open_way", "Activity");
            startLinkActivity(word);
        } else {//不支持的跳转类型
            ToastUtil.showToast(context, context.getResources().getString(R.string.link_type_not_support));
            hashMap.put("link_open_way", "不支持" + word.link_type);
        }
        EventReporter.getInstance(context).reportBigPlayersClick(word.tid);
        BiAction.reportContentClick(hashMap);
    }

    private void startLinkActivity(BigWord word) {
        // A link containing "PurchaseActivity" opens the VIP purchase flow. Any other link is used
        // as an activity class name in this app's package, and a failed launch shows the
        // unsupported toast.
        if (word.link.contains("PurchaseActivity")) {
            VipGoodsUtil.openVipPurchase(context);
        } else {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, word.link);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, context.getResources().getString(R.string.link_type_not_support));

            }

        }
    }

    @Override
    public void onScrollStateChanged(int selected) {
        // Any non-zero state counts as scrolling. Only the return to 0 flushes the queue, and each
        // position is removed through the iterator as it is refreshed.
        selectionMode = selected != 0;
        if (!selectionMode) {
            //滚动停止后刷新滚动期间暂存的条目
            Iterator<Integer> iterator = selectedPositions.iterator();
            while (iterator.hasNext()) {
                notifyItemChangedAsync(iterator.next());
                iterator.remove();
            }
        }
    }

    /**
     * Download start needs no row refresh here.
     */
    @Override
    public void onDownloadStart(GameInfo gameInfo) {
    }

    @Override
    public void onDownloadPaused(GameInfo gameInfo) {
        if (packagePositions.containsKey(gameInfo.packageName)) {
            notifyItemChangedAsync(packagePositions.get(gameInfo.packageName));
        }
    }

    @Override
    public void onDownloadCompleted(GameInfo gameInfo) {
        if (packagePositions.containsKey(gameInfo.packageName)) {
            notifyItemChangedAsync(packagePositions.get(gameInfo.packageName));
        }
    }

    @Override
    public void onInstallStart(GameInfo gameInfo) {
        if (packagePositions.containsKey(gameInfo.packageName)) {
            notifyItemChangedAsync(packagePositions.get(gameInfo.packageName));
        }
    }

    @Override
    public void onInstallCompleted(GameInfo gameInfo) {
        if (packagePositions.containsKey(gameInfo.packageName)) {
            notifyItemChangedAsync(packagePositions.get(gameInfo.packageName));
        }
    }

    @Override
    public void onUpdateStart(GameInfo gameInfo) {
        if (packagePositions.containsKey(gameInfo.packageName)) {
            notifyItemChangedAsync(packagePositions.get(gameInfo.packageName));
        }
    }

    @Override
    public void onUpdateCompleted(GameInfo gameInfo) {
        // Debounce example: accepted callbacks at 1000 ms, then 1200 ms is dropped (200 < 300). A
        // callback at 1350 ms is accepted because it is compared with 1000, the last accepted
        // time, not 1200.
        if (packagePositions.containsKey(gameInfo.packageName)) {
            //同一游戏 300ms 内的重复回调直接忽略
            long now = System.currentTimeMillis();
            if (lastClickTimes.containsKey(gameInfo.packageName)
                    && now - lastClickTimes.get(gameInfo.packageName) < 300) {
                return;
            }
            lastClickTimes.put(gameInfo.packageName, now);
            int position = packagePositions.get(gameInfo.packageName);
            //滚动中先记下位置，停止滚动后再刷新
            if (selectionMode) {
                selectedPositions.add(position);
            } else {
                // This refresh runs on the calling thread and carries a "" payload, so the row
                // takes the partial-bind path instead of a full rebind.
                notifyItemChanged(position, "");
            }
        }
    }

    @Override
    public void onDownloadFailed(GameInfo gameInfo) {
        if (packagePositions.containsKey(gameInfo.packageName)) {
            notifyItemChangedAsync(packagePositions.get(gameInfo.packageName));
        }
    }

    @Override
    public void onScrolled(int positionStart, int itemCount) {
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onDownloadStartByPackage(String packageName) {

    }

    @Override
    public void onDownloadPausedByPackage(String packageName) {
        // Removes the package's row and its mapping. Positions stored for later rows are shifted
        // down by one.
        if (packagePositions.containsKey(packageName)) {
            LogUtil2.i("AccelerateAdapter", "app uninstalled,remove from accelerate list:" + packageName);
            int removed = packagePositions.get(packageName);
            removeItem(removed);
            packagePositions.remove(packageName);
            // Example: removing position 2 turns stored positions 3 and 5 into 2 and 4, while 0
            // and 1 stay.
            for (int k = 0; k < packagePositions.size(); k++) {
                if (packagePositions.valueAt(k) > removed) {
                    packagePositions.setValueAt(k, packagePositions.valueAt(k) - 1);
                }
            }
        }
    }

    @Override
    public void onInstallStartByPackage(String packageName) {
        if (packagePositions.containsKey(packageName)) {
            notifyItemChangedAsync(packagePositions.get(packageName));
        }
    }

    @Override
    public void onDownloadCompletedByPackage(String packageName) {
        if (packagePositions.containsKey(packageName)) {
            LogUtil2.i("AccelerateAdapter", "vpn connection changed:" + packageName);
            notifyItemChangedAsync(packagePositions.get(packageName));
        }
    }

    /**
     * Posts the refresh to the main thread, so callbacks from any thread can use it.
     */
    public void notifyItemChangedAsync(final int position) {
        ThreadPools.runOnMainThread(() -> {
            notifyItemSafe(position);
        });
    }

    private void notifyItemSafe(final int position) {
        try {
            // Any exception from notifyItemChanged, for example for a position that is no longer
            // valid, is printed and swallowed instead of reaching the callback.
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按包名带 payload 局部刷新条目
     */
    public void notifyPayloadChanged(String pkg, PayloadData clientPayload) {
        if (packagePositions.containsKey(pkg)) {
            LogUtil2.i("AccelerateAdapter", "vpn connection changed:" + pkg);
            // Unknown packages are ignored, and the refresh runs on the caller's thread with the
            // payload, so the row redraws only its Google-acceleration state.
            notifyItemChanged(packagePositions.get(pkg), clientPayload);
        }
    }

    public GameInfo getGameInfoByPackage(String packageName) {
        Integer position = packagePositions.get(packageName);
        // Packages that were never bound, or whose position is past the end of the list, return
        // null.
        if (position != null && position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }


}
