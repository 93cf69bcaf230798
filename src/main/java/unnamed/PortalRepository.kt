/*
 * Exposes portal-page data as RxJava Observables wrapped in BaseData, alongside synchronous
 * getters for copies kept from earlier loads. The card methods share one result shape: the card
 * list paired with a flag saying whether the tab has more.
 */
package unnamed

import android.util.Pair
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.app.bean.PortalBean
import com.quaralia.app.bean.QuickBean
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * The portals of a tab and the cards of a portal (MainModulePresenter's data): loaded from the
 * platform and kept per user, with the previous card list for comparing.
 */
interface PortalRepository {
    fun loadPortals(moduleguid: String?, type: String?): Observable<BaseData<List<PortalBean>>>
    fun loadApplications(moduleguid: String?, card: CardDetailBean): Observable<BaseData<List<ApplicationBean>>>
    /** The cards of portal [moduleguid] and whether the tab has more: network first, then the kept copy. */
    fun loadCards(moduleguid: String?, guid: String?): Observable<BaseData<Pair<List<CardDetailBean>, Boolean>>>
    /**
     * Nullable, so callers must handle the case where there is no earlier list to compare with.
     */
    fun getPreviousCardList(): List<CardDetailBean>?
    fun attachCornerTips(cardList: List<@JvmSuppressWildcards CardDetailBean>, callback: ResponseCallback<Boolean>)
    /**
     * Takes only the portal guid, so the kept copy is found by guid alone, without the tab's
     * moduleguid.
     */
    fun loadCardsCached(guid: String?): Observable<BaseData<Pair<List<CardDetailBean>, Boolean>>>
    fun loadCardsFromServer(moduleguid: String?, guid: String?): Observable<BaseData<Pair<List<CardDetailBean>, Boolean>>>
    fun getAppQuickStart(): List<QuickBean>?
    fun getCachedPortalBeans(): List<PortalBean>?
    fun setCachedPortalBeans(portals: List<PortalBean>?)
}
