package com.quaralia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quaralia.app.R
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import unnamed.MsgTopItemBinding
import unnamed.NumberParser

/**
 * The message-center entries set on top, as a grid of icons. Collapsed (the top bar), at most
 * [setVisibleLimit] cells show: when there are more entries, the last cell is the toggle (kind 2)
 * that opens the full list. Expanded (the pop-up), every entry shows with the toggle, which closes
 * it, at the end of the first row. Positions given to the click listener are entry indexes.
 */
open class MainMessageTopAdapter(dataList: List<Map<String, Any>>) :
    BaseMainMessageAdapter<MainMessageTopAdapter.ViewHolder>(ArrayList(dataList)) {

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var unreadBadgeEnabled = false
    var multiSelectEnabled = false
    var isExpanded = false
    private var limit = 5
    private var clickListener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    fun setVisibleLimit(limit: Int) {
        this.limit = limit
    }

    fun setItemClickListener(listener: (RecyclerView.Adapter<*>, View, Int) -> Unit) {
        clickListener = listener
    }

    private val togglePosition: Int
        get() = when {
            isExpanded -> minOf(limit - 1, dataList.size)
            dataList.size > limit -> limit - 1
            else -> -1
        }

    override fun getItemCount(): Int = when {
        isExpanded -> dataList.size + 1
        togglePosition >= 0 -> limit
        else -> dataList.size
    }

    /** 2 for the toggle cell, 1 for an entry ([viewType] is the position). */
    fun getItemKind(viewType: Int): Int = if (viewType == togglePosition) 2 else 1

    private fun entryIndex(position: Int): Int = if (togglePosition in 0 until position) position - 1 else position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(MsgTopItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = MsgTopItemBinding.bind(holder.itemView)
        if (getItemKind(position) == 2) {
            binding.ivIcon.setImageResource(if (isExpanded) R.drawable.msg_ic_more_up else R.drawable.msg_ic_more_down)
            binding.tvName.text = ""
            binding.tvTips.visibility = View.GONE
            return
        }
        val index = entryIndex(position)
        val entry = dataList[index]
        val im = MessageDataUtil.isIMMessage(entry)
        binding.tvName.text = "${entry[if (im) "title" else "typename"] ?: ""}"
        val icon = "${entry["icon"] ?: entry["photourl"] ?: ""}"
        if (icon.isNotEmpty()) Glide.with(binding.ivIcon).load(icon).placeholder(R.drawable.msg_type_icon).into(binding.ivIcon)
        else binding.ivIcon.setImageResource(R.drawable.msg_type_icon)
        val tips = NumberParser.parseInt(entry["tips"], 0)
        binding.tvTips.text = if (tips > 99) "99+" else "$tips"
        binding.tvTips.visibility = if (unreadBadgeEnabled && tips > 0 && !MessageDataUtil.isNoDisturb(entry)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { v -> clickListener?.invoke(this, v, index) }
    }

    /** Adds [item] when it is now on top, removes it when not. */
    fun updateItem(item: Map<String, Any?>, isTop: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val entry = item as Map<String, Any>
        val at = dataList.indexOfFirst { sameEntry(it, entry) }
        if (isTop && at < 0) dataList.add(0, entry) else if (!isTop && at >= 0) dataList.removeAt(at)
        notifyDataSetChanged()
    }

    /** Redraws the grid when [item] is one of its entries. */
    fun refreshItemIfPresent(item: Map<String, Any?>) {
        if (dataList.any { sameEntry(it, item) }) notifyDataSetChanged()
    }

    private fun sameEntry(a: Map<String, Any?>, b: Map<String, Any?>): Boolean =
        if (MessageDataUtil.isIMMessage(a)) MessageDataUtil.getSequenceId(a) == MessageDataUtil.getSequenceId(b)
        else MessageDataUtil.isIMMessage(b).not() && MessageDataUtil.getTypeId(a) == MessageDataUtil.getTypeId(b)
}
