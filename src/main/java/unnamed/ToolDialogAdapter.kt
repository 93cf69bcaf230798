/*
 * Binds ToolDialogBean items to ec_item_dialog_tool rows: icon, name, and a point shown only when
 * selected.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

class ToolDialogAdapter : BaseQuickAdapter<ToolDialogBean, BaseViewHolder>(R.layout.ec_item_dialog_tool) {

    override fun convert(holder: BaseViewHolder, item: ToolDialogBean) {
        // An icon of 0 neither sets an image nor hides the view, so a recycled row keeps its
        // previous image; only negative icons are hidden.
        if (item.icon > 0) {
            holder.setImageResource(R.id.iv_icon, item.icon)
        }
        holder.setGone(R.id.iv_icon, item.icon < 0)
        holder.setText(R.id.tv_name, item.name)
        holder.setVisible(R.id.iv_point, item.selected)
    }

}
