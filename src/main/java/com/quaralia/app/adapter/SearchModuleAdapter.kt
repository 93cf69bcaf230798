package com.quaralia.app.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.bean.ModuleBean
import unnamed.DensityUtil
import unnamed.ItemClickListener

/** The search categories of the search home page, one cell each. */
class SearchModuleAdapter(private val context: Context, private val modules: List<ModuleBean>) :
    RecyclerView.Adapter<SearchModuleAdapter.Holder>() {

    private var listener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener?) { this.listener = listener }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = modules.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val pad = DensityUtil.dp2px(context, 12)
        val text = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            setTextColor(0xFF3362FF.toInt())
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
        val holder = Holder(text)
        text.setOnClickListener { v ->
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) listener?.onItemClick(this, v, p)
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = modules[position].name
    }
}
