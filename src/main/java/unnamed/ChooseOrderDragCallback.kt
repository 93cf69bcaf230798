/*
 * Reorders a list by vertical drag. Each move swaps the two positions in the backing list and
 * tells the adapter. Swiping is disabled.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/** Drag to reorder the chosen people of the order dialog; the order of [list] follows. */
class ChooseOrderDragCallback(private val list: MutableList<*>, private val adapter: RecyclerView.Adapter<*>?) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
        val a = from.bindingAdapterPosition
        val b = to.bindingAdapterPosition
        // Positions are -1 while a holder is being laid out or removed. Out-of-range moves are
        // refused so the swap cannot throw.
        if (a < 0 || b < 0 || a >= list.size || b >= list.size) return false
        Collections.swap(list, a, b)
        adapter?.notifyItemMoved(a, b)
        return true
    }

    /**
     * No swipe directions are passed to the superclass, so nothing is removed here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
