/*
 * Sends the app key and scope string as one JSON body and hands back the platform's reply
 * unchanged in shape.
 */
package unnamed

import com.google.gson.JsonObject
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Requests the current user's authorisation code for a third-party app from the platform. */
object AuthRequester {
    /**
     * The code for [appKey] covering [scopes] (";"-separated, e.g. "userinfo;phone"), requested on
     * the IO scheduler; null without a platform address.
     */
    @JvmStatic
    fun requestAuthCode(appKey: String?, scopes: String?): Observable<BaseData<JsonObject>>? {
        val api = AppConfig.createService(Epth5Api.platformUrl(), AuthApi::class.java) ?: return null
        val params = JsonObject().apply {
            // A null key or scope is sent as an empty string.
            addProperty("appkey", appKey.orEmpty())
            addProperty("scope", scopes.orEmpty())
        }
        // Only the subscription side is moved to IO; callers must switch threads themselves before
        // touching views.
        return api.getUserAuthCode(params.toString()).subscribeOn(Schedulers.io())
    }
}
