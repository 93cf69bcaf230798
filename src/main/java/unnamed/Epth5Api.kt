/*
 * Retrofit definitions for the platform's applet detail and application detail endpoints. Helpers
 * build the JSON "params" form field and a service bound to the normalised platform address.
 * requestDetail turns the wrapped answer into either a detail stamped with its fetch time or an
 * error. getAboutInfo returns the wrapped answer unchanged.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ejs.epth5.bean.Epth5DetailBean
import com.quaralia.ejs.epth5.bean.Epth5UriBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The platform's applet services: an applet's detail and its about information. */
object Epth5Api {
    interface Service {
        @FormUrlEncoded
        @POST("mp/getmpdetail")
        fun getDetail(@Field("params") params: String): Observable<BaseData<Epth5DetailBean>>

        @FormUrlEncoded
        @POST("appcenter/getapplicationdetail")
        fun getAbout(@Field("params") params: String): Observable<BaseData<JsonObject>>
    }

    /** The platform's REST address, ending with "/". */
    @JvmStatic
    fun platformUrl(): String {
        val url = ServiceLocator.get(ICommonInfoProvider::class.java).getPlatformRestUrl().orEmpty()
        // Retrofit needs a base address ending in "/", so ".../rest" becomes ".../rest/", and an
        // empty address becomes "/".
        return if (url.endsWith("/")) url else "$url/"
    }

    private fun service(): Service? = AppConfig.createService(platformUrl(), Service::class.java)

    /** The applet's detail (on the IO threads); an error when the platform refuses; null without a platform address. */
    @JvmStatic
    fun requestDetail(bean: Epth5UriBean): Observable<Epth5DetailBean>? {
        val params = JsonObject().apply {
            addProperty("appkey", bean.appid)
            // A debug build asks for edition type 0 and a released one for 1.
            addProperty("editiontype", if (bean.isDebug) 0 else 1)
        }
        return service()?.getDetail(params.toString())?.subscribeOn(Schedulers.io())?.map { data ->
            val detail = data.custom
            // A refusal or a missing detail fails the stream with the platform's status text, or
            // with a message naming the appid when there is none.
            if (!data.isSuccess || detail == null) throw IllegalStateException(data.status?.text ?: "applet ${bean.appid} not found")
            // Records when the detail was fetched; the copy cached later keeps this time.
            detail.fetchTime = System.currentTimeMillis()
            detail
        }
    }

    /** About information of the application with [appguid] (e.g. "added": whether it is among the user's usual ones). */
    @JvmStatic
    fun getAboutInfo(appguid: String?): Observable<BaseData<JsonObject>>? =
        service()?.getAbout(JsonObject().apply { addProperty("applicationguid", appguid.orEmpty()) }.toString())
}
