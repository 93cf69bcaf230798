/*
 * Builds the tips request: null when the service cannot be created, otherwise a JSON body whose
 * typestr comes from the stored tipsParams preference.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import io.reactivex.Observable

object UserParamsProvider {
    fun fetchTipsParams(): Observable<BaseData<JsonObject>>? {
        val api = AppConfig.createService(ServerUrlConfig.getTipsUrl(), HelperApi::class.java) ?: return null
        val jsonObject = JsonObject()
        jsonObject.addProperty("typestr", PrefsStore.getString("tipsParams"))
        return api.fetchData(ServerUrlConfig.getTipsUrl(), jsonObject.toString())
    }
}
