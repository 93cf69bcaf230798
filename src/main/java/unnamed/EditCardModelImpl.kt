/*
 * Keeps the shown and hidden cards in two lists. loadCards fills them from the platform, and
 * saveCards turns them into one ordered list. The getters return those same lists, so the editor's
 * moves and reorders change what saveCards sends.
 */
package unnamed

import android.util.Pair
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.app.bean.CardOrderBean
import com.quaralia.app.bean.ICardBean
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * [EditCardModel] on the platform: the tab's cards come from the portal tab ("cardlist" shown,
 * "hidecardlist" hidden); the order is sent with submitorderresult as a JSON list of
 * {rowguid, isshow "1"/"0", ordernum}.
 */
class EditCardModelImpl : EditCardModel {
    private val display = ArrayList<ICardBean>()
    private val hidden = ArrayList<ICardBean>()

    override fun getDisplayCards(): MutableList<ICardBean> = display

    override fun getHiddenCards(): MutableList<ICardBean> = hidden

    override fun loadCards(portalGuid: String?, tabGuid: String?): Observable<BaseData<Pair<List<ICardBean>, List<ICardBean>>>>? =
        AppApi.getPortalTab(portalGuid, tabGuid)?.compose(object : JsonMapFunction<JsonObject, Pair<List<ICardBean>, List<ICardBean>>>() {
            override fun apply(custom: JsonObject): Pair<List<ICardBean>, List<ICardBean>> {
                // The lists are cleared and refilled in place, and the Pair holds the lists
                // themselves rather than copies, so earlier references see the new cards.
                display.clear()
                display.addAll(cards(custom, "cardlist"))
                hidden.clear()
                hidden.addAll(cards(custom, "hidecardlist"))
                return Pair(display, hidden)
            }
        })

    /**
     * A missing key, or one that is not an array, gives an empty list rather than an error.
     */
    private fun cards(custom: JsonObject, key: String): List<ICardBean> =
        (custom.get(key) as? JsonArray)?.let { Gson().fromJson<List<CardOrderBean>>(it, object : TypeToken<List<CardOrderBean>>() {}.type) }.orEmpty()

    override fun saveCards(portalGuid: String?): Observable<BaseData<JsonObject>> {
        val order = JsonArray()
        fun add(card: ICardBean, show: Boolean) = order.add(JsonObject().apply {
            addProperty("rowguid", card.getCardId())
            addProperty("isshow", if (show) "1" else "0")
            // Read before the object is added, so numbering starts at zero and runs on across both
            // lists. For example, two shown cards and one hidden card get 0, 1 and 2.
            addProperty("ordernum", order.size())
        })
        display.forEach { add(it, true) }
        hidden.forEach { add(it, false) }
        // Without a platform address the save fails through the returned Observable instead of
        // returning null, unlike loadCards.
        return AppApi.submitOrderResult(order.toString(), portalGuid) ?: Observable.error(IllegalStateException("no platform address"))
    }
}
