/*
 * Base for lists whose rows are wrapped in a SwipeRow. Subclasses supply the content holder and,
 * for each position, the menu views. onBindViewHolder closes the row, refills its menu, wires each
 * item's click and then calls bindMenuItems. Item clicks close the row before reporting. The
 * reported action is the view's Int tag if it has one, otherwise its index in the menu.
 */
package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import unnamed.SwipeRow

/**
 * List whose rows slide left to uncover a row of menu items ([getMenuViews], bound per position).
 * A tapped menu item closes its row and reports (row view, position, the item's Int tag or its
 * index) to the swipe action listener.
 */
abstract class AbstractSwipeAdapter<VH : AbstractSwipeAdapter.BaseSwipeViewHolder>(@JvmField val mContext: Context) :
    RecyclerView.Adapter<VH>() {

    /** Click on a row: the adapter, the row's view and its position. */
    @set:JvmName("setRowClickListener")
    @get:JvmName("getRowClickListener")
    var itemClickListener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null
    /**
     * Receives the row's content view, the position at click time and the action.
     */
    private var swipeActionListener: ((View, Int, Int) -> Unit)? = null

    fun setOnSwipeActionListener(listener: ((View, Int, Int) -> Unit)?) {
        swipeActionListener = listener
    }

    abstract fun createContentViewHolder(parent: ViewGroup, viewType: Int): VH

    /** Binds the row at [position]; [layout] is the row's menu layout, already filled. */
    abstract fun bindMenuItems(holder: VH?, position: Int, layout: LinearLayout?)

    /**
     * Called on every bind. The returned views are added in order, and their click listeners are
     * replaced.
     */
    abstract fun getMenuViews(position: Int): List<View>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createContentViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = holder.itemView as SwipeRow
        // Rows are recycled, so an open row is closed and the old menu cleared before rebinding.
        row.close()
        row.menu.removeAllViews()
        getMenuViews(position).forEachIndexed { index, view ->
            row.menu.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            view.setOnClickListener {
                row.close()
                // Example: an item tagged 5 at index 0 reports 5, and an untagged item at index 2
                // reports 2.
                swipeActionListener?.invoke(row.content, holder.bindingAdapterPosition, it.tag as? Int ?: index)
            }
        }
        // Runs after the menu is filled, so subclasses can adjust the items.
        bindMenuItems(holder, position, row.menu)
    }

    /** Holder of a row: [contentView] with the menu layout beside it, inside a [SwipeRow]. */
    open class BaseSwipeViewHolder(@JvmField val contentView: View) : RecyclerView.ViewHolder(SwipeRow(contentView))
}
