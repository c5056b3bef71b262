/*
 * Shows a paged list of acquired acceleration-time records from AccTimeAcquireViewModel, with
 * pull-to-refresh and infinite scroll. onViewCreated wires the views and observes the view model's
 * LiveData. It starts the first load only when no list is held yet, so a recreated view reuses the
 * items already loaded. Scrolling to the last adapter position calls checkLoadMore, which asks for
 * the next page only when no load of any kind is running and more pages are reported. onResume and
 * onPause bracket a page-view analytics session under one page name.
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
import com.galtenor.kxqp.ui.acctime.models.AccTimeAcquireItem
import com.cyreno.bytedancebi.bean.BiEventPageOpen
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R

class AccTimeAcquireFragment : Fragment(R.layout.fragment_acc_time_acquire), Refreshable {

    private lateinit var viewModel: AccTimeAcquireViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var adapter: AccTimeAcquireAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this)[AccTimeAcquireViewModel::class.java]

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyView = view.findViewById(R.id.tvEmpty)
        swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.color_accent_blue))
        // The swipe gesture and the external Refreshable.refresh both end in viewModel.refresh,
        // which ignores calls while a refresh is already running.
        swipeRefreshLayout.setOnRefreshListener { requestRefresh() }

        adapter = AccTimeAcquireAdapter()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // Only a downward scroll can reveal the end of the list, so upward or zero
                // movement is ignored.
                if (dy <= 0) return
                checkLoadMore(rv)
            }

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling settles with no room left below, the end is checked again
                    // regardless of the last dy value.
                    val canScrollDown = rv.canScrollVertically(1)
                    if (!canScrollDown) checkLoadMore(rv)
                }
            }
        })

        // 订阅数据
        viewModel.acquireItems.observe(viewLifecycleOwner) { showItems(it) }
        viewModel.refreshing.observe(viewLifecycleOwner) { updateRefreshing(it) }
        viewModel.loading.observe(viewLifecycleOwner) { updateEmptyVisibility(it) }
        viewModel.loadingMore.observe(viewLifecycleOwner) { updateLoadingState(it) }
        viewModel.hasMore.observe(viewLifecycleOwner) { updateLoadingMore(it) }
        // An error already held before this view existed was shown by an earlier view, so it is
        // skipped on its first redelivery.
        var staleError = viewModel.errorMessage.value
        // LiveData replays the held value to a new observer. Only the first delivery is compared
        // with staleError, which is cleared right after, so every later error is shown.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            val redelivered = staleError != null && it === staleError
            staleError = null
            if (!redelivered) showToast(it)
        }

        // A non-null list means the view model outlived the previous view and already holds data,
        // so no reload is started.
        if (viewModel.acquireItems.value == null) {
        viewModel.loadFirstPage()
        }
    }

    private fun requestRefresh() {
        viewModel.refresh()
    }

    private fun showItems(list: List<AccTimeAcquireItem>) {
        adapter.setItems(list)
        // The empty view is visible only when the delivered list is empty.
        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateRefreshing(refreshing: Boolean?) {
        swipeRefreshLayout.isRefreshing = refreshing ?: false
    }

    private fun updateEmptyVisibility(loading: Boolean?) {
        // This only hides the placeholder while a first load runs; showItems decides whether it
        // shows again once the result arrives.
        if (loading ?: false) {
            emptyView.visibility = View.GONE
        }
    }

    private fun updateLoadingState(loadingMore: Boolean?) {
        adapter.setLoading(loadingMore ?: false)
    }

    private fun updateLoadingMore(hasMore: Boolean?) {
        adapter.setHasMore(hasMore ?: false)
    }

    private fun showToast(message: String?) {
        if (!message.isNullOrBlank()) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun refresh() {
        viewModel.refresh()
    }

    // ========== 列表滚动分页 ==========
    private fun canLoadMore(): Boolean {
        // This mirrors the guard in viewModel.loadMore. A null hasMore, before any response,
        // counts as no more pages here.
        if (viewModel.loading.value == true || viewModel.refreshing.value == true) return false
        if (viewModel.loadingMore.value == true) return false
        return viewModel.hasMore.value == true
    }

    private fun checkLoadMore(recyclerView: RecyclerView) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = adapter.itemCount
        // With an empty adapter there is nothing to page from; the first page comes from
        // loadFirstPage instead.
        if (count == 0) return
        val lastVisible = lm.findLastVisibleItemPosition()
        // With 20 items, the last index is 19, so seeing position 19 gives 19 >= 19 and triggers a
        // load.
        val shouldLoad = lastVisible >= count - 1
        if (shouldLoad && canLoadMore()) {
            viewModel.loadMore()
        }
    }

    override fun onResume() {
        super.onResume()
        reportPageOpen()
    }

    override fun onPause() {
        super.onPause()
        // This ends the page-view session started in reportPageOpen, using the same page name as
        // that start call.
        BiPageViewHelper.end("我的时长明细获取")
    }

    fun reportPageOpen() {
        val biUploadHelper = BiUploadHelper.getInstance()
        val biEventPageOpen = BiEventPageOpen()
        biEventPageOpen.current_page = "我的时长明细获取"
        // The last launched app's package is read twice: once for the event field and once to
        // attach game info.
        biEventPageOpen.game_packagename = GSUtil.getLastStartApp()
        GSUtil.addBiItemGameInfo(biEventPageOpen, GSUtil.getLastStartApp())
        biUploadHelper.uploadPageOpenEvent(biEventPageOpen)
        BiPageViewHelper.start("我的时长明细获取")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
