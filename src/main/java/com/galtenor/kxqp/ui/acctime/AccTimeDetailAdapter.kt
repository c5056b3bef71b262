/*
 * Drives a RecyclerView of time-consumption records, with an optional footer row at the end that
 * shows the load-more state. setItems replaces the whole list. setLoading and setHasMore each
 * record whether the footer existed, then change one flag, then call updateFooter, which compares
 * before and after and sends one insert, remove or change notice at position items.size. The
 * footer exists only while the list is non-empty and either a next page is loading or a has-more
 * answer has arrived. getItemViewType treats the position just past the data as the footer.
 * DetailViewHolder formats one record and LoadMoreViewHolder renders the footer.
 */
package com.galtenor.kxqp.ui.acctime

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.ui.acctime.models.AccTimeDetailInfo
import com.cyreno.rapid.R

/**
 * 我的时长明细消耗适配器
 * 支持两种 ViewType：
 * 1. 数据项（VIEW_TYPE_ITEM）- 显示明细数据
 * 2. 加载更多（VIEW_TYPE_FOOTER）- 显示加载状态
 */
class AccTimeDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are typed by position, not by their data: only the index equal to items.size is a
     * footer.
     */
    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    private val items = mutableListOf<AccTimeDetailInfo>()
    /**
     * True while a next page is loading; it both creates the footer and switches it to the
     * spinner.
     */
    private var loadingMore = false
    /**
     * Only chooses the footer's text; it never decides whether the footer exists.
     */
    private var canLoadMore = false
    /**
     * Set on the first setHasMore and never cleared, so the footer stays after any has-more
     * answer, even false, showing the no-more-data text.
     */
    private var hasMoreKnown = false

    /**
     * notifyDataSetChanged also redraws the footer, whose presence getItemCount recomputes from
     * the flags.
     */
    fun setItems(list: List<AccTimeDetailInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * hadFooter must be read before the flag changes, or updateFooter would see identical before
     * and after states and send no notice.
     */
    fun setLoading(loading: Boolean) {
        val hadFooter = hasFooter()
        loadingMore = loading
        updateFooter(hadFooter)
    }

    fun setHasMore(hasMore: Boolean) {
        val hadFooter = hasFooter()
        canLoadMore = hasMore
        hasMoreKnown = true
        updateFooter(hadFooter)
    }

    /**
     * Position items.size is only reachable when hasFooter() is true, because getItemCount adds
     * the extra row only then.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == items.size) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // Example: 20 records with a footer gives 21 rows, and the footer sits at index 20.
        return items.size + if (hasFooter()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_acc_time_detail, parent, false)
            DetailViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_loading_more, parent, false)
            LoadMoreViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DetailViewHolder -> holder.bind(items[position])
            is LoadMoreViewHolder -> holder.bind(loadingMore, canLoadMore)
        }
    }

    private fun hasFooter(): Boolean {
        // An empty list never gets a footer, so the fragment's empty view is shown alone.
        return items.isNotEmpty() && (loadingMore || hasMoreKnown)
    }

    private fun updateFooter(hadFooter: Boolean) {
        val hasFooterNow = hasFooter()
        // items is unchanged by these callers, so the footer index is the same before and after
        // the flag change.
        val footerPosition = items.size
        when {
            // Rebinding swaps the spinner and text in place; if the footer is absent before and
            // after, no branch matches and nothing is sent.
            hadFooter && hasFooterNow -> notifyItemChanged(footerPosition)
            hadFooter && !hasFooterNow -> notifyItemRemoved(footerPosition)
            !hadFooter && hasFooterNow -> notifyItemInserted(footerPosition)
        }
    }

    /**
     * 累计时长项ViewHolder
     */
    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val deviceIcon: ImageView = itemView.requireViewById(R.id.ivDevice)
        private val restoreTimeView: TextView = itemView.requireViewById(R.id.tvRestoreTime)
        private val pauseTimeView: TextView = itemView.requireViewById(R.id.tvPauseTime)
        private val durationView: TextView = itemView.requireViewById(R.id.tvDuration)
        private val remainTimeView: TextView = itemView.requireViewById(R.id.tvRemainTime)
        private val startDeviceView: TextView = itemView.requireViewById(R.id.tv_start_device)
        private val stopDeviceView: TextView = itemView.requireViewById(R.id.tv_stop_device)

        /**
         * Fills every view on each bind, so a recycled holder keeps nothing from its previous
         * record.
         */
        fun bind(info: AccTimeDetailInfo) {
            startDeviceView.text = "设备端：${info.restoreClientName}"
            stopDeviceView.text = "设备端：${info.pauseClientName}"
            // 显示开始时间
            restoreTimeView.text = "开始: ${info.restoreDate}"

            if (info.hasPauseDate()) {
                pauseTimeView.text = "${info.pauseDate}"
            } else {
                pauseTimeView.text = "未暂停"
            }

            // 显示消耗时间
            if (info.duration > 0) {
                durationView.text = info.formattedDuration
            } else {
                durationView.text = "00:00:00"
            }

            // 设置剩余时长（将秒转换为时分秒格式）
            val remainTimeText = formatRemainTime(info.remainVipTime)
            remainTimeView.text = remainTimeText
        }

        /**
         * Converts seconds into hours, minutes and seconds, leaving out zero parts; zero or
         * negative input gives 0秒. Example: 3725 becomes 1时2分5秒, 3605 becomes 1时5秒, and 7200
         * becomes 2时.
         */
        private fun formatRemainTime(remainTime: Long): String {
            if (remainTime <= 0) {
                return "0秒"
            }
            
            // Hours are not wrapped into days, so 90000 gives 25时.
            val hours = remainTime / 3600
            val minutes = (remainTime % 3600) / 60
            val seconds = remainTime % 60
            
            // The branches go from three non-zero parts down to one, so the first match is the
            // fullest form. The final else only receives cases where hours and minutes are both
            // zero.
            return when {
                hours > 0 && minutes > 0 && seconds > 0 -> "${hours}时${minutes}分${seconds}秒"
                hours > 0 && minutes > 0 -> "${hours}时${minutes}分"
                hours > 0 && seconds > 0 -> "${hours}时${seconds}秒"
                minutes > 0 && seconds > 0 -> "${minutes}分${seconds}秒"
                hours > 0 -> "${hours}时"
                minutes > 0 -> "${minutes}分"
                else -> "${seconds}秒"
            }
        }
    }

    /**
     * 加载更多ViewHolder
     */
    class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val progressBar: ProgressBar = itemView.requireViewById(R.id.progressBar)
        private val loadMoreText: TextView = itemView.requireViewById(R.id.tvLoadMore)

        /**
         * Loading takes precedence over hasMore. Every branch clears the click listener, so a
         * recycled footer never keeps one.
         */
        fun bind(loading: Boolean, hasMore: Boolean) {
            if (loading) {
                progressBar.visibility = View.VISIBLE
                loadMoreText.text = "加载中..."
                loadMoreText.setOnClickListener(null)
            } else if (hasMore) {
                progressBar.visibility = View.GONE
                loadMoreText.text = "滑动加载更多"
                loadMoreText.setOnClickListener(null)
            } else {
                progressBar.visibility = View.GONE
                loadMoreText.text = "没有更多数据"
                loadMoreText.setOnClickListener(null)
            }
        }
    }
}
