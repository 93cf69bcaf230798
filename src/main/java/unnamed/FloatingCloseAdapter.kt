/*
 * Binds each FloatData to a card layout: icon, snapshot and name, with the name taken from the
 * detail or else from the saved arguments.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

/** The cards of FloatingCloseDialog: icon, name and last snapshot of each floating applet, with a close button. */
class FloatingCloseAdapter : BaseQuickAdapter<FloatData, BaseViewHolder>(R.layout.ec_item_floating_close) {
    override fun convert(holder: BaseViewHolder, item: FloatData) {
        holder.setImageBitmap(R.id.iv_floating_icon, item.icon)
        holder.setImageBitmap(R.id.iv_floating_snapshot, item.snapshot)
        // Falls back to the arguments' "name" when there is no detail or the detail has no name;
        // with neither, the text is null.
        holder.setText(R.id.tv_floating_name, item.detail?.name ?: item.arguments?.getCharSequence("name"))
    }
}
