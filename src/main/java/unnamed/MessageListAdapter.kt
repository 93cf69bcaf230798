/*
 * Shows message entries as RecyclerView rows and hands taps and long presses on a row to the two
 * callbacks given at construction. setItems replaces the whole list and redraws every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

/**
 * Rows of a message page: icon with the unread count, the type or conversation name, the latest
 * message and its time.
 */
class MessageListAdapter(
    private val onClick: (BaseMessageBean) -> Unit,
    private val onLongClick: (BaseMessageBean) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.Holder>() {
    private val items = ArrayList<BaseMessageBean>()

    class Holder(val binding: MsgItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(list: List<BaseMessageBean>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(MsgItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        with(holder.binding) {
            // emsgType 0 marks a server message type. Its title is the type name, or the message
            // title when the type name is empty, and its content is the message title. Other
            // entries show their title and content as they are.
            val server = bean.emsgType == 0
            tvTitle.text = if (server && bean.typeName.isNotEmpty()) bean.typeName else bean.msgTitle
            tvContent.text = if (server) bean.msgTitle else bean.msgContent
            tvTime.text = bean.msgDateTime
            val tips = NumberParser.parseInt(bean.tips, 0)
            // Counts over 99 are capped, so 150 shows "99+". A zero count or a blocked entry hides
            // the badge.
            tvTips.text = if (tips > 99) "99+" else "$tips"
            tvTips.visibility = if (tips > 0 && !bean.isBlocked) View.VISIBLE else View.GONE
            root.setBackgroundColor(if (bean.isTop) 0xFFF7F8FA.toInt() else 0xFFFFFFFF.toInt())
            // The placeholder icon also stands in when there is no icon URL.
            if (bean.iconUrl.isNotEmpty()) Glide.with(ivIcon).load(bean.iconUrl).placeholder(R.drawable.msg_type_icon).into(ivIcon)
            else ivIcon.setImageResource(R.drawable.msg_type_icon)
            root.setOnClickListener { onClick(bean) }
            root.setOnLongClickListener { onLongClick(bean); true }
        }
    }
}
