/*
 * Callbacks the card editor's presenter calls on the screen. refreshList and onSaveSuccess are
 * default aliases that forward to refreshAdapters and onEditFinished, so an implementer writes
 * only the three abstract methods.
 */
package unnamed

import com.quaralia.app.bean.ICardBean

/** The card editor screen (EditCardActivity) as its presenter updates it. */
interface EditCardView {
    /** The shown cards, in order, and the hidden ones. */
    @JvmSuppressWildcards
    fun showCards(jcCardBeanList: List<ICardBean>, openCardBeanList: List<ICardBean>)

    /** A card moved between the lists. */
    fun refreshAdapters()

    /** The order was saved. */
    fun onEditFinished()

    fun refreshList() = refreshAdapters()

    fun onSaveSuccess() = onEditFinished()
}
