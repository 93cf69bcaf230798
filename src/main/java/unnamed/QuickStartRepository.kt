/*
 * Builds one JSON request body from the three guids and passes it as a string to getPortalTab. The
 * returned Observable is not subscribed here, so the caller chooses the threads and starts the
 * request, and the keys are sent exactly as written: portalguid, catalogguid, tabguid.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/** Portal data of platforms from 8.3.1 on, where one call returns the portal, its quick entries and cards. */
object QuickStartRepository {

    /**
     * The portal [portalGuid] of catalog [catalogGuid] on tab [tabGuid]; blank guids let the
     * platform pick the user's default portal. Null when the platform address is not configured.
     */
    @JvmStatic
    fun getPortalData(portalGuid: String, catalogGuid: String, tabGuid: String): Observable<BaseData<JsonObject>>? {
        val api = AppConfig.createService(AppApi.getPlatformUrl(), ApiService::class.java) ?: return null
        val jo = JsonObject()
        jo.addProperty("portalguid", portalGuid)
        jo.addProperty("catalogguid", catalogGuid)
        jo.addProperty("tabguid", tabGuid)
        return api.getPortalTab(jo.toString())
    }
}
