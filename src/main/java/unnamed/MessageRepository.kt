/*
 * Builds JSON bodies for two help-center message calls, a message page and visit records, and
 * sends them as strings through a MessageService created for the help-center URL. Each call
 * creates its own service and returns null when creation yields none. Every body also carries the
 * business REST URL from the shared common-info provider.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable

object MessageRepository {

    /**
     * Resolved once, when the object is first used, and shared by both requests.
     */
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    fun fetchMessagePage(
        currentPageIndex: Int,
        currentPageSize: Int,
        unread: Int
    ): Observable<BaseData<JsonObject>?>? {
        // The safe cast plus elvis hands null back to the caller instead of throwing when no
        // service is created.
        val service: MessageService =
            AppConfig.createService(
                ServerUrlConfig.getHelpCenterUrl(),
                MessageService::class.java
            ) as MessageService? ?: return null
        val bodyParams = JsonObject().apply {
            addProperty("currentpageindex", currentPageIndex)
            addProperty("currentpagesize", currentPageSize)
            addProperty("unread", unread)
            addProperty("getuserurl", commonInfoProvider.getBusinessRestUrl())
        }
        return service.fetchPage(bodyParams.toString())
    }

    fun fetchVisitRecords(
        guids: JsonArray,
        visitType: String,
        categorytype: Int
    ): Observable<BaseData<JsonObject>?>? {
        val service: MessageService? = AppConfig.createService(
            ServerUrlConfig.getHelpCenterUrl(),
            MessageService::class.java
        ) as MessageService? ?: return null
        val bodyParams = JsonObject().apply {
            add("guids", guids)
            addProperty("visittype", visitType)
            addProperty("categorytype", categorytype)
            addProperty("getuserurl", commonInfoProvider.getBusinessRestUrl())
        }
        return service?.fetchVisits(bodyParams.toString())
    }
}
