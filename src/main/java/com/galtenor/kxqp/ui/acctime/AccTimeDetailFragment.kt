/*
 * Shows the paged consumption list in a pull-to-refresh RecyclerView, driven by AccTimeViewModel.
 * User actions go to the view model: a pull, scrolling to the end, or a host calling refresh().
 * The view model's LiveData comes back through the observers into the adapter, the swipe spinner
 * and the empty view. Load-more is gated by reading the current state and has-more values. The
 * first load starts only when the view model holds no list yet, so a recreated view reuses the
 * kept data. onResume and onPause pair page-view start and end reports under one page name.
 */
package com.galtenor.kxqp.ui.acctime

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galtenor.kxqp.gs_acc.helper.BiPageViewHelper
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailInfo
import com.cyreno.bytedancebi.bean.BiEventPageOpen
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R

/**
 * 我的时长明细消耗Fragment
 * 显示累计时长明细列表，支持分页加载
 */
class AccTimeDetailFragment : Fragment(R.layout.fragment_acc_time_consume), Refreshable {

    private lateinit var viewModel: AccTimeViewModel

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView

    private lateinit var adapter: AccTimeDetailAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so its LiveData values outlive a recreated view; the kept-error
        // and initial-load checks below depend on that.
        viewModel = ViewModelProvider(this).get(AccTimeViewModel::class.java)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyView = view.findViewById(R.id.tvEmpty)

        // 设置下拉刷新颜色 - 使用主题颜色
        swipeRefreshLayout.setColorSchemeColors(requireContext().getColor(R.color.main_color))

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // 设置RecyclerView
        adapter = AccTimeDetailAdapter()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // 上拉加载更多
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Only downward scrolls (dy > 0) check for load-more; upward scrolls return.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                when {
                    dy > 0 -> loadMoreIfNeeded(recyclerView)
                    else -> return
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This covers a list too short to scroll, where onScrolled gives no positive dy,
                // and a fling that stops at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loadMoreIfNeeded(recyclerView)
                }
            }
        })

        viewModel.listLiveData.observe(viewLifecycleOwner) {
            showItems(it)
        }

        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            applyLoadState(it)
        }

        viewModel.hasMoreLiveData.observe(viewLifecycleOwner) {
            applyHasMore(it)
        }

        // An error kept by the ViewModel from before the view was recreated is not shown again.
        val keptError = viewModel.errorLiveData.value
        // LiveData hands its current value to a new observer. The first delivery is skipped only
        // if it is that same kept object (===), so any later error is still shown.
        var firstDelivery = keptError != null
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            val isKept = firstDelivery && it === keptError
            firstDelivery = false
            if (!isKept) showError(it)
        }

        // 初始加载
        if (viewModel.listLiveData.value == null) {
            viewModel.startLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // 上报我的时长页面日志埋点-页面打开
        reportPageOpen()
    }

    override fun onPause() {
        super.onPause()
        // 我的时长明细消耗 end：onPause
        BiPageViewHelper.end("我的时长明细消耗")
    }

    /**
     * Sends the page-open event with the last started app's package and game info. It then starts
     * the page timer under the same name that onPause ends.
     */
    fun reportPageOpen() {
        val hvnBuyApi = BiUploadHelper.getInstance()
        hvnBuyApi.uploadPageOpenEvent(BiEventPageOpen().apply {
            // 当前页面
            current_page = "我的时长明细消耗"
            game_packagename = GSUtil.getLastStartApp()
            GSUtil.addBiItemGameInfo(this, GSUtil.getLastStartApp())
        })
        // 我的时长明细消耗 start：onResume
        BiPageViewHelper.start("我的时长明细消耗")
    }

    override fun refresh() {
        viewModel.refresh()
    }

    private fun canLoadMore(): Boolean {
        // A null has-more value, before any page has answered, counts as false, so no load-more
        // starts before the first page.
        return viewModel.stateLiveData.value == LoadState.IDLE && viewModel.hasMoreLiveData.value == true
    }

    private fun loadMoreIfNeeded(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // The count includes the footer, so the check compares against the real last row.
        val totalItemCount = adapter.itemCount
        if (totalItemCount == 0) return

        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Example: 20 records plus a footer make 21 rows, so load-more fires once index 20 is
        // visible and the state is IDLE.
        if (lastVisiblePosition >= totalItemCount - 1 && canLoadMore()) {
            viewModel.loadMore()
        }
    }

    private fun showItems(list: List<AccTimeDetailInfo>) {
        adapter.setItems(list)
        // The adapter hides the footer for an empty list, so the empty text is the only thing
        // shown.
        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun applyLoadState(state: LoadState) {
        // 隐藏暂无信息
        if (state == LoadState.LOADING || state == LoadState.REFRESHING) {
            // Hidden during a first load or refresh, so the text does not flash before the result;
            // showItems shows it again if the list comes back empty.
            emptyView.visibility = View.GONE
        }

        // 下拉刷新状态
        swipeRefreshLayout.isRefreshing = state == LoadState.REFRESHING

        // 加载更多状态
        adapter.setLoading(state == LoadState.LOADING_MORE)
    }

    private fun applyHasMore(hasMore: Boolean?) {
        adapter.setHasMore(hasMore == true)
    }

    private fun showError(message: String?) {
        // Null and blank values are skipped; startLoading and refresh set the error to null, and
        // that null reaches this observer.
        if (!message.isNullOrBlank()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
