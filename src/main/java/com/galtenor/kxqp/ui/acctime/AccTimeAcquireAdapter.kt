/*
 * Lists acquisition records in a RecyclerView, with an optional footer row at the end that shows
 * loading or load-more state. setItems replaces all items at once. setLoading and setHasMore
 * change footer flags and send fine-grained notifications by comparing footer visibility before
 * and after the change. The footer sits at position acquireItems.size and exists only while the
 * list is non-empty and either loading or forceFooter is set.
 */
package com.galtenor.kxqp.ui.acctime

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.ui.acctime.models.AccTimeAcquireItem
import com.cyreno.rapid.R

/**
 * 获取明细适配器
 */
class AccTimeAcquireAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }

    private val acquireItems = mutableListOf<AccTimeAcquireItem>()
    private var loading = false
    private var canLoadMore = false
    /**
     * Set by the first setHasMore call and never cleared, so after that the footer stays visible
     * whenever items exist.
     */
    private var forceFooter = false

    fun setItems(items: List<AccTimeAcquireItem>) {
        acquireItems.clear()
        acquireItems.addAll(items)
        notifyDataSetChanged()
    }

    fun setLoading(isLoading: Boolean) {
        // Visibility must be captured before the flag changes so notifyFooterChanged can tell an
        // insert, a removal and a change apart.
        val oldShowFooter = shouldShowFooter()
        loading = isLoading
        notifyFooterChanged(oldShowFooter)
    }

    fun setHasMore(hasMore: Boolean) {
        val oldShowFooter = shouldShowFooter()
        canLoadMore = hasMore
        forceFooter = true
        notifyFooterChanged(oldShowFooter)
    }

    override fun getItemViewType(position: Int): Int {
        // The position equal to the item count is the footer slot, so with 5 items position 5 is
        // the footer. It is only requested when shouldShowFooter adds the extra row.
        return if (position == acquireItems.size) TYPE_FOOTER else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            AcquireViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_acc_time_acquire, parent, false)
            )
        } else {
            LoadMoreViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_loading_more, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 items with the footer shown gives 6.
        return acquireItems.size + if (shouldShowFooter()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AcquireViewHolder -> {
                holder.bind(acquireItems[position])
            }
            is LoadMoreViewHolder -> {
                holder.bindState(loading, canLoadMore)
            }
        }
    }

    private fun shouldShowFooter(): Boolean {
        return acquireItems.isNotEmpty() && (loading || forceFooter)
    }

    private fun notifyFooterChanged(oldShowFooter: Boolean) {
        val newShowFooter = shouldShowFooter()
        val footerPosition = acquireItems.size
        when {
            // Example: with 10 items and the footer hidden, setLoading(true) inserts position 10.
            // A later setLoading(false), before any setHasMore, removes it again. If the footer
            // stays hidden, no notification is sent.
            oldShowFooter && newShowFooter -> notifyItemChanged(footerPosition)
            oldShowFooter && !newShowFooter -> notifyItemRemoved(footerPosition)
            !oldShowFooter && newShowFooter -> notifyItemInserted(footerPosition)
        }
    }

    class AcquireViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws during construction if the layout lacks the id.
         */
        private val titleView: TextView = itemView.requireViewById(R.id.tvTitle)
        private val dateView: TextView = itemView.requireViewById(R.id.tvDate)
        private val durationView: TextView = itemView.requireViewById(R.id.tvDuration)

        fun bind(item: AccTimeAcquireItem) {
            titleView.text = item.title
            dateView.text = item.date
            durationView.text = item.durationText
        }
    }

    class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val progressBar: ProgressBar = itemView.requireViewById(R.id.progressBar)
        private val loadMoreText: TextView = itemView.requireViewById(R.id.tvLoadMore)

        fun bindState(loading: Boolean, canLoadMore: Boolean) {
            // Loading takes precedence, so the spinner shows even when canLoadMore is false.
            // Without loading, canLoadMore chooses between the load-more text and the no-more-data
            // text.
            when {
                loading -> {
                    progressBar.visibility = View.VISIBLE
                    loadMoreText.text = ""
                }
                canLoadMore -> {
                    progressBar.visibility = View.GONE
                    loadMoreText.text = "滑动加载更多"
                }
                else -> {
                    progressBar.visibility = View.GONE
                    loadMoreText.text = "没有更多数据"
                }
            }
        }
    }
}
