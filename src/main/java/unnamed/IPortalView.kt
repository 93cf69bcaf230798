/*
 * Collects everything the portal presenter changes on the page. The abstract members are the
 * page's own operations, and the default members at the end translate the presenter's names into
 * them. Most defaults are one-to-one forwards. setCardsEmpty and setHasMore add logic of their
 * own, where setHasMore treats null as false. @JvmSuppressWildcards gives Java implementations
 * list types without wildcards.
 */
package unnamed

import android.util.SparseIntArray
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.app.bean.QuickBean

/**
 * A portal page (LegacyPortalFragment) as its presenter (MainModulePresenter) updates it: the portal's
 * cards, title and background, the empty, deleted and error states, and the quick-start icons.
 * The presenter's names for the same changes come last, answered by the page's own.
 */
@JvmSuppressWildcards
interface IPortalView : LoadingView {
    /** Shows the portal and cards kept from the last start. */
    fun loadPortal()
    fun showCards(cards: List<CardDetailBean>)
    fun setTitleRes(titleId: Int)
    fun setTitle(title: String?)
    fun setBackground(backgroundUrl: String?)
    fun setEditButtonVisible(visible: Boolean)
    /** The empty state: no portal to show. */
    fun showNoData()
    fun hideNoData()
    fun showPortalDeletedDialog()
    /** Reorders the shown cards: [exchangeIndexArray] maps old positions to new ones (-1 gone). */
    fun refreshCardOrder(exchangeIndexArray: SparseIntArray, cardBeanList: List<CardDetailBean>, isMiniH5CardOrder: Boolean)
    fun showErrorStatus(showError: Boolean)
    /** Opens the portal last shown (or the default one, [defaultTabShown]) in the portal drawer. */
    fun savePortalShown(defaultTabShown: Boolean)
    /** Refreshes the shown cards' corner counts from [cards]. */
    fun updateCards(cards: List<CardDetailBean>)
    fun showQuickItems(quickBeans: List<QuickBean>?)

    /** The portal was deleted. */
    fun showNoCards() = showPortalDeletedDialog()

    /** With [empty] the card area is cleared and cannot be edited. */
    fun setCardsEmpty(empty: Boolean) {
        // Acts only on true, by showing an empty card list and hiding the edit button. false
        // leaves both as they were.
        if (empty) {
            showCards(emptyList())
            setEditButtonVisible(false)
        }
    }

    /** The portal offers card editing ("hasorderbtn"). */
    fun setHasMore(hasMore: Boolean?) = setEditButtonVisible(hasMore == true)

    /**
     * Does the same work as refreshCardOrder. It differs from updateCards(List) by taking a
     * position mapping and an animation flag.
     */
    fun updateCards(mappings: SparseIntArray, cards: List<CardDetailBean>, animate: Boolean) = refreshCardOrder(mappings, cards, animate)

    fun showPortals() = hideNoData()

    fun showEmptyPortals() = showNoData()

    fun showPortalDefault(defaultTabShown: Boolean) = savePortalShown(defaultTabShown)

    /**
     * Always passes true; hiding the error state takes a direct call to showErrorStatus(false).
     */
    fun showPortalError() = showErrorStatus(true)

    fun showCornerTips(cards: List<CardDetailBean>) = updateCards(cards)

    fun showQuickStart(quickBeans: List<QuickBean>?) = showQuickItems(quickBeans)
}
