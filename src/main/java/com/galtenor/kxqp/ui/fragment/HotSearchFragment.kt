/*
 * Shows recent search keywords as tappable chips in a FlowLayout and a ranked two-column grid of
 * games, and is driven by SearchPresenter2 through the SearchView callbacks it implements.
 * onViewCreated must run before reload, search or any presenter callback, because it sets
 * rootView, the presenter and the adapter. A tap on a chip or a grid row hands its keyword and a
 * source label to the callback the host sets with setSearchCallback. Once onDestroyView sets the
 * destroyed flag, the history callbacks do nothing.
 */
package com.galtenor.kxqp.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.ui.data.model.GameLibraryItemInfo
import com.galtenor.kxqp.ui.decoration.GridSpacingDecoration
import com.galtenor.kxqp.ui.presenter.SearchPresenter2
import com.galtenor.kxqp.ui.widget.FlowLayout
import com.galtenor.kxqp.util.DimensionUtils
import com.cyreno.rapid.R

class HotSearchFragment : Fragment(), View.OnClickListener,
    SearchPresenter2.SearchView {
    private lateinit var historyAdapter: HotSearchAdapter
    /**
     * Each view property is a getter that calls findViewById on every read, so reading one before
     * onViewCreated throws because rootView is lateinit.
     */
    private val lastSearch: View get() = rootView.findViewById(R.id.last_search)
    private val deleteRecentSearch: View get() =
        rootView.findViewById<View>(R.id.delete_recent_search)
    private val hotSearchText: TextView get() =
        rootView.findViewById(R.id.hot_search)
    private val hotSearchList: RecyclerView get() =
        rootView.findViewById(R.id.hot_search_list)
    private val loadingView: View get() = rootView.findViewById(R.id.loading_view)
    private val networkErrorText: View get() =
        rootView.findViewById(R.id.network_error_text)
    private val flowLayout: FlowLayout get() = rootView.findViewById(R.id.flow_layout)
    
    /**
     * Null until the host calls setSearchCallback, and every tap before that is dropped.
     */
    private var searchCallback: ((keyword: String, fromWhere: String) -> Unit)? = null

    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private var lastClickTime: Long = 0L

    /**
     * root area
     */
    private lateinit var rootView: View

    /**
     * 防止接收到结果时， view已销毁
     */
    private var destroyed = false

    /**
     * Built again in each onViewCreated, so it always belongs to the current view.
     */
    private lateinit var presenter: SearchPresenter2

    companion object {
        fun newInstance(): HotSearchFragment {
            return HotSearchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hot_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset because the same fragment instance can get a new view after onDestroyView set the
        // flag.
        destroyed = false
        // Must be assigned before any view above is read, because each one resolves from rootView.
        rootView = view
        presenter = SearchPresenter2(this)
        historyAdapter = HotSearchAdapter(requireContext())
        hotSearchText.text = getString(R.string.hot_search)
        // Added once per created view, and each new view has a fresh RecyclerView, so decorations
        // do not pile up.
        hotSearchList.addItemDecoration(GridSpacingDecoration(19.5f, 20f))
        initListeners()
    }

    private fun initListeners() {
        deleteRecentSearch.setOnClickListener(this)
        networkErrorText.setOnClickListener(this)
        // Grid rows report the game name with a different source label than history chips use in
        // onClick.
        historyAdapter.setItemClickListener { keyword ->
            searchCallback?.invoke(keyword, "热搜")
        }
    }

    /**
     * 重新加载数据
     */
    fun reload() {
        // The presenter loads history from the database before it is asked to show it.
        presenter.loadHistoryFromDb()
        presenter.showHistory()
    }

    fun search(keyword: String) {
        presenter.saveKeyword(keyword)
    }

    fun setSearchCallback(callback: (keyword: String, fromWhere: String) -> Unit) {
        searchCallback = callback
    }

    /**
     * The chip goes in at index 0, so the newest keyword is shown first, and the header, delete
     * button and layout that clearResults set to GONE become visible again.
     */
    override fun addHistoryItem(keyword: String) {
        if (destroyed) return
        val view = TextView(context)
        view.text = keyword
        view.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_search_history)
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        view.textSize = 14f

        view.setPadding(
            DimensionUtils.dipToPxInt(12f),
            DimensionUtils.dipToPxInt(6f),
            DimensionUtils.dipToPxInt(12f),
            DimensionUtils.dipToPxInt(6f)
        )

        // This tag is how onClick tells chips apart from the delete and error views, which share
        // the same listener.
        view.tag = "history_click"
        view.setOnClickListener(this)

        flowLayout.addView(view, 0)
        lastSearch.visibility = View.VISIBLE
        deleteRecentSearch.visibility = View.VISIBLE
        flowLayout.visibility = View.VISIBLE
    }

    /**
     * 移掉重复关键字
     */
    override fun showLastKeyword(keyword: String) {
        if (destroyed) return
        // Only the first match is removed, and the break is needed because removing a child shifts
        // the indexes after it and leaves childCount out of date. For chips [a, b, c] and keyword
        // b, index 1 is removed and the loop stops.
        val childCount = flowLayout.childCount
        for (i in 0 until childCount) {
            val view = flowLayout.getChildAt(i)
            if (view is TextView && keyword == view.text) {
                flowLayout.removeViewAt(i)
                break
            }
        }
    }

    override fun showResults(games: List<GameLibraryItemInfo>) {
        // An empty list is shown as the error state, which hides the grid and shows the retry
        // text.
        if (games.isEmpty()) {
            hotSearchList.visibility = View.INVISIBLE
            networkErrorText.visibility = View.VISIBLE
            return
        }
        hotSearchList.visibility = View.VISIBLE
        networkErrorText.visibility = View.INVISIBLE

        // The layout manager and adapter are attached on the first non-empty result and reused
        // after that.
        if (hotSearchList.layoutManager == null) {
            hotSearchList.layoutManager = GridLayoutManager(context, 2)
        }
        if (hotSearchList.adapter == null) {
            hotSearchList.adapter = historyAdapter
        }
        historyAdapter.setItems(games)
    }

    /**
     * 展示/隐藏加载动画
     */
    override fun setLoading(show: Boolean) {
        // Views are hidden only when loading starts, and showResults decides what shows when
        // loading ends.
        if (show) {
            hotSearchList.visibility = View.INVISIBLE
            networkErrorText.visibility = View.INVISIBLE
        }
        loadingView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun clearResults() {
        if (destroyed) return
        // Views are set to GONE rather than INVISIBLE, so the empty history area takes up no
        // space.
        flowLayout.removeAllViews()
        lastSearch.visibility = View.GONE
        deleteRecentSearch.visibility = View.GONE
        flowLayout.visibility = View.GONE
    }

    override fun onClick(view: View) {
        //防抖
        if (System.currentTimeMillis() - lastClickTime <= 500) return
        // The time is stored only for accepted clicks, so for clicks at 0, 400 and 900 ms the one
        // at 400 is dropped (400 ≤ 500) and the one at 900 passes (900 − 0 > 500).
        lastClickTime = System.currentTimeMillis()

        // Chips are checked first because they have no id that matches the cases below.
        if (view.tag != null && view.tag as String == "history_click") {
            val keyword = (view as TextView).text.toString()
            searchCallback?.invoke(keyword, "最近搜索")
            return
        }

        when (view.id) {
            R.id.delete_recent_search -> presenter.clearHistory()
            R.id.network_error_text -> presenter.showHistory()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
    }

    /**
     * Keeps its own list of items, and setItems replaces the whole list and rebinds every row.
     */
    class HotSearchAdapter(private val context: Context) : RecyclerView.Adapter<HotSearchAdapter.HotSearchViewHolder>() {

        private val items = mutableListOf<GameLibraryItemInfo>()
        private var itemClickListener: ((String) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSearchViewHolder {
            val inflater = LayoutInflater.from(context)
            // With a null parent, the layout_* attributes on the item's root are not applied.
            return HotSearchViewHolder(inflater.inflate(R.layout.item_hot_search, null, false))
        }

        /**
         * Positions 0 to 2 (ranks 1 to 3) get the highlight color, and other rows get back the
         * default color, because a recycled holder may still carry the highlight.
         */
        override fun onBindViewHolder(holder: HotSearchViewHolder, position: Int) {
            val num = holder.findView<TextView>(R.id.num)
            val name = holder.findView<TextView>(R.id.name)
            num.text = (position + 1).toString()
            name.text = getItemName(position)
            if (position <= 2) {
                num.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_blast_btn_bg))
            } else {
                num.setTextColor(holder.defaultNumColors)
            }
            // The listener captures the position at bind time, and the full rebind in setItems
            // keeps it current.
            holder.itemView.setOnClickListener { view ->
                itemClickListener?.invoke(getItemName(position))
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(list: List<GameLibraryItemInfo>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun setItemClickListener(listener: ((String) -> Unit)) {
            itemClickListener = listener
        }

        private fun getItemName(position: Int): String {
            return items[position].name
        }

        class HotSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Read once when the holder is created, before any bind can change the color.
             */
            val defaultNumColors = itemView.findViewById<TextView>(R.id.num).textColors

            /**
             * The cast to T is unchecked, so a wrong type argument fails with ClassCastException
             * where the caller uses the result.
             */
            fun <T : View> findView(@IdRes viewId: Int): T {
                @Suppress("UNCHECKED_CAST")
                return itemView.findViewById<View>(viewId) as T
            }
        }
    }
}
