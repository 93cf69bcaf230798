/*
 * Quick-adapter list of plain strings: each row shows its text, and clicks and data go straight to
 * the base adapter's listener and list setters.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

/** Tap on a menu item: (adapter, view, position). */
typealias ItemListener = com.chad.library.adapter.base.listener.OnItemClickListener

class MenuAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.ec_menu_item) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_menu_text, item)
        // The first row hides its divider line, so separators appear only between items.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.v_menu_line, true)
        }
    }

    fun setItemListener(listener: ItemListener) = setOnItemClickListener(listener)

    fun setItems(items: MutableList<String>?) = setList(items)
}
