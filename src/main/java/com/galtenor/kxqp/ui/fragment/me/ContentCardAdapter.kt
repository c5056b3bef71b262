/*
 * Shows content cards (icon, title, subtitle, dot) in a RecyclerView and reports row clicks
 * through onItemClick. DiffUtil matches items by key and compares their fields to decide which
 * rows to rebind after a new list is submitted. Binding the customer-service card uploads a
 * content-exposure analytics event. setItemChecked changes checked on the current item object
 * itself and notifies that row directly, without submitting a new list.
 */
package com.galtenor.kxqp.ui.fragment.me

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.android.app.util.resource.ResourceUtil
import com.galtenor.kxqp.gs_acc.util.GSUtil
import com.cyreno.bytedancebi.bean.BiEventContent
import com.cyreno.bytedancebi.helper.BiUploadHelper
import com.cyreno.rapid.R

class ContentCardAdapter(
    private val onItemClick: (item: ContentCardItem) -> Unit
) : ListAdapter<ContentCardItem, ContentCardAdapter.ContentCardViewHolder>(object : DiffUtil.ItemCallback<ContentCardItem>() {

    override fun areItemsTheSame(
        oldItem: ContentCardItem,
        newItem: ContentCardItem
    ): Boolean {
        // Identity is the key alone, so an item with the same key but a new title is treated as a
        // change to that row, not as a removal and an insert.
        return TextUtils.equals(oldItem.key, newItem.key)
    }

    override fun areContentsTheSame(
        oldItem: ContentCardItem,
        newItem: ContentCardItem
    ): Boolean {
        // A difference in any of these fields makes DiffUtil rebind the row, including type, tag
        // and enabled, which bind does not display.
        return TextUtils.equals(oldItem.type, newItem.type)
                && TextUtils.equals(oldItem.icon, newItem.icon)
                && TextUtils.equals(oldItem.title, newItem.title)
                && TextUtils.equals(oldItem.subtitle, newItem.subtitle)
                && TextUtils.equals(oldItem.tag, newItem.tag)
                && oldItem.enabled == newItem.enabled
                && oldItem.checked == newItem.checked
    }
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCardViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val root = inflater.inflate(R.layout.me_item_content_card, parent, false)
        return ContentCardViewHolder(root, onItemClick)
    }

    override fun onBindViewHolder(holder: ContentCardViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    class ContentCardViewHolder(
        view: View,
        onItemClick: (item: ContentCardItem) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val iconView = view.findViewById<ImageView>(R.id.me_item_icon)
        private val titleView = view.findViewById<TextView>(R.id.me_item_title)
        private val subTitleView = view.findViewById<TextView>(R.id.me_item_sub_title)
        private val dotView = view.findViewById<View>(R.id.view_dot)
        /**
         * Replaced on each bind, so a recycled holder reports the item it shows now.
         */
        private var boundItem: ContentCardItem? = null //ViewHolder内部强引用

        init {
            view.setOnClickListener {
                // A click before the first bind does nothing.
                onItemClick(boundItem ?: return@setOnClickListener)
            }
        }

        fun bind(item: ContentCardItem) {
            boundItem = item
            titleView.text = item.title
            subTitleView.text = item.subtitle
            iconView.setImageDrawable(ResourceUtil.getDrawable(itemView.context, item.icon))
            // The dot shows only when checked is true; setItemChecked toggles this state.
            dotView.isVisible = item.checked

            //埋点
            if (item.key == "contactCustomerService") {
                // This runs on every bind of this card, so each rebind of the row uploads the
                // exposure again, including a scroll back into view or notifyItemChanged.
                val contentBI = BiEventContent().apply {
                    current_page="我的页面"
                    expose_banner_area="联系客服入口"
                    game_packagename = GSUtil.getLastStartApp()
                }
                GSUtil.addBiItemGameInfo(contentBI, GSUtil.getLastStartApp())
                BiUploadHelper.getInstance().uploadContentExposureEvent(contentBI)
            }
        }
    }

    /**
     * 改变内容是否选中状态
     */
    fun setItemChecked(itemKey: String?, checked: Boolean) {
        val index = indexOfItem(itemKey)
        // A key that is unknown, null or empty is ignored.
        if (index == -1) return
        val item = getItem(index)
        // The row is rebound only when the value actually changes, which also avoids a repeat
        // exposure upload.
        if (item.checked != checked) {
            item.checked = checked
            notifyItemChanged(index)
        }
    }

    /**
     * 根据key获取对应的item下标位置
     */
    fun indexOfItem(itemKey: String?): Int {
        // A null or empty key returns -1 without a scan. Otherwise the scan is linear and the
        // first match wins, so with duplicate keys the lowest index is returned.
        if (TextUtils.isEmpty(itemKey)) return -1
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (itemKey == item.key)
                return i
        }
        return -1
    }
}
