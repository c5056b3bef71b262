package com.galtenor.kxqp.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyreno.rapid.R
import com.galtenor.kxqp.ui.ranking.OrderRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user's orders, as the API server lists them.
 */
class OrderActivity : FragmentActivity() {
    private val orders = ArrayList<OrderData.Order>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        requireViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val emptyView = requireViewById<TextView>(R.id.tv_no_data)
        val list = requireViewById<RecyclerView>(R.id.rv_orders)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = OrderAdapter()
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { OrderRepository.getInstance().fetchOrders() }
            orders.clear()
            response.data()?.let { orders.addAll(it.list) }
            list.adapter?.notifyDataSetChanged()
            emptyView.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            holder.itemView.requireViewById<TextView>(R.id.tv_order_title).text =
                if (order.addTitle.isNotEmpty()) order.addTitle else order.title
            holder.itemView.requireViewById<TextView>(R.id.tv_order_price).text =
                String.format(Locale.getDefault(), "%.2f", order.actualPrice)
            holder.itemView.requireViewById<TextView>(R.id.tv_order_time).text =
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(order.createTime))
        }

        override fun getItemCount(): Int = orders.size
    }
}
