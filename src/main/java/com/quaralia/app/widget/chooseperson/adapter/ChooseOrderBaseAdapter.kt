/*
 * A shared row adapter for the lists of chosen items, where subclasses supply only the title and
 * an optional subtitle. Rows are built in code: the texts take the free width and a remove mark
 * sits at the end. Removing an item edits the shared list directly, notifies the RecyclerView and
 * then the listener, so the owner already sees the shortened list.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.DensityUtil

/**
 * A list of chosen items in the order dialog: each row shows the item and a remove button that
 * takes it out of [list] and tells the listener.
 */
abstract class ChooseOrderBaseAdapter<T>(protected val context: Context, protected val list: MutableList<T>) :
    RecyclerView.Adapter<ChooseOrderBaseAdapter.Holder>() {

    /**
     * Called after an item has been removed, with the position the item had.
     */
    fun interface OnChooseItemClickListener {
        fun onItemClick(holder: RecyclerView.ViewHolder, position: Int)
    }

    class Holder(row: LinearLayout, val title: TextView, val sub: TextView, val remove: TextView) : RecyclerView.ViewHolder(row)

    private var listener: OnChooseItemClickListener? = null

    fun setOnItemClickListener(listener: OnChooseItemClickListener?) { this.listener = listener }

    abstract fun titleOf(item: T): String
    /**
     * An empty subtitle hides the second line of the row.
     */
    open fun subOf(item: T): String = ""

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val pad = DensityUtil.dp2px(context, 14)
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(context).apply { textSize = 15f; setTextColor(0xFF2E3033.toInt()) }
        val sub = TextView(context).apply { textSize = 12f; setTextColor(0xFF8A8F99.toInt()) }
        texts.addView(title)
        texts.addView(sub)
        row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        val remove = TextView(context).apply { text = "×"; textSize = 20f; setTextColor(0xFFFE4645.toInt()); setPadding(pad, 0, 0, 0) }
        row.addView(remove)
        val holder = Holder(row, title, sub, remove)
        remove.setOnClickListener {
            // The position is read at click time because earlier removals shift rows; it is
            // NO_POSITION while the row is being laid out or removed, and the click is then
            // ignored.
            val p = holder.bindingAdapterPosition
            if (p == RecyclerView.NO_POSITION) return@setOnClickListener
            list.removeAt(p)
            notifyItemRemoved(p)
            listener?.onItemClick(holder, p)
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.title.text = titleOf(item)
        val sub = subOf(item)
        holder.sub.text = sub
        holder.sub.visibility = if (sub.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }
}
