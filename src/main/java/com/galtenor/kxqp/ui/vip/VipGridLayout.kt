package com.galtenor.kxqp.ui.vip

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import com.galtenor.kxqp.pay.bean.GoodsBean
import com.galtenor.kxqp.pay.bean.GoodsListBean
import com.cyreno.rapid.R

/**
 * The VIP goods as a row of cards, one of them checked; a tap checks a card and reports its goods.
 */
class VipGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridLayout(context, attrs) {
    private var checkedIndex = 0
    private var itemClickListener: ((GoodsBean) -> Unit)? = null

    fun setItemClickListener(listener: (GoodsBean) -> Unit) {
        itemClickListener = listener
    }

    fun getCheckedIndex(): Int = checkedIndex

    /**
     * Shows the vip goods; the one whose id is checkedId is checked, or the first when none is.
     */
    fun bind(goodsList: GoodsListBean?, checkedId: String) {
        removeAllViews()
        val goods = goodsList?.vip ?: return
        checkedIndex = goods.indexOfFirst { it.id == checkedId }.coerceAtLeast(0)
        goods.forEachIndexed { index, bean ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_vip_goods, this, false)
            item.findViewById<TextView>(R.id.tv_corner_mark).apply {
                text = bean.tag
                visibility = if (bean.tag.isEmpty()) View.GONE else View.VISIBLE
            }
            item.findViewById<TextView>(R.id.tv_duration).text = bean.title
            item.findViewById<TextView>(R.id.tv_unit_price).text = bean.unit_price
            item.findViewById<TextView>(R.id.tv_unit).text = bean.unit
            item.findViewById<TextView>(R.id.tv_current_price).text = "¥${bean.price}"
            item.findViewById<TextView>(R.id.tv_original_price).apply {
                text = "¥${bean.original}"
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            item.isSelected = index == checkedIndex
            item.setOnClickListener {
                getChildAt(checkedIndex)?.isSelected = false
                checkedIndex = index
                it.isSelected = true
                itemClickListener?.invoke(bean)
            }
            addView(item)
        }
    }
}
