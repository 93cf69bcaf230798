/*
 * String list adapter with a checkbox on each row. Each checkbox's state comes from a set of
 * selected adapter positions. Toggling, clearing and selecting all update that set and then
 * refresh the affected rows.
 */
package unnamed

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quaralia.ec.R

class SelectItemAdapter() : BaseListAdapter<String, BaseViewHolder>(R.layout.ec_select_item) {

    private val selectedPositions = HashSet<Int>()

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_select_text, item)
        // Selection is keyed by position, so a row shows as checked for whatever item now sits at
        // a selected position.
        holder.getView<AppCompatCheckBox>(R.id.tv_select_checkbox).isChecked = selectedPositions.contains(holder.adapterPosition)
    }

    /**
     * Returns the live set, not a copy. Changes made through it by callers trigger no refresh.
     */
    fun getSelectedPositions(): HashSet<Int> = selectedPositions

    fun clearSelection() {
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun toggleSelection(position: Int) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
        notifyItemChanged(position)
    }

    fun selectAll() {
        selectedPositions.clear()
        // Selects every current position; for example, four items give positions 0 to 3.
        selectedPositions.addAll(data.indices)
        notifyDataSetChanged()
    }
}
