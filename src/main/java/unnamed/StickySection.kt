/*
 * A plain holder whose only changing state is isFold, flipped by StickySectionAdapter.toggleFold.
 */
package unnamed

/** A titled group of a sectioned list: its [header] and [items]; [isFold] hides the items. */
class StickySection<H, I>(val header: H, private val items: List<I>, var isFold: Boolean = false) {
    fun getItemCount(): Int = items.size
    fun getItemAt(index: Int): I = items[index]
}
