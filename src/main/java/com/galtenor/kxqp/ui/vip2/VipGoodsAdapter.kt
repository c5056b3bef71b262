/*
 * Renders VIP goods cards in a RecyclerView from lists submitted through ListAdapter, and passes
 * taps back through the onItemClick callback given to the constructor. DiffUtil matches rows by
 * goodsId and rebinds a row when the old and new beans are not equal. Each holder looks up its
 * views once. bind then writes the duration, unit price and prices, strikes through the original
 * price, shows or hides the corner mark and colours the card by its selection flag. The adapter
 * keeps no selection state of its own, so the caller must submit a new list with changed
 * isSelected flags to move the highlight.
 */
package com.galtenor.kxqp.ui.vip2

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.ui.vip2.bean.VipGoodsBean
import com.cyreno.rapid.R

/**
 * VIP 商品列表适配器
 */
class VipGoodsAdapter(
    private val onItemClick: (VipGoodsBean) -> Unit
) : ListAdapter<VipGoodsBean, VipGoodsAdapter.GoodsViewHolder>(GoodsDiffCallback()) {

    class GoodsDiffCallback : DiffUtil.ItemCallback<VipGoodsBean>() {
        override fun areItemsTheSame(oldItem: VipGoodsBean, newItem: VipGoodsBean): Boolean {
            // Row identity is goodsId alone, so a bean with the same ID but a new price or
            // selection flag counts as the same row and goes to areContentsTheSame instead of
            // being removed and inserted.
            return oldItem.goodsId == newItem.goodsId
        }

        override fun areContentsTheSame(oldItem: VipGoodsBean, newItem: VipGoodsBean): Boolean {
            // Compares with VipGoodsBean's equals. When this returns false, the existing row is
            // rebound in place with the new bean.
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vip_goods, parent, false)
        // The click callback is handed to every holder, so clicks are reported without the adapter
        // tracking positions.
        return GoodsViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        // getItem reads from the list that was last submitted, not from any list the adapter owns.
        holder.bind(getItem(position))
    }

    class GoodsViewHolder(
        itemView: View,
        private val onItemClick: (VipGoodsBean) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val cardContainer: View = itemView.requireViewById(R.id.card_container)
        private val tvCornerMark: TextView = itemView.requireViewById(R.id.tv_corner_mark)
        private val tvDuration: TextView = itemView.requireViewById(R.id.tv_duration)
        private val tvUnitPrice: TextView = itemView.requireViewById(R.id.tv_unit_price)
        private val tvUnit: TextView = itemView.requireViewById(R.id.tv_unit)
        private val tvCurrentPrice: TextView = itemView.requireViewById(R.id.tv_current_price)
        private val tvOriginalPrice: TextView = itemView.requireViewById(R.id.tv_original_price)

        fun bind(goods: VipGoodsBean) {
            // 时长
            tvDuration.text = goods.formattedDuration

            // 单价数字
            tvUnitPrice.text = goods.formattedUnitPrice
            // The unit label is the fixed currency suffix followed by unitFlag, shown beside
            // formattedUnitPrice. Both fields come ready-formatted from the bean.
            tvUnit.text = "元/${goods.unitFlag}"

            // 价格
            tvCurrentPrice.text = "¥${goods.formattedPrice}"
            // Both prices get the same yuan sign prefix, and the number formatting is left to the
            // bean's formatted fields.
            tvOriginalPrice.text = "¥${goods.formattedOriginalPrice}"
            // 原价显示删除线
            tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            // 选中状态 - 设置 card_container 的 selected 属性
            applySelectedStyle(goods.isSelected)

            // 角标
            if (goods.cornerMark.isNotEmpty()) {
                // Both branches set visibility because holders are recycled, and a mark hidden for
                // one item must reappear for the next.
                tvCornerMark.visibility = View.VISIBLE
                tvCornerMark.text = goods.cornerMark
            } else {
                // GONE rather than INVISIBLE, so an item without a mark does not reserve space for
                // it.
                tvCornerMark.visibility = View.GONE
            }

            // 点击事件
            itemView.setOnClickListener {
                // The listener is replaced on each bind, so its closure holds the bean bound most
                // recently to this holder.
                onItemClick(goods)
            }
        }

        /**
         * 应用选中/未选中状态样式
         */
        private fun applySelectedStyle(isSelected: Boolean) {
            val context = itemView.context
            // Every text colour is set in both branches because a recycled holder keeps the
            // colours from its previous bind.
            if (isSelected) {
                // Marks the container view as selected so state-dependent drawing on it can follow
                // the selection.
                cardContainer.isSelected = true
                tvDuration.setTextColor(ContextCompat.getColor(context, R.color.vip_selected_text))
                tvUnitPrice.setTextColor(ContextCompat.getColor(context, R.color.vip_selected_text))
                tvUnit.setTextColor(ContextCompat.getColor(context, R.color.vip_selected_text))
                tvCurrentPrice.setTextColor(ContextCompat.getColor(context, R.color.vip_selected_text))
                tvOriginalPrice.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.vip_selected_text_secondary
                    )
                )
            } else {
                cardContainer.isSelected = false
                tvDuration.setTextColor(ContextCompat.getColor(context, R.color.vip_normal_text))
                tvUnitPrice.setTextColor(ContextCompat.getColor(context, R.color.vip_normal_text))
                // In the unselected style the unit label uses the secondary colour, while the
                // selected style gives it the primary selected colour. The original price always
                // uses the secondary shade.
                tvUnit.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.vip_normal_text_secondary
                    )
                )
                tvCurrentPrice.setTextColor(ContextCompat.getColor(context, R.color.vip_normal_text))
                tvOriginalPrice.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.vip_normal_text_secondary
                    )
                )
            }
        }
    }
}
