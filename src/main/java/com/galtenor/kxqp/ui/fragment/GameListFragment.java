/*
 * Base for game list pages. It binds a pull-to-refresh list with load-more, lets subclasses fetch
 * data through fetchData, and receives results in onItemsLoaded. pageOffset counts the pages
 * already received: at 0 the next result replaces the list, at any other value it is appended, and
 * each non-null result that arrives with a network connection increments it. Loading starts in
 * onViewCreated, or later in onLazyLoad for lazy pages, and the dataLoading flag stops
 * restoreState from running twice for one view. Item clicks open the detail screen and, like item
 * exposure, send a report with the package, version and order, plus the keyword on search pages. A
 * parent pager turns the adapter's visible state on and off through refreshIfPermissionGranted and
 * onPageHidden.
 */
package com.galtenor.kxqp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.data.ObjectVar;
import com.galtenor.kxqp.statistics.BiAction;
import com.galtenor.kxqp.support.GameInfoCache;
import com.galtenor.kxqp.thread.ThreadPools;
import com.galtenor.kxqp.ui.GameDetailsActivity;
import com.galtenor.kxqp.ui.adapter.GameListAdapter;
import com.galtenor.kxqp.ui.data.model.GameInfo;
import com.galtenor.kxqp.ui.decoration.TopOffsetDecoration;
import com.galtenor.kxqp.ui.fragment.base.BaseFragment2;
import com.galtenor.kxqp.ui.presenter.GameLibraryItemPresenter;
import com.galtenor.kxqp.ui.presenter.base.BasePresenter;
import com.galtenor.kxqp.util.AppViewUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.android.app.util.phone.PhoneInfo2;
import com.cyreno.rapid.R;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

import java.util.HashMap;
import java.util.List;

/**
 * 游戏列表Fragment 抽象基类
 * 用于处理一些公共操作，如显示列表，上拉加载下拉刷新，点击条目到详情页
 * 对于个性化操作可以由子类处理
 */
public abstract class GameListFragment extends BaseFragment2 implements GameLibraryItemPresenter.ItemsCallback {
    protected LRecyclerView recyclerView;
    protected GameListAdapter adapter;
    protected LRecyclerViewAdapter wrapperAdapter;
    /**
     * Number of pages already received. A value of 0 means the next result replaces the list.
     */
    protected int pageOffset = 0;
    /**
     * A result with fewer rows than this marks the end of the list.
     */
    protected final int pageSize = 20;

    protected View emptyView;
    protected TextView emptyText;
    protected ImageView emptyImage;
    protected View loadingView;
    /**
     * restoreState sets this flag and only onViewCreated clears it, so loading starts at most once
     * per created view.
     */
    private boolean dataLoading;
    protected boolean lazyLoad;
    private boolean firstLoad = true;
    /**
     * Records a visibility request that arrived before the adapter existed; onItemsLoaded applies
     * it later.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onPrepareView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ranking_list_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
        dataLoading = false;

        if (!PhoneInfo2.isNetworkConnected(context)) {
            emptyText.setText(getResources().getString(R.string.prompt_net_error_empty));
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else if (!lazyLoad || savedInstanceState != null) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (!dataLoading && lazyLoad) {
            // restoreState runs on the main thread because it changes view visibility.
            ThreadPools.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    restoreState(null);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        emptyView.setVisibility(View.GONE);
        // Rebuilds the list from the Bundle keys "data", "pageOffset" and "current" instead of
        // fetching.
        if (savedInstanceState != null) {
            List<GameInfo> savedData = savedInstanceState.getParcelableArrayList("data");
            pageOffset = savedInstanceState.getInt("pageOffset");
            if (!(savedData == null || savedData.isEmpty())) {
                for (int i = 0; i < savedData.size(); i ++) {
                    // Each saved item is swapped for the cached GameInfo of the same package when
                    // the cache holds one.
                    GameInfo gameInfo = GameInfoCache.Companion.peekGameInfo(savedData.get(i).packageName);
                    if (gameInfo != null) {
                        savedData.set(i, gameInfo);
                    }
                }
                // onItemsLoaded treats these rows like a fetched page, but only while the network
                // is connected. For example, with a restored pageOffset of 2 the rows are appended
                // and the offset becomes 3.
                onItemsLoaded(savedData);
                int y = savedInstanceState.getInt("current");
                recyclerView.scrollTo(0, y);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
        } else {
            pageOffset = 0;
            fetchData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews(View view) {
        recyclerView = (LRecyclerView) AppViewUtil.findViewById("listView", view);
        emptyView = AppViewUtil.findViewById("ll_no_data", view);
        emptyText = (TextView) AppViewUtil.findViewById("tv_no_data", view);
        emptyImage = (ImageView) AppViewUtil.findViewById("iv_no_data", view);
        loadingView = AppViewUtil.findViewById("loading", view);

        adapter = createAdapter();
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GameInfo info = adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
                intent.putExtra(GameDetailsActivity.getPkgExtraKey(), info.packageName);
                intent.putExtra(GameDetailsActivity.getBtnStatusExtraKey(), info.getButtonStatus());
                getActivity().startActivity(intent);
                
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("content_type", "游戏详情页");
                // The click report's order is 1-based, so position 0 is sent as "1".
                hashMap.put("expose_banner_order", position + 1 + "");
                hashMap.put("game_packagename", info.packageName);
                hashMap.put("game_version", info.versionCode + "");
                // Search pages add their keyword to the report.
                if (GameListFragment.this instanceof KeywordSearchFragment) {
                    hashMap.put("keyword_search", ((KeywordSearchFragment) GameListFragment.this).getKeyword());
                }
                BiAction.reportContentClick(hashMap);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The list must have its layout manager before the adapter is given it.
        adapter.setLayoutManager(recyclerView.getLayoutManager());
        adapter.exposeEnabled = true;
        adapter.setOnGameExposeListener(new GameListAdapter.OnGameExposeListener() {
            @Override
            public void onExpose(GameInfo info, int position, String currentViewGroup) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("current_page", currentViewGroup);
                hashMap.put("content_type", "游戏详情页");
                hashMap.put("expose_banner_order", position + "");
                hashMap.put("game_packagename", info.packageName);
                hashMap.put("game_version", info.versionCode + "");
                if (GameListFragment.this instanceof KeywordSearchFragment) {
                    hashMap.put("keyword_search", ((KeywordSearchFragment) GameListFragment.this).getKeyword());
                }
                BiAction.reportContentExposure(hashMap);
            }
        });

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadMoreFooter(new LoadingFooter(context), true);
        recyclerView.addItemDecoration(createItemDecoration());
    }

    /**
     * 子类可以覆盖该方法实现不同的适配器
     */
    protected GameListAdapter createAdapter() {
        // This also assigns the field, so adapter is set even before initViews stores the return
        // value.
        adapter = new GameListAdapter(context, mPresenter, getChildFragmentManager(), getListType(), showRankNumber());
        return adapter;
    }

    // 子类可以覆盖该方法实现不同的间隔
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new TopOffsetDecoration(12.0F);
    }

    private void initListeners() {
        new IntentFilter();

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the result replace the current list.
                pageOffset = 0;
                fetchData();
            }
        });

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        // The adapter receives the list's scroll events.
        recyclerView.setLScrollListener(adapter);

        emptyView.setOnClickListener(this);
    }

    /**
     * pageOffset is left unchanged, so onItemsLoaded appends the result.
     */
    protected void loadNextPage() {
        fetchData();
    }

    public GameLibraryItemPresenter newPresenter() {
        return new GameLibraryItemPresenter(this, context);
    }

    protected abstract void fetchData();

    protected boolean showRankNumber() {
        return false;
    }

    protected abstract int getListType();

    @Override
    public void onItemsLoaded(List<GameInfo> data) {
        loadingView.setVisibility(View.GONE);
        // The loading view is hidden first; a detached fragment then ignores the result.
        if (!isAdded()) {
            return;
        }
        // Null marks a failed load. The error is shown only when no rows are on screen, so a
        // failed next page keeps the rows already loaded.
        if (data == null) {
            recyclerView.refreshComplete(0);
            if (adapter.getData().isEmpty()) {
                emptyText.setText(getResources().getString(R.string.prompt_net_error_empty));
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete(data.size());
            LogUtil.d(TAG, "data size=" + data.size());
            if (PhoneInfo2.isNetworkConnected(context)) {
                // Example: a first page of 20 rows replaces the list and sets pageOffset to 1. A
                // next page of 7 rows is appended, pageOffset becomes 2, and because 7 < 20
                // load-more stops.
                if (pageOffset == 0) {
                    adapter.setData(data);
                    if (firstLoad) {
                        firstLoad = false;
                        // Once per fragment, a one-pixel scroll 200 ms later produces a scroll
                        // event that reaches the adapter.
                        ThreadPools.runOnMainThreadDelayed(() -> nudgeScroll(), 200L);
                    }
                } else {
                    adapter.addData(data);
                }
                pageOffset++;
                boolean adapterIsEmpty = adapter.getData().isEmpty();
                if (adapterIsEmpty) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                // Applies a refreshIfPermissionGranted call that came before the adapter existed.
                if (pendingRefresh) {
                    adapter.onVisible();
                }
                // The no-more state is never set while the list is empty.
                if (data.size() < pageSize && !adapterIsEmpty) {
                    recyclerView.setNoMore(true);
                }
            } else {
                // Without a network the result is dropped and pageOffset stays unchanged. The
                // list's network-error reload fetches again once the device is connected.
                recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                    @Override
                    public void reload() {
                        if (!PhoneInfo2.isNetworkConnected(context)) {
                            Toast.makeText(getActivity(), R.string.net_unusable, Toast.LENGTH_SHORT).show();
                        } else {
                            fetchData();
                        }
                    }
                });
            }
        }
    }

    private void nudgeScroll() {
        recyclerView.scrollBy(0, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the empty view retries from the first page.
        if (id == R.id.ll_no_data) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            pageOffset = 0;
            fetchData();
        }
    }

    /**
     * Called when this page becomes visible. The global permission flag is cleared on use, so only
     * the first page that sees it reloads from page 0.
     */
    public void refreshIfPermissionGranted() {
        if (adapter != null) {
            adapter.onVisible();
        } else {
            pendingRefresh = true;
        }
        if (ObjectVar.GET_INSTALLED_APPS_PERMISSION_GRANTED) {
            ObjectVar.GET_INSTALLED_APPS_PERMISSION_GRANTED = false;
            pageOffset = 0;
            fetchData();
        }
    }

    /**
     * Clears any pending visible request, so a load that finishes later does not mark a hidden
     * page visible.
     */
    public void onPageHidden() {
        pendingRefresh = false;
        if (adapter != null) {
            adapter.onInvisible();
        }
    }

    public void setEmptyState(int textRes, @DrawableRes int imageRes) {
        emptyText.setText(textRes);
        // An image resource of 0 hides the image and shows only the text.
        if (imageRes != 0) {
            emptyImage.setImageResource(imageRes);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }
}
