/*
 * Shows a fixed list of privilege entries in a RecyclerView, filling each row inflated from
 * item_vip_privilege with an icon, a title and a description taken from resource IDs. The list is
 * passed once to the constructor and is never replaced, so the item count is its size and rows are
 * not diffed.
 */
package com.galtenor.kxqp.ui.vip2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.kxqp.ui.vip2.bean.VipPrivilegeBean
import com.cyreno.rapid.R

/**
 * 特权列表适配器
 */
class PrivilegeAdapter(
    private val privileges: List<VipPrivilegeBean>
) : RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vip_privilege, parent, false)
        return PrivilegeViewHolder(view)
    }

    override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
        val privilege = privileges[position]
        holder.icon.setImageResource(privilege.iconResId)
        holder.titleText.setText(privilege.titleResId)
        holder.descriptionText.setText(privilege.descriptionResId)
    }

    override fun getItemCount(): Int = privileges.size

    class PrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind. requireViewById throws
         * if the row layout lacks one of these IDs, so a layout mismatch fails when the holder is
         * created.
         */
        val icon: ImageView = itemView.requireViewById(R.id.iv_privilege_icon)
        val titleText: TextView = itemView.requireViewById(R.id.tv_privilege_title)
        val descriptionText: TextView = itemView.requireViewById(R.id.tv_privilege_description)
    }
}
