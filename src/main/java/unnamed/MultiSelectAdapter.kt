/*
 * Supplies the rows of an option popup. Strings become MultiSelectItem rows, a remembered position
 * marks the current choice, and convert colours that row's text. Clicks are forwarded with the row
 * looked up in the current data.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

/** A row of the option popup: its text and whether it is the current choice. */
data class MultiSelectItem(val text: String, var selected: Boolean = false)

/** A tap on a row of the option popup: the row, its view and its position. */
fun interface OnItemClickListener {
    fun onItemClick(item: MultiSelectItem, view: View, position: Int)
}

/** The rows of [MultiSelectPopup]; the current choice is drawn in the accent colour. */
class MultiSelectAdapter : BaseQuickAdapter<MultiSelectItem, BaseViewHolder>(R.layout.ec_multi_select_item) {

    /**
     * -1 means no choice, so no row is marked.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: MultiSelectItem) {
        holder.getView<TextView>(R.id.tv_multi_select_text).apply {
            text = item.text
            setTextColor(context.getColor(if (item.selected) R.color.ec_primary_blue else R.color.ec_text_primary))
        }
    }

    fun setData(list: MutableList<String>?) {
        // The stored position decides the flags when the rows are built: with position 1 and the
        // list A, B, only B is selected.
        setList(list?.mapIndexed { i, s -> MultiSelectItem(s, i == selectedPosition) })
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Also rewrites the flags of the rows already held in data; a position outside the list
        // leaves every row unselected.
        data.forEachIndexed { i, item -> item.selected = i == position }
    }

    fun setItemClickListener(listener: (MultiSelectItem, View, Int) -> Unit) {
        // The row is read from data at click time, so it reflects the list as it is then.
        setOnItemClickListener { _, view, position -> listener(data[position], view, position) }
    }
}
