/*
 * Builds a DiffUtil.Callback that answers entirely from the items: sizes come from the two lists,
 * while identity and content come from isSameItem and isSameContent, called on the old item with
 * the new one as argument.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

/** List diffing of items that know their identity and content ([Diffable]). */
object DiffCallbacks {
    interface Diffable<T> {
        /** A copy of the fields compared by [isSameContent], kept as the old state. */
        fun cloneForDiff(): T
        fun isSameContent(x: T): Boolean
        fun isSameItem(x: T): Boolean
    }

    /** Diff of [old] against [new] by the items' own comparisons. */
    @JvmStatic
    fun <T : Diffable<T>> of(old: List<T>, new: List<T>): DiffUtil.Callback = object : DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = new.size
        // The old item is the receiver, so [x] in the Diffable methods is always the new one.
        override fun areItemsTheSame(o: Int, n: Int) = old[o].isSameItem(new[n])
        override fun areContentsTheSame(o: Int, n: Int) = old[o].isSameContent(new[n])
    }
}
