/*
 * Builds the platform's auth-code request as a JSON string body and reshapes the reply so its
 * payload arrives as a generic map, with the status copied over.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.Observable

/** The platform's user authorization codes for third-party applications (by app key). */
object AuthCodeService {
    /**
     * The code for [appKey] as a map ("authcode" and what else the platform sends); null without a
     * platform address. [authorize] carries the user's consent (the authorisation page's 授权).
     */
    @JvmStatic
    @JvmOverloads
    fun requestUserAuthCode(appKey: String?, authorize: Boolean = false): Observable<BaseData<Map<String, Any>>>? {
        val api = AppConfig.createService(Epth5Api.platformUrl(), AuthApi::class.java) ?: return null
        val params = JsonObject().apply {
            addProperty("appkey", appKey.orEmpty())
            // The flag is sent only when true, so a plain lookup carries just the app key.
            if (authorize) addProperty("authorize", "1")
        }
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return api.getUserAuthCode(params.toString()).map { data ->
            BaseData<Map<String, Any>>().apply {
                status = data.status
                // A null payload stays null; Gson turns JSON numbers in the map into Double.
                custom = data.custom?.let { Gson().fromJson<Map<String, Any>>(it, type) }
            }
        }
    }
}
