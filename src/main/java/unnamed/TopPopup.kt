/*
 * A full-width PopupWindow whose content is a RecyclerView, built here over the caller's adapter
 * and laid out as a grid. An ItemTouchHelper on that list turns horizontal swipes into calls to
 * the listener given to setScrollListener. Dragging to reorder is disabled, and entries of one
 * adapter kind cannot be swiped.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * The pop-up of all top message entries under the message header, [height] tall, as a grid of
 * [columns]; swiping an entry sideways takes it off the top ([TopPopupScrollListener.onCancelTop]).
 */
class TopPopup @JvmOverloads constructor(
    context: Activity,
    adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>,
    height: Int,
    columns: Int = 5
) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, height) {

    /** Told when an entry of the pop-up is swiped off the top. */
    abstract class TopPopupScrollListener {
        /**
         * Does nothing by default, so a subclass overrides only what it needs.
         */
        open fun onCancelTop(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {}
    }

    private val list = RecyclerView(context)
    private var scrollListener: TopPopupScrollListener? = null

    init {
        list.layoutManager = GridLayoutManager(context, columns)
        list.adapter = adapter
        // Opaque white behind the entries.
        list.setBackgroundColor(0xFFFFFFFF.toInt())
        val padding = DensityUtil.dp2px(16f)
        // 16 dp on the left, top and right; none at the bottom.
        list.setPadding(padding, padding, padding, 0)
        contentView = list
        isFocusable = true
        // Focusable and outside-touchable together let a touch outside the popup dismiss it.
        isOutsideTouchable = true
        // Black at alpha 0x66, which is 102 of 255.
        setBackgroundDrawable(ColorDrawable(0x66000000))
        // No drag directions, so moving is off; swipes go left or right.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun getSwipeDirs(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int {
                val a = rv.adapter as? com.quaralia.app.adapter.MainMessageTopAdapter
                // Only with MainMessageTopAdapter: an entry whose kind at its layout position is 2
                // gets no swipe directions. Other adapters keep both directions for every entry.
                return if (a != null && a.getItemKind(vh.layoutPosition) == 2) 0 else super.getSwipeDirs(rv, vh)
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                // ItemTouchHelper leaves the swiped entry off screen, so updating the adapter is
                // up to the listener. Without a listener the entry just disappears from view.
                scrollListener?.onCancelTop(list, vh)
            }
        }).attachToRecyclerView(list)
    }

    /**
     * Null removes the listener.
     */
    fun setScrollListener(listener: TopPopupScrollListener?) {
        scrollListener = listener
    }
}
