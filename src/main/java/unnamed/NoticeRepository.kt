/*
 * Both calls build a JSON body, send it through MessageServerOperation and apply
 * SchedulerProvider.io(false). The Observable is returned unsubscribed.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/**
 * Notice requests of the message server (message-rest-url) made directly, not through the message
 * plugin: the unread notices page by page, and "remind me later". Null when the message server is
 * not configured.
 */
object NoticeRepository {

    /** Page [pageIndex] (from 1) of the user's unread notices: {infolist: [notice], total}. */
    @JvmStatic
    fun getMessageList(pageIndex: Int, pageSize: Int): Observable<BaseData<JsonObject>>? =
        MessageServerOperation.call("getMsgList", JsonObject().apply {
            // Paging values go in as JSON numbers; for example page 2 with size 20 sends
            // currentpageindex 2 and pagesize 20.
            addProperty("currentpageindex", pageIndex)
            addProperty("pagesize", pageSize)
        })?.compose(SchedulerProvider.io(false))

    /** Keeps the notice [messageguid] out of the unread notices for [minutes]. */
    @JvmStatic
    fun postponeMessage(messageguid: String, minutes: Int): Observable<BaseData<JsonObject>>? =
        MessageServerOperation.call("delayMsg", JsonObject().apply {
            // The delay is a count of minutes sent as a number, e.g. 30 keeps the notice out for
            // half an hour.
            addProperty("messageguid", messageguid)
            addProperty("delayminutes", minutes)
        })?.compose(SchedulerProvider.io(false))
}
