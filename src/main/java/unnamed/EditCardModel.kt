/*
 * Declares the card-order model. loadCards fetches a portal tab's shown and hidden cards, and the
 * two getters expose the lists the editor changes. saveCards sends the lists back, so calls go in
 * order: load, then edit the returned lists, then save.
 */
package unnamed

import android.util.Pair
import com.google.gson.JsonObject
import com.quaralia.app.bean.ICardBean
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/** The cards of one portal tab, shown (in order) and hidden, and saving that choice. */
interface EditCardModel {
    /** Loads the tab's cards: (shown, hidden); null without a platform address. */
    fun loadCards(portalGuid: String?, tabGuid: String?): Observable<BaseData<Pair<List<ICardBean>, List<ICardBean>>>>?

    fun getDisplayCards(): MutableList<ICardBean>

    fun getHiddenCards(): MutableList<ICardBean>

    /** Saves the shown cards in their order, and the hidden ones, for the portal. */
    fun saveCards(portalGuid: String?): Observable<BaseData<JsonObject>>
}
