/*
 * Binds message-center entries into swipeable rows that each carry their own action menu. The
 * entries are plain maps of two kinds: IM conversations and server messages. onBindViewHolder
 * reads different keys for each kind to get the title, content and time. It also builds the menu
 * items for each entry and reports menu taps with the row position and the item's index.
 * removeItem and addItem edit the adapter's own copy of the list, keeping top entries ahead of the
 * rest.
 */
package com.quaralia.app.v820.main.message

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import com.quaralia.app.v820.main.message_refactor.adapter.AbstractSwipeAdapter
import unnamed.DensityUtil
import unnamed.MenuClickListener
import unnamed.MsgItemBinding
import unnamed.NumberParser
import unnamed.SwipeRow

/**
 * Message-center entries (maps, see [MessageDataUtil]) whose rows slide open on the actions top /
 * untop (tag 0), delete (1), and for server types no disturb (2); the tag is the action given to
 * the [MenuClickListener].
 */
open class SwipeMessageListAdapter(dataList: List<Map<String, Any>>) :
    BaseMainMessageAdapter<AbstractSwipeAdapter.BaseSwipeViewHolder>(ArrayList(dataList)) {
    /**
     * Receives menu taps; while it is null, taps do nothing.
     */
    private var menuClickListener: MenuClickListener? = null

    fun setOnMenuClickListener(listener: MenuClickListener?) {
        menuClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AbstractSwipeAdapter.BaseSwipeViewHolder(MsgItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

    override fun onBindViewHolder(holder: AbstractSwipeAdapter.BaseSwipeViewHolder, position: Int) {
        val entry = getItem(position)
        // Binds over the content view the holder wraps, not over the whole swipe row.
        val binding = MsgItemBinding.bind(holder.contentView)
        // IM entries use title, content and datetime; other entries use typename, pushinfo.title
        // and sendtime.
        val im = MessageDataUtil.isIMMessage(entry)
        binding.tvTitle.text = "${entry[if (im) "title" else "typename"] ?: ""}"
        val push = MessageDataUtil.getField<Map<String, Any?>>(entry, "pushinfo")
        binding.tvContent.text = "${(if (im) entry["content"] else push?.get("title")) ?: ""}"
        binding.tvTime.text = "${entry[if (im) "datetime" else "sendtime"] ?: ""}"
        // The unread count; unparsable values count as 0. For example, 120 is shown as 99+.
        val tips = NumberParser.parseInt(entry["tips"], 0)
        binding.tvTips.text = if (tips > 99) "99+" else "$tips"
        // The badge is hidden when the count is zero or the entry is muted.
        binding.tvTips.visibility = if (tips > 0 && !MessageDataUtil.isNoDisturb(entry)) View.VISIBLE else View.GONE
        // Uses icon first, then photourl. Without a picture the default icon is shown, and it is
        // also the placeholder while loading.
        val icon = "${entry["icon"] ?: entry["photourl"] ?: ""}"
        if (icon.isNotEmpty()) Glide.with(binding.ivIcon).load(icon).placeholder(R.drawable.msg_type_icon).into(binding.ivIcon)
        else binding.ivIcon.setImageResource(R.drawable.msg_type_icon)
        // The position is read at click time, so it stays correct after inserts and removals.
        binding.root.setOnClickListener { v -> itemClickListener?.onItemClick(this, v, holder.bindingAdapterPosition) }
        val row = holder.itemView as SwipeRow
        // A recycled row may have been left open, so it is closed and its menu rebuilt.
        row.close()
        row.menu.removeAllViews()
        val context = holder.itemView.context
        // Pairs of label and tag. The label names the opposite of the current state, so a top
        // entry offers untop.
        val actions = mutableListOf(context.getString(if (MessageDataUtil.isTop(entry)) R.string.msg_set_untop else R.string.msg_set_top) to 0,
            context.getString(R.string.delete) to 1)
        // The no-disturb item is offered only for non-IM entries.
        if (!im) actions.add(context.getString(if (MessageDataUtil.isNoDisturb(entry)) R.string.msg_set_disturb else R.string.msg_set_nodisturb) to 2)
        actions.forEachIndexed { index, (title, tag) ->
            row.menu.addView(TextView(context).apply {
                text = title
                this.tag = tag
                gravity = android.view.Gravity.CENTER
                setTextColor(Color.WHITE)
                // The delete item has its own background color.
                setBackgroundColor(if (tag == 1) Color.parseColor("#F5453D") else Color.parseColor("#8A8F99"))
                setPadding(DensityUtil.dp2px(16f), 0, DensityUtil.dp2px(16f), 0)
                // The index reported here equals the tag, because the items are added in tag order
                // 0, 1, 2.
                setOnClickListener { v -> menuClickListener?.onMenuClick(v, holder.bindingAdapterPosition, index) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** Removes the entry [value] (the same map). */
    fun removeItem(value: Map<String, Any?>) {
        // The entry is found by map equality and the first match is removed; an absent entry is
        // ignored.
        val at = dataList.indexOf(value)
        if (at >= 0) {
            dataList.removeAt(at)
            notifyItemRemoved(at)
        }
    }

    /** Puts [value] first among the entries of its top state, in place of the same entry. */
    fun addItem(value: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        val entry = value as Map<String, Any>
        // The old occurrence is removed first so the entry is not listed twice.
        dataList.remove(entry)
        // Top entries go to position 0. Others go before the first non-top entry, right after the
        // top block, or at the end when all entries are top. Example: [T1,T2,N1] with a non-top
        // entry gives index 2.
        val at = if (MessageDataUtil.isTop(entry)) 0 else dataList.indexOfFirst { !MessageDataUtil.isTop(it) }.let { if (it < 0) dataList.size else it }
        dataList.add(at, entry)
        // A full redraw, because both the old and the new position change.
        notifyDataSetChanged()
    }
}
