/*
 * Lets an ItemTouchHelper reorder a list by vertical drag, keeping the backing list and the
 * adapter in step.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Drag to reorder [items] in [adapter]'s list (long press, up and down); [fixedCount] first items
 * stay in place (-1: none).
 */
class ItemTouchCallback<T>(
    private val items: MutableList<T>,
    private val adapter: RecyclerView.Adapter<*>?,
    private val fixedCount: Int
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // With fixedCount 2, a move from or to position 0 or 1 is refused, while 0 or -1 fixes
        // nothing. Targets past the end of the list are refused too.
        if (from < 0 || to < 0 || to >= items.size || (fixedCount > 0 && (from < fixedCount || to < fixedCount))) return false
        Collections.swap(items, from, to)
        // The list changes first, so a rebind caused by the move reads the new order.
        adapter?.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
