/*
 * Adapts WplMainPortalViewModel to the portal tab by renaming its live data and load calls. Call
 * setTabGuid first, then loadCache and loadPortal. The page observes portalDetailData, statusData
 * and cardData.
 */
package unnamed

import com.quaralia.workplatform.features.main.portal.bean.WplCardBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean

/**
 * View model of the portal tab ([PortalFragment]): the portal loading of [WplMainPortalViewModel]
 * under the names the page uses. The tab's guid scopes the cached portal.
 */
open class MainPortalViewModel : WplMainPortalViewModel() {

    /** The portal detail to show (cached first, then from the server). */
    val portalDetailData get() = portalDetailLiveData

    /** A load that ended without a portal: (show the empty status, message to toast). */
    val statusData get() = resultLiveData

    /** Application cards with their apps and corner counts filled in. */
    val cardData get() = cardsLiveData

    /**
     * Writes the guid into the base class's moduleGuid, so set it before loadCache or loadPortal
     * runs.
     */
    fun setTabGuid(tabGuid: String) {
        moduleGuid = tabGuid
    }

    fun loadCache() = initCache()

    fun loadPortal() = loadDefaultPortal()

    /** After the cards were edited: reload keeping their new order. */
    fun refreshCards() = reloadPortalOrdered()

    fun getCurrentPortal(): WplPortalChildrenBean? = currentPortalChild

    /** The shown portal was deleted on the server: load the default one. */
    fun onPortalDeleted() {
        // The deleted portal is cleared before the refresh, so it is no longer the current one
        // while the refresh runs.
        currentPortalChild = null
        refreshPortal()
    }

    /** Loads the apps of the application cards of the shown portal. */
    fun loadApplicationCards(cards: List<WplCardBean>) {
        // An empty card list starts no load at all.
        if (cards.isNotEmpty()) loadCardDetails()
    }

    /** Back on the page: the corner counts of the shown apps may have changed. */
    fun refreshOnResume() {
        // Recomputes the corner tips from the cards already loaded; nothing happens while no cards
        // have been delivered.
        cardsLiveData.value?.let { applyCornerTips(it) }
    }
}
