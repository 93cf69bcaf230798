/*
 * Flattens sections into a list of row pairs and maps RecyclerView positions through it. setData,
 * setExpanded and toggleFold each change state and then call rebuild, which recomputes rows and
 * notifies a full data change. View types, binding and the position lookups all read rows. So
 * sections must not change behind the adapter without one of those calls. Clicks and long clicks
 * on any row, header or item, go to the Callback with the holder's current position.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of [StickySection]s: each section's header row (when [setExpanded]) followed by its items
 * unless it is folded. Subclasses make and bind the two kinds of rows.
 */
abstract class StickySectionAdapter<H, I> : RecyclerView.Adapter<StickySectionAdapter.ViewHolder>() {

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** True for the copy [StickyHeaderDecoration] pins above the list. */
        @JvmField var isStickyHeader = false
    }

    interface Callback<H, I> {
        fun onItemClick(holder: ViewHolder, position: Int)
        fun onItemLongClick(holder: ViewHolder, position: Int): Boolean
        fun onSectionChecked(section: StickySection<H, I>, checked: Boolean)
    }

    /**
     * setData keeps the list it is given, and a null list becomes empty.
     */
    private var sections: List<StickySection<H, I>> = emptyList()
    /**
     * True by default, so headers show until setExpanded(false) is called.
     */
    private var expanded = true
    private var callback: Callback<H, I>? = null
    /** The rows: (section index, item index or -1 for the header). */
    private val rows = ArrayList<Pair<Int, Int>>()

    fun setData(sections: List<StickySection<H, I>>?) {
        this.sections = sections.orEmpty()
        rebuild()
    }

    /** With [expanded] the section headers show (and sections fold); without, only the items. */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        rebuild()
    }

    fun setCallback(callback: Callback<H, I>?) {
        this.callback = callback
    }

    /** Folds or unfolds the section whose header is at [position]. */
    fun toggleFold(position: Int, checked: Boolean) {
        // An out-of-range position does nothing. The row is not checked to be a header, so an item
        // row's position also folds its section.
        val section = sections.getOrNull(rows.getOrNull(position)?.first ?: return) ?: return
        section.isFold = !section.isFold
        rebuild()
        // The callback gets the new unfolded state: after a fold, !isFold is false. It is only
        // called when checked is true.
        if (checked) callback?.onSectionChecked(section, !section.isFold)
    }

    /** The item at [position], null for a header row. */
    fun getSectionItem(position: Int): I? {
        // Example: section A with 2 items and B with 1, expanded and unfolded, give rows
        // (0,-1),(0,0),(0,1),(1,-1),(1,0). Position 2 returns A's second item and position 3
        // returns null.
        val (s, i) = rows.getOrNull(position) ?: return null
        return if (i < 0) null else sections[s].getItemAt(i)
    }

    /**
     * Header rows and item rows both return their section's header.
     */
    fun getSectionHeader(position: Int): H? = rows.getOrNull(position)?.let { sections[it.first].header }

    /**
     * Example: with A folded and headers shown, rows become (0,-1),(1,-1),(1,0), so A keeps only
     * its header.
     */
    private fun rebuild() {
        rows.clear()
        sections.forEachIndexed { s, section ->
            if (expanded) rows.add(s to -1)
            // Without headers, items always show, since no header exists to unfold them. With
            // headers, a folded section keeps only its header row.
            if (!expanded || !section.isFold) for (i in 0 until section.getItemCount()) rows.add(s to i)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * A negative item index marks a header row.
     */
    override fun getItemViewType(position: Int) = if (rows[position].second < 0) TYPE_HEADER else TYPE_ITEM

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): ViewHolder
    abstract fun onCreateItemViewHolder(parent: ViewGroup): ViewHolder
    abstract fun onBindHeader(holder: ViewHolder, header: H, folded: Boolean)
    abstract fun onBindItem(holder: ViewHolder, item: I)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        if (viewType == TYPE_HEADER) onCreateHeaderViewHolder(parent) else onCreateItemViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (s, i) = rows[position]
        if (i < 0) onBindHeader(holder, sections[s].header, sections[s].isFold) else onBindItem(holder, sections[s].getItemAt(i))
        // Listeners are set on every bind and read bindingAdapterPosition at click time, so they
        // stay right after rows shift. The position can be NO_POSITION (-1) while a change is
        // pending.
        holder.itemView.setOnClickListener { callback?.onItemClick(holder, holder.bindingAdapterPosition) }
        // Without a callback, the long click is not consumed.
        holder.itemView.setOnLongClickListener { callback?.onItemLongClick(holder, holder.bindingAdapterPosition) ?: false }
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
    }
}
