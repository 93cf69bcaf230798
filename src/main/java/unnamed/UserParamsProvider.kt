package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import io.reactivex.Observable

object UserParamsProvider {
    fun fetchTipsParams(): Observable<BaseData<JsonObject>>? {
        // Returns null when createApi yields null, so callers must handle a null Observable.
        val api = ServerHostManager.createApi(UrlConfig.getTipsUrl(), HelperApi::class.java) as HelperApi? ?: return null
        val jsonObject = JsonObject()
        jsonObject.addProperty("typestr", PrefsStore.getString("tipsParams"))
        return api.fetchData(UrlConfig.getTipsUrl(), jsonObject.toString())
    }
}
