/*
 * Shows a settings-style list built from SettingItemBean entries, each row having a title, an
 * icon, an optional divider and an optional right icon. getItemViewType returns the position
 * itself, so every row gets its own view type. onCreateViewHolder can therefore use viewType as
 * the row position when it forwards clicks to itemClickListener, along with the adapter and the
 * clicked view. The list is only read here.
 */
package com.quaralia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.bean.SettingItemBean
import unnamed.ItemClickListener
import unnamed.MineModuleItemBinding

open class MineModuleAdapter( 
    val dataList: List<SettingItemBean>
): RecyclerView.Adapter<MineModuleAdapter.ViewHolder>() {

    class ViewHolder(val binding: MineModuleItemBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * Read at click time, so it can be set after holders exist; while it is null, clicks do
     * nothing.
     */
    var itemClickListener: ItemClickListener? = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = MineModuleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)
        // viewType equals the item position, see getItemViewType
        binding.root.setOnClickListener {
            itemClickListener?.onItemClick(
                this,
                it,
                viewType
            )
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // Each row's root takes the bean's viewId, so handlers can tell rows apart by view id as
        // well as by position.
        holder.binding.root.id = data.viewId
        holder.binding.tvTitle.text = data.text
        holder.binding.ivIcon.setImageResource(data.icon)
        if (data.showLine) {
            holder.binding.viewLine.visibility = View.VISIBLE
        } else {
            holder.binding.viewLine.visibility = View.GONE
        }
        // A rightIcon of -1 means no right icon; any other value is used as a drawable resource
        // id.
        if (data.rightIcon == -1) {
            holder.binding.ivRight.visibility = View.GONE
        } else {
            holder.binding.ivRight.visibility = View.VISIBLE
            holder.binding.ivRight.setImageResource(data.rightIcon)
        }
    }

    /**
     * The parameter is really the position, so holders are never shared between positions.
     */
    override fun getItemViewType(viewType: Int): Int {
        return viewType
    }
}
